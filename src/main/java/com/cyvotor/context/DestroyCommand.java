package com.cyvotor.context;

import org.dvb.application.AppProxy;

final class DestroyCommand extends AppCommand {
    private final boolean force;

    public DestroyCommand(XletRunnerContext context, int fromState, NotifyInfo callback, boolean force) {
        super(context, fromState, callback, "DestroyXletCommand");
        this.force = force;
    }

    /**
     * fromState is the state the app is expected to start in. State 15 marks the destroy in
     * progress; the state becomes 1 on success or reverts to fromState on failure.
     */
    public final void execute() {
        if (this.fromState != this.app.state) {
            (new StringBuffer()).append("inconsistent state, m_fromState: ").append(this.fromState).append(", transitionState: ").append(this.app.state).toString();
        }

        this.app.state = 15;
        boolean destroyed = XletLifecycle.destroyApp(this.app, this.force);
        if (destroyed) {
            this.app.state = AppProxy.DESTROYED;
        } else {
            this.app.state = this.fromState;
        }

        // With force, the callback reports success even when destroyApp failed and the state was
        // rolled back.
        if (this.force) {
            destroyed = true;
        }

        if (this.callback != null) {
            this.callback.notifyStateChange(this.fromState, AppProxy.DESTROYED, destroyed);
        }

    }
}
