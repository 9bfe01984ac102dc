/*
 * Control for reading and changing the size and position of the video, with the default and source
 * sizes for reference. checkSize reports what setSize would apply.
 */
package javax.tv.media;

import java.awt.Dimension;

import javax.media.Control;

/**
 * Sizes and places the video in AWT coordinates.
 */
public interface AWTVideoSizeControl extends Control
{
    public AWTVideoSize getSize();

    public AWTVideoSize getDefaultSize();

    public Dimension getSourceVideoSize();

    /**
     * Returns false if the size cannot be applied.
     */
    public boolean setSize(AWTVideoSize size);

    /**
     * Returns the size nearest to the one asked for that would be applied.
     */
    public AWTVideoSize checkSize(AWTVideoSize size);
}
