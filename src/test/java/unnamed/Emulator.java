/*
 * Starts the game once per test JVM through MicroEmulator's headless launcher and hands back the
 * engine singleton. It also offers helpers to paint the engine onto an off-screen image, sample
 * pixels, tell which pose is showing, poll for a condition and read private fields by reflection.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM as MicroEmulator starts it, and reads back what it paints.
 */
final class Emulator {
    /**
     * Guards against a second launch when several test classes call start in one JVM.
     */
    private static boolean started;

    static synchronized GameEngine start() {
        if(!started) {
            // Records are kept in memory, and the MIDlet is loaded through the system class
            // loader, so its GameEngine singleton is the one tests see.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "main.Main"});
            started = true;
        }
        return GameEngine.getInstance();
    }

    static Image paint(GameEngine engine) {
        Image image = Image.createImage(engine.getWidth(), engine.getHeight());
        // Calls the canvas's protected paint directly, which works because this class is in the
        // same package.
        engine.paint(image.getGraphics());
        return image;
    }

    /** A black off-screen image: new mutable images start white. */
    static Image blank(int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        return image;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so results compare against plain 0xRRGGBB values.
        return pixel[0] & 0xFFFFFF;
    }

    /** Which pose of the shipped animation the engine paints: each pose alone covers one point. */
    static int pose(GameEngine engine) {
        Image image = paint(engine);
        // Offsets from the animation's origin. The index of the first non-black point is the pose
        // number, and -1 means none was found.
        int[][] points = {{20, 4}, {4, 20}, {28, 28}, {28, 4}};
        for(int i = 0; i < points.length; i ++) {
            if(rgb(image, GameEngine.ANIMATION_X + points[i][0], GameEngine.ANIMATION_Y + points[i][1]) != 0) return i;
        }
        return -1;
    }

    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds. The final check decides the result,
        // so a condition met late still passes.
        for(int i = 0; i < 100 && !condition.getAsBoolean(); i ++) Thread.sleep(20);
        return condition.getAsBoolean();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields of the object's own class, not inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
