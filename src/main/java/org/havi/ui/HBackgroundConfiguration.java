/*
 * Represents one background configuration of an HBackgroundDevice: a cloned template plus a fill
 * colour. The colour reaches the display through BDJMediaControlHelper only after setColor
 * succeeds. setColor requires the device to be reserved by the current xlet context.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cyvotor.context.MainXletContext;

import java.awt.Color;

public class HBackgroundConfiguration extends HScreenConfiguration {

    private boolean colorSet;
    private HBackgroundDevice device;
    private HBackgroundConfigTemplate configTemplate;
    protected Color m_color;

    /**
     * Starts opaque black with colorSet false, so redraw does nothing until setColor succeeds.
     */
    protected HBackgroundConfiguration() {        
        colorSet = false;
        configTemplate = null;
        m_color = new Color(0, 0, 0, 255);
        configTemplate = new HBackgroundConfigTemplate();
        setHScreenConfiguration(configTemplate);        
    }

    protected HBackgroundConfiguration(HBackgroundDevice device, HBackgroundConfigTemplate template) {
        this();
        this.device = device;
        if (template != null) {
            // The stored template is a clone, but the caller's own template is what
            // setHScreenConfiguration receives.
            configTemplate = (HBackgroundConfigTemplate)template.clone();
            setHScreenConfiguration(template);
        }
    }

    public Color getColor() {
        return m_color;
    }

    /**
     * Returns a clone, so callers may edit the result without changing this configuration.
     */
    public HBackgroundConfigTemplate getConfigTemplate() {
        return (HBackgroundConfigTemplate)configTemplate.clone();
    }

    public HBackgroundDevice getDevice() {
        return device;
    }

    public void redraw() {
        if (!colorSet)
            return;
        else {
	    	// Only red, green and blue are passed on; setColor has already required full opacity.
	    	BDJMediaControlHelper.getInstance().setBackgroundColor( m_color.getRed(), m_color.getGreen(), m_color.getBlue() );
            return;
        }
    }

    public void setColor(Color color)
        throws HPermissionDeniedException, HConfigurationException
    {
		MainXletContext main;

		main = MainXletContext.current();
        // Permission is checked before opacity: an unreserved device gives
        // HPermissionDeniedException even for a valid colour, and any alpha below 255 on a
        // reserved device gives HConfigurationException.
        if (getDevice() != null && getDevice().getReserver() == main) {
        	if( color.getAlpha() >= 255 ) {
	            m_color = color;
	            colorSet = true;
	            redraw();
	            return;
        	} else {
        		throw new HConfigurationException();
        	}
        } else {
            throw new HPermissionDeniedException("not reserved yet");
        }
    }

}
