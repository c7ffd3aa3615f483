/*
 * Drives MidiPlayer directly. A play with loop count 3 gives a started player whose loop count is
 * 3 and whose sequencer runs. stop closes that player and clears it, and play with a null name
 * also closes the current player and leaves none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.field;

import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.junit.Test;

public class MidiPlayerTest {
    static {
        Emulator.start();
    }

    private final MidiPlayer music = MidiPlayer.getInstance();

    @Test
    public void playStartsALoopingPlayerThatStopAndPlayNullRelease() throws Exception {
        music.play(GameEngine.MUSIC, 3);
        Player player = (Player) field(music, "player");
        assertEquals(Player.STARTED, player.getState());
        // The count is read from the player's own field, showing play passes it through unchanged.
        assertEquals(3, field(player, "iLoopCount"));
        assertTrue(((Sequencer) field(player, "sequencer")).isRunning());
        music.stop();
        assertNull(field(music, "player"));
        assertEquals(Player.CLOSED, player.getState());

        music.play(GameEngine.MUSIC, -1);
        player = (Player) field(music, "player");
        // Here the player from the previous play is closed even though nothing new starts.
        music.play(null, -1);
        assertNull(field(music, "player"));
        assertEquals(Player.CLOSED, player.getState());
    }
}
