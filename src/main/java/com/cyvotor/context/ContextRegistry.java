/*
 * getInstance always returns the IxcBinding singleton, so code that disposes a context reaches the
 * IXC bindings through this abstract type.
 */
package com.cyvotor.context;

import com.context.IxcBinding;

/**
 * A registry that holds objects on behalf of xlets. When an xlet's context is disposed, all it
 * left there is dropped. The only such registry is the IXC one.
 */
public abstract class ContextRegistry {

    public static ContextRegistry getInstance() {
        return IxcBinding.getInstance();
    }

    public abstract void unregister(MainXletContext context);
}
