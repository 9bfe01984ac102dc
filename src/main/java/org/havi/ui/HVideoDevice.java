/*
 * Keeps a fixed list of seven video configurations built from templates, and tracks which of them
 * is current. getBestConfiguration scores every configuration against caller templates and returns
 * the highest scorer, recording the template on it. Unless keep-resolution mode is on,
 * getCurrentConfiguration re-derives the current configuration from the source video size of the
 * started player, then switches and notifies screen configuration listeners when the resolution
 * changed. setVideoConfiguration pushes a configuration to the plane helper and, outside check
 * mode, requires the calling xlet to hold the device reservation. A default configuration is
 * shared by all instances through a static field guarded by configLock.
 */
package org.havi.ui;

import com.britetec.PlayListPlayer;
import com.britetec.PlayerManager;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Logger2;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.media.Player;

import org.bluray.net.BDLocator;
import org.bluray.ui.BDVideoConfigTemplate;
import org.dvb.media.VideoTransformation;
import org.havi.ui.event.HScreenConfigurationEvent;

public class HVideoDevice extends HScreenDevice {

    /**
     * Null constant, so comparing a configuration with it is the same as a null test.
     */
    public static final HVideoConfiguration NOT_CONTRIBUTING = null;

    /**
     * Shared by every instance rather than per device; built lazily by getDefaultConfiguration and
     * replaced by setDefaultConfiguration, both under configLock.
     */
    private static HVideoConfiguration defaultConfiguration = null;
    private static Object configLock = new Object();

    private HVideoConfiguration currentConfiguration;
    /**
     * Fixed after construction: index 0 is the 1920x1080 base, indexes 1 to 5 follow the rows of
     * table a in order, and index 6 is the base with KEEP_RESOLUTION required.
     */
    private HVideoConfiguration[] configurations;

    protected HVideoDevice() {
        List templates = new LinkedList();
        {
            BDVideoConfigTemplate t = new BDVideoConfigTemplate();
            t.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, new Dimension(1, 1), HScreenConfigTemplate.REQUIRED);
            t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(1920, 1080), HScreenConfigTemplate.REQUIRED);
            t.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f), HScreenConfigTemplate.REQUIRED);
            // Set to REQUIRED_NOT here, so every template cloned from this base inherits that
            // setting except the one added in the second pass.
            t.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, null, HScreenConfigTemplate.REQUIRED_NOT);

            templates.add(t);
        }

        int k = templates.size();

        // Each row holds width, height, then the pixel aspect ratio numerator and denominator, as
        // the inner loop reads them.
        int[][] a = {
        		{1280,  720, 1, 1},
        		{ 720,  480, 11,10},
        		{ 720,  480, 120,99},
        		{ 720,  576, 48, 45},
        		{ 720,  576, 64, 45}
        };
        // k is 1 here, so only the base template is expanded; the list grows inside the loop, but
        // k was read before that.
        for (int i = 0; i < k; ++i) {
            BDVideoConfigTemplate t = (BDVideoConfigTemplate)templates.get(i);

            for (int j = 0; j < a.length; ++j) {
                // Each clone is taken from the previous clone, not from the base. Resolution and
                // aspect ratio are overwritten every time, while the screen rectangle and
                // KEEP_RESOLUTION carry over from the base.
                t = (BDVideoConfigTemplate)t.clone();
                t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(a[j][0], a[j][1]), HScreenConfigTemplate.REQUIRED);
                t.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, new Dimension(a[j][2], a[j][3]), HScreenConfigTemplate.REQUIRED);

                templates.add(t);
            }
        }

        // The size is read again (6) so the clones added below are not visited again. Only the
        // base 1920x1080 template matches, which adds a seventh that differs only in the priority
        // given to KEEP_RESOLUTION.
        k = templates.size();
        for (int i = 0; i < k; ++i) {
            BDVideoConfigTemplate t = (BDVideoConfigTemplate)templates.get(i);
            // Every template has PIXEL_RESOLUTION set above, so this object is never null.
            if (t.getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION).equals(new Dimension(1920, 1080))) {
                BDVideoConfigTemplate t1 = (BDVideoConfigTemplate)t.clone();

                t1.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, null, HScreenConfigTemplate.REQUIRED);

                templates.add(t1);
            }
        }

        configurations = new HVideoConfiguration[templates.size()];
        Iterator iter = templates.iterator();
        int i = 0;
        while (iter.hasNext()) {
            configurations[i++] = new HVideoConfiguration(this, (BDVideoConfigTemplate)iter.next());
        }

        // A distinct object from configurations[0], though built on the same template, so the
        // first switch to configurations[0] counts as a change and fires an event.
        currentConfiguration = new HVideoConfiguration(this, (BDVideoConfigTemplate) templates.get(0));
    }

    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template)
    {
        if (template != null) {
            HVideoConfigTemplate[] t = new HVideoConfigTemplate[] { template };
            return getBestConfiguration(t);
        } else {
            return getDefaultConfiguration();
        }
    }

    /**
     * Templates are tried in order, and the first valid one for which some configuration scores
     * above -1 decides the result. Ties keep the earlier configuration because the comparison is
     * strict; scores 3, 5, 5 pick the second. The result is null for an empty array, when every
     * template is invalid, or when all scores are -1 or lower.
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate[] templates) {
        HVideoConfiguration ret = null;

        HVideoConfiguration[] configs = getConfigurations();

        for (int i = 0; i < templates.length; ++i) {
            if (templates[i].isValid()) {
                int max = -1;
                HVideoConfiguration bestchoice = null;

                for (int j = 0; j < configs.length; ++j) {
                    int score = templates[i].matchScore(configs[j]);

                    if (score > max) {
                        max = score;
                        bestchoice = configs[j];
                    }
                }

                if (bestchoice != null) {
                    // The chosen object is one of the shared entries in configurations, so this
                    // template stays recorded on it for later callers.
                    bestchoice.setHScreenConfiguration(templates[i]);
                    ret = bestchoice;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Returns the field itself, so writes to the array's elements change the device's list.
     */
    public HVideoConfiguration[] getConfigurations() {
        return configurations;
    }

    public HVideoConfiguration getCurrentConfiguration()
    {
        // In keep-resolution mode the player is not queried; a current resolution other than
        // 1920x1080 is only logged.
        if (currentConfiguration.getKeepResolution()) {
            java.awt.Dimension d;

            d = currentConfiguration.getPixelResolution();
            if (d.height != 1080 || d.width != 1920) {
                Logger2.error("VideoConfiguration's resolution != 1920x1080 in keepResolution!");
            }

            return currentConfiguration;
        } else {
            int[] videoInfo = null;

            try {
                // Only the first player is consulted. An empty array or a null entry throws, and
                // the catch blocks below then return the current configuration unchanged.
                Player[] players = PlayerManager.getInstance().getPlayers(1);
                if (players[0].getState() == Player.Started) {
                    BDLocator locator = ((PlayListPlayer)players[0]).getCurrentLocator();
                    if (BDJMediaControlHelper.getInstance().isPlayListExist(locator.getPlayListId())) {
                        videoInfo = BDJPlaneControlHelper.getSourceVideoSize(locator.getPlayListId(),
                                locator.getPlayItemId(),
                                locator.getMarkId(),
                                locator.getPrimaryVideoStreamNumber(),
                                players[0].getMediaNanoseconds());
                    } else {
                        Logger2.error("The playlistId is not exist!");
                        return currentConfiguration;
                    }
                } else {
                    return currentConfiguration;
                }
            } catch (NullPointerException ne) {
                return currentConfiguration;
            } catch (Exception e) {
                return currentConfiguration;
            }

            if (null == videoInfo) {
                Logger2.error("BDJPlaneControlHelper.getSourceVideoSize() return null");
                return currentConfiguration;
            }

            //videoinfo[0] is width, videoinfo[1] is height
            if (videoInfo[0] == 0 && videoInfo[1] == 0) {
                // A 0x0 report is replaced by the default configuration's resolution; a default of
                // 960x540 then becomes 1920x1080 on the next step.
                videoInfo[0] = getDefaultConfiguration().getPixelResolution().width;
                videoInfo[1] = getDefaultConfiguration().getPixelResolution().height;
                
                //if the default size is 960x540, use 1920x1080
                if (videoInfo[0] == 960 && videoInfo[1] == 540) videoInfo = new int[]{1920, 1080, 0 ,0};
            }
            
            // Only the first two entries of videoInfo are used.
            java.awt.Dimension size = new java.awt.Dimension(videoInfo[0], videoInfo[1]);

            // When the reported size equals the current resolution, nothing is searched and no
            // event fires.
            if (size.equals(currentConfiguration.getPixelResolution()) == false) {
                HVideoConfigTemplate t;
                t = currentConfiguration.getConfigTemplate();

                // Reachable only when the default resolution is itself 0x0, since a 0x0 report was
                // replaced above.
                if (size.equals(new Dimension(0, 0))) {
                    Logger2.error("why Video plane's size = (0,0)");
                    return currentConfiguration;
                } else {
                    t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, size, HScreenConfigTemplate.REQUIRED);
                }


                // At 1920x1080 the plane's keep-resolution flag steers the search toward or away
                // from index 6; other sizes ignore the flag.
                if (size.equals(new Dimension(1920, 1080))) {
                    boolean a = BDJPlaneControlHelper.isScreenKeepResolution();
                    t.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, size, a ? HScreenConfigTemplate.REQUIRED : HScreenConfigTemplate.REQUIRED_NOT);
                } else {
                    t.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, size, HScreenConfigTemplate.DONT_CARE);
                }

                t.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, null, HScreenConfigTemplate.DONT_CARE);

                HVideoConfiguration conf = getBestConfiguration(t);
                // Compared by reference, so listeners fire only when a different configuration
                // object is chosen.
                if (null != conf && currentConfiguration != conf) {
                    currentConfiguration = conf;
                    notifyScreenConfigurationListeners(new org.havi.ui.event.HScreenConfigurationEvent(this));
                }
            }
            return currentConfiguration;
        }

    }

    /**
     * Built on first call from the template of configurations[0], the 1920x1080 base. Because the
     * field is static, the first device to call sets the default for all devices.
     */
    public HVideoConfiguration getDefaultConfiguration()
    {
        synchronized (configLock) {
            if (defaultConfiguration != null) {
                return defaultConfiguration;
            } else {
                defaultConfiguration = new HVideoConfiguration(this, configurations[0].getConfigTemplate());

                return defaultConfiguration;
            }
        }
    }

    /**
     * Always returns null, as getVideoSource does.
     */
    public Object getVideoController()
        throws SecurityException, HPermissionDeniedException
    {
        return null;
    }

    public Object getVideoSource()
        throws SecurityException, HPermissionDeniedException
    {
        return null;
    }

    /**
     * Passing null clears the shared default, so the next getDefaultConfiguration rebuilds it from
     * configurations[0].
     */
    public void setDefaultConfiguration(HVideoConfiguration configuration)
    {
        synchronized (configLock) {
            defaultConfiguration = configuration;
        }
    }

    /**
     * Passes checkMode false, so the caller must hold the reservation.
     */
    public boolean setVideoConfiguration(HVideoConfiguration config)
        throws SecurityException, HPermissionDeniedException, HConfigurationException
    {
        return setVideoConfiguration(config, false);
    }

    public boolean setVideoConfiguration(
                                         HVideoConfiguration newConfig,
                                         boolean checkMode)
        throws SecurityException, HPermissionDeniedException, HConfigurationException
    {
        // The reservation is checked before the null check, so an unreserved caller passing null
        // gets HPermissionDeniedException rather than NullPointerException.
        MainXletContext context = MainXletContext.current();

        //Check the reserve device
        if (false == checkMode && getReserver() != context) {
            throw new org.havi.ui.HPermissionDeniedException("Video Configuration can't be set");
        }

        if (newConfig == null) {
            throw new NullPointerException("null configuration");
        }

        // Runs before any plane state changes, so if it throws, nothing has been applied.
        checkCurrentVideo(newConfig);
        BDJPlaneControlHelper.setScreenKeepResolution(newConfig.getKeepResolution());
        java.awt.Dimension video_resolution = newConfig.getPixelResolution();

        java.awt.Dimension aspect = BDJPlaneControlHelper.getDisplayAspectRatio(newConfig);
        // In keep-resolution mode the screen size and ratio are left untouched; only the flag
        // above is pushed.
        if (newConfig.getKeepResolution() == false) {
            setScreenSizeAndRatio(video_resolution.width, video_resolution.height, aspect.width, aspect.height);
        }


        HScreenRectangle rectangle = newConfig.getScreenArea();
        // Only the top-left corner of the screen area is used, at scale 1; its width and height
        // are not passed.
        VideoTransformation vt = new VideoTransformation(null,1.0F,1.0F, new HScreenPoint(rectangle.x, rectangle.y));
        BDJPlaneControlHelper.setVideoTransformation(vt, 2);

        // Passing the current object again reapplies the plane settings but sends no event.
        if (currentConfiguration != newConfig) {
            currentConfiguration = newConfig;
            notifyScreenConfigurationListeners(new HScreenConfigurationEvent(this));
        }
        return true;
    }
}
