/*
 * Plays animations for one object over shared AnimationData: each sequence is a run of pose
 * indices, and each pose lists image parts to blit and rects to test. draw renders the current
 * pose of a sequence and marks it drawn, advance moves that sequence's counter only after a draw,
 * and getCell reads one rect of the current pose shifted by an offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-object playback state over AnimationData shared by name through ResourceManager.
 * frameCounters holds the current position inside each sequence.
 */
public final class Animation {
    private AnimationData data;
    private String name;
    private int[] frameCounters;
    public boolean[] frameDrawn;
    private boolean showBounds;
    private short[] cell;

    public Animation(String name, String path) {
        cell = new short[5];
        this.name = name;
        data = ResourceManager.loadAnimation(name, path);
        frameCounters = new int[data.frameStarts.length];
        frameDrawn = new boolean[frameCounters.length];
    }

    public final void dispose() {
        ResourceManager.releaseAnimation(name);

        data = null;
        name = null;
        cell = null;
    }

    public final void enableBounds(boolean show) {
        showBounds = show;
    }

    /**
     * Returns the same five-element array on every call, so a caller must copy the values before
     * the next call. The entries are x plus dx, y plus dy, width, height and the rect's fifth
     * value. An out-of-range sequence, frame or rect logs a message and returns null.
     */
    public final short[] getCell(int sequence, int rectId, int dx, int dy) {
        int pose;

        if((sequence < 0) || (sequence >= data.frameCounts.length)) {
            GameEngine.getInstance().log("不存在的动画档");
            return null;
        }
        int position = frameCounters[sequence];

        if(data.frameStarts[sequence] + position > data.frameIndices.length - 1) {
            GameEngine.getInstance().log("不存在的动画桢");
            return null;
        }

        // The pose is the byte at frameStarts plus the counter, masked to 0..255. For example,
        // start 10 and counter 3 read frameIndices[13], and rectId 1 of a pose with rectOffsets 4
        // reads rects[25] to rects[29].
        pose = data.frameIndices[data.frameStarts[sequence] + position] & 0xFF;

        if(rectId >= data.rectCounts[pose]) {
            GameEngine.getInstance().log("不存在的碰撞块");
            return null;
        }

        int rid = data.rectOffsets[pose] + rectId;
        cell[0] = (short) (data.rects[rid * 5] + dx);
        cell[1] = (short) (data.rects[rid * 5 + 1] + dy);
        cell[2] = data.rects[rid * 5 + 2];
        cell[3] = data.rects[rid * 5 + 3];
        cell[4] = data.rects[rid * 5 + 4];
        return cell;
    }

    public final void draw(Graphics g, int sequence, int dx, int dy, boolean repeat) {
        int pose;
        int offset, partId, imageId;
        Image currentImage;

        if((sequence < 0) || (sequence > data.frameCounts.length)) {
            GameEngine.getInstance().log("不存在的动画档：" + sequence);
            return;
        }
        if(sequence >= data.frameStarts.length) return;
        pose = data.frameIndices[data.frameStarts[sequence] + frameCounters[sequence]] & 0xFF;

        for(int i = 0; i < data.partCounts[pose]; i ++) {
            partId = data.partOffsets[pose] + i;
            int x = dx + data.parts[partId * 3];
            int y = dy + data.parts[partId * 3 + 1];
            // Each part is 3 shorts: x, y and a region index. Each region is 6 shorts: image id,
            // source x, y, width, height and transform.
            offset = data.parts[partId * 3 + 2] * 6;
            short trans = data.regions[offset + 5];
            imageId = data.regions[offset];
            currentImage = data.images[imageId];
            try {
                g.drawRegion(currentImage, data.regions[offset + 1], data.regions[offset + 2], data.regions[offset + 3],
                        data.regions[offset + 4], trans, x, y, Graphics.TOP | Graphics.LEFT);
            } catch(Exception e) {
            }
        }
        // drawBounds outlines the pose rects in green when enabled through enableBounds.
        if(showBounds) drawBounds(g, pose, dx, dy);
        frameDrawn[sequence] = true;
    }

    /**
     * Moves to the next frame only once frameDrawn is set, wrapping to 0 after frameCounts frames;
     * with 4 frames the counter goes 0, 1, 2, 3, 0. frameDrawn is cleared only on wrap or reset,
     * so after the first draw of a cycle every call advances.
     */
    public final int advance(int sequence) {
        if(frameDrawn[sequence]) {
            frameCounters[sequence] ++;
            if(frameCounters[sequence] >= data.frameCounts[sequence]) {
                frameCounters[sequence] = 0;
                frameDrawn[sequence] = false;
            }
        }
        return frameCounters[sequence];
    }

    public final void reset(int sequence, int frame) {
        if(frameCounters[sequence] >= data.frameCounts[sequence]) {
            frameCounters[sequence] = 0;
        }
        frameCounters[sequence] = 0;
        frameDrawn[sequence] = false;
    }

    /**
     * True while the counter sits on the final frame, that is frameCounts minus one.
     */
    public final boolean isLastFrame(int sequence) {
        if(frameCounters[sequence] == data.frameCounts[sequence] - 1) return true;
        return false;
    }

    private void drawBounds(Graphics g, int pose, int dx, int dy) {
        g.setColor(0xFF00);
        byte rectCount = data.rectCounts[pose];
        int rid = data.rectOffsets[pose] * 5;
        for(int i = 0; i < rectCount; i ++) {
            g.drawRect(data.rects[rid] + dx, data.rects[rid + 1] + dy, data.rects[rid + 2], data.rects[rid + 3]);
            rid += 5;
        }
    }
}
