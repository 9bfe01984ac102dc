/*
 * Asks an HScreen's default graphics, background and video devices for configurations with a given
 * pixel resolution and pixel aspect ratio, and applies each one that is found. The three devices
 * are configured one after another in separate try blocks with the same steps, so a failure on one
 * device does not stop the next. The pixel aspect ratio sent to each device comes from
 * getPreferredDimension, which looks it up from the resolution.
 */
package com.ralvavia;

import java.awt.Dimension;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public final class ScreenConfigurator {

	/**
	 * Looks up the pixel aspect ratio for a width and height. The first table is used only when pw
	 * and ph are 4 and 3, and the second otherwise; a size found in neither table gives 1 by 1.
	 * Example: 720 by 576 with 4 and 3 gives 48 by 45, and with any other pair gives 64 by 45.
	 */
	private static Dimension getPreferredDimension(int w, int h, int pw, int ph) {
		int[][] dims11 = { { 720, 480, 11, 10},
	                       {720, 576, 48, 45},
	                       {960, 540, 1, 1},
	                       {1280, 720, 1, 1},
	                       {1920, 1080, 1, 1 } };
		int[][] dims = {{720, 480, 120, 99},
                        {720, 576, 64, 45},
                        {960, 540, 1, 1},
                        {1280, 720, 1, 1},
                        {1920, 1080, 1, 1 }};
		if (pw==4 && ph==3) dims = dims11;
		Dimension dim = new Dimension(1,1);
		// The loop does not stop at a match, but every row has a distinct size, so at most one row
		// can match.
		for (int i=0; i<dims.length; i++)
			if (w==dims[i][0] && h==dims[i][1])
				dim = new Dimension(dims[i][2], dims[i][3]);
		return dim;
	}

	/**
	 * When def is true, the template starts from the device's default configuration, and the best
	 * match becomes the new default and is then applied. When def is false, the template starts
	 * from the current configuration and the match is only applied. Resolution and aspect ratio
	 * are both REQUIRED, so a device with no configuration meeting both gives null and is left
	 * unchanged.
	 */
	public static void configureScreen(HScreen dev, int width, int height, int pixelAspectW, int pixelAspectH, boolean def)
                throws SecurityException, HPermissionDeniedException, HConfigurationException {
            try
            {
                HGraphicsDevice hgd = dev.getDefaultHGraphicsDevice();

                HGraphicsConfiguration hgc = null;

                HGraphicsConfigTemplate template = null;
                if (def)
                {
                    // Starting from an existing template means any preference it holds apart from
                    // resolution and aspect ratio carries into the request.
                    template = hgd.getDefaultConfiguration().getConfigTemplate();
                }
                else
                {
                	template = hgd.getCurrentConfiguration().getConfigTemplate();
                }
                // Both preferences replace what the starting template held for these two keys
                // before getBestConfiguration is asked.
                template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION,
                                     new Dimension(width, height),
                                     HScreenConfigTemplate.REQUIRED);
                template.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO,
                                     getPreferredDimension(width, height, pixelAspectW, pixelAspectH),
                                     HScreenConfigTemplate.REQUIRED);
                hgc = hgd.getBestConfiguration(template);
                try
                {
                    if ( null != hgc )
                    {
                        if ( def )
                        {
                            hgd.setDefaultConfiguration( hgc );
                        }
                        hgd.setGraphicsConfiguration( hgc, true );
                    }
                }
                catch ( SecurityException e )
                {
                    // Each rethrow adds a prefix naming the device step, but the outer catch of
                    // Throwable takes these exceptions too, so configureScreen returns normally
                    // whatever happens inside this block.
                    throw new SecurityException( "[setHGraphicsDeviceConfiguration()] " + e.getMessage() );
                }
                catch ( HPermissionDeniedException e )
                {
                    throw new HPermissionDeniedException( "[setHGraphicsDeviceConfiguration()] " + e.getMessage() );
                }
                catch ( HConfigurationException e )
                {
                    throw new HConfigurationException( "[setHGraphicsDeviceConfiguration()] " + e.getMessage() );
                }
            }
            catch ( Throwable t )
            {
            }

            try
            {
                // The background device goes through the same steps as the graphics device, with
                // its own template and configuration types, and runs even if the graphics block
                // threw.
                HBackgroundDevice hd = dev.getDefaultHBackgroundDevice();

                HBackgroundConfiguration c = null;

                HBackgroundConfigTemplate t = null;
                if (def)
                {
                    t = hd.getDefaultConfiguration().getConfigTemplate();
                }
                else
                {
                	t = hd.getCurrentConfiguration().getConfigTemplate();
                }
                t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION,
                                new Dimension(width, height),
                                HScreenConfigTemplate.REQUIRED);
                t.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO,
                                    getPreferredDimension(width, height, pixelAspectW, pixelAspectH),
                                    HScreenConfigTemplate.REQUIRED);

                c = hd.getBestConfiguration(t);
                try
                {
                    if ( null != c )
                    {
                        if ( def )
                        {
                            hd.setDefaultConfiguration(c);
                        }
                        // With def true, setDefaultConfiguration runs first, so the same
                        // configuration becomes both the default and the one in use.
                        hd.setBackgroundConfiguration(c, true);
                    }
                }
                catch ( SecurityException e )
                {
                    throw new SecurityException( "[setHBackgroundDeviceConfiguration()] " + e.getMessage() );
                }
                catch ( HPermissionDeniedException e )
                {
                    throw new HPermissionDeniedException( "[setHBackgroundDeviceConfiguration()] " + e.getMessage() );
                }
                catch ( HConfigurationException e )
                {
                    throw new HConfigurationException( "[setHBackgroundDeviceConfiguration()] " + e.getMessage() );
                }
            }
            catch ( Throwable t )
            {
            }

            try
            {
                // The video device repeats the same steps and runs even if the graphics or
                // background steps failed.
                HVideoDevice hd = dev.getDefaultHVideoDevice();

                HVideoConfiguration c = null;

                HVideoConfigTemplate t = null;
                if (def)
                {
                    t = hd.getDefaultConfiguration().getConfigTemplate();
                }
                else
                {
                	t = hd.getCurrentConfiguration().getConfigTemplate();
                }
                t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION,
                                new Dimension(width, height),
                                HScreenConfigTemplate.REQUIRED);
                t.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO,
                                    getPreferredDimension(width, height, pixelAspectW, pixelAspectH),
                                    HScreenConfigTemplate.REQUIRED);
                c = hd.getBestConfiguration(t);
                try
                {
                    if ( null != c )
                    {
                        if ( def )
                        {
                            hd.setDefaultConfiguration( c );
                        }
                        hd.setVideoConfiguration( c, true );
                    }
                }
                catch ( SecurityException e )
                {
                    throw new SecurityException( "[setHVideoDeviceConfiguration()] " + e.getMessage() );
                }
                catch ( HPermissionDeniedException e )
                {
                    throw new HPermissionDeniedException( "[setHVideoDeviceConfiguration()] " + e.getMessage() );
                }
                catch ( HConfigurationException e )
                {
                    throw new HConfigurationException( "[setHVideoDeviceConfiguration()] " + e.getMessage() );
                }
            }
            catch ( Throwable t )
            {
            }
    }
}
