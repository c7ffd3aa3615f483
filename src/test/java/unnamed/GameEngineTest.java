/*
 * Exercises the engine that Emulator started, shared by all tests in the JVM. It covers the first
 * screen, the tick cycling of poses, the key handling and pause and resume through the platform's
 * lifecycle calls. Tests that pause the app resume it before returning, so the next test finds the
 * loop running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.field;
import static unnamed.Emulator.paint;
import static unnamed.Emulator.pose;
import static unnamed.Emulator.rgb;
import static unnamed.Emulator.waitUntil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import main.Main;

public class GameEngineTest {
    private final GameEngine engine = Emulator.start();
    /**
     * Drives pauseApp and startApp as the platform would, which reach the engine's pause and
     * resume.
     */
    private final MIDletAccess platform = MIDletBridge.getMIDletAccess(Main.getInstance());

    private Player music() throws Exception {
        return (Player) field(MidiPlayer.getInstance(), "player");
    }

    private void press(int gameAction) {
        // Goes through getKeyCode so the game action maps back in getGameAction exactly as a real
        // key would.
        engine.keyPressed(engine.getKeyCode(gameAction));
    }

    @Test
    public void startShowsTheAnimationTheTextAndPlaysMusic() throws Exception {
        assertTrue(waitUntil(() -> Display.getDisplay(Main.getInstance()).getCurrent() == engine));
        Image screen = paint(engine);
        // Orange at offset 4, 4 shows the animation is drawn at its fixed origin.
        assertEquals(0xFF8000, rgb(screen, GameEngine.ANIMATION_X + 4, GameEngine.ANIMATION_Y + 4));
        int white = 0;
        // Counts white pixels in the top half as the sign that the text box painted text.
        for(int y = 0; y < engine.getHeight() / 2; y ++)
            for(int x = 0; x < engine.getWidth(); x ++) if(rgb(screen, x, y) == 0xFFFFFF) white ++;
        assertTrue(white > 50);
        assertEquals(Player.STARTED, music().getState());
    }

    @Test
    public void eachTickAdvancesTheDrawnSequence() throws Exception {
        assertTrue(waitUntil(() -> pose(engine) == 1));
        // Seeing pose 1 and then pose 0 shows the ticks cycle through the sequence.
        assertTrue(waitUntil(() -> pose(engine) == 0));
    }

    @Test
    public void keysScrollChangeSequenceAndShowBounds() throws Exception {
        int arrow = engine.getWidth() / 2;
        press(Canvas.DOWN);
        // After one scroll down, the up arrow appears white at the box's top centre; scrolling
        // back clears it.
        assertEquals(0xFFFFFF, rgb(paint(engine), arrow, 5));
        press(Canvas.UP);
        assertEquals(0, rgb(paint(engine), arrow, 5));

        press(Canvas.RIGHT);
        assertTrue(waitUntil(() -> pose(engine) == 3));
        platform.pauseApp();
        // Pausing and waiting out a tick freezes the poses, so each key's effect can be read
        // without racing the loop.
        Thread.sleep(200);
        press(Canvas.LEFT);
        // LEFT and RIGHT reset the new sequence to frame 0 and repaint, so its first pose shows at
        // once.
        assertEquals(0, pose(engine));
        press(Canvas.RIGHT);
        assertEquals(2, pose(engine));
        press(Canvas.LEFT);

        press(Canvas.FIRE);
        // Point -2, 5 lies on the bounds outline, just left of the animation origin.
        assertEquals(0xFF00, rgb(paint(engine), GameEngine.ANIMATION_X - 2, GameEngine.ANIMATION_Y + 5));
        press(Canvas.FIRE);
        assertEquals(0, rgb(paint(engine), GameEngine.ANIMATION_X - 2, GameEngine.ANIMATION_Y + 5));
        // Resumes the loop and music for the tests that follow.
        platform.startApp();
    }

    @Test
    public void pauseStopsAdvancingAndMusicUntilResume() throws Exception {
        Thread thread = (Thread) field(engine, "thread");
        platform.pauseApp();
        Thread.sleep(200);
        int pose = pose(engine);
        Thread.sleep(300);
        // While paused the drawn pose does not change across several tick periods, and no player
        // is held.
        assertEquals(pose, pose(engine));
        assertNull(music());

        platform.startApp();
        assertTrue(waitUntil(() -> pose(engine) != pose));
        assertEquals(Player.STARTED, music().getState());
        // Resume reuses the same game thread rather than starting a new one.
        assertSame(thread, field(engine, "thread"));
    }
}
