/*
 * Checked exception that carries no message and no fields.
 */
package javax.tv.locator;

public class MalformedLocatorException extends Exception
{
    public MalformedLocatorException()
    {
    }
}
