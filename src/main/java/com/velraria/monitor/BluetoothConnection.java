/*
 * Drives a Bluetooth link for a ControlCenter through a library DeviceConnector, which holds the
 * current connection and its type code. connect keeps the existing connection only when the
 * requested type matches. Otherwise it rebuilds a classic connection (types 1 and 3) or a BLE
 * connection (type 2), then sends the address over it with sendText. BluetoothListener writes the
 * found device back into the device field and posts codes to the inherited handler.
 */
package com.velraria.monitor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dallatec.device.ControlCenter;
import com.calnenex.bluetooth.DeviceConnector;
import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.ConnectionListener.BtError;
import com.calnenex.bluetooth.ble.BleConnection;
import com.calnenex.bluetooth.classic.ClassicBluetoothService;

public final class BluetoothConnection extends ControlCenter {

    DeviceConnector connector;
    BluetoothDevice device;

    /**
     * Field initializers run after super(context) but before the constructor body, so this
     * listener already exists when it is handed to the connector.
     */
    private ConnectionListener deviceListener = new BluetoothListener(this);

    public BluetoothConnection(Context context) {
        super(context);
        this.connector = new DeviceConnector(context, deviceListener);
    }

    private void connect(String address, int type) {
        // Cleared first so getCommandParam returns null until a later onDeviceFound stores a
        // device.
        device = null;

        // a new connection is created when none exists or the device type changed
        boolean renew = connector.connection == null
                || connector.connectionType == 0
                || connector.connectionType != type;
        // Types are compared by number, so switching from 3 to 1 rebuilds the connection even
        // though both use the classic service.
        if (renew) {
            connector.disconnect();
            switch (type) {
                case 1:
                case 3:
                    connector.connection = new ClassicBluetoothService(connector.context, connector);
                    connector.connectionType = type;
                    break;
                case 2:
                    connector.connection = new BleConnection(connector.context, connector);
                    connector.connectionType = type;
                    break;
                default:
                    connector.listener.onError(BtError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
                    connector.disconnect();
                    break;
            }
        }

        if (connector.connection != null) {
            connector.connection.sendText(address);
        }
    }

    private BluetoothDevice getCommandParam() {
        return this.device;
    }

    @Override
    public final void onReset() {
        this.connector.disconnect();
    }

    @Override
    public final void sendRawBytes(byte[] raw) {
        if (this.connector.connection != null) {
            this.connector.connection.sendBytes(raw);
        }
    }

    @Override
    public final boolean isConnected() {
        return this.connector.isConnected();
    }

    @Override
    public final boolean canSend() {
        return (pendingParam == 16 && connector.isConnected());
    }
}
