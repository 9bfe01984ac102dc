/*
 * Declared by ServiceContextFactory.getServiceContext; it carries only the message passed in.
 */
package javax.tv.service.selection;

public class ServiceContextException extends Exception
{
    public ServiceContextException(String s)
    {
        super(s);
    }
}
