/*
 * Lays out, paints and hit-tests an HListGroup as one row or column of icon-and-label elements,
 * with a scroll bar along one edge. The sizing, hit-testing and painting methods each build a
 * fresh Size through computeSize, which gathers the component size, font height, icon and label
 * sizes, element insets, the visible index range and the slider extent. Orientations 0 and 1 run
 * elements along x (step +1 and -1 from orientationVector), while 2 and 3 run them along y.
 * renderVisible may also move the group's scroll position so the current index is in view, then
 * lays out again before painting.
 */
package org.havi.ui;

import com.prinerex.Assert;
import com.ralvavia.DefaultLook;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Look for HListGroup that takes all its geometry from one computeSize result per call, so sizing,
 * hit-testing and painting agree on element and scroll-bar positions.
 */
public class HListGroupLook
	extends DefaultLook
	implements HAdjustableLook, HExtendedLook
{
	public HListGroupLook() 
	{
		super();
		// Each element gets a 1-pixel margin on every side, which computeSize adds to the item
		// size to give elementWidth and elementHeight.
		elementInsets = new Insets(1, 1, 1, 1 );
	}

	/**
	 * Returns the field itself, so any change made to the returned Insets alters every later
	 * layout.
	 */
	public Insets getElementInsets() 
	{
		return elementInsets;
	}

	/**
	 * All items are laid end to end along the list axis, and the scroll bar thickness is added
	 * across it; for example 10 items of elementWidth 66 with zero insets in orientation 0 give a
	 * width of 660 and a height of elementHeight + 20.
	 */
	public Dimension getMaximumSize(HVisible hvisible) 
	{
		HListGroup hlistgroup = (HListGroup)hvisible;

		//Empty list
		int len=hlistgroup.getNumItems();
		if (len==0)
		{
			// With no items there is no element size to multiply, so the largest short value is
			// returned in both directions.
			return new Dimension(Short.MAX_VALUE,Short.MAX_VALUE);
		}

		//Get size info
		Size size = computeSize(null, hlistgroup);
		Insets insets = getInsets( hvisible );

		//Compute maximum size
		int orientation = hlistgroup.getOrientation();
		if (orientation != 2 && orientation != 3)
		{
			return new Dimension(size.elementWidth*len + insets.left + insets.right,
					size.elementHeight+size.scrollSize+ insets.top + insets.bottom);
		}
		else
		{
			return new Dimension(size.elementWidth+size.scrollSize + insets.left + insets.right,
					size.elementHeight*len + insets.top + insets.bottom);
		}
	}

	/**
	 * One element along the list axis plus the scroll bar thickness across it, whatever the item
	 * count.
	 */
	public Dimension getMinimumSize(HVisible hvisible) 
	{
		HListGroup hlistgroup = (HListGroup)hvisible;

		//Get size info
		Size size = computeSize(null, hlistgroup);
		Insets insets = getInsets( hvisible );

		//Compute minimum size
		int orientation = hlistgroup.getOrientation();
		if (orientation != 2 && orientation != 3)
		{
			return new Dimension(size.elementWidth + insets.left + insets.right,
					size.elementHeight+size.scrollSize+ insets.top + insets.bottom);
		}
		else
		{
			return new Dimension(size.elementWidth+size.scrollSize + insets.left + insets.right,
					size.elementHeight + insets.top + insets.bottom);
		}
	}

	/**
	 * Counts items actually shown, renderEnd - renderStart; because renderEnd is clamped to the
	 * item count, this is smaller than renderSize when the view reaches the end of the list.
	 */
	public int getNumVisible(HVisible hvisible) 
	{
		if (hvisible == null || !(hvisible instanceof HListGroup))
		{
			return 0;
		}
		if (hvisible.getSize() == null)
		{
			return 0;
		}
		Size size = computeSize(null, (HListGroup)hvisible);
		return size.renderEnd - size.renderStart;
	}

	/**
	 * Along the list axis the size covers whole elements: a default-size component of -1 falls
	 * back to five elements, otherwise it is the number of elements that fit, at least one; across
	 * the axis a -1 default becomes one element plus the scroll bar.
	 */
	public Dimension getPreferredSize(HVisible hvisible) 
	{
		HListGroup hlistgroup = (HListGroup)hvisible;

		//Get size info
		Size size = computeSize(null, hlistgroup);
		Insets insets = getInsets( hvisible );

		//Compute preferred size considering HListGroup.getDefaultSize()
		int orientation = hlistgroup.getOrientation();
		Dimension d = hlistgroup.getDefaultSize();
		if (orientation != 2 && orientation != 3)
		{
			//HListElement number to be visible
			int num;
			if (d.width == -1)
			{
				num=5;
			}
			else
			{
				num=(d.width-insets.top-insets.bottom)/size.elementWidth;
				if (num==0)
				{
					num=1;
				}
			}
			//Default height
			if (d.height == -1)
			{
				d.height = size.elementHeight+size.scrollSize + insets.top + insets.bottom;
			}
			return new Dimension(size.elementWidth * num + insets.left + insets.right, d.height);
		}
		else
		{
			//HListElement number to be visible
			int num;
			if (d.height == -1)
			{
				num=5;
			}
			else
			{
				// Example: default height 200, zero insets and elementHeight 66 give 3 elements,
				// so the preferred height is 198.
				num=(d.height-insets.top-insets.bottom)/size.elementHeight;
				if (num==0)
				{
					num=1;
				}
			}
			//Default width
			if (d.width == -1)
			{
				d.width = size.elementWidth+size.scrollSize + insets.left + insets.right;
			}
			return new Dimension(d.width, size.elementHeight * num + insets.top + insets.bottom);
		}
	}

	/**
	 * Maps a point to an item index, but only inside the strip of the first element row or column
	 * next to the top-left insets; points elsewhere, or past the last item, give null.
	 */
	public Integer getValue(HOrientable horientable, Point point) 
	{
		//Type check
		if (!(horientable instanceof HListGroup))
		{
			return null;
		}
		HListGroup hlistgroup = (HListGroup)horientable;

		//Empty list
		int len=hlistgroup.getNumItems();
		if (len==0)
		{
			return null;
		}

		//Get size info
		Size size = computeSize(null, hlistgroup);

		int orientation = hlistgroup.getOrientation();
		Rectangle entryArea = null;
		int top=0, bottom=0, right=0, left=0;
		Insets in=getInsets(hlistgroup);
		if (in!=null)
		{
			top = in.top;
			bottom = in.bottom;
			right = in.right;
			left = in.left;
		}


		//Compute in-list area
		if (orientation != 2 && orientation != 3)
		{
			entryArea = new Rectangle(left, top,
					size.width - left - right, size.elementHeight );
		}
		else
		{
			entryArea = new Rectangle(left, top,
					size.elementWidth, size.height - top - bottom);
		}

		//Hit test
		if (!entryArea.contains(point))
		{
			return null;
		}

		//Find index
		int index=0;
		switch (hlistgroup.getOrientation())
		{
		case 0:
			// Example: left inset 0, elementWidth 66, renderStart 4 and point.x 140 give 4 +
			// 140/66 = 6.
			index = size.renderStart + (point.x-left)/size.elementWidth;
			break;
		case 1:
			// Reversed orientations count element slots back from the right edge, so the rightmost
			// slot is renderStart.
			index = size.renderStart + (size.width-right-point.x)/size.elementWidth;
			break;
		case 2:
			index = size.renderStart + (point.y-top)/size.elementHeight;
			break;
		case 3:
			index = size.renderStart + (size.height-bottom-point.y)/size.elementHeight;
			break;
		default:
			Assert.assertTrue(false);
			return null;
		}
		if (index<hlistgroup.getNumItems())
		{
			return new Integer(index);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns -1 for no scroll-bar part, -2 or -3 for the arrows, -6 for the slider and -4 or -5
	 * for the track on either side of it; the arrow and track codes swap when the orientation
	 * vector is negative, so each code follows the list direction rather than the screen side.
	 */
	public int hitTest(HOrientable horientable, Point point) 
	{
		//Type check
		if (!(horientable instanceof HListGroup))
		{
			return -1;
		}
		HListGroup hlistgroup = (HListGroup)horientable;

		//Get size info
		Size size = computeSize(null, hlistgroup);
		Insets insets = getInsets(hlistgroup);
		int orientation = hlistgroup.getOrientation();
		Point vector = orientationVector(horientable);

		int top=0, bottom=0, right=0, left=0;
		if (insets!=null)
		{
			top = insets.top;
			bottom = insets.bottom;
			right = insets.right;
			left = insets.left;
		}


		//Hit test
		if (orientation != 2 && orientation != 3)
		{
			//Hit test for scroll arrow
			int scroll = size.scrollSize;
			// The horizontal scroll bar is the strip of height scrollSize just above the bottom
			// inset, with square arrow buttons at both ends.
			int y = size.height-bottom-scroll;

			//Left arrow
			Rectangle larrow = new Rectangle(left, y,
					scroll, scroll);
			if (larrow.contains(point))
			{
				return (orientation == 0 ? -2 : -3);
			}

			//Right arrow
			Rectangle rarrow = new Rectangle(size.width-scroll, y,
					scroll, scroll);
			if (rarrow.contains(point))
			{
				return (orientation == 0 ? -3 : -2);
			}

			//Hit test for scroll bar
			Rectangle scrollbar = new Rectangle(left, y, size.width-left-right, scroll);
			// With no items barStart and barEnd stay 0, so only the arrows can be hit.
			if (hlistgroup.getNumItems()!=0 && scrollbar.contains(point))
			{
				//In scrollbar
				Rectangle bar = new Rectangle(size.barStart, y+2,size.barEnd-size.barStart, scroll-3);
				if (bar.contains(point))
				{
					return -6;
				}

				if (point.x<size.barStart)
				{
					return (vector.x>0 ? -4 : -5);
				}
				if (point.x>size.barEnd)
				{
					return (vector.x>0 ? -5 : -4);
				}
			}
		}
		else
		{
			//Hit test for scroll arrow
			int scroll = size.scrollSize;
			// The vertical scroll bar is the column of width scrollSize just inside the right
			// inset, with arrows at top and bottom.
			int x = size.width-right-scroll;

			//Up arrow
			Rectangle uparrow = new Rectangle(x, top, scroll, scroll);
			if (uparrow.contains(point))
			{
				return (vector.y>0 ? -2 : -3);
			}

			//Down arrow
			Rectangle downarrow= new Rectangle(x, size.height-scroll, scroll, scroll);
			if (downarrow.contains(point))
			{
				return (vector.y>0 ? -3 : -2);
			}

			//Hit test for scroll bar
			Rectangle scrollbar = new Rectangle(x, top, scroll, size.height-top-bottom);
			if (hlistgroup.getNumItems()!=0 && scrollbar.contains(point))
			{
				//In scrollbar
				Rectangle bar = new Rectangle(x+2,size.barStart, scroll-3, size.barEnd-size.barStart);
				if (bar.contains(point))
				{
					return -6;
				}

				if (point.y < size.barStart)
				{
					return (vector.y>0 ? -4 : -5);
				}
				if (point.y > size.barEnd)
				{
					return (vector.y>0 ? -5 : -4);
				}
			}
		}

		return -1;
	}

	/**
	 * Paints in order: scroll the current index into view, fill and draw each visible element,
	 * then draw the scroll bar over the edge; silently does nothing for a non-HListGroup or a
	 * component without a size.
	 */
	public void renderVisible(Graphics g, HVisible hvisible, int depth) 
	{
		//Null check
		if (hvisible == null || !(hvisible instanceof HListGroup))
		{
			return;
		}

		//Visibility check
		if (hvisible.getSize()==null)
		{
			return;
		}

		HListGroup hlistgroup = (HListGroup)hvisible;

		//Get size info
		Size size = computeSize(g, hlistgroup);

		//Scroll to current index visible position
		if (hlistgroup.getNumItems()!=0)
		{
			// Current index is before the view, so the view is moved to end on it: pos = current -
			// renderSize + 1, clamped at 0; for example current 2 with renderSize 4 gives -1,
			// clamped to 0.
			if (size.renderStart > hlistgroup.getCurrentIndex())
			{
				int pos = hlistgroup.getCurrentIndex() - size.renderSize + 1;
				if (pos<0)
				{
					pos=0;
				}
				hlistgroup.setScrollPosition(pos);
				// The render range depends on the scroll position, so the layout must be
				// recomputed before painting.
				size = computeSize(g, hlistgroup);
			}
			else if (size.renderEnd <= hlistgroup.getCurrentIndex())
			{
				// Current index is at or past the view end, so it becomes the first visible item.
				hlistgroup.setScrollPosition(hlistgroup.getCurrentIndex());
				size = computeSize(g, hlistgroup);
			}
		}


		//Get insets info
		int top=0, bottom=0, right=0, left=0;
		Insets in=getInsets(hvisible);
		if (in!=null)
		{
			top = in.top;
			bottom = in.bottom;
			right = in.right;
			left = in.left;
		}
		int etop=0, ebottom=0, eright=0, eleft=0;
		Insets ein=getElementInsets();
		if (ein!=null)
		{
			etop = ein.top;
			ebottom = ein.bottom;
			eright = ein.right;
			eleft = ein.left;
		}

		int orientation = hlistgroup.getOrientation();
		Point d;
		Point vector = orientationVector(hlistgroup);
		// d picks where the label sits next to the icon: a non-zero d.y puts it below the icon
		// (orientations 0 and 1), a non-zero d.x puts it to the right (2 and 3).
		switch (hlistgroup.getOrientation())
		{
		case 0:
			d = new Point(0,1);
			break;
		case 1:
			d = new Point(0,-1);
			break;
		case 2:
			d = new Point(1,0);
			break;
		case 3:
			d = new Point(1,0);
			break;
		default:
			Assert.assertTrue(false);
			d = null;
			break;
		}

		//Render elements
		for (int i=size.renderStart; i<=size.renderEnd; i++)
		{
			HListElement element = hlistgroup.getItem(i);
			if (element== null)
			{
				break;
			}
			int ith = i - size.renderStart;

			// A positive step starts at the left inset; a negative one starts one element in from
			// the right edge and moves left. Example: width 300, right 0, eright 1, elementWidth
			// 66 in orientation 1 gives x 233 for the first slot and 167 for the second.
			int x = (vector.x >= 0 ? left + eleft : size.width - (right + eright + size.elementWidth));
			x = x + ith * size.elementWidth * vector.x;

			int y = (vector.y >= 0 ? top + etop : size.height - (bottom + ebottom + size.elementHeight));
			y = y + ith * size.elementHeight * vector.y;

			//Fill element background
			Color back = null;
			// The current and selected items are tinted by XORing the background with fixed masks;
			// an item that is both gets the selected mask applied on top of the current one, and a
			// plain item keeps the component background unfilled.
			int backRGBInt = hvisible.getBackground().getRGB();
			if (hlistgroup.getCurrentIndex() == i)
			{
				backRGBInt = backRGBInt ^ 0x563412;
				back = new Color(backRGBInt);
			}
			if (hlistgroup.isItemSelected(i))
			{
				back = new Color(backRGBInt ^ 0x567890);
			}
			if (back != null)
			{
				g.setColor(back);
				g.fillRect(x, y, size.itemWidth, size.itemHeight);
			}

			//Draw icon
			Image icon = element.getIcon();
			if (icon != null)
			{
				// The icon box is passed as Insets measured from each edge of the whole component,
				// placing it at (x, y) with size iconWidth by iconHeight.
				HGraphicLook.drawImage(g, icon, hvisible, 
						new Insets(y, x, size.height-y-size.iconHeight, size.width-x-size.iconWidth));
			}

			//Label location
			int labelx = x+(size.iconWidth + 2)*Math.abs(d.x);
			int labely = y+(size.iconHeight + 2)*Math.abs(d.y);

			//Draw label
			HTextLayoutManager tlm =  hlistgroup.getTextLayoutManager();
			if (tlm!=null && element.getLabel()!=null) 
			{
				Color c;
				if ((c = hvisible.getForeground())!=null) 
				{
					g.setColor(c);	
				}

				Insets labelLoc = 
						new Insets(labely, labelx, 
								size.height-labely-size.labelHeight, size.width-labelx-size.labelWidth);
				tlm.render(element.getLabel(),
						g, hlistgroup, labelLoc);	
			}
		}



		// Draws the same scroll-bar geometry that hitTest checks: background, border, filled arrow
		// squares, arrow marks in the background colour, then the slider.
		if (orientation != 2 && orientation != 3)
		{
			//Render the scroll bar
			int scroll = size.scrollSize;
			int y = size.height-bottom-scroll;

			//Background
			g.setColor(hvisible.getBackground());
			g.fillRect(left, y, size.width-left-right, scroll);

			//Border
			g.setColor(hvisible.getForeground());
			g.drawRect(left, y, size.width-left-right, scroll);

			//Scroll arrow
			g.fillRect(left, y, scroll, scroll);
			g.fillRect(size.width-scroll, size.height-bottom-scroll, scroll, scroll);

			//Arrow mark
			g.setColor(hvisible.getBackground());
			//Left arrow
			g.drawLine(left+scroll/4*1,y+scroll/2,left+scroll/4*3,y+scroll/4*1);
			g.drawLine(left+scroll/4*1,y+scroll/2,left+scroll/4*3,y+scroll/4*3);
			//Right arrow
			g.drawLine(size.width-right-scroll+scroll/4*3,y+scroll/2,
					size.width-right-scroll+scroll/4*1,y+scroll/4*1);
			g.drawLine(size.width-right-scroll+scroll/4*3,y+scroll/2,
					size.width-right-scroll+scroll/4*1,y+scroll/4*3);

			//Position slider
			if (hlistgroup.getNumItems() != 0)
			{
				g.fillRect(size.barStart, y+2, size.barEnd-size.barStart, scroll-3);
			}
		}
		else
		{
			//Render the scroll bar
			int scroll = size.scrollSize;
			int x = size.width-right-scroll;

			//Background
			g.setColor(hvisible.getBackground());
			g.fillRect(x, top, scroll, size.height-top-bottom);

			//Border
			g.setColor(hvisible.getForeground());
			g.drawRect(x, top, scroll, size.height-top-bottom);

			//Scroll arrow
			g.fillRect(x, top, scroll, scroll);
			g.fillRect(x, size.height-scroll, scroll, scroll);

			//Arrow mark
			g.setColor(hvisible.getBackground());
			//Up arrow
			g.drawLine(x+scroll/2,top+scroll/4*1,x+scroll/4*1,top+scroll/4*3);
			g.drawLine(x+scroll/2,top+scroll/4*1,x+scroll/4*3,top+scroll/4*3);
			//Down arrow
			g.drawLine(x+scroll/2,size.height-bottom-scroll+scroll/4*3,
					x+scroll/4*1,size.height-bottom-scroll+scroll/4*1);
			g.drawLine(x+scroll/2,size.height-bottom-scroll+scroll/4*3,
					x+scroll/4*3,size.height-bottom-scroll+scroll/4*1);

			//Position slider
			if (hlistgroup.getNumItems() != 0)
			{
				g.fillRect(x+2, size.barStart, scroll-3, size.barEnd-size.barStart);
			}
		}
	}

	/**
	 * Computes the full layout for one call; a given Graphics is only read for font metrics and
	 * left open.
	 */
	private Size computeSize(Graphics g, HListGroup lg)
	{
		boolean destroy=false;
		Size size = new Size();
		int orientation = lg.getOrientation();

		//Size of Visible
		size.height = lg.getHeight();
		size.width = lg.getWidth();

		//Default size of scroll component
		size.scrollSize = 20;

		//Use the component's own graphics when none is given, and release it afterwards
		if (g==null)
		{
			// Without a caller's Graphics the component's own is fetched and disposed once metrics
			// are read; if none is available the font height falls back to 20.
			g = lg.getGraphics();
			destroy=true;
		}

		//Get font info of HListGroup
		if (g!=null)
		{
			FontMetrics metrics = g.getFontMetrics();
			int baseline = 0;
			size.fontHeight = metrics.getAscent() + Math.abs(metrics.getDescent()) + metrics.getLeading();
		}
		else
		{
			//If fail to get graphics object, substitute to the following size by default
			size.fontHeight = 20;
		}


		if (destroy && g!=null)
		{
			g.dispose();
		}

		//Size of icon
		if (lg.getIconSize()==null || lg.getIconSize().height == -4)
		{
			if (lg.getNumItemsHasIcon() > 0)
			{
				size.iconHeight = 64;
			}
			else
			{
				size.iconHeight = 0;
			}
		}
		else
		{
			size.iconHeight = lg.getIconSize().height;
		}
		if (lg.getIconSize()==null || lg.getIconSize().width == -3)
		{
			if (lg.getNumItemsHasIcon() > 0)
			{
				size.iconWidth = 64;
			}
			else
			{
				size.iconWidth = 0;
			}
		}
		else
		{
			size.iconWidth = lg.getIconSize().width;
		}

		//Size of label
		if (lg.getLabelSize()==null || lg.getLabelSize().height == -2)
		{
			size.labelHeight = size.fontHeight;
		}
		else
		{
			size.labelHeight = lg.getLabelSize().height;
		}
		// An unset or -1 label width fills the rest of a vertical list: for example width 300,
		// scrollSize 20, zero insets, element insets 1+1 and icon 64 give 300-20-2-64-2 = 212;
		// horizontal lists use the icon width, or 100 without icons.
		if (lg.getLabelSize()==null || lg.getLabelSize().width == -1)
		{
			if (orientation == 2 || orientation == 3)
			{
				//Automatic width means the remaining width of the list
				int width = size.width - size.scrollSize;
				Insets in = null;
				if ((in = getInsets(lg))!=null)
				{
					width -= (in.left + in.right);
				}
				in = null;
				if ((in = getElementInsets())!=null)
				{
					width -= (in.left + in.right);
				}
				size.labelWidth = width - size.iconWidth - 2;
			}
			else
			{
				//Icon width, or a default width without icons
				if (size.iconWidth!=0)
				{
					size.labelWidth = size.iconWidth;
				}
				else
				{
					size.labelWidth = 100;
				}
			}
		}
		else
		{
			size.labelWidth = lg.getLabelSize().width;
		}

		//Total size of an element
		if (orientation != 2 && orientation != 3)
		{
			size.itemHeight = size.labelHeight + 2 + size.iconHeight;
			size.labelWidth = Math.max(size.iconWidth, size.labelWidth);
			size.iconWidth = size.labelWidth;
			size.itemWidth = size.labelWidth;
		}
		else
		{
			size.iconHeight = Math.max(size.labelHeight, size.iconHeight);
			size.labelHeight = size.iconHeight;
			size.itemHeight = size.iconHeight;
			size.itemWidth = size.iconWidth + 2 + size.labelWidth;
		}


		Insets ein = null;
		if ((ein = getElementInsets())!=null)
		{
			size.elementHeight = size.itemHeight + ein.top + ein.bottom;
			size.elementWidth = size.itemWidth + ein.left + ein.right;
		}
		else
		{
			size.elementHeight = size.itemHeight;
			size.elementWidth = size.itemWidth;
		}

		//Position of elements to be rendered
		size.renderStart = lg.getScrollPosition();
		if (size.renderStart == -1)
		{
			size.renderStart = 0;
		}
		if (orientation != 2 && orientation != 3)
		{
			int x = size.width;
			Insets in = null;
			if ((in = getInsets(lg))!=null)
			{
				x -= (in.left + in.right);
			}
			if (size.elementWidth != 0)
			{
				size.renderSize= x/size.elementWidth;
			}
			else
			{
				size.renderSize=0;
			}
		}
		else
		{
			int y = size.height;
			Insets in = null;
			if ((in = getInsets(lg))!=null)
			{
				y -= (in.top + in.bottom);
			}
			if (size.elementHeight != 0)
			{
				size.renderSize= y/size.elementHeight;
			}
			else
			{
				size.renderSize=0;
			}
		}
		if (size.renderStart + size.renderSize <= lg.getNumItems())
		{
			// Example: inner width 300 and elementWidth 66 give renderSize 4; with renderStart 8
			// and 10 items renderEnd becomes 10.
			size.renderEnd = size.renderStart + size.renderSize;
		}
		else
		{
			size.renderEnd = lg.getNumItems();
		}


		//Position of scroll bars
		if (orientation != 2 && orientation != 3)
		{
			int scroll = size.scrollSize;
			if (lg.getNumItems()!=0)
			{
				// The track is the width between the two arrow squares minus 1; the slider length
				// is the visible share of it, and its start is the renderStart share, or for
				// orientation 1 is measured back from the right using renderEnd. Example: width
				// 300, element insets 1, 10 items, view 2 to 6 give track 257, bar 102, barStart
				// 73, barEnd 175.
				int width = size.width-ein.left-ein.right-(size.scrollSize<<1)-1;
				int bar = (size.renderEnd - size.renderStart) * width / lg.getNumItems();
				if (orientation == 0)
				{
					size.barStart = ein.left + scroll + 1 + size.renderStart * width / lg.getNumItems();
				}
				else
				{
					size.barStart = size.width-ein.right-scroll - size.renderEnd * width / lg.getNumItems();
				}
				size.barEnd = size.barStart + bar;
			}
		}
		else
		{
			int scroll = size.scrollSize;
			if (lg.getNumItems()!=0)
			{
				// Same proportion along the vertical track, with orientation 3 measured up from
				// the bottom.
				int height = size.height-ein.top-ein.bottom-(size.scrollSize<<1)-1;
				int bar = (size.renderEnd - size.renderStart) * height / lg.getNumItems();
				if (orientation == 2)
				{
					size.barStart = ein.top + scroll + 1 + size.renderStart * height / lg.getNumItems();
				}
				else
				{
					size.barStart = size.height-ein.bottom-scroll - size.renderEnd * height / lg.getNumItems();
				}
				size.barEnd = size.barStart + bar;
			}
		}

		return size;
	}

	/**
	 * Unit step between consecutive elements for each orientation; any other value fails the
	 * assertion and yields null.
	 */
	private static Point orientationVector(HOrientable horientable)
	{
		switch (horientable.getOrientation())
		{
		case 0:
			return new Point(1,0);
		case 1:
			return new Point(-1,0);
		case 2:
			return new Point(0,1);
		case 3:
			return new Point(0,-1);
		}
		Assert.assertTrue(false);
		return null;
	}

	/**
	 * Margin around every element, set to 1 pixel in the constructor.
	 */
	private Insets elementInsets = null;

	/**
	 * Snapshot of one layout pass; sizes are in pixels, renderStart and renderEnd are item
	 * indices, renderSize is an item count, and barStart and barEnd are slider pixel positions
	 * along the list axis.
	 */
	private class Size 
	{
		public int height;
		public int width;
		public int scrollSize;

		public int iconHeight;
		public int iconWidth;
		public int labelHeight;
		public int labelWidth;
		public int fontHeight;
		public int itemHeight;
		public int itemWidth;
		public int elementHeight;
		public int elementWidth;
		public int renderStart;
		public int renderEnd;
		public int renderSize;
		public int barStart;
		public int barEnd;

		private Size() {}
	}
}
