/*
 * Checked exception that carries the rejected locator, which getInvalidLocator returns. The stored
 * locator may be null.
 */
package javax.tv.locator;

public class InvalidLocatorException extends Exception
{
    /**
     * This form leaves the exception message null.
     */
    public InvalidLocatorException(Locator locator)
    {
        invalidLocator = null;
        invalidLocator = locator;
    }

    public InvalidLocatorException(Locator locator, String s)
    {
        super(s);
        invalidLocator = null;
        invalidLocator = locator;
    }

    public Locator getInvalidLocator()
    {
        return invalidLocator;
    }

    private Locator invalidLocator;
    static final long serialVersionUID = 7036757848950068675L;
}
