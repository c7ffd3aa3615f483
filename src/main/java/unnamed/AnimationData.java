package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Parsed animation file. It holds a section count byte, then for each section an id byte, a length
 * short and the body.
 */
final class AnimationData {

    short[] regions;
    short[] partOffsets;
    byte[] partCounts;
    short[] vertices;
    byte[] rectCounts;
    short[] rectOffsets;
    short[] rects;
    byte[] frameIndices;
    short[] frameCounts;
    short[] frameStarts;
    Image[] images;
    private String[] imageNames;
    private ResourceReader reader;
    private String basePath;

    static AnimationData load(String path, String basePath) {
        AnimationData data;
        (data = new AnimationData()).basePath = basePath;

        data.reader = new ResourceReader(path);

        byte sectionCount = data.reader.readByte();

        for(byte i = 0; i < sectionCount; i ++) {
            byte sectionID = data.reader.readByte();
            short sectionLength = data.reader.readShort();
            switch(sectionID) {
                // Image names are read through a separate stream over the reader's buffer,
                // starting at its current position and bounded by the section length.
                case -96:
                    // image file names
                    short len = sectionLength;
                    AnimationData self = data;

                    ByteArrayInputStream bais = new ByteArrayInputStream(self.reader.buffer, self.reader.position, len);
                    DataInputStream dis = new DataInputStream(bais);

                    try {
                        byte nameCount = dis.readByte();
                        self.imageNames = new String[nameCount];
                        self.images = new Image[nameCount];
                        for(byte j = 0; j < nameCount; j = (byte) (j + 1)) {
                            String name = dis.readUTF();
                            self.imageNames[j] = name;
                            GameEngine.getInstance().log(self.imageNames[j]);
                        }
                        for(int j = 0; j < nameCount; j ++) {
                            // Each image is loaded from basePath followed by its name, in the same
                            // order as the names, so region image ids index this array.
                            self.images[j] = ResourceManager.loadImage(self.basePath + self.imageNames[j]);
                        }
                        bais.close();
                        dis.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    self.reader.skip(len);
                    break;
                case -95:
                    readRegions(data);
                    break;
                case -94:
                    readParts(data);
                    break;
                case -93:
                    readFrames(data);
                    break;
                default:
                    // Unknown sections are skipped by their declared length.
                    data.reader.skip((short) sectionLength);
            }
        }

        data.reader.close();
        data.reader = null;

        return data;
    }

    private static void readRegions(AnimationData data) {
        int regionCount;
        boolean wideCoord;
        // The region count is stored, and each region takes 6 shorts in the array.
        regionCount = data.reader.readShort() * 6;
        wideCoord = data.reader.readByte() == 1;
        data.regions = new short[regionCount];
        for(short i = 0; i < regionCount; i ++) {
            // Fields 1 and 2 (source x and y) are shorts when the wide flag byte is 1, otherwise
            // unsigned bytes. The remaining fields are always unsigned bytes, from 0 to 255.
            if(((i % 6) == 1) || ((i % 6) == 2)) {
                if(wideCoord) {
                    short rv = data.reader.readShort();
                    data.regions[i] = rv;
                } else {
                    short rv = (short) (data.reader.readByte() & 0xFF);
                    data.regions[i] = rv;
                }
            } else {
                data.regions[i] = (short) (data.reader.readByte() & 0xFF);
            }
        }
    }

    private static void readParts(AnimationData data) {

        // The per-pose table comes first, then the vertex table and the rect table, each preceded
        // by its element count.
        short partCount = data.reader.readShort();
        data.partCounts = new byte[partCount];
        data.partOffsets = new short[partCount];
        data.rectCounts = new byte[partCount];
        data.rectOffsets = new short[partCount];
        for(int i = 0; i < partCount; i ++) {
            data.partOffsets[i] = data.reader.readShort();
            data.partCounts[i] = data.reader.readByte();
            data.rectOffsets[i] = data.reader.readShort();
            data.rectCounts[i] = data.reader.readByte();
        }

        data.vertices = new short[data.reader.readShort() * 3];
        for(int i = 0; i < data.vertices.length; i += 3) {
            data.vertices[i] = data.reader.readShort();
            data.vertices[i + 1] = data.reader.readShort();
            data.vertices[i + 2] = data.reader.readShort();
        }

        data.rects = new short[data.reader.readShort() * 5];
        for(int i = 0; i < data.rects.length; i += 5) {
            data.rects[i] = data.reader.readShort();
            data.rects[i + 1] = data.reader.readShort();
            // Width and height are unsigned bytes. The fifth field is kept as a signed byte.
            data.rects[i + 2] = (short) (data.reader.readByte() & 0xFF);
            data.rects[i + 3] = (short) (data.reader.readByte() & 0xFF);
            data.rects[i + 4] = data.reader.readByte();
        }
    }

    private static void readFrames(AnimationData data) {
        // Each sequence is a start index into frameIndices and a length.
        short frameCount = data.reader.readShort();
        data.frameStarts = new short[frameCount];
        data.frameCounts = new short[frameCount];
        for(int i = 0; i < frameCount; i ++) {
            data.frameStarts[i] = data.reader.readShort();
            data.frameCounts[i] = data.reader.readShort();
        }
        short length = data.reader.readShort();
        // Stored as signed bytes. Readers mask them with 0xFF.
        data.frameIndices = new byte[length];
        for(int i = 0; i < length; i ++)
            data.frameIndices[i] = data.reader.readByte();
    }

    private AnimationData() {
    }
}
