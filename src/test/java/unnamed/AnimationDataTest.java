/*
 * Builds a small animation file byte by byte and writes it to the test class-path root as
 * test.ani. It then parses it with AnimationData.load. The file is a leading byte 3, then
 * sections, each an id byte, a big-endian short length and its body. The test checks that an
 * image-names section, an unknown section with id 7 and a region section are all read. It also
 * checks that narrow regions hold unsigned bytes while wide ones hold signed shorts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

public class AnimationDataTest {
    static {
        Emulator.start();
    }

    private static void section(DataOutputStream out, int id, ByteArrayOutputStream body) throws IOException {
        out.writeByte(id);
        // The length is what lets the loader skip a section it doesn't know, such as id 7 here.
        out.writeShort(body.size());
        body.writeTo(out);
    }

    /** Loads a file of an image-names section, an unknown section and one region at 200, 250. */
    private static AnimationData load(boolean wide) throws Exception {
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        // One name follows, in writeUTF's form of a two-byte length and then the bytes.
        new DataOutputStream(names).writeByte(1);
        new DataOutputStream(names).writeUTF("block.png");
        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        unknown.write(new byte[] {1, 2, 3});
        ByteArrayOutputStream regions = new ByteArrayOutputStream();
        DataOutputStream region = new DataOutputStream(regions);
        region.writeShort(1);
        // This byte chooses one-byte coordinates (0) or two-byte coordinates (1).
        region.writeByte(wide ? 1 : 0);
        region.writeByte(0);
        if(wide) {
            region.writeShort(200);
            region.writeShort(-250);
        } else {
            region.writeByte(200);
            region.writeByte(250);
        }
        // With narrow coordinates the region reads back as 0, 200, 250, 16, 200, 2. Bytes 200 and
        // 250 come back positive, so they are read as unsigned. In the wide form, y is the short
        // -250 and keeps its sign.
        region.write(new byte[] {16, (byte) 200, 2});

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeByte(3);
        section(out, -96, names);
        section(out, 7, unknown);
        section(out, -95, regions);
        // The file goes into the compiled test classes folder, so getResourceAsStream finds it as
        // "/test.ani".
        File classes = new File(AnimationDataTest.class.getResource("/").toURI());
        FileOutputStream stream = new FileOutputStream(new File(classes, "test.ani"));
        file.writeTo(stream);
        stream.close();
        // Image names are resolved against "/anim/", so the non-null images[0] below shows
        // "block.png" loaded from that folder.
        return AnimationData.load("/test.ani", "/anim/");
    }

    @Test
    public void sectionsAfterTheNamesAndAnUnknownOneAreRead() throws Exception {
        AnimationData narrow = load(false);
        assertNotNull(narrow.images[0]);
        assertArrayEquals(new short[] {0, 200, 250, 16, 200, 2}, narrow.regions);
        assertArrayEquals(new short[] {0, 200, -250, 16, 200, 2}, load(true).regions);
    }
}
