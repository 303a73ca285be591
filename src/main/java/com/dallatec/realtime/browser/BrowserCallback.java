package com.dallatec.realtime.browser;

/**
 * The host of a browser view: the auto-scroll speed it wants.
 */
public interface BrowserCallback {
    float getSpeed();
}
