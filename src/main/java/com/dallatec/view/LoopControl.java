/*
 * Two callbacks, onStart() and onStop(), for code that starts and stops.
 */
package com.dallatec.view;

/**
 * Start/stop callbacks.
 */
public interface LoopControl {
    void onStart();

    void onStop();
}
