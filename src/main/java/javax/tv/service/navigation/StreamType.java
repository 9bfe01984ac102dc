/*
 * Names the kind of content a service component carries, through shared constants that
 * ServiceComponent.getStreamType returns. Equality is by object identity, and toString yields the
 * name.
 */
package javax.tv.service.navigation;

/**
 * The kind of content a service component carries.
 */
public class StreamType
{
    protected StreamType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    public static final StreamType VIDEO = new StreamType("VIDEO");
    public static final StreamType AUDIO = new StreamType("AUDIO");
    public static final StreamType DATA = new StreamType("DATA");
    public static final StreamType SUBTITLES = new StreamType("SUBTITLES");
    private String name;
}
