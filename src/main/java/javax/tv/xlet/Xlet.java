/*
 * Lets the platform move an application through init, start, pause and destroy. Every method
 * except pauseXlet may refuse a change by throwing XletStateChangeException.
 */
package javax.tv.xlet;

/**
 * The life cycle an application implements; the platform calls it through the XletContext it
 * hands to initXlet.
 */
public interface Xlet
{
    public void initXlet(XletContext ctx)
        throws XletStateChangeException;

    public void startXlet()
        throws XletStateChangeException;

    public void pauseXlet();

    /**
     * When unconditional is false the xlet may refuse by throwing.
     */
    public void destroyXlet(boolean unconditional)
        throws XletStateChangeException;
}
