/*
 * Sends Exit to the running engine and checks the whole shutdown. The game thread is dead, the
 * music player is released, the "demo" animation data is dropped, and the MIDlet is no longer
 * current.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static unnamed.Emulator.field;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.Main;

public class ExitTest {
    @Test
    public void exitEndsTheThreadTheMusicAndTheMidlet() throws Exception {
        GameEngine engine = Emulator.start();
        // The thread is taken before exit so its liveness can be checked afterwards.
        Thread thread = (Thread) field(engine, "thread");
        engine.commandAction(new Command("Exit", Command.EXIT, 1), engine);
        // commandAction joins the thread, so it is already dead when the call returns.
        assertFalse(thread.isAlive());
        assertNull(field(MidiPlayer.getInstance(), "player"));
        // The engine was the only user of "demo", so disposing it drops the data.
        assertNull(ResourceManager.animations.get("demo"));
        assertNotSame(Main.getInstance(), MIDletBridge.getCurrentMIDlet());
    }
}
