package com.cyvotor.context;

import com.event.Command;

/**
 * Holds the target context, the app state the command starts from and the callback for a single
 * lifecycle command.
 */
abstract class AppCommand implements Command {

    protected XletRunnerContext app = null;  // 命令作用的 Xlet 运行上下文
    protected final int fromState;      // 命令发出时应用所处的状态
    protected NotifyInfo callback = null; // 命令完成后的通知对象

    public AppCommand(XletRunnerContext app, int fromState, NotifyInfo callback, String name) {
        this.app = app;
        this.fromState = fromState;
        this.callback = callback;
    }


    public abstract void execute();

    /**
     * Drops the context and callback references. fromState is final and kept.
     */
    public final void finish() {
        this.app = null;
        this.callback = null;
    }
}
