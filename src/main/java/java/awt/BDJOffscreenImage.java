/*
 * Backs an offscreen image with a native surface allocated at construction, and acts as its own
 * ImageProducer. getGraphics hands out a BDJGraphics that draws through the shared command sink.
 * startProduction reads the pixels back with getRGB and delivers them to a consumer as one
 * finished frame. Only one consumer is held at a time: addConsumer replaces any earlier one and
 * starts production for it at once.
 */
package java.awt;

import com.cl.bdj.helper.DxHelper;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

class BDJOffscreenImage extends BDJImage implements ImageProducer {
    /**
     * The single registered consumer; addConsumer overwrites it, so isConsumer is true only for
     * the most recently added one.
     */
    private ImageConsumer consumer;

    /**
     * Font of the component the image was made for; it may be null, as BDJSubimage passes null.
     */
    Font font;

    BDJOffscreenImage(int width, int height, Font f) {
        super(width, height);
        font = f;

        // The image starts with an empty property table, before the native surface is created
        // under imageID with the given size.
        setProperties(new Hashtable());
        DxHelper.createNativeImage(false, imageID, width, height);

        if (DEBUG) {
            StringBuffer sbuff = new StringBuffer();
            sbuff.append(this);
            sbuff.append(" (width=");
            sbuff.append(width);
            sbuff.append(", height=");
            sbuff.append(height);
            sbuff.append(", font=");
            sbuff.append(f);
            sbuff.append(")");
            sbuff.toString();
        }
    }

    /*
     * Methods from ImageProducer:
     */

    public void addConsumer(ImageConsumer ic) {
        consumer = ic;
        startProduction(ic);
    }

    public Graphics getGraphics() {
        return new BDJGraphics(this, DxHelper.getCommandSink());
    }

    public ImageProducer getSource() {
        return this;
    }

    public boolean isConsumer(ImageConsumer ic) {
        if (ic == consumer)
            return true;
        return false;
    }

    public void removeConsumer(ImageConsumer ic) {
        if (consumer == ic)
            consumer = null;
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
    }

    public void startProduction(ImageConsumer ic) {
        if (DEBUG) {
            StringBuffer sbuff = new StringBuffer();
            sbuff.append(this);
            sbuff.append(" (ic=");
            sbuff.append(ic);
            sbuff.append(")");
            sbuff.toString();
        }

        if (ic == null) {
            return;
        }

        // Reads the whole image as ARGB ints, one row per width entries: a 3x2 image yields six
        // ints, and row 1 starts at index 3. The default RGB model describes exactly this packing.
        int pixels[] = getRGB(0, 0, width, height, null, 0, width);
        ColorModel model = ColorModel.getRGBdefault();

        ic.setColorModel(model);
        ic.setDimensions(width, height);
        ic.setPixels(0, 0, width, height, model, pixels, 0, width);
        // Marks a single completed frame, because all pixels were sent in one setPixels call.
        // requestTopDownLeftRightResend can therefore do nothing.
        ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
    }

    /*
     * Miscellaneous methods:
     */

    public String toString() {
        StringBuffer sbuff = new StringBuffer();
        sbuff.append(getClass().getName());
        sbuff.append("[");
        sbuff.append("imageID=");
        sbuff.append(imageID);
        sbuff.append(", width=");
        sbuff.append(width);
        sbuff.append(", height=");
        sbuff.append(height);
        sbuff.append("]");
        return sbuff.toString();
    }
}
