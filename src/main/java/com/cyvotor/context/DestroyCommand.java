package com.cyvotor.context;

final class DestroyCommand extends AppCommand {
    private final boolean force;

    public DestroyCommand(XletRunnerContext context, int commandId, NotifyInfo callback, boolean force) {
        super(context, commandId, callback, "DestroyXletCommand");
        this.force = force;
    }

    /**
     * commandId is the state the app is expected to start in. State 15 marks the destroy in
     * progress; the state becomes 1 on success or reverts to commandId on failure.
     */
    public final void execute() {
        if (this.commandId != this.app.state) {
            (new StringBuffer()).append("inconsistent state, m_fromState: ").append(this.commandId).append(", transitionState: ").append(this.app.state).toString();
        }

        this.app.state = 15;
        boolean destroyed = XletLifecycle.destroyApp(this.app, this.force);
        if (destroyed) {
            this.app.state = 1;
        } else {
            this.app.state = this.commandId;
        }

        // With force, the callback reports success even when destroyApp failed and the state was
        // rolled back.
        if (this.force) {
            destroyed = true;
        }

        if (this.callback != null) {
            this.callback.notifyStateChange(this.commandId, 1, destroyed);
        }

    }
}
