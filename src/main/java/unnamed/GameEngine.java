/*
 * Runs the demo screen. start loads a shared animation and fills the scroll box from a UTF-8
 * resource, starts looping music, shows this canvas and starts a game thread. That thread's run
 * loop advances the current sequence and repaints every 100 ms. The UI thread changes the
 * sequence, scroll position and bounds overlay through keyPressed, and toggles the paused flag
 * through pause and resume. commandAction stops and joins the loop before releasing the music and
 * animation, then exits through Main. start must run before any paint or key event, since
 * animation and text stay null until then.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.Main;

/**
 * The game's screen and loop: one animation, a text box over the top half and endless music. The
 * game thread advances the current sequence about every 100 ms while not paused.
 */
public final class GameEngine extends Canvas implements Runnable, CommandListener {
    static final String ANIMATION = "/anim/demo.ani";
    static final String MUSIC = "/music.mid";
    // where the animation is drawn
    static final int ANIMATION_X = 72;
    static final int ANIMATION_Y = 120;

    /**
     * One engine per MIDlet run, created lazily. Tests reach the running game through getInstance.
     */
    private static GameEngine instance;
    private Animation animation;
    private ScrollText text;
    private Thread thread;
    /**
     * Volatile because the UI thread writes these flags while the game thread reads them on every
     * pass.
     */
    private volatile boolean running;
    private volatile boolean paused;
    /**
     * Index of the sequence being advanced and drawn. keyPressed keeps it within 0 to count - 1.
     */
    private int sequence;
    private boolean showBounds;

    public static synchronized GameEngine getInstance() {
        if(instance == null) instance = new GameEngine();
        return instance;
    }

    private GameEngine() {
    }

    public final void start(MIDlet midlet) {
        animation = new Animation("demo", ANIMATION);
        // The text box spans the full width and the top half of the screen, and is painted over
        // the animation.
        text = new ScrollText(0, 0, getWidth(), getHeight() / 2);
        ResourceReader reader = new ResourceReader("/text.txt");
        try {
            text.setText(new String(reader.buffer, "UTF-8"));
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The text has already been copied into a String, so the reader's buffer can be dropped.
        reader.close();
        // A loop count of -1 keeps the music repeating, as resume does again later.
        MidiPlayer.getInstance().play(MUSIC, -1);
        addCommand(new Command("Exit", Command.EXIT, 1));
        setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(this);
        // The flag is set before the thread starts; otherwise the loop could see false and end at
        // once.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        while(running) {
            // While paused the loop keeps waking every 100 ms but skips the advance, so resume
            // needs no new thread.
            if(!paused) {
                animation.advance(sequence);
                repaint();
            }
            try {
                Thread.sleep(100L);
            } catch(InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        animation.draw(g, sequence, ANIMATION_X, ANIMATION_Y, true);
        text.paint(g);
    }

    protected final void keyPressed(int keyCode) {
        // frameDrawn has one entry per sequence, which is why its length bounds the wrap below.
        int count = animation.frameDrawn.length;
        switch(getGameAction(keyCode)) {
            case UP:
                text.scrollUp();
                break;
            case DOWN:
                text.scrollDown();
                break;
            case LEFT:
                // Adding count before subtracting keeps the value non-negative. With 4 sequences,
                // LEFT from 0 gives (0 + 4 - 1) % 4 = 3.
                sequence = (sequence + count - 1) % count;
                // Switching sequence restarts it at frame 0.
                animation.reset(sequence, 0);
                break;
            case RIGHT:
                sequence = (sequence + 1) % count;
                animation.reset(sequence, 0);
                break;
            case FIRE:
                showBounds = !showBounds;
                animation.enableBounds(showBounds);
                break;
        }
        // Repaints even while paused, so key changes show without a tick.
        repaint();
    }

    // The only command is Exit.
    public final void commandAction(Command c, Displayable d) {
        // Clearing the flag ends the loop within one 100 ms sleep. The join then ensures no
        // advance or repaint touches the animation after it is disposed.
        running = false;
        try {
            thread.join();
        } catch(InterruptedException e) {
        }
        MidiPlayer.getInstance().stop();
        animation.dispose();
        Main.getInstance().exit();
    }

    public final void pause() {
        paused = true;
        // Pausing stops the music outright; resume starts it again from a fresh play call.
        MidiPlayer.getInstance().stop();
    }

    public final void resume() {
        paused = false;
        MidiPlayer.getInstance().play(MUSIC, -1);
    }

    public final void log(String message) {
        System.out.println(message);
    }
}
