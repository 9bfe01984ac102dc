/*
 * Pairs a source and a destination rectangle for video scaling, with the scale factors derived
 * once at construction. Rectangles are cloned on the way in and out, so callers cannot alter
 * internal state through them.
 */
package javax.tv.media;

import java.awt.Rectangle;

public class AWTVideoSize
{
    
    public AWTVideoSize(Rectangle r, Rectangle r1)
    {
        xScale = 1.0F;
        yScale = 1.0F;
        // A null rectangle throws NullPointerException at clone.
        source = (Rectangle)r.clone();
        destination = (Rectangle)r1.clone();
        // Example: source 720x480 and destination 1440x960 give 2.0 on both axes. A zero source
        // width gives Infinity or NaN under float division, not an exception.
        xScale = (float)destination.width / (float)source.width;
        yScale = (float)destination.height / (float)source.height;
    }
    
    public boolean equals(Object obj)
    {
        if(!(obj instanceof AWTVideoSize))
            return false;
        AWTVideoSize awtvideosize = (AWTVideoSize)obj;
        // Only the rectangles are compared, since the scales follow from them; hashCode XORs the
        // same two rectangle hashes, which keeps it consistent with equals.
        if(!awtvideosize.getDestination().equals(destination))
            return false;
        return awtvideosize.getSource().equals(source);
    }
    
    public Rectangle getDestination()
    {
        return (Rectangle)destination.clone();
    }
    
    public Rectangle getSource()
    {
        return (Rectangle)source.clone();
    }
    
    public float getXScale()
    {
        return xScale;
    }
    
    public float getYScale()
    {
        return yScale;
    }
    
    public int hashCode()
    {
        return source.hashCode() ^ destination.hashCode();
    }
    
    public String toString()
    {
        return new StringBuffer().append(getClass().getName()).append("[").append("source=").append(source.toString()).append(",dest=").append(destination.toString()).append("]").toString();
    }
    private float xScale;
    private float yScale;
    private Rectangle source;
    private Rectangle destination;
}
