/*
 * Draws a visible's text for one interaction state. It first picks a text colour: either the
 * foreground itself, or a lighter or darker variant made by adjustColor. It then splits the
 * content into lines at each newline. In resize modes 1 and 2 it steps the visible's own font size
 * until the estimated area of the wrapped text meets the inner area. Finally it hands drawing to
 * the visible's text layout manager and puts the saved font back if it was changed.
 */
package org.havi.ui;

import com.ralvavia.DefaultLook;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;

public class HTextLook extends DefaultLook implements HExtendedLook
{
    public void renderVisible(Graphics graphics, HVisible visible, int mode)
    {
        // The mode is the interaction state. When it has no text, nothing is drawn and the
        // graphics colour is left untouched.
        String content = visible.getTextContent(mode);
        Insets insets  = getInsets(visible);

        if(content == null)
            return;

        Color foreground = visible.getForeground();
        // Per-channel offsets for adjustColor. For a foreground of (200,100,50), dim gives
        // (160,60,10), shade gives (120,20,0) with blue clamped at 0, and bright gives
        // (255,200,150).
        final int dim    = -40;
        final int shade  = -80;
        final int bright = 100;

        final Color dim_color    = adjustColor(foreground, dim);
        final Color shade_color  = adjustColor(foreground, shade);
        final Color bright_color = adjustColor(foreground, bright);
        
        Color color = foreground;
        
        // Interaction states run from 128 to 135.
        boolean all_mode_contents = true;
        // Scans every interaction state from 128 to 135 and stops at the first one with no text.
        for(int i = 128; i <= 135; i++)
        {
            if(visible.getTextContent(i) == null)
            {
                all_mode_contents = false;       
                break;
            }
        }
        
        // The plain foreground is kept only when a background is painted and all eight states have
        // text. Otherwise the state picks its own variant below, and a mode outside 128..135 also
        // keeps the foreground.
        if(visible.getBackgroundMode() != 0 &&
           visible.getBackground() != null &&
           all_mode_contents)
        {
            color = foreground;
        }
        else
        switch(mode)
        {
        case 128: color = foreground; break;        
        case 129: color = bright_color.brighter(); break;        
        case 130: color = dim_color.brighter(); break;
        case 131: color = dim_color.brighter(); break;
        case 132: color = shade_color; break;
        case 133: color = shade_color.brighter(); break;
        case 134: color = shade_color.darker(); break;
        case 135: color = shade_color; break;
        }       

        // Any odd mode replaces the colour chosen above, including the foreground picked on the
        // background branch.
        if((mode & 1) != 0)
        {
            color = bright_color.brighter();
            // Brightening can saturate back to the foreground. A white foreground stays white
            // through the +100 clamp and brighter(), so it is darkened here.
            if(color.equals(foreground))  
                color = color.darker(); 
        }

        graphics.setColor(color);

        // Both stay 0 when borders are off; the layout call then also gets null insets.
        int wdiff   = 0;
        int hdiff   = 0;

        // Borders displayed?..
        if(visible.getBordersEnabled())
        {
            // Get Insets..
            if (getInsets(visible) != null)
            {
                wdiff = insets.left + insets.right;
                hdiff = insets.top + insets.bottom;
            }
        }

        LinkedList lines = new LinkedList();

        String _provide = new String(content);      
        
        // Each newline ends one line, so "a\n\nb" yields "a", "" and "b". Text after the last
        // newline is kept only if it is not empty, so "a\nb\n" yields just "a" and "b", and empty
        // content yields no lines.
        while(_provide.indexOf('\n') != -1)
        {           
            int idx = _provide.indexOf('\n');
            String h = _provide.substring(0, idx);
            _provide = _provide.substring(idx+1,_provide.length());
            lines.add(h);
        }

        if(_provide.length() > 0)
            lines.add(_provide);
        
        Font  save_font = visible.getFont();
        // Font size steps: POS_ADJUST shrinks by one point and NEG_ADJUST grows by one point.
        final int POS_ADJUST = -1;
        final int NEG_ADJUST = 1;
        Font font_used = save_font;

        // Resize mode 2 only ever grows the font.
        if(2 == visible.getResizeMode())
        {
            // Target area is the component size with wdiff subtracted from both width and height.
            int goal_area = (visible.getWidth()-wdiff)*(visible.getHeight()-wdiff);
            Font adjusted = save_font;        
            FontMetrics fm = visible.getFontMetrics(adjusted);
            // One text line takes ascent plus descent plus leading pixels.
            final int height_per_line = fm.getAscent() + Math.abs(fm.getDescent()) + fm.getLeading();
            final int DEFAULT_LINES = 0;
            int font_lines = DEFAULT_LINES;
                    
            Iterator lines_iter = lines.iterator();
            
            while(lines_iter.hasNext())
            {
                String s = (String)lines_iter.next();
                int w = fm.stringWidth(s);

                // A line that fits the inner width counts as one row. A wider line counts width
                // divided by inner width, plus one more row if the remainder check finds leftover
                // pixels. With borders off and a width of 100, w = 250 gives 2 + 1 = 3 rows.
                if(w <= visible.getSize().width-wdiff)
                    font_lines++;
                else
                {
                    font_lines += w / (visible.getSize().width-wdiff);
                    if((w % (visible.getSize().width-hdiff)) != 0)
                        font_lines++;
                }        
            }
            
            // Estimated area is rows times line height times inner width.
            int current_area = (height_per_line * font_lines) * (visible.getWidth()-wdiff);
            // Grows one point at a time and redoes the row count with the new metrics until the
            // estimate reaches the goal.
            while(current_area < goal_area)
            {      
                adjusted  = new Font(adjusted.getName(),adjusted.getStyle(),adjusted.getSize()+NEG_ADJUST);
                // The font is set on the visible so that getFontMetrics and the layout manager
                // both see the trial size.
                visible.setFont(adjusted);
                fm = visible.getFontMetrics(adjusted);
                int hpl = fm.getAscent() + Math.abs(fm.getDescent()) + fm.getLeading();
                font_lines = DEFAULT_LINES;
               
                lines_iter = lines.iterator();

                while(lines_iter.hasNext())
                {
                    String s = (String)lines_iter.next();
                    int w = fm.stringWidth(s);

                    if(w <= visible.getSize().width-wdiff)
                        font_lines++;
                    else
                    {
                        font_lines += w / (visible.getSize().width-wdiff);
                        if((w % (visible.getSize().width-hdiff)) != 0)
                            font_lines++;
                    }        
            }

                current_area = (hpl * font_lines) * (visible.getWidth()-wdiff);
            }

            // Recording the final font lets the end of the method tell whether the visible's font
            // must be restored.
            font_used = adjusted;
        }
        else
            if(1 == visible.getResizeMode())
            {
                int goal_area = (visible.getWidth()-wdiff)*(visible.getHeight()-wdiff);
                Font adjusted = save_font;      
                FontMetrics fm = visible.getFontMetrics(adjusted);
                final int height_per_line = fm.getAscent() + Math.abs(fm.getDescent()) + fm.getLeading();
                final int DEFAULT_LINES = 0;
                int font_lines = DEFAULT_LINES;         
                Iterator lines_iter = null;
              
                lines_iter = lines.iterator();

                while(lines_iter.hasNext())
                {
                    String s = (String)lines_iter.next();

                    int w = fm.stringWidth(s);

                    if(w <= visible.getSize().width-wdiff)
                        font_lines++;
                    else
                    {
                        font_lines += w / (visible.getSize().width-wdiff);
                        if((w % (visible.getSize().width-hdiff)) != 0)
                        font_lines++;
                    }    
                }

                int current_area = (height_per_line * font_lines) * (visible.getWidth()-wdiff);
                while(current_area > goal_area)
                {
            
                    adjusted    = new Font(adjusted.getName(),adjusted.getStyle(),adjusted.getSize()+POS_ADJUST);
                    visible.setFont(adjusted);
                    fm = visible.getFontMetrics(adjusted);
                    int hpl = fm.getAscent() + Math.abs(fm.getDescent()) + fm.getLeading();
                    font_lines = DEFAULT_LINES;

                    lines_iter = lines.iterator();
                
                    while(lines_iter.hasNext())
                    {
                        String s = (String)lines_iter.next();

                        int w = fm.stringWidth(s);

                        if(w <= visible.getSize().width-wdiff)
                             font_lines++;
                        else
                        {
                            font_lines += w / (visible.getSize().width-wdiff);
                            if((w % (visible.getSize().width-hdiff)) != 0)
                            font_lines++;
                        }        
                    }
                    current_area = (hpl * font_lines) * (visible.getWidth()-wdiff);
                }

                // After shrinking, the estimate may have fallen below the goal, so the size is
                // walked back up.
                while(current_area < goal_area)
                {
             
                    adjusted    = new Font(adjusted.getName(),adjusted.getStyle(),adjusted.getSize()+NEG_ADJUST);
                    visible.setFont(adjusted);
                    fm = visible.getFontMetrics(adjusted);
                    int hpl = fm.getAscent() + Math.abs(fm.getDescent()) + fm.getLeading();
                    font_lines = DEFAULT_LINES;

                    lines_iter = lines.iterator();
 
                    while(lines_iter.hasNext())
                    {
                        String s = (String)lines_iter.next();

                        int w = fm.stringWidth(s);

                        if(w <= visible.getSize().width-wdiff)
                             font_lines++;
                        else
                        {
                            font_lines += w / (visible.getSize().width-wdiff);
                            if((w % (visible.getSize().width-hdiff)) != 0)
                            font_lines++;
                        }        
                    }
                    current_area = (hpl * font_lines) * (visible.getWidth()-wdiff);
                }

                // If the last growth step overshot the goal, the font steps back one point to the
                // previous size, whose estimate was below it.
                if(current_area > goal_area)
                {
                    adjusted    = new Font(adjusted.getName(),adjusted.getStyle(),adjusted.getSize()+POS_ADJUST);
                    visible.setFont(adjusted);
                }

                font_used = adjusted;
                        }

        // The layout manager draws with the colour set on graphics and the visible's current font,
        // which may be the adjusted one. Insets are passed only when borders are enabled.
        HTextLayoutManager layout = visible.getTextLayoutManager();

        if(!visible.getBordersEnabled())
            layout.render(content, graphics, visible,null);
        else
            layout.render(content, graphics, visible, insets);

        // A reference comparison is enough here, because every resize step builds a new Font
        // object.
        if(font_used != save_font)
            visible.setFont(save_font);
    }

    // Shifts each RGB channel by diff, clamped to 0..255, keeping the alpha.
    private static Color adjustColor(Color c, int diff) {
        // A null colour passes straight through.
        if (c == null) return null;

        // The channels are reread from the packed ARGB value, so the getter values on the next
        // line are always overwritten.
        int val = c.getRGB();
        int r = c.getRed(); int g = c.getGreen(); int b = c.getBlue();
        // Zero goes through the growing branch and leaves the channels unchanged. Positive shifts
        // clamp at 255 and negative shifts clamp at 0.
        if (diff >= 0) {
            r = Math.min(((val >> 16) & 0xff) + diff, 255);
            g = Math.min(((val >> 8) & 0xff) + diff, 255);
            b = Math.min((val & 0xff) + diff, 255);
        } else {
            r = Math.max(((val >> 16) & 0xff) + diff, 0);
            g = Math.max(((val >> 8) & 0xff) + diff, 0);
            b = Math.max((val & 0xff) + diff, 0);
        }
        return new Color(r, g, b, c.getAlpha());
    }
}
