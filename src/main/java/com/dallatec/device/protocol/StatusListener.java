package com.dallatec.device.protocol;

/**
 * Status callback of a ControlCenter; the controller only tests it for null.
 */
public interface StatusListener {
}
