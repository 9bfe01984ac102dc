/*
 * Stand-in for the platform's patched Java runtime: a Graphics that draws nothing, for a
 * component whose pixels are painted elsewhere.
 */
package sun.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * Keeps a color, a font and a rectangular clip for one component but draws nothing: each drawing
 * call is ignored, create copies that state into a new instance, and translate only shifts the
 * clip, since no origin is kept.
 */
public class NullGraphics extends Graphics {
    private Component component;
    private Color color;
    private Font font;
    private Rectangle clip;

    public NullGraphics(Component component) {
        this.component = component;
        this.color = component.getForeground();
        this.font = component.getFont();
    }

    public Graphics create() {
        NullGraphics g = new NullGraphics(component);
        g.color = color;
        g.font = font;
        g.clip = (Rectangle) getClip();
        return g;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        color = c;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        font = f;
    }

    public FontMetrics getFontMetrics(Font f) {
        return Toolkit.getDefaultToolkit().getFontMetrics(f);
    }

    /** The clip is kept for the painting code; null means the whole component. */
    public Rectangle getClipBounds() {
        return clip == null ? null : new Rectangle(clip);
    }

    public Shape getClip() {
        return getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        Rectangle r = new Rectangle(x, y, width, height);
        clip = clip == null ? r : clip.intersection(r);
    }

    public void setClip(int x, int y, int width, int height) {
        clip = new Rectangle(x, y, width, height);
    }

    public void setClip(Shape shape) {
        clip = shape == null ? null : shape.getBounds();
    }

    public void translate(int x, int y) {
        if (clip != null) {
            clip.translate(-x, -y);
        }
    }

    public void setPaintMode() {
    }

    public void setXORMode(Color c) {
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void clearRect(int x, int y, int width, int height) {
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void drawOval(int x, int y, int width, int height) {
    }

    public void fillOval(int x, int y, int width, int height) {
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    }

    public void drawString(String str, int x, int y) {
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
    }

    /**
     * Each drawImage returns true without drawing and ignores its observer, so the image is never
     * loaded or reported on.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return true;
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return true;
    }

    public void dispose() {
    }
}
