/*
 * Turns drawing calls on an offscreen image into integer command arrays and hands each one to a
 * command sink. Each call first shifts its coordinates by a stored origin, then computes a final
 * clip and skips drawing when that clip is empty. The final clip is the constraint intersected
 * with the user clip, or the whole image when neither is set. Most commands begin with the same
 * eight ints: command code, target image id, clip min and max corners, ARGB color and composite
 * rule, followed by shape-specific values. Origin, clip, constraint, color, composite and font are
 * per-instance state, while create() copies it and shares the sink and image. After dispose() the
 * methods that check the disposed flag return early or return null.
 */
package java.awt;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.DxHelper;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Map;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.UnsupportedDrawingOperationException;

import sun.awt.ConstrainableGraphics;

/** {@link org.dvb.ui.DVBGraphics} that turns drawing calls into commands for a command handler. */
final class BDJGraphics extends DVBGraphics implements ConstrainableGraphics {

    /**
     * Read once when the class loads; every trace call in this class is guarded by this flag, so
     * string building for traces costs nothing when it is off.
     */
    private static final boolean debugEnabled = DebugConfig.isTraceGraphicCommand();
    /**
     * Used by the constructor when the working image has no font of its own.
     */
    private static final Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
    private static final boolean verboseEnabled = DebugConfig.isTraceGraphicCommand();

    /**
     * Accumulated translation, added to each user coordinate to get image (device) coordinates;
     * translate, constrain and setTransform change it.
     */
    private int originX, originY;
    private Color background, foreground;
    private AlphaComposite composite;
    private Stroke stroke;
    private BDJOffscreenImage offscreenImage;
    /**
     * User clip in device coordinates, with the origin already added; null means no user clip, and
     * getFinalClip then falls back to the constraint or the whole image.
     */
    private Rectangle clip;
    /**
     * Set only by constrain, in device coordinates; each later constrain narrows it by
     * intersection, and getFinalClip combines it with the user clip.
     */
    private Rectangle constraint;
    private Font font;
    private BDJFontMetrics fontMetrics;
    /**
     * Receives every built command array; shared with copies made by create() and nulled by
     * dispose().
     */
    private DxHelper.CommandSink commandHandler;
    private boolean disposed = false;

    // ---------- Constructors ----------
    /** Creates a graphics for the given image. Default values:<br>
     * - Origin: (0, 0)<br>
     * - Foreground: Color (0, 0, 0, 255)<br>
     * - Background: Color (0, 0, 0, 0)<br>
     * - {@link java.awt.AlphaComposite#SrcOver}<br>
     * - Font: the image's font, or "Dialog", Font.PLAIN, 12 */
    BDJGraphics(BDJOffscreenImage workingImage, DxHelper.CommandSink commandHandler) {
        originX = originY = 0;
        offscreenImage = workingImage;
        foreground = new Color(0, 0, 0, 255);
        background = new Color(0, 0, 0, 0);
        composite = AlphaComposite.SrcOver;
        // setFont is called rather than assigning the field so that fontMetrics is built too; on
        // this first call this.font is null, so the equals test fails and both fields are set.
        setFont(workingImage.font == null ? defaultFont : workingImage.font);

        this.commandHandler = commandHandler;
        if (debugEnabled)
            _LOGf("(image=" + workingImage + ", PushCommandHandler=" + commandHandler + ")");
    }

    /** Copy constructor. Note that the member clip will be copied. */
    BDJGraphics(BDJGraphics g) {
        this.originX = g.originX;
        this.originY = g.originY;
        this.foreground = g.foreground;
        this.background = g.background;
        this.composite = g.composite;
        this.offscreenImage = g.offscreenImage;
        // setFont ignores a null font, so copying a graphics whose font is null leaves both font
        // and fontMetrics null here.
        this.setFont(g.font);
        this.stroke = g.stroke;
        // The clip is copied because setClip(int,int,int,int) mutates it in place. A shared
        // rectangle would let one graphics change the other's clip. Colors, composite and stroke
        // are shared, and the constraint is copied as well.
        if (g.clip != null) {
            this.clip = new Rectangle(g.clip);
        }
        if (g.constraint != null) {
            this.constraint = new Rectangle(g.constraint);
        }
        // The copy pushes to the same sink and draws into the same image, so commands from both
        // graphics end up in one stream in call order.
        this.commandHandler = g.commandHandler;
        if (debugEnabled)
            _LOGf("(g=" + g + ")");
    }

    @Override
	public final void clearRect(int x, int y, int width, int height) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")");

        // The requested area is translated and cut to the final clip, and nothing is pushed when
        // the result is empty. Example: origin (10,5), no clip or constraint, 100x100 image,
        // clearRect(0,0,20,20) gives draw (10,5,20,20), sent as min (10,5) and max (30,25).
        Rectangle clearRect = new Rectangle(x + originX, y + originY, width, height);
        Rectangle draw = clearRect.intersection(getFinalClip());
        if (!draw.isEmpty()) {
            int imageID = offscreenImage.imageID;
            int minX = draw.x;
            int minY = draw.y;
            int maxX = draw.x + draw.width;
            int maxY = draw.y + draw.height;
            Rectangle finalClip = getFinalClip();
            if (!finalClip.isEmpty()) {
                // final clip bounds
                int cminX = finalClip.x;
                int cminY = finalClip.y;
                int cmaxX = finalClip.x + finalClip.width;
                int cmaxY = finalClip.y + finalClip.height;
                // Ten ints: code 256, target image, clip min and max corners, then the clipped
                // area's min and max corners. Unlike the other shapes this command carries no
                // color and no composite rule, and it sends the clipped area rather than the
                // requested one.
                final int[] cmd = new int[10];
                cmd[0] = 256;
                cmd[1] = imageID;
                cmd[2] = cminX;
                cmd[3] = cminY;
                cmd[4] = cmaxX;
                cmd[5] = cmaxY;
                cmd[6] = minX;
                cmd[7] = minY;
                cmd[8] = maxX;
                cmd[9] = maxY;

                this.commandHandler.pushCommand(cmd);
            }
        }
    }

    @Override
	public final void clipRect(int x, int y, int width, int height) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")");
        // Narrows the user clip in device coordinates; with no clip yet, the translated rectangle
        // becomes the clip. The constraint is left untouched and is only combined later in
        // getFinalClip.
        Rectangle clipRect = new Rectangle(x + originX, y + originY, width, height);
        if (clip != null) {
            clip = clip.intersection(clipRect);
        } else {
            clip = clipRect;
        }
    }

    /** Translate the origin and constrain the clip. */
    @Override
	public final void constrain(int x, int y, int w, int h) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + ")");
        // The origin moves first, so the constraint rectangle starts at the new origin. Example:
        // from origin (0,0), constrain(10,20,50,30) gives origin (10,20) and constraint
        // (10,20,50,30); a second constrain(5,5,100,100) gives origin (15,25) and constraint
        // (15,25,45,25).
        originX += x;
        originY += y;

        Rectangle clipRect = new Rectangle(originX, originY, w, h);
        if (constraint != null) {
            constraint = constraint.intersection(clipRect);
        } else {
            constraint = clipRect;
        }
    }

    @Override
	public final void copyArea(int x, int y, int width, int height, int dx, int dy) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                            + ", dx=" + dx + ", dy=" + dy + ")");

        // Source corners are in device coordinates, and the destination is the same box moved by
        // (dx,dy). The offscreen image itself is passed as source with source clipping on, so
        // command 258 names this image as both target and source. Example: copyArea(0,0,10,10,5,0)
        // at origin (0,0) sends destination (5,0)-(15,10) and source (0,0)-(10,10).
        int sminX = x + originX;
        int sminY = y + originY;
        int smaxX = sminX + width;
        int smaxY = sminY + height;
        Image image = offscreenImage;
        drawImageCommand(image, sminX + dx, sminY + dy, smaxX + dx, smaxY + dy, null, true,
                        sminX, sminY, smaxX, smaxY, null);
    }

    @Override
	public final Graphics create() {
        if (debugEnabled)
            _LOGf("(void)");
        // The copy gets its own clip and constraint rectangles but shares the sink and the image,
        // so clipping one copy never affects the other.
        return new BDJGraphics(this);
    }

    @Override
	public final void dispose() {
        if (debugEnabled)
            _LOGf("(void)");
        // Drops every reference and sets the flag; methods that test disposed return early or
        // return null from then on, and finalize also lands here.
        background = null;
        clip = null;
        composite = null;
        constraint = null;
        disposed = true;
        font = null;
        fontMetrics = null;
        foreground = null;
        commandHandler = null;
        offscreenImage = null;
        stroke = null;
    }

    @Override
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                            + ", startAngle=" + startAngle + ", arcAngle=" + arcAngle + ")");
        // The bounding box is turned into min and max corners; the angles are passed through
        // unchanged for pushArc to place at the end of the command.
        int imageID = offscreenImage.imageID;
        int rminX = x + originX;
        int rminY = y + originY;
        int rmaxX = rminX + width;
        int rmaxY = rminY + height;

        pushArc(imageID, rminX, rminY, rmaxX, rmaxY,
                        startAngle, arcAngle, false);
    }

    @Override
	public final boolean drawImage(Image img, int x, int y,
                    Color bgColor, ImageObserver observer) {
        // A disposed graphics reports false before the null check, so a null image is only
        // rejected while the graphics is live.
        if (disposed) return false;
        if (debugEnabled)
            _LOGf("(img=" + img + ", x=" + x + ", y=" + y
                            + ", bg=" + bgColor + ", observer=" + observer + ")");
        if (img == null) {
			throw new NullPointerException("Image can't be null");
		}

        boolean result = false;
        int dminX = x + originX;
        int dminY = y + originY;
        // The destination size comes from the image's own width and height as reported for this
        // observer.
        int dmaxX = dminX + img.getWidth(observer);
        int dmaxY = dminY + img.getHeight(observer);
        // With source clipping off, the source corners passed as zeros are never sent, and the
        // command is the 13-int form 257.
        result = drawImageCommand(img, dminX, dminY, dmaxX, dmaxY, bgColor, false, 0, 0, 0, 0, observer);
        return result;
    }

    @Override
	public final boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        if (disposed) return false;
        // Delegates with a null background, so calculatedDestinationBounds pushes no background
        // fill.
        return drawImage(img, x, y, null, observer);
    }

    @Override
	public final boolean drawImage(Image img, int x, int y, int width, int height,
                    Color bgColor, ImageObserver observer) {
        if (disposed) return false;
        if (debugEnabled)
            _LOGf("(img=" + img + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
                            + ", bg=" + bgColor + ", observer=" + observer + ")");
        if (img == null) {
			throw new NullPointerException("Image can't be null");
		}

        boolean result = false;
        int dminX = x + originX;
        int dminY = y + originY;
        // The given width and height replace the image size when forming the destination corners;
        // the source corners stay unused.
        int dmaxX = dminX + width;
        int dmaxY = dminY + height;
        result = drawImageCommand(img, dminX, dminY, dmaxX, dmaxY, bgColor, false, 0, 0, 0, 0, observer);
        return result;
    }

    @Override
	public final boolean drawImage(Image img, int x, int y, int width, int height,
                    ImageObserver observer) {
        if (disposed) return false;
        return drawImage(img, x, y, width, height, null, observer);
    }

    @Override
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                    int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        if (disposed) return false;
        if (debugEnabled)
            _LOGf("(img=" + img + ", dx1=" + dx1 + ", dy1=" + dy1 + ", dx2=" + dx2 + ", dy2=" + dy2
                            + ", sx1=" + sx1 + ", sy1=" + sy1 + ", sx2=" + sx2 + ", sy2=" + sy2
                            + ", bg=" + bgcolor + ", observer=" + observer + ")");
        if (img == null) {
			throw new NullPointerException("Image can't be null");
		}

        // Only the destination corners get the origin; the source corners are coordinates inside
        // img and are sent as given.
        dx1 += originX;
        dy1 += originY;
        dx2 += originX;
        dy2 += originY;
        return drawImageCommand(img, dx1, dy1, dx2, dy2, bgcolor, true, sx1, sy1, sx2, sy2, observer);
    }

    @Override
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                    int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        if (disposed) return false;
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
    }

    @Override
	public final void drawLine(int x1, int y1, int x2, int y2) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2=" + y2 + ")");

        int imageID = offscreenImage.imageID;
        // The endpoints are translated and sent in call order, not sorted, even though the names
        // say min and max.
        int minX = x1 + originX;
        int minY = y1 + originY;
        int maxX = x2 + originX;
        int maxY = y2 + originY;
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        if (!finalClip.isEmpty()) {
            int cminX = finalClip.x;
            int cminY = finalClip.y;
            int cmaxX = finalClip.x + finalClip.width;
            int cmaxY = finalClip.y + finalClip.height;
            // color
            int color = getEffectiveArgb();
            // composite
            int rule = composite.getRule();

            // Twelve ints: code 269, target image, clip min and max corners, color, rule, then the
            // two endpoints.
            final int[] cmd = new int[12];
            cmd[0] = 269;
            cmd[1] = imageID;
            cmd[2] = cminX;
            cmd[3] = cminY;
            cmd[4] = cmaxX;
            cmd[5] = cmaxY;
            cmd[6] = color;
            cmd[7] = rule;
            cmd[8] = minX;
            cmd[9] = minY;
            cmd[10] = maxX;
            cmd[11] = maxY;

            this.commandHandler.pushCommand(cmd);
        }
    }

    @Override
	public final void drawOval(int x, int y, int width, int height) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")");
        int imageID = offscreenImage.imageID;
        int minX = x + originX;
        int minY = y + originY;
        int maxX = minX + width;
        int maxY = minY + height;

        // Outline form; fillOval sends the same box with the fill flag set.
        pushOval(imageID, minX, minY, maxX, maxY, false);
    }

    @Override
	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(xPoints=" + xPoints + ", yPoints=" + yPoints + ", nPoints=" + nPoints + ")");

        int imageID = offscreenImage.imageID;
        // With a non-zero origin, the points are copied into new arrays so the caller's arrays are
        // never modified; at origin (0,0) the caller's arrays are read directly. Indexing runs to
        // nPoints, so arrays shorter than nPoints throw ArrayIndexOutOfBoundsException.
        if (originX != 0 || originY != 0) {
            int[] translatedX = new int[nPoints];
            int[] translatedY = new int[nPoints];
            for (int i = 0; i < nPoints; i++) {
                translatedX[i] = xPoints[i] + originX;
                translatedY[i] = yPoints[i] + originY;
            }
            pushPolygon(imageID, translatedX, translatedY, nPoints, false);
        } else {
            pushPolygon(imageID, xPoints, yPoints, nPoints, false);
        }
    }

    @Override
	public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(xPoints=" + xPoints + ", yPoints=" + yPoints + ", nPoints=" + nPoints + ")");

        int imageID = offscreenImage.imageID;
        // Same translation scheme as drawPolygon; polylines have only one command code because
        // they have no filled form.
        if (originX != 0 || originY != 0) {
            int[] translatedX = new int[nPoints];
            int[] translatedY = new int[nPoints];
            for (int i = 0; i < nPoints; i++) {
                translatedX[i] = xPoints[i] + originX;
                translatedY[i] = yPoints[i] + originY;
            }
            pushPolyline(imageID, translatedX, translatedY, nPoints);
        } else {
            pushPolyline(imageID, xPoints, yPoints, nPoints);
        }
    }

    @Override
	public final void drawRect(int x, int y, int width, int height) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")");
        // Unlike fillRect, there is no early test against the translated rectangle here; pushRect
        // only skips drawing when the final clip itself is empty.
        int imageID = offscreenImage.imageID;
        int minX = x + originX;
        int minY = y + originY;
        int maxX = minX + width;
        int maxY = minY + height;

        pushRect(imageID, minX, minY, maxX, maxY, false);
    }

    @Override
	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                            + ", arcWidth=" + arcWidth + ", arcHeight=" + arcHeight + ")");
        int imageID = offscreenImage.imageID;
        int minX = x + originX;
        int minY = y + originY;
        int maxX = minX + width;
        int maxY = minY + height;

        pushRoundRect(imageID, minX, minY, maxX, maxY, arcWidth, arcHeight, false);
    }

    @Override
	public final void drawString(final AttributedCharacterIterator iter, int x, int y) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(iterator=" + iter + ", x=" + x + ", y=" + y + ")");

        // Drawing goes through a copy so that the per-run font and color changes never alter this
        // graphics; the copy is disposed after the last run.
        char c = iter.first();
        // copy and reuse this graphics
        Graphics graphics = new BDJGraphics(this);

        while (c != CharacterIterator.DONE) {
            Map attributes = iter.getAttributes();
            // Set the font.
            Font newFont;
            // A FONT attribute wins; otherwise a font is built from the run's whole attribute map.
            Object fontObject = attributes.get(TextAttribute.FONT);
            if (fontObject != null) {
                newFont = (Font) fontObject;
            } else {
                newFont = new Font(attributes);
            }
            graphics.setFont(newFont);
            // Metrics are taken from the copy after its font is set, so the advance below measures
            // the run in its own font.
            FontMetrics metrics = graphics.getFontMetrics();

            Object fgObject = attributes.get(TextAttribute.FOREGROUND);
            if (fgObject != null) {
                graphics.setColor((Color) fgObject);
            } else {
                // set default foreground
                graphics.setColor(foreground);
            }

            // The run limit is the index just past the current run, so the array holds exactly the
            // run's characters. When the inner loop stops, c already holds the first character of
            // the next run or DONE, so the outer loop continues without calling first() again.
            int limit = iter.getRunLimit();
            char[] text = new char[limit - iter.getIndex()];
            for (int i = 0; iter.getIndex() < limit; ++i) {
                text[i] = c;
                c = iter.next();
            }
            String string = new String(text);
            // draw string
            graphics.drawString(string, x, y);
            // x stays in user coordinates, since the copy's drawString adds the origin. Example:
            // runs "ab" then "cd" draw "cd" at x plus stringWidth("ab") in the first run's font.
            x += metrics.stringWidth(string);
        }

        graphics.dispose();
    }

    @Override
	public final void drawString(String string, int x, int y) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(string=" + string + ", x=" + x + ", y=" + y
                            + ", font=" + font + ", foreground=" + foreground + ")");

        if (string == null)
            throw new NullPointerException("string is null");

        // Newlines are stripped before encoding because the command carries a single line.
        // pushString receives the baseline position translated to device coordinates.
        string = StringUtil.stripNewlines(string);
        pushString(offscreenImage.imageID, x + originX, y + originY, string);
    }

    @Override
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                            + ", startAngle=" + startAngle + ", arcAngle=" + arcAngle + ")");
        int imageID = offscreenImage.imageID;
        int rminX = x + originX;
        int rminY = y + originY;
        int rmaxX = rminX + width;
        int rmaxY = rminY + height;

        // Same box and angle handling as drawArc, with the fill flag selecting code 264.
        pushArc(imageID, rminX, rminY, rmaxX, rmaxY, startAngle, arcAngle, true);
    }

    @Override
	public final void fillOval(int x, int y, int width, int height) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y" + y + ", w" + width + ", h" + height + ")");
        int imageID = offscreenImage.imageID;
        int minX = x + originX;
        int minY = y + originY;
        int maxX = minX + width;
        int maxY = minY + height;

        // Same box as drawOval, with the fill flag selecting code 266.
        pushOval(imageID, minX, minY, maxX, maxY, true);
    }

    @Override
	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(xPoints=" + xPoints + ", yPoints=" + yPoints + ", nPoints=" + nPoints + ")");
        int imageID = offscreenImage.imageID;
        // Same translation scheme as drawPolygon, with the fill flag selecting code 268.
        if (originX != 0 || originY != 0) {
            int[] translatedX = new int[nPoints];
            int[] translatedY = new int[nPoints];
            for (int i = 0; i < nPoints; i++) {
                translatedX[i] = xPoints[i] + originX;
                translatedY[i] = yPoints[i] + originY;
            }
            pushPolygon(imageID, translatedX, translatedY, nPoints, true);
        } else {
            pushPolygon(imageID, xPoints, yPoints, nPoints, true);
        }
    }

    @Override
	public final void fillRect(int x, int y, int width, int height) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")");
        // The intersection is used only to skip areas that lie wholly outside the clip; the
        // command still carries the full rectangle plus the clip bounds. Example: with clip
        // (0,0,100,100), fillRect(150,0,10,10) pushes nothing, while fillRect(90,0,20,10) pushes
        // 90..110 with clip max x 100.
        final Rectangle fillRect = new Rectangle(x + originX, y + originY, width, height);
        final Rectangle clipRect = getFinalClip();
        final Rectangle draw = fillRect.intersection(clipRect);
        if (draw.isEmpty()) {
            return;
        }
        int imageID = offscreenImage.imageID;
        int minX = x + originX;
        int minY = y + originY;
        int maxX = minX + width;
        int maxY = minY + height;
        pushRect(imageID, minX, minY, maxX, maxY, true);
    }

    @Override
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (disposed) return;
        if (debugEnabled) {
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                            + ", arcWidth=" + arcWidth + ", arcHeight=" + arcHeight + ")");
        }

        // Same early skip as fillRect: only a box wholly outside the final clip is dropped, and
        // the command keeps the full box and arcs.
        Rectangle drawRect = new Rectangle(x + originX, y + originY, width, height);
        Rectangle draw = drawRect.intersection(getFinalClip());
        if (draw.isEmpty())
            return;

        int imageID = offscreenImage.imageID;
        int minX = x + originX;
        int minY = y + originY;
        int maxX = minX + width;
        int maxY = minY + height;
        pushRoundRect(imageID, minX, minY, maxX, maxY, arcWidth, arcHeight, true);
    }

    @Override
	public final void finalize() {
        dispose();
    }

    @Override
	public final int[] getAvailableCompositeRules() {
        if (disposed) return null;
        // These are the same three rules that setDVBComposite accepts.
        return new int[] { AlphaComposite.CLEAR, AlphaComposite.SRC, AlphaComposite.SRC_OVER };
    }

    @Override
	public final Shape getClip() {
        if (disposed) return null;
        // The shape is the clip bounds rectangle, in current user coordinates.
        return getClipBounds();
    }

    @Override
	public final Rectangle getClipBounds() {
        if (disposed) return null;
        Rectangle clipBounds = null;
        if (clip != null) {
            // The stored clip is in device coordinates, so the origin is subtracted, and a new
            // rectangle is returned so callers cannot change the stored clip. Example: clip
            // (10,10,50,50) at origin (5,5) returns (5,5,50,50). The result is null when no user
            // clip is set, even if a constraint is.
            clipBounds = new Rectangle(clip.x - originX, clip.y - originY, clip.width, clip.height);
        }
        if (debugEnabled)
            _LOGf("(void): return " + clipBounds);
        return clipBounds;
    }

    @Override
	public final Color getColor() {
        if (disposed) return null;
        return foreground;
    }

    @Override
	public final Composite getComposite() {
        if (disposed) return null;
        return composite;
    }

    @Override
	public final GraphicsConfiguration getDeviceConfiguration() {
        if (disposed) return null;
        // No device configuration exists here, so null is returned whether or not the graphics is
        // disposed.
        return null;
    }

    @Override
	public final DVBAlphaComposite getDVBComposite() {
        if (disposed) return null;
        // The cast holds because setComposite stores only AlphaComposite instances; a new DVB
        // composite with the same rule and alpha is built on each call.
        final AlphaComposite awtAlphaComposite = (AlphaComposite) this.getComposite();
        return DVBAlphaComposite.getInstance(awtAlphaComposite.getRule(), awtAlphaComposite.getAlpha());
    }

    @Override
	public final Font getFont() {
        if (disposed) return null;
        return font;
    }

    @Override
	public final FontMetrics getFontMetrics() {
        if (disposed) return null;
        return fontMetrics;
    }

    @Override
	public final FontMetrics getFontMetrics(Font f) {
        if (disposed) return null;
        // A fresh metrics object is built on every call; only the metrics for the current font are
        // kept in fontMetrics.
        FontMetrics metrics = new BDJFontMetrics(f);
        return metrics;
    }

    public final Stroke getStroke() {
        if (disposed) return null;
        return stroke;
    }

    @Override
	public final void setClip(int x, int y, int width, int height) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")");

        // Replaces the user clip rather than intersecting it, and writes into the existing
        // rectangle in place. That in-place write is why the copy constructor copies the clip. The
        // stored rectangle is never one a caller passed in, because setClip(Shape) passes only its
        // components.
        if (clip == null) {
            clip = new Rectangle(x + originX, y + originY, width, height);
        } else {
            clip.x = x + originX;
            clip.y = y + originY;
            clip.width = width;
            clip.height = height;
        }
    }

    @Override
	public final void setClip(Shape clip) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(clip=" + clip + ")");
        // Clears only the user clip; the constraint set by constrain stays in force.
        if (clip == null) {
            this.clip = null;
            return;
        }
        // A Rectangle goes through setClip(int,int,int,int), so the origin is added and no
        // reference to the caller's rectangle is kept.
        if (clip instanceof Rectangle) {
            Rectangle rectClip = (Rectangle) clip;
            setClip(rectClip.x, rectClip.y, rectClip.width, rectClip.height);
        } else {
            throw new IllegalArgumentException("setClip(Shape) only supports Rectangle objects");
        }
    }

    @Override
	public final void setColor(Color color) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(c=" + color + ")");
        // Stored as given; drawing calls combine it with the composite alpha in getEffectiveArgb.
        foreground = color;
    }

    @Override
	public final void setComposite(Composite composite) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(comp=" + composite + ")");
        // A null composite and the current instance are both ignored, so setComposite(null) keeps
        // the previous composite; any other composite type throws IllegalArgumentException.
        if (composite != null && composite != this.composite) {
			if ((composite instanceof AlphaComposite)) {
				this.composite = (AlphaComposite) composite;
			} else {
				throw new IllegalArgumentException("Only AlphaComposite is supported");
			}
		}
    }

    @Override
	public final void setDVBComposite(DVBAlphaComposite composite) throws UnsupportedDrawingOperationException {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(comp=" + composite + ")");
        // Rules other than CLEAR, SRC and SRC_OVER throw before any state changes. Accepted rules
        // are passed unchanged, together with the alpha, to AlphaComposite.getInstance.
        int rule = composite.getRule();
        if (rule != DVBAlphaComposite.CLEAR
                        && rule != DVBAlphaComposite.SRC
                        && rule != DVBAlphaComposite.SRC_OVER) {
            throw new UnsupportedDrawingOperationException("unsupported composite rule :"
                            + composite.getRule());
        }

        final float alpha = composite.getAlpha();
        final AlphaComposite awtAlphaComposite = AlphaComposite.getInstance(rule, alpha);
        this.setComposite(awtAlphaComposite);
    }

    @Override
	public final void setFont(Font font) {
        if (debugEnabled)
            _LOGf("(font=" + font + ")");
        // The trace runs before the disposed check. A null font or one equal to the current font
        // is ignored, so metrics are rebuilt only when the font actually changes.
        if (disposed) return;
        if (font != null && !font.equals(this.font)) {
            this.font = font;
            this.fontMetrics = new BDJFontMetrics(font);
        }
    }

    @Override
	public final void setPaintMode() {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(void)");
        // Resets the composite to source-over with the DVB composite's alpha; the checked
        // exception is only logged, never rethrown.
        try {
            setDVBComposite(DVBAlphaComposite.SrcOver);
        } catch (UnsupportedDrawingOperationException e) {
        	Logger2.printStackTrace(e.getStackTrace());
        }
    }

    public final void setStroke(Stroke stroke) {
        if (disposed) return;
        this.stroke = stroke;
    }

    /** XOR mode is not supported; the call is ignored. */
    @Override
	public final void setXORMode(Color c1) {
        if (disposed) return;
    }

    /** Returns String[offscreenImage, originX, originY, rule, foreground, finalClip] */
    @Override
	public final String toString() {
        // Because _LOGf appends this object, every trace call builds this text, including the
        // effective color and the final clip.
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append("[");
        sb.append("offscreenImage=").append(offscreenImage).append(", ");
        sb.append("originX=").append(originX).append(", ");
        sb.append("originY=").append(originY).append(", ");
        sb.append("rule=").append(this.composite.getRule()).append(", ");
        sb.append("foreground=").append(Integer.toHexString(getEffectiveArgb())).append(", ");
        sb.append("finalClip=").append(getFinalClip());
        sb.append("]");
        return sb.toString();
    }

    @Override
	public final void translate(int x, int y) {
        if (disposed) return;
        if (debugEnabled)
            _LOGf("(x=" + x + ", y=" + y + ")");
        // Translations add up, while the clip stays in device coordinates and does not move.
        // Example: after setClip(0,0,10,10), translate(5,5) makes getClipBounds report
        // (-5,-5,10,10).
        originX += x;
        originY += y;
    }

    // ---------- Graphics2D: translations, Rectangle shapes and Color paints only ----------
    public final void translate(double tx, double ty) {
        // The int casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
        translate((int) tx, (int) ty);
    }

    /** Only the translation of a transform is used; scaling, rotation and shearing are ignored. */
    public final void transform(AffineTransform tx) {
        // The translation is added to the current origin, so repeated calls accumulate like
        // translate.
        translate(tx.getTranslateX(), tx.getTranslateY());
    }

    public final void setTransform(AffineTransform tx) {
        if (disposed) return;
        // Replaces the origin outright instead of adding to it; the clip and constraint keep their
        // device coordinates.
        originX = (int) tx.getTranslateX();
        originY = (int) tx.getTranslateY();
    }

    public final AffineTransform getTransform() {
        if (disposed) return null;
        // Reflects only the origin, because no scale, rotation or shear is ever kept.
        return AffineTransform.getTranslateInstance(originX, originY);
    }

    /**
     * Scaling, rotation and shearing are not kept, so these calls change nothing.
     */
    public final void scale(double sx, double sy) {
    }

    public final void rotate(double theta) {
    }

    public final void rotate(double theta, double x, double y) {
    }

    public final void shear(double shx, double shy) {
    }

    public final void draw(Shape s) {
        // The shape must be a Rectangle; it is outlined through drawRect in user coordinates.
        Rectangle r = toRectangle(s);
        drawRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Same Rectangle-only rule as draw, filled through fillRect, which also applies its early clip
     * skip.
     */
    public final void fill(Shape s) {
        Rectangle r = toRectangle(s);
        fillRect(r.x, r.y, r.width, r.height);
    }

    /** A null shape removes the user clip, as in setClip(Shape). */
    public final void clip(Shape s) {
        if (s == null) {
            setClip(null);
        } else {
            Rectangle r = toRectangle(s);
            clipRect(r.x, r.y, r.width, r.height);
        }
    }

    public final boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // The test ignores onStroke and the origin, and checks the shape against the rectangle in
        // the shape's own coordinates.
        return s.intersects(rect);
    }

    public final Paint getPaint() {
        // Returns the foreground color, which is the only paint this graphics keeps.
        return getColor();
    }

    /** Only Color paints are supported; a null paint is ignored. */
    public final void setPaint(Paint paint) {
        if (paint == null) return;
        if (!(paint instanceof Color)) {
            throw new IllegalArgumentException("Only Color paints are supported");
        }
        setColor((Color) paint);
    }

    public final Color getBackground() {
        if (disposed) return null;
        return background;
    }

    public final void setBackground(Color color) {
        if (disposed) return;
        // Only stored and returned; the clearRect command includes no color.
        background = color;
    }

    /** Rendering hints have no effect here and are not kept. */
    public final void setRenderingHint(RenderingHints.Key key, Object value) {
    }

    public final Object getRenderingHint(RenderingHints.Key key) {
        return null;
    }

    public final void setRenderingHints(Map hints) {
    }

    public final void addRenderingHints(Map hints) {
    }

    public final RenderingHints getRenderingHints() {
        // A new, empty hint set is returned on each call.
        return new RenderingHints(null);
    }

    /** Text is measured and drawn by the native fonts without antialiasing or fractional metrics. */
    public final FontRenderContext getFontRenderContext() {
        return new FontRenderContext(null, false, false);
    }

    public final void drawString(String string, float x, float y) {
        // The float coordinates are truncated toward zero before drawing.
        drawString(string, (int) x, (int) y);
    }

    public final void drawString(AttributedCharacterIterator iter, float x, float y) {
        drawString(iter, (int) x, (int) y);
    }

    /** Glyph vectors are not supported; the call is ignored. */
    public final void drawGlyphVector(GlyphVector glyphs, float x, float y) {
    }

    /** Only the translation of xform is used, as in transform. */
    public final boolean drawImage(Image img, AffineTransform xform, ImageObserver observer) {
        // Truncated translation only; scale or rotation in xform has no effect.
        return drawImage(img, (int) xform.getTranslateX(), (int) xform.getTranslateY(), observer);
    }

    /** Filters are not supported; the image is drawn unfiltered. */
    public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        // Drawn with a null observer, so an incomplete image registers no observer during
        // production.
        drawImage(img, x, y, null);
    }

    public final void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        // The cast throws ClassCastException for a RenderedImage that is not also an Image.
        drawImage((Image) img, xform, null);
    }

    public final void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        // The default rendering is drawn with the same transform, so again only its translation is
        // used.
        drawRenderedImage(img.createDefaultRendering(), xform);
    }

    // ---------- Private Methods ----------
    /** Only Rectangle shapes are supported, as in setClip(Shape). */
    private static Rectangle toRectangle(Shape s) {
        if (s instanceof Rectangle) {
            // Returns the caller's own instance, not a copy; callers here only read its fields.
            return (Rectangle) s;
        }
        throw new IllegalArgumentException("only Rectangle shapes are supported");
    }

    /** Composes the trace message for this graphics; the message is not written anywhere. */
    private void _LOGf(String message) {
        new StringBuffer().append(this).append(' ').append(message).toString();
    }

    /** Pushes an arc command (263 draw, 264 fill). */
    private void pushArc(int imageID, int minX, int minY, int maxX, int maxY,
                    int startAngle, int arcAngle, boolean fill) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        // An empty final clip means nothing can be drawn, so no command is pushed.
        if (finalClip.isEmpty()) {
            return;
        }
        int cminX = finalClip.x;
        int cminY = finalClip.y;
        int cmaxX = finalClip.x + finalClip.width;
        int cmaxY = finalClip.y + finalClip.height;
        // color
        int color = getEffectiveArgb();
        // composite
        int rule = composite.getRule();

        int command;
        if (fill)
            command = 264;
        else
            command = 263;
        // Fourteen ints: the common eight-int header, the bounding box min and max corners, then
        // the start angle and arc angle.
        final int[] cmd = new int[14];
        cmd[0] = command;
        cmd[1] = imageID;
        cmd[2] = cminX;
        cmd[3] = cminY;
        cmd[4] = cmaxX;
        cmd[5] = cmaxY;
        cmd[6] = color;
        cmd[7] = rule;
        cmd[8] = minX;
        cmd[9] = minY;
        cmd[10] = maxX;
        cmd[11] = maxY;
        cmd[12] = startAngle;
        cmd[13] = arcAngle;

        this.commandHandler.pushCommand(cmd);
    }

    private boolean drawImageCommand(Image img, int dx1, int dy1, int dx2, int dy2,
                    Color bgColor, boolean sourceClipping, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        // An empty final clip counts as a finished draw: true is returned and nothing is pushed.
        if (finalClip.isEmpty()) {
            return true;
        }

        Image image = img;
        BDJImage bdjImage = null;
        int imageID = 0;

        // test parameters
        int width = Math.abs(dx1 > dx2 ? dx1 - dx2 : dx2 - dx1);
        int height = Math.abs(dy1 > dy2 ? dy1 - dy2 : dy2 - dy1);

        if (sourceClipping) {
            if (width >= 0 && height >= 0) {
                width = Math.abs(sx1 > sx2 ? sx1 - sx2 : sx2 - sx1);
                height = Math.abs(sy1 > sy2 ? sy1 - sy2 : sy2 - sy1);

                if (width < 0 || height < 0) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (width < 0 || height < 0) {
                return false;
            }
        }

        // resolve image id
        bdjImage = BDJBackdoor.getBDJImage(image);
        if (bdjImage != null) {
            boolean imageComplete = bdjImage.isComplete();

            if (!imageComplete) {
                bdjImage.addObserver(observer);
                bdjImage.startProduction();
                imageComplete = bdjImage.isComplete();
            }

            if (bdjImage.getWidth() > 0 && bdjImage.getHeight() > 0) {
                // The background fill, if a color is given, is pushed before the image command, so
                // the image is drawn over it.
                calculatedDestinationBounds(finalClip, bgColor, dx1, dy1, dx2, dy2, sourceClipping);
                imageID = BDJBackdoor.getImageID(image);
            } else {
                return false;
            }
        } else {
            throw new IllegalArgumentException("Unkown Image: " + img);
        }

        // clip bounds
        int CminX = finalClip.x;
        int CminY = finalClip.y;
        int CmaxX = finalClip.x + finalClip.width;
        int CmaxY = finalClip.y + finalClip.height;
        // composite
        int rule = composite.getRule();
        // imageID
        int iID = imageID;
        // composite alpha as a white color
        Color c = new Color(255, 255, 255, (int) (composite.getAlpha() * 255f + 0.5));
        int alphaRgb = c.getRGB();

        int command, length;
        // Plain draws use code 257 with 13 ints; source-clipped draws use 258 and append the four
        // source corners for 17 ints.
        if (sourceClipping) {
            command = 258;
            length = 17;
        } else {
            command = 257;
            length = 13;
        }

        int index = 0;
        final int[] cmd = new int[length];
        cmd[index++] = command;
        // Two image ids are sent: first the target offscreen image, then, after the rule, the
        // source image being drawn.
        cmd[index++] = offscreenImage.imageID;
        cmd[index++] = CminX;
        cmd[index++] = CminY;
        cmd[index++] = CmaxX;
        cmd[index++] = CmaxY;
        cmd[index++] = alphaRgb;
        cmd[index++] = rule;
        cmd[index++] = iID;
        cmd[index++] = dx1;
        cmd[index++] = dy1;
        cmd[index++] = dx2;
        cmd[index++] = dy2;

        if (sourceClipping) {
            cmd[index++] = sx1;
            cmd[index++] = sy1;
            cmd[index++] = sx2;
            cmd[index++] = sy2;
        }

        this.commandHandler.pushCommand(cmd);

        return true;
    }

    private void pushOval(int imageID, int minX, int minY, int maxX, int maxY, boolean fill) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        // Same empty-clip skip as the other shapes.
        if (finalClip.isEmpty()) {
            return;
        }
        int cminX = finalClip.x;
        int cminY = finalClip.y;
        int cmaxX = finalClip.x + finalClip.width;
        int cmaxY = finalClip.y + finalClip.height;
        // color
        int color = getEffectiveArgb();
        // composite
        int rule = composite.getRule();

        int command;
        if (fill)
            command = 266;
        else
            command = 265;
        // Twelve ints: the common header followed by the bounding box min and max corners.
        final int[] cmd = new int[12];
        cmd[0] = command;
        cmd[1] = imageID;
        cmd[2] = cminX;
        cmd[3] = cminY;
        cmd[4] = cmaxX;
        cmd[5] = cmaxY;
        cmd[6] = color;
        cmd[7] = rule;
        cmd[8] = minX;
        cmd[9] = minY;
        cmd[10] = maxX;
        cmd[11] = maxY;

        this.commandHandler.pushCommand(cmd);
    }

    private void pushPolygon(int imageID, int[] headX, int[] headY, int nPoints, boolean fill) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        if (finalClip.isEmpty()) {
            return;
        }
        int cminX = finalClip.x;
        int cminY = finalClip.y;
        int cmaxX = finalClip.x + finalClip.width;
        int cmaxY = finalClip.y + finalClip.height;
        // color
        int color = getEffectiveArgb();
        // composite
        int rule = composite.getRule();

        int command;
        if (fill)
            command = 268;
        else
            command = 267;
        // The nine-int header, including nPoints at index 8, is followed by interleaved x,y pairs.
        // Example: 3 points give 15 ints with the pairs at 9..14; 0 points give just the header,
        // and a negative count throws NegativeArraySizeException.
        final int[] polygonCmd = new int[nPoints * 2 + 9];
        polygonCmd[0] = command;
        polygonCmd[1] = imageID;
        polygonCmd[2] = cminX;
        polygonCmd[3] = cminY;
        polygonCmd[4] = cmaxX;
        polygonCmd[5] = cmaxY;
        polygonCmd[6] = color;
        polygonCmd[7] = rule;
        polygonCmd[8] = nPoints;
        for (int i = 0; i < nPoints; i++) {
            polygonCmd[9 + i * 2] = headX[i];
            polygonCmd[9 + i * 2 + 1] = headY[i];
        }

        this.commandHandler.pushCommand(polygonCmd);
    }

    private void pushPolyline(int imageID, int[] headX, int[] headY, int nPoints) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        if (finalClip.isEmpty()) {
            return;
        }
        int cminX = finalClip.x;
        int cminY = finalClip.y;
        int cmaxX = finalClip.x + finalClip.width;
        int cmaxY = finalClip.y + finalClip.height;
        // color
        int color = getEffectiveArgb();
        // composite
        int rule = composite.getRule();

        // Same layout as pushPolygon, with the single polyline code 270.
        int command = 270;
        final int[] polygonCmd = new int[nPoints * 2 + 9];
        polygonCmd[0] = command;
        polygonCmd[1] = imageID;
        polygonCmd[2] = cminX;
        polygonCmd[3] = cminY;
        polygonCmd[4] = cmaxX;
        polygonCmd[5] = cmaxY;
        polygonCmd[6] = color;
        polygonCmd[7] = rule;
        polygonCmd[8] = nPoints;
        for (int i = 0; i < nPoints; i++) {
            polygonCmd[9 + i * 2] = headX[i];
            polygonCmd[9 + i * 2 + 1] = headY[i];
        }

        this.commandHandler.pushCommand(polygonCmd);
    }

    private void pushRect(int imageID, int minX, int minY, int maxX, int maxY, boolean fill) {
        // color
        int color = getEffectiveArgb();
        // composite
        int rule = composite.getRule();
        pushRectCommand(imageID, minX, minY, maxX, maxY, fill, color, rule);
    }

    private void pushRectCommand(int imageID, int minX, int minY, int maxX, int maxY, boolean fill,
                    int color, int rule) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        if (finalClip.isEmpty()) {
            return;
        }
        int cminX = finalClip.x;
        int cminY = finalClip.y;
        int cmaxX = finalClip.x + finalClip.width;
        int cmaxY = finalClip.y + finalClip.height;

        // Code 259 is the outline and 260 the fill; the twelve-int layout matches pushOval.
        int command;
        if (fill) {
            command = 260;
        } else {
            command = 259;
        }
        final int[] cmd = new int[12];
        cmd[0] = command;
        cmd[1] = imageID;
        cmd[2] = cminX;
        cmd[3] = cminY;
        cmd[4] = cmaxX;
        cmd[5] = cmaxY;
        cmd[6] = color;
        cmd[7] = rule;
        cmd[8] = minX;
        cmd[9] = minY;
        cmd[10] = maxX;
        cmd[11] = maxY;

        this.commandHandler.pushCommand(cmd);
    }

    private void pushRoundRect(int imageID, int minX, int minY, int maxX, int maxY,
                    int arcWidth, int arcHeight, boolean fill) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        if (finalClip.isEmpty()) {
            return;
        }
        int cminX = finalClip.x;
        int cminY = finalClip.y;
        int cmaxX = finalClip.x + finalClip.width;
        int cmaxY = finalClip.y + finalClip.height;
        // color
        int color = getEffectiveArgb();
        // composite
        int rule = composite.getRule();

        int command;
        if (fill)
            command = 262;
        else
            command = 261;
        // Fourteen ints: the common header, the box corners, then the arc width and arc height.
        final int[] cmd = new int[14];
        cmd[0] = command;
        cmd[1] = imageID;
        cmd[2] = cminX;
        cmd[3] = cminY;
        cmd[4] = cmaxX;
        cmd[5] = cmaxY;
        cmd[6] = color;
        cmd[7] = rule;
        cmd[8] = minX;
        cmd[9] = minY;
        cmd[10] = maxX;
        cmd[11] = maxY;
        cmd[12] = arcWidth;
        cmd[13] = arcHeight;

        this.commandHandler.pushCommand(cmd);
    }

    private void pushString(int imageID, int x, int y, String string) {
        // final clip bounds
        Rectangle finalClip = getFinalClip();
        if (finalClip.isEmpty()) {
            return;
        }
        int cminX = finalClip.x;
        int cminY = finalClip.y;
        int cmaxX = finalClip.x + finalClip.width;
        int cmaxY = finalClip.y + finalClip.height;
        // color
        int color = getEffectiveArgb();
        // composite
        int rule = composite.getRule();

        // font
        String fontName = "";
        // Without a font, size 100, style 0 and an empty name are sent.
        final int fontSize = this.font == null ? 100 : this.font.getSize();
        final int fontStyle = this.font == null ? 0 : this.font.getStyle();

        if (this.font != null) {
            fontName = font.getName();
            // The AWT name is mapped through DxHelper before it is encoded.
            fontName = DxHelper.resolveFontName(fontName);
        }

        int length = fontName.length();
        int count = string.length();
        // Fourteen header ints, then one int per UTF-16 char of the font name, then one per char
        // of the text. Example: a resolved name of 6 chars and text "Hi" give 22 ints, with the
        // name at 14..19 and the text at 20..21.
        final int[] cmd = new int[14 + length + count];
        cmd[0] = 271;
        cmd[1] = imageID;
        cmd[2] = cminX;
        cmd[3] = cminY;
        cmd[4] = cmaxX;
        cmd[5] = cmaxY;
        cmd[6] = color;
        cmd[7] = rule;
        cmd[8] = x;
        // The baseline y is turned into a top edge using the current font's maximum ascent.
        // Example: baseline 50 with max ascent 12 sends 38.
        cmd[9] = y - getFontMetrics().getMaxAscent();
        cmd[10] = fontSize;
        cmd[11] = fontStyle;
        cmd[12] = length;
        cmd[13] = count;

        for (int i = 0; i < length; i++) {
            cmd[14 + i] = fontName.charAt(i);
        }

        for (int i = 0; i < count; i++) {
            cmd[14 + length + i] = string.charAt(i);
        }

        this.commandHandler.pushCommand(cmd);
    }

    /**
     * Always returns a new rectangle, so callers may keep or change it. Example: constraint
     * (10,20,50,30) with clip (0,0,40,40) gives (10,20,30,20); with neither set, the whole image
     * (0,0,width,height) is used.
     */
    private Rectangle getFinalClip() {
        Rectangle finalClip = null;
        if (constraint != null) {
            if (clip != null) {
                finalClip = constraint.intersection(clip);
            } else {
                finalClip = new Rectangle(constraint);
            }
        } else {
            if (clip != null) {
                finalClip = new Rectangle(clip);
            } else {
                finalClip = new Rectangle(0, 0, offscreenImage.width, offscreenImage.height);
            }
        }
        return finalClip;
    }

    /* Foreground color with the composite's alpha applied, as ARGB. */
    private int getEffectiveArgb() {
        Color c = foreground;
        AlphaComposite ac = composite;
        // The two alphas are multiplied and truncated. Example: foreground alpha 200 with
        // composite alpha 0.5 gives 100.
        int alpha = (int) (c.getAlpha() * ac.getAlpha());
        if (alpha > 255 || alpha < 0) {
            "alpha out of range:".concat(Integer.toString(alpha));
        }
        c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
        return c.getRGB();
    }

    // Fills the destination bounds with the background color, if one is given.
    private void calculatedDestinationBounds(Rectangle droppingClip, Color color,
                    int destx1, int desty1, int destx2, int desty2, boolean isRegion) {
        // Nothing is drawn without a color. The corners are sorted, so reversed destination
        // corners still give a positive box. Example: (30,10)-(10,40) becomes min (10,10) and max
        // (30,40).
        if (color != null) {
            BDJGraphics cl = this;
            Rectangle clipTmp = droppingClip;

            // image ID
            int imageID = cl.offscreenImage.imageID;
            // draw bounds
            int minX = destx1 < destx2 ? destx1 : destx2;
            int minY = desty1 < desty2 ? desty1 : desty2;
            int maxX = destx1 > destx2 ? destx1 : destx2;
            int maxY = desty1 > desty2 ? desty1 : desty2;

            Rectangle r = new Rectangle(minX, minY, maxX - minX, maxY - minY);
            Rectangle draw = r.intersection(clipTmp);
            if (!draw.isEmpty()) {
                // The fill uses the background color's own ARGB, not scaled by the composite
                // alpha, together with the current composite rule.
                cl.pushRectCommand(imageID, minX, minY, maxX, maxY, true,
                                color.getRGB(), cl.composite.getRule());
            }
        }
    }
}
