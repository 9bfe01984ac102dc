/*
 * Unchecked Error thrown by Assert when an assertion fails, optionally carrying the message.
 */
package com.prinerex;

public final class AssertionFailure extends Error
{

    public AssertionFailure()
    {
    }

    public AssertionFailure(String message)
    {
        super(message);
    }
}
