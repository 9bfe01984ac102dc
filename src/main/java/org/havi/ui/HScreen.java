/*
 * Models one screen: a single static HScreen shared by all callers, which creates one background,
 * one graphics and one video device on first use. The best-configuration lookups pass their
 * templates to those default devices. getCoherentScreenConfigurations resolves a set of templates
 * into one configuration per device kind. setCoherentScreenConfigurations applies such a set, but
 * only after checking that the current xlet context has reserved every device involved.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;

public class HScreen {
    /**
     * One static lock covers creation of the screen and of each device, so each is built once even
     * with concurrent callers.
     */
    private static final Object lock = new Object();

    /**
     * Not tied to an xlet context, unlike HSceneFactory: every context sees the same screen.
     */
    private static HScreen defaultScreen = null;

    private HBackgroundDevice backgroundDevice = null;

    private HGraphicsDevice graphicsDevice = null;

    private HVideoDevice videoDevice = null;

    public static HScreen getDefaultHScreen() {

        synchronized (lock) {

            if (null == defaultScreen) {
                defaultScreen = new HScreen();
            }
        }

        return defaultScreen;
    }

    /**
     * Always a one-element array holding the default screen.
     */
    public static HScreen[] getHScreens() {

        HScreen[] ss = new HScreen[1];

        ss[0] = getDefaultHScreen();

        return ss;
    }

    private HScreen() {
    }

    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate[] hb) {
        return getDefaultHBackgroundDevice().getBestConfiguration(hb);
    }

    public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate[] hg) {
        HGraphicsDevice hd = getDefaultHGraphicsDevice();

        return hd.getBestConfiguration(hg);
    }

    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate[] hv) {
        HVideoDevice hd = getDefaultHVideoDevice();

        return hd.getBestConfiguration(hv);
    }

    /**
     * Returns null as soon as any template is invalid, is of an unknown subclass, repeats a device
     * kind, or finds no configuration; a null or empty array throws instead. The result is
     * parallel to the input, so hc[i] answers hct[i]. Example: a graphics and a video template
     * give two configurations, while two graphics templates give null at the second.
     */
    public HScreenConfiguration[] getCoherentScreenConfigurations(HScreenConfigTemplate[] hct) {

        if (hct == null || hct.length == 0) {
            throw new IllegalArgumentException("HScreenConfigTemplate[]==null");
        }

        // Count the templates seen per device kind; a second template of a kind ends the search
        // with null.
        int hbc = 0;
        int hgc = 0;
        int hvc = 0;

        HScreenConfiguration[] hc = new HScreenConfiguration[hct.length];

        for (int i = 0; i < hct.length; i++) {
            if (hct[i].isValid() == false) {
                return null;
            }
            else if (hct[i] instanceof HBackgroundConfigTemplate) {
                if (hbc > 0) {
                    return null;
                }

                hc[i] = getDefaultHBackgroundDevice().getBestConfiguration((HBackgroundConfigTemplate) hct[i]);

                if (hc[i] == null) {
                    return null;
                }
                else {
                    hbc++;
                }
            }
            else if (hct[i] instanceof HGraphicsConfigTemplate) {
                if (hgc > 0) {
                    return null;
                }

                hc[i] = getDefaultHGraphicsDevice().getBestConfiguration((HGraphicsConfigTemplate) hct[i]);

                if (hc[i] == null) {
                    return null;
                }
                else {
                    hgc++;
                }
            }
            else if (hct[i] instanceof HVideoConfigTemplate) {
                if (hvc > 0) {
                    return null;
                }

                hc[i] = getDefaultHVideoDevice().getBestConfiguration((HVideoConfigTemplate) hct[i]);

                if (hc[i] == null) {
                    return null;
                }
                else {
                    hvc++;
                }
            }
            else {
                return null;
            }
        }

        return hc;
    }

    /**
     * Check and construction both run under the lock, so concurrent first calls still share one
     * device; the field is read after the lock is released.
     */
    public HBackgroundDevice getDefaultHBackgroundDevice() {

        synchronized (lock) {

            if (null == backgroundDevice) {
                backgroundDevice = new HBackgroundDevice();
            }
        }

        return backgroundDevice;
    }

    public HGraphicsDevice getDefaultHGraphicsDevice() {

        synchronized (lock) {

            if (null == graphicsDevice) {
                graphicsDevice = new HGraphicsDevice();
            }
        }

        return graphicsDevice;
    }

    public HVideoDevice getDefaultHVideoDevice() {

        synchronized (lock) {

            if (null == videoDevice) {
                videoDevice = new HVideoDevice();
            }
        }

        return videoDevice;
    }

    /**
     * Creates the device on first use in the same way as getDefaultHBackgroundDevice, and wraps it
     * in a new one-element array on each call.
     */
    public HBackgroundDevice[] getHBackgroundDevices() {

        synchronized (lock) {

            if (null == backgroundDevice) {
                backgroundDevice = new HBackgroundDevice();
            }
        }

        HBackgroundDevice[] bkgdDevice = new HBackgroundDevice[1];
        bkgdDevice[0] = backgroundDevice;
        return bkgdDevice;
    }

    public HGraphicsDevice[] getHGraphicsDevices() {

        synchronized (lock) {

            if (null == graphicsDevice) {
                graphicsDevice = new HGraphicsDevice();
            }
        }

        HGraphicsDevice[] gDevice = new HGraphicsDevice[1];
        gDevice[0] = graphicsDevice;
        return gDevice;
    }

    public HVideoDevice[] getHVideoDevices() {

        synchronized (lock) {

            if (null == videoDevice) {
                videoDevice = new HVideoDevice();
            }
        }

        HVideoDevice[] vDevice = new HVideoDevice[1];
        vDevice[0] = videoDevice;
        return vDevice;
    }

    /**
     * Works in two passes. The first checks that each configuration's device exists and is
     * reserved by the current xlet context, and throws HPermissionDeniedException before anything
     * changes. The second applies each configuration to its device, so a permission failure alters
     * no device. Returns true whenever it does not throw.
     */
    public boolean setCoherentScreenConfigurations(HScreenConfiguration[] hc) throws SecurityException, HPermissionDeniedException, HConfigurationException {

        if (hc == null || hc.length == 0) {
            throw new IllegalArgumentException();
        }

        MainXletContext ctx = MainXletContext.current();

        for (int i = 0; i < hc.length; i++) {
            HBackgroundDevice dev;

            if (hc[i] instanceof HBackgroundConfiguration
                && (((dev = ((HBackgroundConfiguration) hc[i]).getDevice()) == null) || (dev.getReserver() != ctx))) {

                throw new HPermissionDeniedException("HBackgroundDevice has not been reserved");
            }

            HGraphicsDevice hgd;

            if (hc[i] instanceof HGraphicsConfiguration
                && ((hgd = ((HGraphicsConfiguration) hc[i]).getDevice()) == null || hgd.getReserver() != ctx)) {

                throw new HPermissionDeniedException("HGraphicsDevice has not been reserved");
            }

            HVideoDevice vd;

            if (hc[i] instanceof HVideoConfiguration
                && ((vd = ((HVideoConfiguration) hc[i]).getDevice()) == null || vd.getReserver() != ctx)) {

                throw new HPermissionDeniedException("HVideoDevice has not been reserved");
            }
        }

        // Devices are non-null here, because the first pass rejected any configuration without
        // one.
        for (int i = 0; i < hc.length; i++) {
            HBackgroundDevice dev;

            if (hc[i] instanceof HBackgroundConfiguration) {
                dev = ((HBackgroundConfiguration) hc[i]).getDevice();
                dev.setBackgroundConfiguration((HBackgroundConfiguration) hc[i]);
            }

            HGraphicsDevice hgd;

            if (hc[i] instanceof HGraphicsConfiguration) {
                hgd = ((HGraphicsConfiguration) hc[i]).getDevice();
                hgd.setGraphicsConfiguration((HGraphicsConfiguration) hc[i]);
            }

            HVideoDevice vd;

            if (hc[i] instanceof HVideoConfiguration) {
                vd = ((HVideoConfiguration) hc[i]).getDevice();
                vd.setVideoConfiguration((HVideoConfiguration) hc[i]);
            }
        }

        return true;
    }

}
