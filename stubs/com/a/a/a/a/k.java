package com.a.a.a.a;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * Stand-in for the obfuscated USB-serial port of an outside library (no registry serves it):
 * a(connection) opens (claims the interface that has a bulk IN and a bulk OUT endpoint), c()
 * sets the port up, a(buf, timeout) reads and b(buf, timeout) writes by bulk transfer, b() closes.
 */
public class k {
    protected final UsbDevice device;
    protected UsbDeviceConnection connection;
    protected UsbInterface dataInterface;
    protected UsbEndpoint in;
    protected UsbEndpoint out;

    public k(UsbDevice device) {
        this.device = device;
    }

    public void a(UsbDeviceConnection connection) throws IOException {
        if (this.connection != null) {
            throw new IOException("already open");
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface itf = device.getInterface(i);
            UsbEndpoint bulkIn = null, bulkOut = null;
            for (int n = 0; n < itf.getEndpointCount(); n++) {
                UsbEndpoint ep = itf.getEndpoint(n);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) bulkIn = ep; else bulkOut = ep;
            }
            if (bulkIn != null && bulkOut != null) {
                if (!connection.claimInterface(itf, true)) {
                    throw new IOException("could not claim interface " + i);
                }
                this.dataInterface = itf;
                this.in = bulkIn;
                this.out = bulkOut;
                this.connection = connection;
                return;
            }
        }
        throw new IOException("no bulk interface");
    }

    /** Port setup after open; the plain port needs none. */
    public void c() throws IOException {
        check();
    }

    public int a(byte[] buffer, int timeoutMs) throws IOException {
        check();
        int n = connection.bulkTransfer(in, buffer, buffer.length, timeoutMs);
        return n < 0 ? 0 : n;
    }

    public int b(byte[] buffer, int timeoutMs) throws IOException {
        check();
        int n = connection.bulkTransfer(out, buffer, buffer.length, timeoutMs);
        if (n < 0) {
            throw new IOException("write failed");
        }
        return n;
    }

    public void b() throws IOException {
        check();
        connection.releaseInterface(dataInterface);
        connection.close();
        connection = null;
    }

    protected void check() throws IOException {
        if (connection == null) {
            throw new IOException("port not open");
        }
    }
}
