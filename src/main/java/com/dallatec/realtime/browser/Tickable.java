/*
 * Declares one tick method, with no arguments or result, for implementers.
 */
package com.dallatec.realtime.browser;

public interface Tickable {
    void tick();
}
