/*
 * One registry row: a vendor/product ID pair and its driver type code.
 */
package com.calnenex.usb;

public final class UsbDeviceEntry  {
    public int vendorId;
    public int productId;
    public int driverType;


}
