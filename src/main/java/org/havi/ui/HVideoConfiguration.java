/*
 * Models one video configuration as a device, a stored template and a keep_resolution flag read
 * from a template. The no-argument constructor starts from a fresh BDVideoConfigTemplate. The
 * two-argument constructor runs it first, then, when given a template, stores a clone of it and
 * re-derives the state. With a null template it keeps the defaults.
 */
package org.havi.ui;

import org.bluray.ui.BDVideoConfigTemplate;

public class HVideoConfiguration extends HScreenConfiguration
{

	private HVideoDevice device;		
	private boolean keep_resolution = false;		
	private HVideoConfigTemplate configTemplate = null;	
	
	protected HVideoConfiguration()
    {   
        configTemplate = new BDVideoConfigTemplate();
        setHVideoConfiguration(configTemplate);                
    }
    
    protected HVideoConfiguration(final HVideoDevice device, final HVideoConfigTemplate configTemplate)
    {
    	this();
        this.device  = device;
        if(configTemplate != null)
        {   
            this.configTemplate = (HVideoConfigTemplate)configTemplate.clone();
            // The state is derived from the argument, while the clone is what getConfigTemplate
            // later hands out.
            this.setHVideoConfiguration(configTemplate);    
        }    
        
        
    }
    
    
    public HVideoConfigTemplate getConfigTemplate()
    {
        // Callers get a clone rather than the stored field.
        return (HVideoConfigTemplate)configTemplate.clone();
    }
    
    
    /**
     * Gets the associated <CODE>HVideoDevice</CODE>.
     *
     * @return the associated <CODE>HVideoDevice</CODE>
     */
    public HVideoDevice getDevice()
    {
        return device;
    }
    
    boolean getKeepResolution()
    {
    	return keep_resolution;	
    }
    
    void setHVideoConfiguration(HVideoConfigTemplate template)
    {
        // The screen-level state is set before the flag; a template without the REQUIRED priority
        // leaves keep_resolution false.
        setHScreenConfiguration(template);
        // keep_resolution is true only when KEEP_RESOLUTION has priority REQUIRED. Any other priority
        // clears it.
        if(template.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION) == HScreenConfigTemplate.REQUIRED)
        	keep_resolution = true;
        else
        	keep_resolution = false;        
    }    
			
}
