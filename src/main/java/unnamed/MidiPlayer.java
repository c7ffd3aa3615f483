/*
 * Plays one MIDI resource at a time through a single shared Player. play releases any current
 * player, builds a new one from a classpath resource, and realizes, prefetches and sets the loop
 * count before starting it. stop releases the player and restores the loop count to 1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class MidiPlayer {

    private static final MidiPlayer instance = new MidiPlayer();
    private Player player;
    private int loopCount;

    public static MidiPlayer getInstance() {
        return instance;
    }

    private MidiPlayer() {
        this.loopCount = 1;
    }

    final void play(String path, int loop) {
        release();
        // A null path therefore behaves like stop, except that the earlier loop count is kept.
        if(path == null) return;
        this.loopCount = loop;
        InputStream stream = getClass().getResourceAsStream(path);
        try {
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.prefetch();
            player.setLoopCount(loopCount);
        } catch(IOException e) {
            e.printStackTrace();
        } catch(MediaException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        // If createPlayer threw, player is still null from release and nothing starts.
        if(player != null)
            try {
                player.start();
            } catch(MediaException e) {
                e.printStackTrace();
            }
    }

    final void stop() {
        release();
        loopCount = 1;
    }

    private void release() {
        if(player != null) {
            player.deallocate();
            player.close();
            player = null;
        }
    }
}
