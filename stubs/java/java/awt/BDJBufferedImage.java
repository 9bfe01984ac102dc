/*
 * Stand-in for the platform's patched Java runtime: its BufferedImage kept a BDJImage in the
 * private field peer and had a BufferedImage(BDJImage) constructor. This subclass has both, and
 * sends the BufferedImage calls the platform makes to the peer's native surface.
 */
package java.awt;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

public class BDJBufferedImage extends BufferedImage {
    private BDJImage peer;

    /** The pixels live in the peer; the raster of the superclass is a 1x1 placeholder. */
    BDJBufferedImage(BDJImage peer) {
        // getRaster, getData, getType and the other methods not overridden here answer for this
        // 1x1 ARGB image, not for the peer's pixels as a real BufferedImage would.
        super(1, 1, TYPE_INT_ARGB);
        this.peer = peer;
    }

    public Graphics2D createGraphics() {
        return (Graphics2D) peer.getGraphics();
    }

    public int getWidth() {
        return peer.getWidth();
    }

    public int getHeight() {
        return peer.getHeight();
    }

    public int getWidth(ImageObserver observer) {
        return peer.getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return peer.getHeight(observer);
    }

    public int getRGB(int x, int y) {
        return peer.getRGB(x, y);
    }

    public int[] getRGB(int x, int y, int w, int h, int[] pixels, int offset, int scansize) {
        return peer.getRGB(x, y, w, h, pixels, offset, scansize);
    }

    public void setRGB(int x, int y, int argb) {
        peer.setRGB(x, y, argb);
    }

    public void setRGB(int x, int y, int w, int h, int[] pixels, int offset, int scansize) {
        peer.setRGB(x, y, w, h, pixels, offset, scansize);
    }

    public ImageProducer getSource() {
        return peer.getSource();
    }

    public BufferedImage getSubimage(int x, int y, int w, int h) {
        return new BDJBufferedImage(new BDJSubimage(peer, x, y, w, h));
    }
}
