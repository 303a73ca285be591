/*
 * Handles the GATT events of one BleConnection and drives its state by writing that object's
 * package fields directly. A link coming up sets the state to connecting and starts service
 * discovery. A successful discovery either enables TX notifications, sets the state to connected
 * and announces the device, or reports missing UART support and disconnects. TX values from reads
 * and notifications go to the listener.
 */
package com.calnenex.bluetooth.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.calnenex.bluetooth.ConnectionListener;

import java.util.Iterator;
import java.util.List;

final class BleGattCallback extends BluetoothGattCallback {
    final BleConnection connection;

    BleGattCallback(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Only newState is checked; status is ignored, and intermediate states such as connecting
        // or disconnecting change nothing.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // connecting until the UART notifications are enabled
            this.connection.connectionState = 1;
            // The result arrives in onServicesDiscovered.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            this.connection.connectionState = 0;
            this.connection.listener.onDisconnected();
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery is ignored, leaving the state at connecting.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Services are read from connection.gatt rather than the gatt argument.
            List sv = connection.gatt == null ? null : connection.gatt.getServices();
            boolean isUartService = false;

            Iterator isUartServiceSelect = sv.iterator();

            while (isUartServiceSelect.hasNext()) {
                BluetoothGattService service = (BluetoothGattService) isUartServiceSelect.next();
                if (service.getUuid().equals(this.connection.uuids.getUartService())) {
                    isUartService = true;
                    break;
                }
            }

            if (isUartService) {
                // The scan above already found the service; this lookup fetches the object itself.
                BluetoothGattService service1 = this.connection.gatt.getService(this.connection.uuids.getUartService());
                if (service1 == null) {
                    BleConnection.logError("Rx service not found!");
                    this.connection.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                    this.connection.disconnect();
                } else {
                    BluetoothGattCharacteristic enable = service1.getCharacteristic(this.connection.uuids.getUartTx());
                    if (enable == null) {
                        BleConnection.logError("Tx charateristic not found!");
                        this.connection.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                        this.connection.disconnect();
                    } else {
                        this.connection.gatt.setCharacteristicNotification(enable, true);
                        BluetoothGattDescriptor descriptor = enable.getDescriptor(this.connection.uuids.getClientConfig());
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        this.connection.gatt.writeDescriptor(descriptor);
                        // Set as soon as the descriptor write is queued; no onDescriptorWrite
                        // handler waits for its confirmation.
                        this.connection.connectionState = 2;
                        this.connection.listener.onDeviceFound(this.connection.gatt.getDevice());
                    }
                }
            } else {
                // Without the UART service the device is rejected: the state drops, the error is
                // reported and the gatt is closed.
                this.connection.connectionState = 0;
                this.connection.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                this.connection.disconnect();
            }
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A read result reaches the listener only when it succeeded and comes from the TX
        // characteristic.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (this.connection.uuids.getUartTx().equals(characteristic.getUuid())) {
                byte[] bd = characteristic.getValue();
                if (bd != null && this.connection.listener != null) {
                    this.connection.listener.onData(bd, bd.length);
                }
            }
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Main receive path: each TX notification is passed on whole, with its full length as the
        // count.
        if (this.connection.uuids.getUartTx().equals(characteristic.getUuid())) {
            byte[] bd = characteristic.getValue();
            if (bd != null && this.connection.listener != null) {
                this.connection.listener.onData(bd, bd.length);
            }
        }
    }
}
