/*
 * Entry point for the MIDlet: the constructor records the single instance for getInstance, and the
 * lifecycle callbacks drive the shared GameEngine. The first startApp creates and starts the
 * engine, later calls resume it, pauseApp pauses it, and exit goes through destroyApp(true).
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameEngine;

public final class Main extends MIDlet {
    private GameEngine game;
    private static Main instance;

    public Main() {
        instance = this;
        Display.getDisplay(this);
    }

    protected final void startApp() {
        // A null engine means this is the first start; after a pause the same engine is resumed
        // rather than started again.
        if(game == null) {
            game = GameEngine.getInstance();
            game.start(this);
        } else {
            game.resume();
        }
    }

    protected final void pauseApp() {
        game.pause();
    }

    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();

        try {
            Thread.sleep(1000L);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        game = null;
    }

    public final void exit() {
        try {
            destroyApp(true);
        } catch(MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    public static Main getInstance() {
        return instance;
    }
}
