/*
 * Shows a single image as a non-interactive component, using the graphic look of the current
 * context unless another HGraphicLook is set.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;

import java.awt.Image;

/**
 *org.havi.ui.HStaticIcon
*/

public class HStaticIcon extends HVisible implements HNoInputPreferred{
	public HStaticIcon(){
		this(null ,0 ,0 ,0 ,0);
	}

	public HStaticIcon(Image image){
		this(image ,0 ,0 ,0 ,0);
	}

	public HStaticIcon(Image image, int x, int y, int width, int height){
		super(getDefaultLook(), x, y, width, height);
		// A null image leaves the graphic content unset, so the no-argument constructor shows
		// nothing.
		if( image != null){
			this.setGraphicContent( image, 128);
		}
	}

	public void setLook(HLook look) throws HInvalidLookException{
		// Any look other than null or an HGraphicLook is rejected.
		if( look != null && !(look instanceof HGraphicLook)){
			throw new HInvalidLookException("invalid look for HStaticIcon.setLook()");
		}
		super.setLook( look);
	}
	
	public static HGraphicLook getDefaultLook(){
		MainXletContext context = MainXletContext.current();
		return context.looks.getGraphicLook();
	}

	public static void setDefaultLook(HGraphicLook look){
		MainXletContext context = MainXletContext.current();
		context.looks.setGraphicLook( look);
	}
}
