/*
 * Checks that animations of one name share their data through ResourceManager until all are
 * disposed. It also checks that the green bounds overlay outlines the current pose's rect only
 * while switched on, and that getCell shifts a rect by the given position and returns null for
 * unknown indices. Each test uses its own name so the shared counts don't interfere.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static unnamed.Emulator.blank;
import static unnamed.Emulator.field;
import static unnamed.Emulator.rgb;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AnimationTest {
    static {
        Emulator.start();
    }

    @Test
    public void animationsOfOneNameShareDataUntilTheLastIsDisposed() throws Exception {
        // Both use the same name, so the second load only bumps the user count and parses nothing.
        Animation first = new Animation("shared", GameEngine.ANIMATION);
        Animation second = new Animation("shared", GameEngine.ANIMATION);
        assertSame(field(first, "data"), field(second, "data"));
        assertSame(field(first, "data"), ResourceManager.animations.get("shared"));
        first.dispose();
        // Two users became one, so the data must still be held.
        assertNotNull(ResourceManager.animations.get("shared"));
        second.dispose();
        assertNull(ResourceManager.animations.get("shared"));
    }

    /**
     * Draws sequence 0 at 50, 50 on a fresh black 100 by 100 image.
     */
    private static Image draw(Animation animation) {
        Image image = blank(100, 100);
        animation.draw(image.getGraphics(), 0, 50, 50, true);
        return image;
    }

    @Test
    public void boundsOverlayOutlinesThePoseOwnRectUntilSwitchedOff() {
        Animation animation = new Animation("bounds", GameEngine.ANIMATION);
        draw(animation);
        // The first draw and this advance move sequence 0 on to its second pose.
        animation.advance(0);
        // the second pose's rect is rect 1: x -2, y -2, 20 by 36
        animation.enableBounds(true);
        Image image = draw(animation);
        // Rect 1 drawn at 50, 50 spans x 48 to 68 and y 48 to 84. Point 48, 78 is on its left edge
        // and 60, 84 on its bottom edge.
        assertEquals(0xFF00, rgb(image, 48, 78));
        assertEquals(0xFF00, rgb(image, 60, 84));
        animation.enableBounds(false);
        assertEquals(0, rgb(draw(animation), 48, 78));
    }

    @Test
    public void getCellMovesThePoseRectAndRejectsUnknownOnes() {
        Animation animation = new Animation("cells", GameEngine.ANIMATION);
        // The position 10, 20 moves the rect to 8, 18.
        assertArrayEquals(new short[] {8, 18, 36, 20, 0}, animation.getCell(0, 0, 10, 20));
        // An index of -1, or one past the last, gives null instead of throwing.
        assertNull(animation.getCell(-1, 0, 0, 0));
        assertNull(animation.getCell(2, 0, 0, 0));
        assertNull(animation.getCell(0, 1, 0, 0));
    }
}
