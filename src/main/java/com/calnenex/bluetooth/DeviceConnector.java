/*
 * Chooses and owns the transport for a device and relays that transport's events. It builds a
 * BleConnection for LE devices or a ClassicBluetoothService for classic and dual devices, and
 * passes itself as their listener. Connection events therefore go through its ConnectionListener
 * methods to the caller's listener: found, error, data and disconnect are forwarded, while
 * connected and ready stop here. connection and connectionType change together; both are set when
 * a transport is built, and disconnect clears them to null and 0.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calnenex.bluetooth.ble.BleConnection;
import com.calnenex.bluetooth.classic.ClassicBluetoothService;

public final class DeviceConnector
        implements ConnectionListener {
    public DeviceConnection connection;
    public Context context;
    /**
     * Android device type of the current transport, or 0 when there is none; connect treats 0 as a
     * sign that a new transport is needed.
     */
    public int connectionType;
    public ConnectionListener listener;

    public DeviceConnector(Context context, ConnectionListener listener) {
        this.connectionType = 0;
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * An unrecognised type reports BT_ERROR_DEVICE_UNKNOWN_TYPE and then closes the current
     * transport, which leaves connection null.
     */
    private void selectConnection(int type) {
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_LE:
                this.connection = new BleConnection(this.context, this);
                this.connectionType = type;
                break;
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                this.connection = new ClassicBluetoothService(this.context, this);
                this.connectionType = type;
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                this.connection = new ClassicBluetoothService(this.context, this);
                this.connectionType = type;
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
                disconnect();
                break;
            default:
                this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
                disconnect();
        }
    }

    private void sendText(String text) {
        if (this.connection != null)
            this.connection.sendText(text);
    }

    // Recreates the connection when there is none or the device type changed
    private void connect(String text, int type) {
        int rebuild = 0;
        // A rebuild happens when nothing is open or when the open transport is for another type.
        // Example: an open classic transport (type 1) asked for type 3 is closed and replaced by a
        // new ClassicBluetoothService, even though both types use the same class.
        if ((this.connection == null) || (this.connectionType == 0))
            rebuild = 1;
        if ((rebuild != 0) || (this.connectionType != type))
            rebuild = 1;
        if (rebuild != 0) {
            // Closing first sets connection to null, so after an unknown type there is nothing
            // left to send through.
            disconnect();
            switch (type) {
                case BluetoothDevice.DEVICE_TYPE_LE:
                    this.connection = new BleConnection(this.context, this);
                    this.connectionType = type;
                    break;
                case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                    this.connection = new ClassicBluetoothService(this.context, this);
                    this.connectionType = type;
                    break;
                case BluetoothDevice.DEVICE_TYPE_DUAL:
                    this.connection = new ClassicBluetoothService(this.context, this);
                    this.connectionType = type;
                    break;
                case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                    this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
                    disconnect();
                    break;
                default:
                    this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
                    disconnect();
            }
        }
        // Text is sent only when a transport exists; after an unknown type the error has already
        // been reported and the text is dropped.
        if (this.connection != null)
            this.connection.sendText(text);
    }

    private void sendBytes(byte[] bytes) {
        if (this.connection != null)
            this.connection.sendBytes(bytes);
    }

    public final void disconnect() {
        if (this.connection != null) {
            // The transport is closed before the reference is cleared, and resetting the type to 0
            // makes the next connect build a new transport.
            this.connection.disconnect();
            this.connection = null;
            this.connectionType = 0;
        }
    }

    @Override
    public final void onDeviceFound(BluetoothDevice device) {
        this.listener.onDeviceFound(device);
    }

    @Override
    public final void onError(ConnectionListener.BtError error) {
        this.listener.onError(error);
    }

    @Override
    public final void onData(byte[] data, int length) {
        this.listener.onData(data, length);
    }

    public final boolean isConnected() {
        // False when there is no transport; otherwise the transport's own state.
        return this.connection == null ? false : this.connection.isConnected();
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
        this.listener.onDisconnected();
    }

    @Override
    public final void onReady() {
    }
}
