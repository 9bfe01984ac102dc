/*
 * Models a single raster screen. Its one configuration is created with the device and returned by
 * both configuration getters. Full-screen is reported as supported, but no full-screen window is
 * tracked.
 */
package java.awt;

class BDJGraphicsDevice extends GraphicsDevice {
    private BDJGraphicsConfiguration configuration = new BDJGraphicsConfiguration();
    public int getAvailableAcceleratedMemory() {
        // Per GraphicsDevice, -1 means the amount of accelerated memory is unknown.
        return -1;
    }

    public GraphicsConfiguration[] getConfigurations() {
        return new GraphicsConfiguration[] { configuration };
    }

    public GraphicsConfiguration getDefaultConfiguration() {
        return configuration;
    }

    public Window getFullScreenWindow() {
        return null;
    }

    public String getIDstring() {
        return "BDJ Screen";
    }

    public int getType() {
        return TYPE_RASTER_SCREEN;
    }

    public boolean isFullScreenSupported() {
        return true;
    }

    public void setFullScreenWindow(Window w) {
    }
}
