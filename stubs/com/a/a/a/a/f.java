package com.a.a.a.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the obfuscated probe table of an outside USB-serial library (no registry serves
 * it): vendor/product id pairs to driver classes (each with a (UsbDevice) constructor).
 */
public class f {
    final Map<String, Class> drivers = new HashMap<String, Class>();

    public f a(int vendorId, int productId, Class driverClass) {
        drivers.put(vendorId + ":" + productId, driverClass);
        return this;
    }

    Class find(int vendorId, int productId) {
        return drivers.get(vendorId + ":" + productId);
    }
}
