package com.event;

//ダミーインターフェース
public interface LockListener extends EventHandler {
    // Dummy
}
