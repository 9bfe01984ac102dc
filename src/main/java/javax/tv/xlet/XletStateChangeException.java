/*
 * Both constructors exist so the message is optional; Xlet methods declare this exception.
 */
package javax.tv.xlet;

/**
 * Thrown by an xlet that cannot or will not make the state change asked for.
 */
public class XletStateChangeException extends Exception
{
    public XletStateChangeException()
    {
    }

    public XletStateChangeException(String s)
    {
        super(s);
    }
}
