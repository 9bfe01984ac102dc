/*
 * Measures and draws multi-line text for an HVisible, splitting the text on newline characters.
 * Sizing uses the component's own font metrics over all of its text content. render uses the
 * Graphics' metrics and places each line by the visible's alignment values.
 */
package org.havi.ui;

import com.prinerex.StringUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class HDefaultTextLayoutManager implements HTextLayoutManager {

	/**
	 * The maximum size and the minimum size are both just the preferred size.
	 */
	public Dimension getMaximumSize(HVisible visible) {
		return getPreferredSize(visible);
	}

	public Dimension getMinimumSize(HVisible visible) {
		return getPreferredSize(visible);
	}

	public Dimension getPreferredSize(HVisible visible) {
		Dimension ret = new Dimension(0,0);
		// Checks the eight content keys 0x80 to 0x87 and keeps the tallest block and the widest
		// single line among them. For example, two-line text with a font height of 20 gives a
		// height of 40. If every key is empty, the result stays 0 by 0.
		for(int i = 0x80; i <= 0x87; i++) {
			String text = visible.getTextContent(i);
			if(text == null || text.equals(""))
				continue;
			String[] str = StringUtil.split(text, '\n');
			// Metrics come from the component itself, so no Graphics is needed for measuring.
			FontMetrics fm = visible.getFontMetrics(visible.getFont());
			int h = fm.getHeight();
			if(h * str.length > ret.height)
				ret.height = h * str.length;
			for(int j=0; j<str.length; j++){
				int w = fm.stringWidth(str[j]);
				if(w > ret.width)
					ret.width = w;
			}
			
		}
		return ret;
	}

	@Override
	public void render(String string, Graphics g, HVisible visible, Insets insets) {
		int inleft = 0, inright = 0, intop = 0, inbottom = 0;
		// A null string draws nothing, and null insets count as zero on every side.
		if (string == null) { return; }

		if(insets != null) {
			inleft = insets.left;
			inright = insets.right;
			intop = insets.top;
			inbottom = insets.bottom;
		}
		String[] text = StringUtil.split(string, '\n');
		
	
		g.setFont(visible.getFont());
		
		FontMetrics fm = g.getFontMetrics();
		int ascent = fm.getAscent();
		// Taking the absolute value keeps the line height correct even if the metrics report
		// descent as a negative number.
		int descent = Math.abs(fm.getDescent());
		int leading = fm.getLeading();
		int minTotalWidth = fm.stringWidth(string);
		int nBorderWidth = 0;
		int lineHeight = ascent + descent + leading;
		int totalHeight = text.length * lineHeight;
		
		
		int x = 0, y = 0;
		for(int i = 0; i < text.length; i++) {
			int lineWidth = fm.stringWidth(text[i]);
			
			// horizontal: 0 left, 1 and 3 centered, 2 right
			int halign = visible.getHorizontalAlignment();
			// Any other alignment value leaves x, and y below, at its value from the previous
			// line, which starts at 0. Centered example: a width of 100 with no insets and a
			// 40-wide line gives x = 30.
			if(halign == 0)
				x = inleft;
			else if(halign == 1 || halign == 3)
				x = (visible.getWidth() - inleft - inright - lineWidth) / 2 + inleft;
			else if(halign == 2)
				x = visible.getWidth() - lineWidth - inright;
			
			// vertical: 0 top, 4 and 12 centered, 8 bottom
			int valign = visible.getVerticalAlignment();
			// The baseline sits ascent plus descent below the top of each line slot. With ascent
			// 12, descent 3, leading 1 and top alignment, the second line is drawn at y = 15 + 16
			// = 31.
			if(valign == 0)
				y = intop + ascent + descent +  i*lineHeight;
			else if(valign == 4 || valign == 12)
				y = (visible.getHeight() - intop - inbottom - totalHeight) / 2 + intop + ascent + descent +  i*lineHeight;
			else if(valign == 8)
				y = (visible.getHeight() - inbottom - totalHeight) + ascent + descent +  i*lineHeight;
			
			g.drawString(text[i],x,y);
		}
	}

}
