package com.a.a.a.a;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the obfuscated CDC-ACM serial driver of an outside library (no registry serves
 * it): one port whose setup sends the CDC SET_LINE_CODING request (115200 baud, 8N1).
 */
public class e extends j {
    private final List ports;

    public e(UsbDevice device) {
        super(device);
        ports = Collections.singletonList(new k(device) {
            @Override
            public void c() throws IOException {
                check();
                int baud = 115200;
                byte[] coding = {(byte) baud, (byte) (baud >> 8), (byte) (baud >> 16), (byte) (baud >> 24), 0, 0, 8};
                // class request to the interface: SET_LINE_CODING (0x20)
                connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000);
            }
        });
    }

    @Override
    public List b() {
        return ports;
    }
}
