/*
 * Shows a block of text inside a box, wrapped to the box width. setText splits the text into lines
 * and, when they do not fit the height, opens a window of lines from topLine to bottomLine that
 * scrollUp and scrollDown move by one. paint centers short text vertically or draws the window
 * with arrow hints. setText and paint lock on the object while the line list is replaced or
 * copied.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    private int paddingX;
    private int paddingY;
    private int width;
    private int height;
    private Vector lines;
    private int color;
    private Font font;
    private int topLine;
    private int bottomLine;

    public ScrollText(int x, int y, int width, int height) {
        lines = new Vector();
        color = 0xFFFFFF;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        paddingX = 10;
        paddingY = 10;
        this.width = width;
        this.height = height;
        setFont(font);
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final synchronized void setText(String str) {
        if(lines != null) lines.removeAllElements();
        lines = null;
        lines = wrapLines(str, font, width - paddingX);

        if(lines.size() * font.getHeight() >= height) {
            topLine = 0;
            bottomLine = height / font.getHeight();
        }
    }

    private Vector wrapLines(String str, Font font, int maxWidth) {
        Vector result = new Vector();
        char[] chars = str.toCharArray();
        StringBuffer line = new StringBuffer(10);
        boolean breakLine = false;
        int length = chars.length;
        for(int i = 0; i < length; i ++) {
            char c = chars[i];
            // a newline ends the current line
            if(c != '\n') {
                line.append(c);
                // A character that pushes the width to maxWidth or beyond is removed and i is
                // stepped back, so the next pass places it first on a new line. With maxWidth 50
                // and 12-pixel characters, "abcde" becomes "abcd" and "e".
                if(font.stringWidth(line.toString()) >= maxWidth) {
                    // too wide: drop the character and start it on the next line
                    breakLine = true;
                    line.deleteCharAt(line.length() - 1);
                    i --;
                }
                if(i == length - 1) {
                    breakLine = true;
                }
            } else {
                breakLine = true;
            }
            if(breakLine) {
                result.addElement(line.toString());
                line = new StringBuffer(10);
                breakLine = false;
            }
        }
        return result;
    }

    public final void paint(Graphics g) {
        g.setColor(color);
        g.setFont(font);

        String[] lines;

        // Copying under the lock lets drawing proceed without holding it, while setText may
        // replace the list.
        synchronized(this) {
            lines = new String[this.lines.size()];
            for(int i = 0; i < this.lines.size(); i ++) lines[i] = (String) this.lines.elementAt(i);
        }

        if(lines.length * font.getHeight() >= height) {
            for(int i = topLine; i < bottomLine; i ++) {
                g.drawString(lines[i], width + paddingX >> 1, paddingY + (i - topLine) * font.getHeight(),
                        Graphics.TOP | Graphics.HCENTER);
            }
            int midWidth = width >> 1;
            g.setColor(0xFFFFFF);

            if(topLine > 0) {
                g.fillTriangle(midWidth, 1, midWidth - 6, 7, midWidth + 6, 7);
            }
            if(bottomLine != lines.length) {
                g.fillTriangle(midWidth - 6, height + 1, midWidth + 6, height + 1, midWidth, height + 7);
            }
        } else {
            for(int i = 0; i < lines.length; i ++) {
                // Text that fits is centered vertically: three 15-pixel lines in height 100 start
                // at 10 + (100 - 45) / 2 = 37.
                g.drawString(lines[i], width + paddingX >> 1, paddingY + (height - lines.length * font.getHeight()) / 2
                        + font.getHeight() * i, Graphics.TOP | Graphics.HCENTER);
            }
        }

        g.setClip(0, 0, 240, 320);
    }

    public final void scrollUp() {
        if(topLine > 0) {
            topLine --;
            bottomLine --;
        }
    }

    public final synchronized void scrollDown() {
        if(bottomLine < lines.size()) {
            topLine ++;
            bottomLine ++;
        }
    }
}
