/*
 * Draws a background image, scaled to a screen-relative rectangle, on the background device. This
 * is allowed only when this configuration is current and the calling context holds the device
 * reservation. displayImage and setColor are synchronized on this object, so a draw and a color
 * change cannot interleave.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cyvotor.context.MainXletContext;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

/**
 *org.havi.ui.HStillImageBackgroundConfiguration
*/
 
public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration{
	
	protected HStillImageBackgroundConfiguration(){
		super();
	}

	protected HStillImageBackgroundConfiguration(HBackgroundDevice device){
		super(device, null);
	}

	protected HStillImageBackgroundConfiguration(HBackgroundDevice device, HBackgroundConfigTemplate template){
		super(device, template);
	}

	public synchronized void displayImage(HBackgroundImage image) throws IOException, HPermissionDeniedException, HConfigurationException{
		if(image == null){
			throw new NullPointerException();
		}
		HScreen screen = HScreen.getDefaultHScreen();
		if(screen.getDefaultHBackgroundDevice().getCurrentConfiguration() != this)
		{
			throw new HConfigurationException("not current configuration");
		}
		MainXletContext context = MainXletContext.current();
		if(this.getDevice().getReserver() != context){
			throw new HPermissionDeniedException();
		}
		// The full-screen rectangle spans 0 to 1 on both axes; the two-argument form repeats the
		// checks above before loading.
		this.displayImage(image, new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f));
	}
	
	public synchronized void displayImage(HBackgroundImage image, HScreenRectangle rect) throws IOException, HPermissionDeniedException, HConfigurationException{
		if(image == null || rect == null){
			throw new NullPointerException();
		}
		
		MainXletContext context = MainXletContext.current();
		
		HScreen screen = HScreen.getDefaultHScreen();
		if(screen.getDefaultHBackgroundDevice().getCurrentConfiguration() != this)
		{
			throw new HConfigurationException("not current configuration");
		}		
		
		if(this.getDevice().getReserver() != context){
			throw new HPermissionDeniedException();
		}		
		
		image.blockingLoad();
		this.drawImage(image, rect);
	}

	public synchronized void setColor(Color color) throws HPermissionDeniedException, HConfigurationException{
		super.setColor(color);
	}
	
	private synchronized void drawImage(HBackgroundImage image,HScreenRectangle rect){
		
		int imageid = image.getImageID();
		// An image ID of -1 falls back to super.redraw() instead of drawing an image.
		if(imageid == -1){	
			super.redraw();
			return;			
		}
		
		//convert HScreenRectangle to java Rectangle
		int[] screenSize = BDJPlaneControlHelper.getScreenSize();
		
		// Fractions become pixels by truncation: on a 1920 by 1080 screen, x 0.25 and width 0.5
		// give x 480 and width 960.
		Rectangle javaRect = new Rectangle((int)(rect.x*screenSize[0]),
					(int)(rect.y*screenSize[1]),
					(int)(rect.width*screenSize[0]),
					(int)(rect.height*screenSize[1]));

		// This is opaque black in ARGB unless a color was set; if one was, its getRGB value is
		// passed with the image.
		int color = 	0xFF000000;
		
		if(m_color != null){
			color = m_color.getRGB();
		}		
			
		BDJMediaControlHelper.getInstance().drawBackgroundImage(imageid,javaRect.x,javaRect.y,javaRect.width,javaRect.height,color);

	}

}
