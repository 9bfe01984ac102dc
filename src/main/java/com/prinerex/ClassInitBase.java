/*
 * Abstract base with a no-argument constructor and a static initializer. SharedStringHolder
 * extends it.
 */
package com.prinerex;

public abstract class ClassInitBase
{

    public ClassInitBase()
    {
    }

    static 
    {
        new Object();
    }
}
