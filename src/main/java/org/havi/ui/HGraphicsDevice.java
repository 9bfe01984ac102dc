/*
 * Models the graphics plane as a screen device offering a fixed list of configurations, picking
 * the best match for a template, and tracking a current configuration. The constructor builds the
 * list, getBestConfiguration scores templates against it, and getCurrentConfiguration re-syncs the
 * current entry with the actual plane size on each call, which can fire configuration events.
 * setGraphicsConfiguration checks the caller's reservation, pushes the resolution, aspect ratio
 * and video transformation to the plane, then notifies listeners. The default configuration is
 * static, so every instance shares it under one lock.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dvb.media.VideoTransformation;
import org.havi.ui.event.HScreenConfigurationEvent;

public class HGraphicsDevice extends HScreenDevice
{

	/**
	 * Shared across all instances and built lazily by getDefaultConfiguration; null means it has
	 * not been built yet or was reset.
	 */
	private static HGraphicsConfiguration defaultConfiguration = null;
	private static Object lock = new Object();
	private HGraphicsConfiguration currentConfiguration;
	private HGraphicsConfiguration configurations[];

	protected HGraphicsDevice()
	{
		List<HGraphicsConfigTemplate> configs = new LinkedList<HGraphicsConfigTemplate>();
		
		HGraphicsConfigTemplate defaultTemplate = new HGraphicsConfigTemplate();
		//pixelAspectRatio设为 1:1
		defaultTemplate.setPreference(HGraphicsConfigTemplate.PIXEL_ASPECT_RATIO,
				new Dimension(1, 1), HGraphicsConfigTemplate.REQUIRED);
		//分辨率设置为1920*1080
		defaultTemplate.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION,
				new Dimension(1920, 1080 ), HGraphicsConfigTemplate.REQUIRED);
		//HScreenRectangle
		defaultTemplate.setPreference(HGraphicsConfigTemplate.SCREEN_RECTANGLE,
				new HScreenRectangle(0, 0, 1, 1), HGraphicsConfigTemplate.REQUIRED);
				
		configs.add(defaultTemplate);

		// The size is captured before the inner loop adds entries, so the outer loop runs once,
		// over the 1920*1080 template only, and newly added templates are not expanded again.
		int tmp_len = configs.size();
		for(int i = 0; i < tmp_len; i++)
		{
			defaultTemplate = configs.get(i);

			// 每行: 宽, 高, 像素宽高比(横, 纵)
			int resArray[][] = new int[][]
				{
					{1280, 720, 1, 1},
					{960, 540, 1, 1},
					{720, 480, 11, 10},
					{720, 480, 120, 99},
					{720, 576, 48, 45},
					{720, 576, 64, 45}
					
				};
			for(int j = 0; j < resArray.length; j++)
			{
				// Each clone is taken from the previous clone rather than the base, so every entry
				// inherits the full-screen rectangle preference and then overrides only resolution
				// and aspect ratio.
				defaultTemplate = (HGraphicsConfigTemplate)defaultTemplate.clone();
				defaultTemplate.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION,
						new Dimension(resArray[j][0], resArray[j][1]), HGraphicsConfigTemplate.REQUIRED);
				defaultTemplate.setPreference(HGraphicsConfigTemplate.PIXEL_ASPECT_RATIO,
						new Dimension(resArray[j][2], resArray[j][3]), HGraphicsConfigTemplate.REQUIRED);
				configs.add(defaultTemplate);
			}
		}

		// With one base and six rows the array holds seven configurations, the 1920*1080 one at
		// index 0.
		this.configurations = new HGraphicsConfiguration[configs.size()];

		Iterator<HGraphicsConfigTemplate> it = configs.iterator();
		int index = 0;
		while(it.hasNext())
		{
			HGraphicsConfigTemplate tmp = it.next();
			
			HGraphicsConfiguration config = new HGraphicsConfiguration(this, tmp);

			this.configurations[index++] = config;
		}

		// This is a separate object from configurations[0], so the identity checks in
		// getCurrentConfiguration and setGraphicsConfiguration treat the first matching entry from
		// the array as a change.
		this.currentConfiguration = new HGraphicsConfiguration(this, configs.get(0));
	}

	/**
	 * Returns the best configuration available on this device, given the specified configuration template.
	 * A null template yields the default configuration.
	 */
	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template )
	{
		if(template != null)
		{
			// Wrapping the single template lets the array overload do the scoring; note that the
			// chosen configuration gets this template attached.
			return getBestConfiguration(new HGraphicsConfigTemplate[] { template });
		}
		return getDefaultConfiguration();
	}

	public HGraphicsConfiguration getBestConfiguration( HGraphicsConfigTemplate[] templates)
	{
		HGraphicsConfiguration[] configs = getConfigurations();
		for (int i = 0; i < templates.length; i++)
		{
			if (templates[i].isValid())
			{
				// Starting at -1 means a configuration is only picked if its score is at least 0;
				// because the comparison is strict, the earliest configuration wins a tie.
				int bestScore = -1;
				HGraphicsConfiguration lastBestConfig = null;

				for (int j = 0; j < configs.length; j++)
				{
					int score = templates[i].matchScore(configs[j]);

					if (score > bestScore)
					{
						bestScore = score;
						lastBestConfig = configs[j];
					}
				}
				// If no configuration scored 0 or more, fall through to the next template; the
				// method returns null only after every template fails.
				if(null != lastBestConfig)
				{
					lastBestConfig.setHScreenConfiguration( templates[i] ) ;
					return lastBestConfig;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the configurations supported by this device.
	 */
	public HGraphicsConfiguration[] getConfigurations()
	{
		return this.configurations;
	}

	/**
	 * Gets the current HScreen configuration of the HGraphicsDevice.
	 *这里判断了一下平面尺寸和分辨率否匹配（粗略），并且没有保持hd分辨率配置的情况下，重设current configuration。 
	 *
	 */
	public HGraphicsConfiguration getCurrentConfiguration()
	{
		int size[] = BDJPlaneControlHelper.getOriginalPlaneSize(1);
		Dimension planeSize = new Dimension(size[0], size[1]);

		// A zero plane size is treated as unknown, so the stored configuration is returned
		// unchanged instead of searching for a 0*0 match.
		if(planeSize.equals(new Dimension(0, 0)))
		{
			Logger2.error("why Graphics plane's size = (0,0)");
			return this.currentConfiguration;
		}

		Dimension orignPlaneSize = this.currentConfiguration.getPixelResolution();

		if (!orignPlaneSize.equals(planeSize) && 
		!HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration().getKeepResolution())
		{
			HGraphicsConfigTemplate temp = this.currentConfiguration.getConfigTemplate();
			// Requiring the live plane size and dropping the aspect ratio requirement lets any of
			// the seven entries with that resolution match, for example 720*480 at either listed
			// ratio.
			temp.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION, planeSize, HGraphicsConfigTemplate.REQUIRED);
			temp.setPreference(HGraphicsConfigTemplate.PIXEL_ASPECT_RATIO, null, HGraphicsConfigTemplate.DONT_CARE);
			HGraphicsConfiguration newBestConfig = getBestConfiguration(temp);

			if ((null != newBestConfig) && (this.currentConfiguration != newBestConfig))
			{
				//回调用户注册的事件
				this.currentConfiguration = newBestConfig;
				notifyScreenConfigurationListeners(new HScreenConfigurationEvent(this));
			}
		}

		return this.currentConfiguration;
	}

	/**
	 * Returns the default configuration for this device, created on first use
	 * from the template of the first (1920*1080) configuration.
	 */
	public HGraphicsConfiguration getDefaultConfiguration()
	{
		synchronized (lock)
		{
			if (defaultConfiguration != null )  return defaultConfiguration;
			defaultConfiguration = new HGraphicsConfiguration(this, this.configurations[0].getConfigTemplate());
			return defaultConfiguration;
		}
	}

	public void setDefaultConfiguration(HGraphicsConfiguration defaultConfiguration)
	{
		synchronized (lock)
		{
			HGraphicsDevice.defaultConfiguration = defaultConfiguration;
		}
	}

	public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration) throws SecurityException,
			HPermissionDeniedException, HConfigurationException
	{
		return setGraphicsConfiguration(configuration, false);
	}

	public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration, boolean skipPRCheck)
			throws SecurityException, HPermissionDeniedException, HConfigurationException
	{
		//获取当前调用的上下文
		MainXletContext context = MainXletContext.current();
		
		//判断如果现在的reserver!=当前Context，则抛出异常；只有平台自己（不在xlet线程上）可以用skipPRCheck跳过
		if ((false == skipPRCheck || null != context) && getReserver() != context )
		{
			throw new HPermissionDeniedException("Video Configuration can't be set");
		}
		
		if (configuration == null)
		{
			throw new NullPointerException("null configuration");
		}

		checkCurrentVideo(configuration);
		Dimension planeResolution = configuration.getPixelResolution();
		Dimension dar = BDJPlaneControlHelper.getDisplayAspectRatio(configuration);
		HVideoConfiguration videoConfig = HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration();
		
		if (null != videoConfig )  videoConfig.getKeepResolution();

		// The plane size and display aspect ratio are applied before the screen area is turned
		// into a video transformation.
		setScreenSizeAndRatio(planeResolution.width, planeResolution.height, dar.width, dar.height);
		
		HScreenRectangle displayRect = configuration.getScreenArea();
		//setup videoTransformation
		VideoTransformation transform = new VideoTransformation(null, displayRect.width, displayRect.height, new HScreenPoint(displayRect.x, displayRect.y));
		BDJPlaneControlHelper.setVideoTransformation(transform, 1);
		
		// Listeners are told only when a different instance is installed; re-applying the current
		// object still reprograms the plane but raises no event.
		if(this.currentConfiguration != configuration)
		{
			this.currentConfiguration = configuration;

			notifyScreenConfigurationListeners(new HScreenConfigurationEvent(this));
		}
		return true;
	}
}
