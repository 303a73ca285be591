package com.dallatec.device.link;

/**
 * Link state of a ControlCenter, relayed by its handler.
 */
public interface ConnectionCallback {

    void onOpened();

    void onClosed();

    void onError();
}
