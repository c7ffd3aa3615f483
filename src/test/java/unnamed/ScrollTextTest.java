/*
 * Checks that ScrollText breaks lines only at newlines, however wide a line is. It also checks
 * that the up and down arrows show only where scrolling is still possible.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.blank;
import static unnamed.Emulator.field;
import static unnamed.Emulator.rgb;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollTextTest {
    static {
        Emulator.start();
    }

    /**
     * A 100 by 40 box, short enough that eight lines overflow it.
     */
    private final ScrollText text = new ScrollText(0, 0, 100, 40);

    @Test
    public void onlyNewlinesBreakTheLines() throws Exception {
        text.setText("Hello world\nline two");
        Vector lines = (Vector) field(text, "lines");
        assertEquals(2, lines.size());
        assertEquals("Hello world", lines.elementAt(0));
        assertEquals("line two", lines.elementAt(1));
    }

    /** 1 where the up arrow, then the down arrow is painted, else 0. */
    private String arrows() {
        Image image = blank(100, 60);
        text.paint(image.getGraphics());
        // The low bit of the blue channel is 1 on a white arrow and 0 on black. Point 46, 42 lies
        // just below the 40-pixel box on the 60-pixel image.
        return (rgb(image, 46, 6) & 1) + "" + (rgb(image, 46, 42) & 1);
    }

    @Test
    public void scrollingStopsAtTheFirstAndLastLines() {
        text.setText(".\n.\n.\n.\n.\n.\n.\n.");
        // At the first line only the down arrow shows, giving "01".
        assertEquals("01", arrows());
        for(int i = 0; i < 10; i ++) text.scrollDown();
        // Ten scrolls down stop at the last line, so only the up arrow remains.
        assertEquals("10", arrows());
        text.scrollUp();
        // One step up from the end leaves room both ways, so both arrows show.
        assertEquals("11", arrows());
        for(int i = 0; i < 10; i ++) text.scrollUp();
        assertEquals("01", arrows());
    }
}
