package com.event;

/** 事件回调的抽象接口类. */
public interface EventHandler {

    /**
     * Invoked on the queue thread to process the event.
     */
    public void callEvent();

    /**
     * Releases the references held by this handler once callEvent() has run.
     */
    public void release();
}
