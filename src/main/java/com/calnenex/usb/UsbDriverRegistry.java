/*
 * Maps an attached USB device to a driver object by its vendor and product IDs, using a small
 * table. The constructor fills one entry, and createDriver returns the driver for the first
 * matching entry, or null.
 */
package com.calnenex.usb;

import android.hardware.usb.UsbDevice;

import com.a.a.a.a.j;

import java.util.ArrayList;

public final  class UsbDriverRegistry {
    /**
     * Raw list of UsbDeviceEntry rows; createDriver and lookupDriver cast it, so only entries of
     * that type may be added.
     */
    ArrayList deviceTable;
    private static final int TYPE_CDC = 0;
    private static final int TYPE_CH34x = 1;


    public UsbDriverRegistry() {
        this.deviceTable = new ArrayList();
        UsbDeviceEntry entry = new UsbDeviceEntry();
        entry.driverType = TYPE_CDC;
        entry.productId = 24597;
        entry.vendorId = 1027;
        this.deviceTable.add(entry);
    }

    /**
     * Returns null when no entry matches. A matching entry with an unknown driver type is skipped
     * and the scan continues with the next entry.
     */
    public final j createDriver(UsbDevice device) {
        int productId = device.getProductId();
        int vendorId = device.getVendorId();
        j result;
        for (UsbDeviceEntry entry : (ArrayList<UsbDeviceEntry>) this.deviceTable) {
            if (entry.productId != productId || entry.vendorId != vendorId) {
                continue;
            }
            switch (entry.driverType) {
                case TYPE_CDC:
                    result = new com.a.a.a.a.e(device);
                    break;
                case TYPE_CH34x:
                    result = new com.a.a.a.a.a(device);
                    break;
                default:
                    continue;
            }
            return result;
        }
        result = null;
        return result;
    }
}
