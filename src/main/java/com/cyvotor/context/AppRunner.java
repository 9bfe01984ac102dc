/*
 * Wraps one XletRunnerContext and turns each lifecycle request into a command object that it hands
 * to the inherited send with a timeout. Each send method is synchronized, builds the matching
 * command from the context, the state the app starts from and the callback, and returns false
 * after logging if send rejects it. release clears the context, so commands built after it carry a
 * null context and getClassLoader throws.
 */
package com.cyvotor.context;

import com.event.CommandRunner;
import com.prinerex.Logger2;

final class AppRunner extends CommandRunner {

    private XletRunnerContext app;

    public AppRunner(XletRunnerContext app) {
        // The context must be non-null here because its toString value is passed to the
        // CommandRunner constructor.
        super(app.toString(), "AppRunner");
        this.app = app;
    }

    public final synchronized boolean sendDestroy(boolean forceDestroy, int fromState, NotifyInfo notifyInfo) {
        // Only a forced destroy passes a nonzero timeout (1000) to send, while every other command
        // in this class passes 0; what the value means is up to send.
        int timeout = 0;
        if (forceDestroy) {
            timeout = 1000;
        }
        // forceDestroy is passed twice: once to choose the timeout and once to the DestroyCommand
        // itself.
        if (!send(new DestroyCommand(app, fromState, notifyInfo, forceDestroy), timeout)) {
            Logger2.error("sendCommand failed");
            return false;
        }
        return true;
    }

    public final ClassLoader getClassLoader() {
        // Returns the loader field that XletLifecycle.loadApp assigns, so it stays at its initial
        // value until a load has run.
        return app.loader;
    }

    public final synchronized boolean sendInit(int fromState, NotifyInfo notifyInfo) {
        if (!send(new InitXletCommand(app, fromState, notifyInfo), 0)) {
            Logger2.error("sendCommand failed");
            return false;
        }
        return true;
    }

    public final synchronized boolean sendLoad(int fromState, NotifyInfo notifyInfo) {
        if (!send(new LoadXletCommand(app, fromState, notifyInfo), 0)) {
            Logger2.error("sendCommand failed");
            return false;
        }
        return true;
    }

    public final synchronized boolean sendPause(int fromState, NotifyInfo notifyInfo) {
        if (!send(new PauseXletCommand(app, fromState, notifyInfo), 0)) {
            Logger2.error("sendCommand failed");
            return false;
        }
        return true;
    }

    public final void release() {
        this.app = null;
    }

    public final synchronized boolean sendStart(int fromState, NotifyInfo notifyInfo) {
        if (!send(new StartXletCommand(app, fromState, notifyInfo), 0)) {
            Logger2.error("sendCommand failed");
            return false;
        }
        return true;
    }

    public final synchronized boolean sendResume(int fromState, NotifyInfo notifyInfo) {
        if (!send(new ResumeXletCommand(app, fromState, notifyInfo), 0)) {
            Logger2.error("sendCommand failed");
            return false;
        }
        return true;
    }
}
