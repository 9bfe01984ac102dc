/*
 * Lets dispatchers read and write a component's interaction state bits.
 */
package com.ralvavia;

public interface InteractionStateHolder {
    public abstract int getInteractionState();

    public abstract void privateSetInteractionState(int i);
}
