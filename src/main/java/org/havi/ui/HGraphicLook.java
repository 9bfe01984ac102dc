/*
 * Default graphic look that draws an HVisible's image content for a state, and falls back through
 * a fixed chain of other states when a state has no image.
 */
package org.havi.ui;

import com.ralvavia.DefaultLook;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class HGraphicLook extends DefaultLook implements HExtendedLook  {


	/**
	 * Returns false for a null image, and otherwise returns the result of Graphics.drawImage; null
	 * insets are treated as zero. Centered example: an inner width of 100 and an image width of 40
	 * give an x offset of 50 - 20 = 30.
	 */
	public static boolean drawImage(Graphics g, Image im, HVisible visible, Insets insets){
	    if (im == null)
	        return false;
	    if(insets==null)
	        insets=new Insets(0,0,0,0);
	    
	    int halignment,valignment,leftplus=insets.left,topplus=insets.top;
	    
	    int visibleWidth=visible.getWidth()-insets.left-insets.right,visibleHeight=visible.getHeight()-insets.top-insets.bottom;
	    halignment=visible.getHorizontalAlignment();
	    valignment=visible.getVerticalAlignment();
	    int width=im.getWidth(visible),height=im.getHeight(visible);
	    // horizontal: 0 left, 1 and 3 centered, 2 right
	    if(halignment==0)
	        leftplus+=0;
	    else if(halignment==1||halignment==3)
	            leftplus+=(visibleWidth/2-width/2);
	    else if(halignment==2)
	        leftplus+=(visibleWidth-width); 
	    
	    // vertical: 0 top, 4 and 12 centered, 8 bottom
	    if(valignment==0)
	        topplus+=0;
	    else if(valignment==4||valignment==12)
	            topplus+=(visibleHeight/2-height/2);
	    else if(valignment==8)
	        topplus+=(visibleHeight-height);    
	    
	    boolean ok = true;
	    ok = ok && g.drawImage(im, leftplus, topplus, visible);
	    
	    return ok;
	}

	
	@Override
	public void renderVisible(Graphics g, HVisible visible,
													 int state){
		Image image;
		// fallback state to try when a state has no graphic content; -1 ends the chain
    	int mapping[] = { -1, 128, 129, 129, 
                128, 132, 130, 132 };
        do{
	        image = visible.getGraphicContent(state);
	        drawImage(g, image, visible, getInsets(visible));
	        // Valid states run from 128 to 135. The table gives the next state to try, for example
	        // 133, then 132, then 128, then -1, and the loop stops at the first non-null image.
	        state = mapping[state - 128];
        }while(image==null&&state!=-1);
	}

}
