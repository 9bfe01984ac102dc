/*
 * Declared by ServiceContextFactory.createServiceContext; it carries only the message passed in.
 */
package javax.tv.service.selection;

public class InsufficientResourcesException extends Exception
{
    public InsufficientResourcesException(String s)
    {
        super(s);
    }
}
