/*
 * Copies a rectangle of another image into a fresh offscreen image at construction, then forwards
 * the graphics, size, pixel and source calls below to that copy. imageID is taken from the copy,
 * so native drawing of this subimage uses the copied surface. Later changes to the parent image
 * are not seen.
 */
package java.awt;

import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * <p>
 * The sub image based on the selected area. BDJSubimage wraps over the 
 * BDJOffscreenImage.  
 * 
 */
public class BDJSubimage extends BDJImage {
    private BDJOffscreenImage offscreen;

    /** Construction function */
    BDJSubimage(BDJImage img, int x, int y, int width, int height) {
        super(img);
        // The copy gets no font, since no component is involved.
        offscreen = new BDJOffscreenImage(width, height, null);

        Graphics g = offscreen.getGraphics();
        // Maps the source rectangle (x, y)-(x+width, y+height) onto the copy's origin at the same
        // size. For example, x=10, y=20, width=30, height=40 copies source (10,20)-(40,60) to
        // (0,0)-(30,40).
        g.drawImage(img, 0, 0, width, height, x, y, x + width, y + height,
                null);
        g.dispose();

        imageID = offscreen.imageID;
        this.width = width;
        this.height = height;
    }

    public Graphics getGraphics() {
        return offscreen.getGraphics();
    }

    public int getHeight() {
        return offscreen.getHeight();
    }

    public int getHeight(ImageObserver observer) {
        return offscreen.getHeight(observer);
    }

    public int getRGB(int x, int y) {
        return offscreen.getRGB(x, y);
    }

    public int[] getRGB(int x, int y, int width, int height, int pixels[],
            int offset, int scansize) {
        return offscreen.getRGB(x, y, width, height, pixels, offset, scansize);
    }

    public ImageProducer getSource() {
        return offscreen.getSource();
    }

    public int getWidth() {
        return offscreen.getWidth();
    }

    public int getWidth(ImageObserver observer) {
        return offscreen.getWidth(observer);
    }

    public void setRGB(int x, int y, int argbpixel) {
        offscreen.setRGB(x, y, argbpixel);
    }

    public void setRGB(int x, int y, int width, int height, int pixels[],
            int offset, int scansize) {
        offscreen.setRGB(x, y, width, height, pixels, offset, scansize);
    }
}
