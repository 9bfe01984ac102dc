package com.cyvotor.context;

import com.event.Command;

/**
 * Holds the target context, command id and callback for a single lifecycle command.
 */
abstract class AppCommand implements Command {

    protected XletRunnerContext app = null;  // 命令作用的 Xlet 运行上下文
    protected final int commandId;      // 命令id
    protected NotifyInfo callback = null; // 命令完成后的通知对象

    public AppCommand(XletRunnerContext app, int xletLoad, NotifyInfo callback, String name) {
        this.app = app;
        this.commandId = xletLoad;
        this.callback = callback;
    }


    public abstract void execute();

    /**
     * Drops the context and callback references. commandId is final and kept.
     */
    public final void finish() {
        this.app = null;
        this.callback = null;
    }
}
