/*
 * Describes one graphics configuration of a device. It keeps a private clone of its config
 * template and hands out clones of it, converts between component pixel bounds and screen-relative
 * fractions, and lists fonts from the local graphics environment. Images are returned unchanged,
 * dispose does nothing, and every punch-through query returns null.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;

public class HGraphicsConfiguration extends HScreenConfiguration {
	private HGraphicsDevice device;
	private HGraphicsConfigTemplate configTemplate = new HGraphicsConfigTemplate();
	
	protected HGraphicsConfiguration(){
		super();
		setHScreenConfiguration(configTemplate);
	}
	
	protected HGraphicsConfiguration(HGraphicsDevice device, HGraphicsConfigTemplate configTemplate){
		// The no-argument constructor first installs a default template; a non-null template
		// argument then replaces it with a clone, and null keeps the default.
		this();
		this.device = device;
		if( configTemplate!=null ){
			this.configTemplate = (HGraphicsConfigTemplate)configTemplate.clone();
			setHScreenConfiguration(configTemplate);
		}
	}
	
  public void dispose(java.awt.Color backgroundColour){
  }
  
  public Font[] getAllFonts(){
     GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();  
     
     String[] names = g.getAvailableFontFamilyNames();
     Font[] allFonts = new Font[names.length]; 
     
     for(int i=0;i<names.length;i++){
       // Creates one plain-style font of size 1 for each available family name.
       allFonts[i] = new Font(names[i],0,1);
     }
     
     return allFonts;
  }
  
  public java.awt.Image getCompatibleImage(java.awt.Image image, HImageHints imageHints){
    return image;
  }
  
  public HScreenRectangle getComponentHScreenRectangle(java.awt.Component component){
    // getBounds is relative to the parent, so a nested component is measured from its parent's
    // origin and not from the screen's.
    Rectangle bounds = component.getBounds();
    
    // bounds relative to the screen size, offset by the display position of plane 1
    int [] screenSize = BDJPlaneControlHelper.getScreenSize();
    Rectangle displayPositionRect = BDJPlaneControlHelper.getDisplayPosition(1);
    
    // Example: on a 1920 by 1080 screen with display position 0,0, bounds x 960 and width 480 give
    // x 0.5 and width 0.25.
    float xpos = (float)bounds.x / (float)screenSize[0];
    float ypos = (float)bounds.y / (float)screenSize[1];
    xpos+=(float)displayPositionRect.x / (float)screenSize[0];
    ypos+=(float)displayPositionRect.y / (float)screenSize[1];
    
    float width = (float)bounds.width / (float)screenSize[0];
    float height = (float)bounds.height / (float)screenSize[1];
    return new HScreenRectangle(xpos,ypos,width,height);
  }
  
  public HGraphicsConfigTemplate getConfigTemplate(){
    return (HGraphicsConfigTemplate) configTemplate.clone();
  }
  
  public HGraphicsDevice getDevice(){
    return device;
  }
  
  public Rectangle getPixelCoordinatesHScreenRectangle(HScreenRectangle rect, Container container){
    // Fractions are scaled by the container's current size and truncated toward zero; for example,
    // x 0.5 in a 1279-pixel-wide container gives 639.
    Rectangle rectangle = new Rectangle((int) (rect.x * container.getWidth() ),
                                        (int) (rect.y * container.getHeight() ), 
                                        (int) (rect.width * container.getWidth() ), 
                                        (int) (rect.height * container.getHeight() )
                                        );
    
    return rectangle;
  }
  
  public Color getPunchThroughToBackgroundColor(Color color, int alpha, HVideoDevice VideoDevice){
    return null;
  }
  
  public Color getPunchThroughToBackgroundColor(Color color, int alpha){
    return null;
  }
  
  public Color getPunchThroughToBackgroundColor(int alpha, HVideoDevice VideoDevice){
    return null;
    
  }
  
  public Color getPunchThroughToBackgroundColor(int alpha){
    return null;
  }
}
