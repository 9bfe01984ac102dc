/*
 * Unit of work for CommandRunner, which calls execute, then finish.
 */
package com.event;

public interface Command {
    public void execute();
    public void finish();
}
