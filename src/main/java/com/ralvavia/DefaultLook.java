/*
 * A base HAVi look that paints a component by filling its background, calling the empty
 * renderVisible step, and then drawing a border strip in the foreground colour. It also derives
 * minimum, preferred and maximum sizes from the component's content. Content sizing scans the
 * content of every state through getContentSize and hasContent, and both treat a look that is also
 * an HRangeLook as having no content. When the look is an HTextLook whose component uses an
 * HDefaultTextLayoutManager, size queries consult that manager before content and fall back only
 * when it reports zero width. The insets from getInsets are added to each derived size.
 */
package com.ralvavia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import com.prinerex.StringUtil;

import org.havi.ui.HAnimateLook;
import org.havi.ui.HChangeData;
import org.havi.ui.HDefaultTextLayoutManager;
import org.havi.ui.HLook;
import org.havi.ui.HMultilineEntryLook;
import org.havi.ui.HRangeLook;
import org.havi.ui.HTextLook;
import org.havi.ui.HVisible;

public class DefaultLook implements HLook {
	/**
	 * Static, so it is shared by all instances and created by the first constructor call.
	 * getInsets hands this same Insets object, 2 pixels on each side, to every caller while
	 * borders are enabled.
	 */
	private static Insets borderInsets = null;

	public DefaultLook() {
		if (borderInsets == null)
			borderInsets = new Insets(2, 2, 2, 2);
	}
	/**
	 * Only BACKGROUND_FILL paints, covering the whole component with its background colour.
	 * NO_BACKGROUND_FILL draws nothing, and any other mode throws.
	 */
	public void fillBackground(Graphics g, HVisible c, int stateType) {
		if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) {
			g.setColor(c.getBackground());
			Dimension size = c.getSize();
			g.fillRect(0, 0, size.width, size.height);
		} else if (c.getBackgroundMode() != HVisible.NO_BACKGROUND_FILL)
			throw new IllegalArgumentException(
					"Wrong Background Fill Mode.");
	}
	/**
	 * With max set, width and height are maximised independently, so the result can pair one
	 * item's width with another's height: 40x10 then 30x20 gives 40x20. Without max, an item
	 * replaces the result only when both dimensions are smaller or the width is still 0, so the
	 * same pair stays 40x10 because 20 is not below 10.
	 */
	public Dimension getContentSize(HVisible c, boolean max) {
		Dimension result = new Dimension(0, 0);
		if (this instanceof HRangeLook)
			return result;
		// content is looked up for every interaction state (128..135)
		for (int i = 128; i <= 135; i++) {
			Object o = c.getContent(i);
			if (o == null)
				continue;
			if (o instanceof Image[]) {
				Image[] img = (Image[]) o;
				for (int j = 0; j < img.length; j++) {
					if (img[j] == null)
						continue;
					int imgWidth = img[j].getWidth(null);
					int imgHeight = img[j].getHeight(null);
					// An image whose size is not yet known reports -1 and is left out of the
					// result.
					if (imgWidth == -1 || imgHeight == -1)
						continue;
					if (max) {
						if (imgWidth > result.width)
							result.width = imgWidth;
						if (imgHeight > result.height)
							result.height = imgHeight;
					} else {
						if ((imgWidth < result.width
								&& imgHeight < result.height) || result.width == 0) {
							result.width = imgWidth;
							result.height = imgHeight;
						}
					}
				}
			} else if (o instanceof Image) {
				Image img = (Image) o;
				int imgWidth = img.getWidth(null);
				int imgHeight = img.getHeight(null);
				if (imgWidth == -1 || imgHeight == -1)
					continue;
				if (max) {
					if (imgWidth > result.width)
						result.width = imgWidth;
					if (imgHeight > result.height)
						result.height = imgHeight;
				} else {
					if ((imgWidth < result.width && imgHeight < result.height)
							|| result.width == 0) {
						result.width = imgWidth;
						result.height = imgHeight;
					}
				}
			} else if (o instanceof String) {
				// Metrics come from the component itself, so no Graphics is needed for measuring.
				FontMetrics fm = c.getFontMetrics(c.getFont());
				String s = (String) o;
				int strWidth, strHeight;
				// A multiline look measures the widest line, and its height is the line height
				// times the line count, so three lines at font height 12 give 36.
				if (this instanceof HMultilineEntryLook) {
					String[] arrStr = StringUtil.split(s, '\n');
					strWidth = 0;
					for (int j = 0; j < arrStr.length; j++) {
						int lineWidth = fm.stringWidth(arrStr[j]);
						if (lineWidth > strWidth)
							strWidth = lineWidth;
					}
					strHeight = fm.getHeight() * arrStr.length;
				} else {
					strWidth = fm.stringWidth(s);
					strHeight = fm.getHeight();
				}
				if (max) {
					if (strWidth > result.width)
						result.width = strWidth;
					if (strHeight > result.height)
						result.height = strHeight;
				} else {
					if ((strWidth < result.width && strHeight < result.height)
							|| result.width == 0) {
						result.width = strWidth;
						result.height = strHeight;
					}
				}
			}
		}
		return result;
	}
	/**
	 * When borders are disabled, a new zero Insets is returned on each call.
	 */
	public Insets getInsets(HVisible c) {
		if (c.getBordersEnabled())
			return borderInsets;
		else
			return new Insets(0, 0, 0, 0);
	}
	/**
	 * The precedence is the text layout manager, then content, then a fixed 32767 by 32767 when
	 * there is no content. With content and a resize mode other than RESIZE_NONE, the current size
	 * is returned. With RESIZE_NONE, the largest content plus insets is returned, so 100x20 with
	 * borders gives 104x24.
	 */
	public Dimension getMaximumSize(HVisible c) {
		Dimension minsize,rtype=c.getSize();
		Insets ins = getInsets(c);
		if (this instanceof HTextLook && (c.getTextLayoutManager() instanceof HDefaultTextLayoutManager))
		{//HTextLook --textLayoutManager
			HDefaultTextLayoutManager cti=(HDefaultTextLayoutManager)c.getTextLayoutManager();
			minsize = cti.getMaximumSize(c);
			if (minsize.width != 0 || minsize.width != 0) {
				minsize.width += ins.left + ins.right;
				minsize.height += ins.top + ins.bottom;
				return minsize;
			}
		}
		if (hasContent(c)) {
			if (c.getResizeMode() != HVisible.RESIZE_NONE) {
				rtype = c.getSize();
			} else {
				Dimension contentSize = getContentSize(c, true);
				contentSize.width += ins.left + ins.right;
				contentSize.height += ins.top + ins.bottom;
				rtype = contentSize;
			}
		} else {
			rtype = new Dimension(32767, 32767);
		}
		return rtype;
	}
	/**
	 * Content is measured in min mode, except that an HAnimateLook with RESIZE_NONE uses max mode,
	 * so the component fits its largest frame. Without content, the default size plus insets is
	 * used, and otherwise the current size.
	 */
	public Dimension getMinimumSize(HVisible c) {
		Dimension rtype = new Dimension();
		Insets ins = getInsets(c);
		if (this instanceof HTextLook && (c.getTextLayoutManager() instanceof HDefaultTextLayoutManager))
		{//HTextLook --textLayoutManager
			HDefaultTextLayoutManager cti=(HDefaultTextLayoutManager)c.getTextLayoutManager();
			rtype = cti.getMinimumSize(c);
			if (rtype.width != 0 || rtype.width != 0) {
				rtype.width += ins.left + ins.right;
				rtype.height += ins.top + ins.bottom;
				return rtype;
			}
		}
		Dimension d;
		if (hasContent(c)) {
			if (c.getResizeMode() == HVisible.RESIZE_NONE)
			{
				if (this instanceof HAnimateLook)
					rtype = getContentSize(c, true);
				else
					rtype = getContentSize(c, false);
			}
			else
			rtype = getContentSize(c, false);
			
			rtype.width += ins.left + ins.right;
			rtype.height += ins.top + ins.bottom;
			return rtype;
			
			
		} else if ((d = c.getDefaultSize()) != HVisible.NO_DEFAULT_SIZE) {
			rtype.width = d.width;
			rtype.height = d.height;
			rtype.width += ins.left + ins.right;
			rtype.height += ins.top + ins.bottom;
			return rtype;
		}
		return c.getSize();
	}
	/**
	 * A default size wins over everything else; a -1 dimension in it stays 0 before insets, so
	 * (-1, 30) with borders gives 4x34. Content with a resize mode other than RESIZE_NONE returns
	 * the current size unchanged.
	 */
	public Dimension getPreferredSize(HVisible c) {
		Dimension pref = new Dimension(0, 0);
		Insets ins = getInsets(c);
		if (!c.getDefaultSize().equals(HVisible.NO_DEFAULT_SIZE)) {
			if(c.getDefaultSize().height != -1)
				pref.height = c.getDefaultSize().height;
			if(c.getDefaultSize().width != -1)	
				pref.width = c.getDefaultSize().width;
			pref.width += ins.left + ins.right;
			pref.height += ins.top + ins.bottom;
			return pref;
		}
		if (this instanceof HTextLook && (c.getTextLayoutManager() instanceof HDefaultTextLayoutManager))
		{//HTextLook --textLayoutManager
			
			HDefaultTextLayoutManager cti=(HDefaultTextLayoutManager)c.getTextLayoutManager();
			pref = cti.getPreferredSize(c);
			if (pref.width != 0 || pref.width != 0) {
				pref.width += ins.left + ins.right;
				pref.height += ins.top + ins.bottom;
				return pref;
			}
		}
		if (hasContent(c)) {
			Dimension rtype;
			if (c.getResizeMode() != HVisible.RESIZE_NONE) {
				return c.getSize();
			} else {
				Dimension contentSize = getContentSize(c, true);
				rtype = contentSize;
				rtype.width += ins.left + ins.right;
				rtype.height += ins.top + ins.bottom;
				return rtype;
			}
		}
			
		return c.getSize();
	}
	/**
	 * Returns true on the first non-null image in an array, any single Image, or any non-empty
	 * String; content of other types never counts.
	 */
	public boolean hasContent(HVisible c) {
		if (this instanceof HRangeLook)
			return false;
		// content is looked up for every interaction state (128..135)
		for (int i = 128; i <= 135; i++) {
			Object o = c.getContent(i);
			if (o == null)
				continue;
			if (o instanceof Image[]) {
				Image[] img = (Image[]) o;
				for (int j = 0; j < img.length; j++) {
					if (img[j] != null)
						return true;
				}
			} else if (o instanceof Image) {
				return true;
			} else if (o instanceof String) {
				if (!o.equals(""))
					return true;
			}
		}
		return false;
	}
	/**
	 * Opaque only when the fill mode paints and the background colour has full alpha.
	 */
	public boolean isOpaque(HVisible c) {
		if (c.getBackgroundMode() != HVisible.BACKGROUND_FILL)
			return false;
		Color color;
		if ((color = c.getBackground()) != null && color.getAlpha() >= 255)
			return true;
		else
			return false;
	}
	/**
	 * Four rectangles as thick as the insets run along the edges. With borders disabled the insets
	 * are zero, so nothing visible is drawn, and a null foreground skips the border entirely.
	 */
	public void renderBorders(Graphics g, HVisible c, int stateType) {
		Insets ins = getInsets(c);
		Color color = c.getForeground();
		Dimension ds= c.getSize();
		if (color != null) {
			g.setColor(color);
			g.fillRect(0, 0, ds.width, ins.top);
			g.fillRect(ds.width - ins.right, 0, ins.right, ds.height);
			g.fillRect(0, ds.height - ins.bottom, ds.width, ins.bottom);
			g.fillRect(0, 0, ins.left, ds.height);
		}

	}
	/**
	 * Draws nothing, so showLook yields only background and border unless this method is
	 * overridden.
	 */
	public void renderVisible(Graphics g, HVisible c, int stateType) {
	}
	/**
	 * The order matters: the border is painted last so it stays on top of the background and
	 * content.
	 */
	public void showLook(Graphics g, HVisible c, int stateType) {
		fillBackground(g, c, stateType);
		renderVisible(g, c, stateType);
		renderBorders(g, c, stateType);
	}
	
	/**
	 * Every change triggers a full repaint; the change data is not examined.
	 */
	public void widgetChanged(HVisible c, HChangeData[] changes) {
		c.repaint();
	}
}
