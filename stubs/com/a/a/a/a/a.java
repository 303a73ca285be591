package com.a.a.a.a;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the obfuscated CH34x serial driver of an outside library (no registry serves it):
 * one plain bulk port.
 */
public class a extends j {
    private final List ports;

    public a(UsbDevice device) {
        super(device);
        ports = Collections.singletonList(new k(device));
    }

    @Override
    public List b() {
        return ports;
    }
}
