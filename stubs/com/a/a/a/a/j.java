package com.a.a.a.a;

import android.hardware.usb.UsbDevice;

import com.serial.usb.host.driver.SerialDriver;

import java.util.List;

/**
 * Stand-in for the obfuscated USB-serial driver of an outside library (no registry serves it):
 * one attached device and its ports. a() is the device, b() the list of ports (k).
 */
public abstract class j implements SerialDriver {
    protected final UsbDevice device;

    protected j(UsbDevice device) {
        this.device = device;
    }

    public UsbDevice a() {
        return device;
    }

    public abstract List b();

    @Override
    public UsbDevice getDevice() {
        return device;
    }
}
