/*
 * Holds one mutable short command code, which starts at 501.
 */
package com.dallatec.realtime.browser;

public final class DeviceCommand {
    public short code = 501;
}
