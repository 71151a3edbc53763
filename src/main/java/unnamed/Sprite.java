/*
 * Draws single frames of one image, each frame a rectangle {width, height, x, y} in that image.
 * Instances come only from load or fromImage, which move a loading FrameLoop one step when one is
 * given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames, each {width, height, x, y}.
 */
public final class Sprite {

    private final Image image;
    private final short[][] frames;

    private Sprite(Image image, short[][] frames) {
        this.image = image;
        this.frames = frames;
    }

    /**
     * Loads name.png; the loading bar moves one step.
     */
    public static Sprite load(String name, short[][] frames, FrameLoop loop) {
        return fromImage(ResourceLoader.loadImage(name), frames, loop);
    }

    public static Sprite fromImage(Image image, short[][] frames, FrameLoop loop) {
        if (loop != null) {
            loop.advanceFrame();
        }
        return new Sprite(image, frames);
    }

    public int frameWidth(int frame) {
        return frames[frame][0];
    }

    public int frameHeight(int frame) {
        return frames[frame][1];
    }

    public void drawFrame(Graphics g, int frame, int x, int y) {
        short[] f = frames[frame];
        // Copies the frame's rectangle with no transform and its top-left corner at (x, y); frame
        // {16, 24, 32, 0} draws the 16x24 block starting at image column 32, row 0.
        g.drawRegion(image, f[2], f[3], f[0], f[1], 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
