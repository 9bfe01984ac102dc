package com.event;

//ダミーインターフェース
public interface LockWatcher extends EventHandler {
    // Dummy
}
