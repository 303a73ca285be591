package com.a.a.a.a;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated prober of an outside USB-serial library (no registry serves it):
 * a() is the default table (none known), a(manager) one driver per attached device in the table.
 */
public class l {
    private final f table;

    public l(f table) {
        this.table = table;
    }

    public static f a() {
        return new f();
    }

    public List a(UsbManager manager) {
        List drivers = new ArrayList();
        for (UsbDevice device : manager.getDeviceList().values()) {
            Class c = table.find(device.getVendorId(), device.getProductId());
            if (c == null) continue;
            try {
                drivers.add(c.getConstructor(UsbDevice.class).newInstance(device));
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return drivers;
    }
}
