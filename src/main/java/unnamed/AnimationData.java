/*
 * Parses a sectioned binary animation resource into the flat tables that Animation indexes. The
 * stream starts with a section count, and each section has a byte id and a short length. The ids
 * select image names, regions, pose parts and rects, or frame sequences, and unknown ids are
 * skipped. Images are loaded through ResourceManager from basePath plus each listed name, and the
 * reader is closed and dropped once parsing ends.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

final class AnimationData {

    short[] regions;
    short[] partOffsets;
    byte[] partCounts;
    short[] parts;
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
        AnimationData data = new AnimationData();
        data.basePath = basePath;

        data.reader = new ResourceReader(path);

        byte sectionCount = data.reader.readByte();

        for(byte i = 0; i < sectionCount; i ++) {
            byte sectionID = data.reader.readByte();
            short sectionLength = data.reader.readShort();
            switch(sectionID) {
                // The name list is read through a separate stream over the reader's buffer, which
                // leaves the reader's position unchanged, so skip then moves past the whole
                // section.
                case -96:
                    // image file names
                    ByteArrayInputStream bais = new ByteArrayInputStream(data.reader.buffer, data.reader.position,
                            sectionLength);
                    DataInputStream dis = new DataInputStream(bais);

                    try {
                        byte nameCount = dis.readByte();
                        data.imageNames = new String[nameCount];
                        data.images = new Image[nameCount];
                        for(byte j = 0; j < nameCount; j ++) {
                            data.imageNames[j] = dis.readUTF();
                            GameEngine.getInstance().log(data.imageNames[j]);
                        }
                        for(int j = 0; j < nameCount; j ++) {
                            data.images[j] = ResourceManager.loadImage(data.basePath + data.imageNames[j]);
                        }
                        bais.close();
                        dis.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    data.reader.skip(sectionLength);
                    break;
                // The other known sections are read directly from the reader with no skip, so
                // their contents must fill exactly the declared length.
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
                    data.reader.skip(sectionLength);
            }
        }

        data.reader.close();
        data.reader = null;

        return data;
    }

    /**
     * Reads regions as six values each, in the layout draw uses. Only the second and third values
     * switch to shorts when the flag byte is 1; every other value is an unsigned byte, so a region
     * takes 6 bytes normally and 8 in wide mode.
     */
    private static void readRegions(AnimationData data) {
        int regionCount;
        boolean wideCoord;
        regionCount = data.reader.readShort() * 6;
        wideCoord = data.reader.readByte() == 1;
        data.regions = new short[regionCount];
        for(short i = 0; i < regionCount; i ++) {
            if(((i % 6) == 1) || ((i % 6) == 2)) {
                if(wideCoord) {
                    data.regions[i] = data.reader.readShort();
                } else {
                    data.regions[i] = (short) (data.reader.readByte() & 0xFF);
                }
            } else {
                data.regions[i] = (short) (data.reader.readByte() & 0xFF);
            }
        }
    }

    /**
     * Per-pose records are 6 bytes: a part offset short, a part count byte, a rect offset short
     * and a rect count byte. Offsets count entries, not shorts, and Animation multiplies them by 3
     * and 5. Counts are signed bytes, so a pose holds at most 127 of each.
     */
    private static void readParts(AnimationData data) {

        // The per-pose table comes first, then the part table and the rect table, each preceded
        // by its element count.
        short poseCount = data.reader.readShort();
        data.partCounts = new byte[poseCount];
        data.partOffsets = new short[poseCount];
        data.rectCounts = new byte[poseCount];
        data.rectOffsets = new short[poseCount];
        for(int i = 0; i < poseCount; i ++) {
            data.partOffsets[i] = data.reader.readShort();
            data.partCounts[i] = data.reader.readByte();
            data.rectOffsets[i] = data.reader.readShort();
            data.rectCounts[i] = data.reader.readByte();
        }

        data.parts = new short[data.reader.readShort() * 3];
        for(int i = 0; i < data.parts.length; i += 3) {
            data.parts[i] = data.reader.readShort();
            data.parts[i + 1] = data.reader.readShort();
            data.parts[i + 2] = data.reader.readShort();
        }

        data.rects = new short[data.reader.readShort() * 5];
        for(int i = 0; i < data.rects.length; i += 5) {
            data.rects[i] = data.reader.readShort();
            data.rects[i + 1] = data.reader.readShort();
            // Rect width and height are unsigned bytes (0..255), while the fifth value keeps its
            // sign.
            data.rects[i + 2] = (short) (data.reader.readByte() & 0xFF);
            data.rects[i + 3] = (short) (data.reader.readByte() & 0xFF);
            data.rects[i + 4] = data.reader.readByte();
        }
    }

    /**
     * Each sequence is a start index into frameIndices and a frame count; frameIndices is one flat
     * list of pose numbers shared by all sequences.
     */
    private static void readFrames(AnimationData data) {
        short sequenceCount = data.reader.readShort();
        data.frameStarts = new short[sequenceCount];
        data.frameCounts = new short[sequenceCount];
        for(int i = 0; i < sequenceCount; i ++) {
            data.frameStarts[i] = data.reader.readShort();
            data.frameCounts[i] = data.reader.readShort();
        }
        short length = data.reader.readShort();
        data.frameIndices = new byte[length];
        for(int i = 0; i < length; i ++)
            data.frameIndices[i] = data.reader.readByte();
    }

    /**
     * Instances come only from load.
     */
    private AnimationData() {
    }
}
