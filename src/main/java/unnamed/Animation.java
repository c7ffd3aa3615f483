package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-object playback state over AnimationData shared by name through ResourceManager.
 * frameCounters holds the current position inside each sequence, and the "frame" arguments index
 * sequences.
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
     * Returns the collision rect at the sequence's current position, moved by dx, dy. The result
     * is the reused cell buffer, so the next call overwrites it. Returns null for an unknown
     * sequence, position or rect.
     */
    public final short[] getCell(int frame, int rectId, int dx, int dy) {
        int pid;

        if((frame < 0) || (frame >= data.frameCounts.length)) {
            GameEngine.getInstance().log("不存在的动画档");
            return null;
        }
        int instanceId = frameCounters[frame];

        if(data.frameStarts[frame] + instanceId > data.frameIndices.length - 1) {
            GameEngine.getInstance().log("不存在的动画桢");
            return null;
        }

        // The mask turns the signed byte into an index from 0 to 255.
        pid = data.frameIndices[data.frameStarts[frame] + instanceId] & 0xFF;

        if(rectId >= data.rectCounts[pid]) {
            GameEngine.getInstance().log("不存在的碰撞块");
            return null;
        }

        // Rects are stored as 5 shorts each. For example, rid 3 occupies rects[15..19].
        int rid = data.rectOffsets[pid] + rectId;
        cell[0] = (short) (data.rects[rid * 5] + dx);
        cell[1] = (short) (data.rects[rid * 5 + 1] + dy);
        cell[2] = data.rects[rid * 5 + 2];
        cell[3] = data.rects[rid * 5 + 3];
        cell[4] = data.rects[rid * 5 + 4];
        return cell;
    }

    public final void draw(Graphics g, int frameIndex, int dx, int dy, boolean repeat) {
        int instanceId;
        int offset, partId, imageId;
        Image currentImage;

        if((frameIndex < 0) || (frameIndex > data.frameCounts.length)) {
            GameEngine.getInstance().log("不存在的动画档：" + frameIndex);
            return;
        }
        if(frameIndex >= data.frameStarts.length) return;
        // The same lookup as getCell: sequence start plus current position gives the pose index.
        instanceId = data.frameIndices[data.frameStarts[frameIndex] + frameCounters[frameIndex]] & 0xFF;

        for(int i = 0; i < data.partCounts[instanceId]; i ++) {
            partId = data.partOffsets[instanceId] + i;
            int x = dx + data.vertices[partId * 3];
            int y = dy + data.vertices[partId * 3 + 1];
            // Each vertex is 3 shorts: x, y and a region index. Each region is 6 shorts: image id,
            // source x, y, width, height and transform. Anchor 20 is TOP|LEFT.
            offset = data.vertices[partId * 3 + 2] * 6;
            short trans = data.regions[offset + 5];
            imageId = data.regions[offset];
            currentImage = data.images[imageId];
            try {
                g.drawRegion(currentImage, data.regions[offset + 1], data.regions[offset + 2], data.regions[offset + 3],
                        data.regions[offset + 4], trans, x, y, 20);
            } catch(Exception e) {
            }
        }
        if(showBounds) drawBounds(g, instanceId, dx, dy);
        // Marking the sequence drawn is what lets advance move it on.
        frameDrawn[frameIndex] = true;
    }

    /**
     * Moves forward only if the sequence was drawn since the last wrap. On a wrap it returns to 0
     * and clears the drawn flag, so the next advance holds position until another draw.
     */
    public final int advance(int frameIndex) {
        if(frameDrawn[frameIndex]) {
            frameCounters[frameIndex] ++;
            if(frameCounters[frameIndex] >= data.frameCounts[frameIndex]) {
                frameCounters[frameIndex] = 0;
                frameDrawn[frameIndex] = false;
            }
        }
        return frameCounters[frameIndex];
    }

    public final void reset(int frameIndex, int frame) {
        if(frameCounters[frameIndex] >= data.frameCounts[frameIndex]) {
            frameCounters[frameIndex] = 0;
        }
        // Always ends at position 0 with the drawn flag cleared. The frame argument is not read.
        frameCounters[frameIndex] = 0;
        frameDrawn[frameIndex] = false;
    }

    /**
     * True when the sequence sits on its final position.
     */
    public final boolean isLastFrame(int frame) {
        if(frameCounters[frame] == data.frameCounts[frame] - 1) return true;
        return false;
    }

    private void drawBounds(Graphics g, int instanceId, int dx, int dy) {
        g.setColor(0xFF00);
        byte rectCount = data.rectCounts[instanceId];
        int rid = data.rectOffsets[instanceId] * 5;
        for(int i = 0; i < rectCount; i ++) {
            // rid steps 5 shorts per rect. Only x, y, width and height are drawn.
            g.drawRect(data.rects[rid] + dx, data.rects[rid + 1] + dy, data.rects[rid + 2], data.rects[rid + 3]);
            rid += 5;
        }
    }
}
