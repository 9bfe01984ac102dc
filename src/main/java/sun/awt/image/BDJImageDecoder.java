/*
 * Decodes an image by handing its path or bytes to numbered native image slots in DxHelper rather
 * than decoding pixels in Java. produceImage picks the input by the source's class: file sources
 * load by mapped path, URL sources fetch their bytes first, and byte-array sources pass a copy of
 * their bytes. On success the decoder reports the image's size, records the slot number under the
 * imageID property and signals a finished static image; on a load failure it signals an image
 * error.
 */
package sun.awt.image;

import com.cl.bdj.helper.DxHelper;
import com.prinerex.Logger2;
import com.prinerex.ResourceReader;

import java.awt.image.ImageConsumer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

public class BDJImageDecoder extends ImageDecoder
{
	public BDJImageDecoder(InputStreamImageSource source, InputStream stream)
	{
		super(source, stream);
	}

	/**
	 * Reused by every successful load through this decoder, so the imageID entry is replaced each
	 * time.
	 */
	private Hashtable properties = new Hashtable();

	public void produceImage() throws IOException, ImageFormatException
	{
		if(source instanceof BDJFileImageSource) {
			BDJFileImageSource filesource = (BDJFileImageSource)source;      
			// The remapped path, not the path the source was built with, is what the loader
			// receives.
			String filename = filesource.getMappedPath();
			int imageid = DxHelper.allocateSlot();
			boolean getok = DxHelper.getStaticImageFromFile(imageid, filename);

			if (getok == true) {
				setDimensions(DxHelper.getImageWidth(imageid),DxHelper.getImageHeight(imageid));

				properties.put("imageID", new Integer(imageid));
				setProperties(properties);
				imageComplete(ImageConsumer.STATICIMAGEDONE,true);
				return ;
			} else {
				imageComplete(ImageConsumer.IMAGEERROR,true);
				new StringBuffer().append("Fail to load image(filename=").append(filename).append(")").toString();
				return;
			}
			
		} else if(source instanceof BDJURLImageSource) { 
			BDJURLImageSource urlsource = (BDJURLImageSource) source;
			URL u = urlsource.getURL();
			boolean ok = false;
			if(null != u) {
				try {
					byte[] imagedata= ResourceReader.fetchBytes(u);
					ok = produceFromBytes(imagedata);
				} catch(IOException ex) {
					Logger2.printStackTrace(ex.getStackTrace());
					imageComplete(ImageConsumer.IMAGEERROR,true);
					return;
				}
				if(ok == false) {
					new StringBuffer().append("It fails to load image from ").append(u).toString();
				}
			}
			return;
		} else if(source instanceof BDJByteArrayImageSource) {
			BDJByteArrayImageSource imagesource = (BDJByteArrayImageSource) source;
			boolean ok = produceFromBytes(imagesource.getImageData());
			if (!ok) {
				new StringBuffer().append("It fails to load image from ").append(imagesource).toString();
			}
		} else {			
			throw new IllegalArgumentException(new StringBuffer().append("Unkown ImageProducer: ").append(source).toString());
		}
	}

 	private boolean produceFromBytes(byte[] imagedata){
		boolean ok = false;
		// An empty array is rejected the same way as null, before any slot is allocated.
		if(null == imagedata || imagedata.length <= 0 ) {
			throw new NullPointerException("imagedata is null.");
		}
		int imageid = DxHelper.allocateSlot();
		ok = DxHelper.getStaticImageFromBuffer(imageid,imagedata);
		if(ok) {
			setDimensions(DxHelper.getImageWidth(imageid),DxHelper.getImageHeight(imageid));
			properties.put("imageID", new Integer(imageid));
			setProperties(properties);
			imageComplete(ImageConsumer.STATICIMAGEDONE,true);
		} else {
			imageComplete(ImageConsumer.IMAGEERROR,true);
		}
		return ok;
	}
	    
}
