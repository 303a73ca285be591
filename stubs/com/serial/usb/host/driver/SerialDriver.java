package com.serial.usb.host.driver;

import android.hardware.usb.UsbDevice;

/**
 * Stand-in for the USB-serial driver type of an outside library (no registry serves it); the
 * obfuscated com.a.a.a.a.j stand-in implements it.
 */
public interface SerialDriver {
    UsbDevice getDevice();
}
