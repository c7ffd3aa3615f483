/*
 * Keeps one AnimationData per name with a count of its users. loadAnimation parses a file only for
 * the first user of a name and bumps the count every time. releaseAnimation drops both the count
 * and the data when the last user goes. Both are synchronized over the two shared tables.
 * loadImage is a separate helper that logs and returns null when an image can't be read.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads animation data once per name and shares it between the Animations of that name, counting
 * them so the data is let go when the last one is disposed.
 */
final class ResourceManager {
    /**
     * Package-visible so tests can check whether data for a name is still held.
     */
    static final Hashtable animations = new Hashtable();
    private static final Hashtable users = new Hashtable();

    static synchronized AnimationData loadAnimation(String name, String path) {
        AnimationData data = (AnimationData) animations.get(name);
        if(data == null) {
            // The images named in the file lie in the file's own folder.
            data = AnimationData.load(path, path.substring(0, path.lastIndexOf('/') + 1));
            animations.put(name, data);
        }
        Integer count = (Integer) users.get(name);
        // A name seen for the first time gets a count of 1; otherwise the count rises by one.
        users.put(name, new Integer(count == null ? 1 : count.intValue() + 1));
        return data;
    }

    static synchronized void releaseAnimation(String name) {
        // The name must have been loaded before; an absent entry makes the unboxing throw.
        int count = ((Integer) users.get(name)).intValue() - 1;
        if(count > 0) {
            users.put(name, new Integer(count));
        } else {
            users.remove(name);
            // At zero users the data is dropped, so the next loadAnimation of this name parses the
            // file again.
            animations.remove(name);
        }
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch(IOException e) {
            GameEngine.getInstance().log("无法读取图片：" + path);
            return null;
        }
    }
}
