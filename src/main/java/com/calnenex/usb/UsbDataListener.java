/*
 * Callback for USB reads; buffer holds numBytesRead valid bytes from the start.
 */
package com.calnenex.usb;

public interface UsbDataListener {
    /**
     * 读取的数据
     */
    public void onDataReceived(byte[] buffer, int numBytesRead);
}
