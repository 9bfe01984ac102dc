/*
 * Wraps a java.awt BufferedImage as an Image and adds a DVB type tag and a dispose step. The
 * buffer comes from the default screen's default configuration. The type given at construction is
 * handed to each DVBGraphics from createGraphics and carried into subimages. After dispose clears
 * the buffer, or if creation failed, size getters return -1 and object getters return null. setRGB
 * then does nothing, while getRGB and getSubimage throw.
 */
package org.dvb.ui;

import com.prinerex.Logger2;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.RasterFormatException;

public class DVBBufferedImage extends Image {

	/**
	 * Backing buffer; it is null after dispose or failed creation, and nearly every method checks
	 * that first.
	 */
	private BufferedImage m_bufferedImage;

	/**
	 * Stored as given and passed to DVBGraphics.setType.
	 */
	private int m_type;


	public static final int TYPE_ADVANCED = 20;

	public static final int TYPE_BASE = 21;

	public DVBBufferedImage(int width, int height) {
		this(width, height, TYPE_BASE);
	}

	public DVBBufferedImage(int width, int height, int transparency) {
		this.m_type = transparency;

		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration configuration = device.getDefaultConfiguration();

		// The transparency argument is not passed here; it is only stored in m_type.
		m_bufferedImage = configuration.createCompatibleImage(width, height);
		// On a null result the error is logged, but construction still succeeds, leaving an image
		// that behaves as disposed.
		if (null == m_bufferedImage) {
			Logger2.error("createCompatibleImage() returned null");
			Logger2.printStackTrace(new Exception().getStackTrace());
		}
	}

	/**
	 * Used by getSubimage to wrap an existing buffer with the parent's type.
	 */
	private DVBBufferedImage(BufferedImage bufferedImage, int transparency) {
		this.m_type = transparency;
		this.m_bufferedImage = bufferedImage;
	}

	public DVBGraphics createGraphics() {
		if (null == m_bufferedImage) {
			return null;
		}
		
		// The cast assumes the platform's BufferedImage.createGraphics returns a DVBGraphics;
		// otherwise a ClassCastException is thrown.
		DVBGraphics g2d = (DVBGraphics) m_bufferedImage.createGraphics();
		g2d.setType(m_type);
		
		return g2d;
	}

	public void dispose() {
		m_bufferedImage = null;
	}

	public void flush() {
		if (null == m_bufferedImage) {
			return;
		}

		m_bufferedImage.flush();
	}

	public Graphics getGraphics() {
		if (null == m_bufferedImage) {
			return null;
		}
		return m_bufferedImage.getGraphics();
	}

	public int getHeight() {
		if (null == m_bufferedImage) {
			return -1;
		}
		return m_bufferedImage.getHeight();
	}

	public int getHeight(ImageObserver observer) {
		if (null == m_bufferedImage) {
			return -1;
		}
		return m_bufferedImage.getHeight(observer);
	}

	/**
	 * Hands out the backing buffer itself, or null once disposed.
	 */
	public Image getImage() {
		return m_bufferedImage;
	}

	public Object getProperty(String name, ImageObserver observer) {
		if (null == m_bufferedImage) {
			return null;
		}

		return m_bufferedImage.getProperty(name, observer);
	}

	public int getRGB(int x, int y) {
		if (null == m_bufferedImage) {
			throw new ArrayIndexOutOfBoundsException(
				"the DVBBufferedImage is already disposed");
		}

		// Valid x runs from 0 to width-1: for width 100, x 99 passes and x 100 throws.
		int width = m_bufferedImage.getWidth();
		int height = m_bufferedImage.getHeight();

		// reject coordinates outside the image before touching the buffer
		if (x < 0 || y < 0 ||
				x >= width || y >= height) {
			throw new ArrayIndexOutOfBoundsException("try to access pixel outside DVBBufferedImage's bound");
		}

		return m_bufferedImage.getRGB(x, y);
	}

	public int[] getRGB(int startX, int startY, int w, int h, int rgbArray[],
			int offset, int scansize) {
		if (null == m_bufferedImage) {
			throw new ArrayIndexOutOfBoundsException(
					"the DVBBufferedImage is already disposed");
		}

		int width = m_bufferedImage.getWidth();
		int height = m_bufferedImage.getHeight();

		// A region may reach the far edge: with width 100, startX 90 and w 10 end at 100 and pass,
		// while w 11 throws.
		if (startX < 0 || startY < 0 ||
				startX + w > width || startY + h > height) {
			throw new ArrayIndexOutOfBoundsException("try to access pixel outside DVBBufferedImage's bound");
		}

		return m_bufferedImage.getRGB(startX, startY, w, h, rgbArray, offset,
				scansize);
	}

	public Image getScaledInstance(int width, int height, int hints) {
		if (null == m_bufferedImage) {
			return null;
		}
		return m_bufferedImage.getScaledInstance(width, height, hints);
	}

	public ImageProducer getSource() {
		if (null == m_bufferedImage) {
			return null;
		}
		return m_bufferedImage.getSource();
	}

	public DVBBufferedImage getSubimage(int x, int y, int w, int h)
			throws DVBRasterFormatException {
		if (null == m_bufferedImage) {
			throw new DVBRasterFormatException(
					"the DVBBufferedImage is already disposed");
		}

		int width = m_bufferedImage.getWidth();
		int height = m_bufferedImage.getHeight();

		// reject regions outside the image before creating the subimage
		if (x < 0 || y < 0 ||
				x + w > width || y + h > height) {
			throw new DVBRasterFormatException("try to access pixel outside DVBBufferedImage's bound");
		}

		try {
			// BufferedImage.getSubimage shares the parent's pixel data, so setRGB on either image
			// shows in the other.
			BufferedImage image = m_bufferedImage.getSubimage(x, y, w, h);

			return new DVBBufferedImage(image,
					m_type);
		} catch (RasterFormatException ex) {
			// Any RasterFormatException from BufferedImage is rethrown as
			// DVBRasterFormatException, with its toString as the message.
			throw new DVBRasterFormatException(ex.toString());
		}
	}

	public int getWidth() {
		if (null == m_bufferedImage) {
			return -1;
		}
		return m_bufferedImage.getWidth();
	}

	public int getWidth(ImageObserver observer) {
		if (null == m_bufferedImage) {
			return -1;
		}
		return m_bufferedImage.getWidth(observer);
	}

	public synchronized void setRGB(int x, int y, int rgb) {
		if (null == m_bufferedImage) {
			return;
		}

		// No bounds check here; the coordinates go straight to BufferedImage.
		m_bufferedImage.setRGB(x, y, rgb);
	}

	public void setRGB(int startX, int startY, int w, int h, int rgbArray[],
			int offset, int scansize) {
		if (null == m_bufferedImage) {
			return;
		}

		m_bufferedImage.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
	}

	/**
	 * After dispose this prints m_bufferedImage=null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append("[m_bufferedImage=");
		sb.append(m_bufferedImage);
		sb.append("]");

		return sb.toString();
	}

}
