/*
 * Assertion helpers that throw AssertionFailure, an Error, when the condition is false. Because it
 * is an Error, catch blocks for Exception do not absorb it.
 */
package com.prinerex;

public final class Assert
{

    private Assert()
    {
    }

    public static void assertTrue(boolean assertion)
    {
        if(!assertion)
            throw new AssertionFailure();
        else
            return;
    }

    public static void assertTrueMessage(boolean assertion, String message)
    {
        if(!assertion)
        {
            StringBuffer buffer = new StringBuffer();
            // The message is logged with a fixed prefix before the throw, so it is recorded even
            // if the error is caught later.
            buffer.append("BD-J assertion failed: ").append(message);
            Logger2.error(buffer.toString());
            throw new AssertionFailure(message);
        } else
        {
            return;
        }
    }
}
