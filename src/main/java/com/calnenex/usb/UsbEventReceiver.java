/*
 * Receives USB permission results and detach broadcasts for one UsbSerialConnector and turns them
 * into connector calls. A grant continues opening the device, a denial reports failure, and a
 * detach closes an open link and tells the connection listener.
 */
package com.calnenex.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

final class UsbEventReceiver extends BroadcastReceiver {
    final UsbSerialConnector manager;
    UsbEventReceiver(UsbSerialConnector manager) {
        this.manager = manager;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.manager.permissionAction.equals(action)) {
            synchronized (this) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (usbDevice != null) {
                        // onDevicePermission now passes its permission check and goes on to open
                        // the port.
                        this.manager.onDevicePermission(usbDevice);
                    }
                } else {
                    new StringBuilder().append("permission denied for device ").append(usbDevice);
                    // notifyFailed also unregisters this receiver, so no further broadcasts arrive
                    // until start4 registers one again.
                    manager.notifyFailed();
                }
            }
        } else  if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (usbDevice != null) {
                if (this.manager.isConnected()) {
                    // close2 also unregisters this receiver; onDisconnected is called whether or
                    // not a link was open.
                    this.manager.close2();
                }
                if (this.manager.connectionListener != null) {
                    this.manager.connectionListener.onDisconnected();
                }
            }
        }
    }
}
