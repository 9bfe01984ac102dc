/*
 * Lets an xlet announce pausing or destruction, ask to resume, and read properties such as ARGS.
 */
package javax.tv.xlet;

/**
 * What an xlet may ask of the platform about its own life cycle and properties.
 */
public interface XletContext
{
    public static final String ARGS = "javax.tv.xlet.args";

    public void notifyDestroyed();

    public void notifyPaused();

    public Object getXletProperty(String key);

    public void resumeRequest();
}
