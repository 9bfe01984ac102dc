/*
 * Checked exception in the davic net package, built with or without a reason message.
 */
package org.davic.net;

public class InvalidLocatorException extends Exception
{
    public InvalidLocatorException()
    {
        super();
    }

    public InvalidLocatorException(String reason)
    {
        super(reason);
    }
}
