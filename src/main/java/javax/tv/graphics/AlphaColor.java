/*
 * Colour extending java.awt.Color that keeps its own packed ARGB int. Overriding getRGB, getAlpha,
 * equals and hashCode to read that int makes alpha part of every comparison. Each constructor
 * derives the four channels and packs them as alpha<<24 | red<<16 | green<<8 | blue. Opacity is
 * forced to full only when alphaEnabled is false.
 */
package javax.tv.graphics;

import java.awt.Color;

public class AlphaColor extends Color
{
    
    /**
     * With flag set, i is taken as ARGB unchanged; otherwise the top byte is forced to 0xff, so
     * 0x80FF0000 becomes 0xFFFF0000. The call to super(i) builds the Color from the low 24 bits
     * only.
     */
    public AlphaColor(int i, boolean flag)
    {
        super(i);
        if(flag && alphaEnabled)
            argb = i;
        else
            argb = 0xff000000 | i;
    }
    
    /**
     * Every out-of-range component name is appended before throwing, so one message can list
     * several channels.
     */
    public AlphaColor(float r, float g, float b, float a)
    {
        super(r, g, b);
        String s = "";
        if(r < 0.0F || r > 1.0F)
            s = new StringBuffer().append(s).append(" Red").toString();
        if(g < 0.0F || g > 1.0F)
            s = new StringBuffer().append(s).append(" Green").toString();
        if(b < 0.0F || b > 1.0F)
            s = new StringBuffer().append(s).append(" Blue").toString();
        if(a < 0.0F || a > 1.0F)
            s = new StringBuffer().append(s).append(" Alpha").toString();
        if(s.length() > 0)
            throw new IllegalArgumentException(new StringBuffer().append("Color parameter outside of expected range:").append(s).toString());
        if(!alphaEnabled)
            a = 1.0F;
        // Each channel is scaled by 255 and truncated, so 0.5F gives 127 (0x7F) and 1.0F gives
        // 255.
        int i = ((int)(a * 255F) & 0xff) << 24;
        int j = ((int)(r * 255F) & 0xff) << 16;
        argb = i | j | ((int)(g * 255F) & 0xff) << 8 | (int)(b * 255F) & 0xff;
    }
    
    /**
     * Example: (255, 0, 0, 128) passes the 0..255 checks and packs to 0x80FF0000.
     */
    public AlphaColor(int r, int g, int b, int a)
    {
        super(r, g, b);
        String s = "";
        if(r < 0 || r > 255)
            s = new StringBuffer().append(s).append(" Red").toString();
        if(g < 0 || g > 255)
            s = new StringBuffer().append(s).append(" Green").toString();
        if(b < 0 || b > 255)
            s = new StringBuffer().append(s).append(" Blue").toString();
        if(a < 0 || a > 255)
            s = new StringBuffer().append(s).append(" Alpha").toString();
        if(s.length() > 0)
            throw new IllegalArgumentException(new StringBuffer().append("Color parameter outside of expected range:").append(s).toString());
        if(!alphaEnabled)
            a = 255;
        int j1 = (a & 0xff) << 24;
        int k1 = (r & 0xff) << 16;
        int l2 = (g & 0xff) << 8;
        argb = j1 | k1 | l2 | b & 0xff;
    }
    
    /**
     * The source colour's getRGB is copied, so an AlphaColor argument keeps its alpha.
     */
    public AlphaColor(Color color)
    {
        super(color.getRGB());
        if(!alphaEnabled)
            argb = 0xff000000 | color.getRGB();
        else
            argb = color.getRGB();
    }

    public Color brighter()
    {
        return super.brighter();
    }

    public Color darker()
    {
        return super.darker();
    }

    /**
     * Only the packed ARGB ints are compared, so colours differing only in alpha are unequal, and
     * a plain Color is never equal.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof AlphaColor) && ((AlphaColor)obj).getRGB() == getRGB();
    }

    /**
     * The unsigned shift yields 0..255; for example, 0x80FF0000 gives 128.
     */
    public int getAlpha()
    {
        return getRGB() >>> 24;
    }

    public int getRGB()
    {
        return argb;
    }

    public int hashCode()
    {
        return argb;
    }

    public String toString()
    {
        return new StringBuffer().append(getClass().getName()).append("[").append(getRed()).append(",").append(getGreen()).append(",").append(getBlue()).append(",").append(getAlpha()).append("]").toString();
    }

    private int argb;
    /**
     * Field initialisers run after super() but before each constructor body, so the constructors
     * see this already set to true.
     */
    private boolean alphaEnabled = true;
    static final long serialVersionUID = -3689139748021818603L;
}
