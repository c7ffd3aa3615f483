package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static unnamed.Emulator.field;

import org.junit.Test;

public class AnimationTest {
    static {
        Emulator.start();
    }

    @Test
    public void animationsOfOneNameShareDataUntilTheLastIsDisposed() throws Exception {
        Animation first = new Animation("shared", GameEngine.ANIMATION);
        Animation second = new Animation("shared", GameEngine.ANIMATION);
        assertSame(field(first, "data"), field(second, "data"));
        assertSame(field(first, "data"), ResourceManager.animations.get("shared"));
        first.dispose();
        assertNotNull(ResourceManager.animations.get("shared"));
        second.dispose();
        assertNull(ResourceManager.animations.get("shared"));
    }
}
