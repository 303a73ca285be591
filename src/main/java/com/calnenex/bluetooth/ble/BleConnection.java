/*
 * Runs a Bluetooth Low Energy link to one device that exposes a UART-style GATT service. sendText
 * takes a device address, and connect2 either reconnects the existing gatt or opens a new one with
 * BleGattCallback as its callback. That callback discovers services, enables TX notifications,
 * moves connectionState to STATE_CONNECTED and hands incoming TX values to the listener. sendBytes
 * writes to the RX characteristic in MAX_PACKET_SIZE chunks. BleGattCallback reads and writes the
 * package-private fields gatt, uuids, listener and connectionState directly, and the constructor's
 * initialize must find an adapter before any connect can start.
 */
package com.calnenex.bluetooth.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.DeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class BleConnection implements DeviceConnection {
    /**
     * Largest chunk sendBytes writes at once; a 45-byte array goes out as writes of 20, 20 and 5
     * bytes.
     */
    static final int MAX_PACKET_SIZE = 20;

    /**
     * BleGattCallback writes these states as the literals 0, 1 and 2, so the values here must stay
     * in step with it.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    static final String TAG = BleConnection.class.getSimpleName();
    private final BluetoothGattCallback gattCallback = new BleGattCallback(this);
    UuidProvider uuids;
    ConnectionListener listener;
    /**
     * Null until connect2 opens a link and again after disconnect; sendBytes stops its loop once
     * it turns null.
     */
    BluetoothGatt gatt;
    int connectionState = STATE_DISCONNECTED;
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private String address;
    private BluetoothDevice device;
    /**
     * Chunks waiting in accumulate until its 100 ms window closes.
     */
    private ArrayList receiveBuffer = new ArrayList();
    /**
     * Zero means accumulate has not yet seen a chunk; otherwise it holds the time of the last
     * flush.
     */
    long lastReceiveTime = 0L;

    /**
     * Only the application context is kept, not the one passed in. The result of initialize is not
     * used: if no adapter is found, bluetoothAdapter stays null and connect2 returns false.
     */
    public BleConnection(Context context, ConnectionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.uuids = new GattUuids();
        this.initialize();
    }

    /**
     * Forwards a value to the listener only when it comes from the TX UUID; a null value or a
     * missing listener drops it, as in BleGattCallback.
     */
    private void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (this.uuids.getUartTx().equals(characteristic.getUuid())) {
            byte[] data = characteristic.getValue();
            if (data != null && listener != null) {
                listener.onData(data, data.length);
            }

        }
    }

    /**
     * Each byte is masked with 255 so negative values print unsigned, in hex without padding;
     * bytes -1 and 10 give "[ff,a,]", trailing comma included.
     */
    private static void printData(final String data, final byte[] bData) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        for (int i = 0; i < bData.length; ++i) {
            sb.append(Integer.toHexString(bData[i] & 255)).append(",");
        }

        sb.append("]");

        Log.e(TAG, "printData :" + data + ":" + sb.toString());
    }

    private boolean hasService(UUID uuids) {
        boolean exist = false;

        List service = getServices();

        Iterator isUartService = service.iterator();

        while (isUartService.hasNext()) {
            BluetoothGattService serviceItem = (BluetoothGattService) isUartService.next();
            if (serviceItem.getUuid().equals(uuids)) {
                exist = true;

                break;
            }
        }

        return exist;
    }

    /**
     * Only queues the read; the value arrives later in BleGattCallback.onCharacteristicRead, which
     * forwards TX values to the listener.
     */
    private void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (this.bluetoothAdapter != null && this.gatt != null) {
            this.gatt.readCharacteristic(characteristic);
        }
    }

    static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Batches chunks by time and returns null while a batch is open. A chunk arriving under 100 ms
     * after the last flush is only stored; the first at or past 100 ms returns all stored chunks,
     * itself included, joined in arrival order, and restarts the window. For chunks at 0, 60 and
     * 130 ms, the first call seeds lastReceiveTime with 0, the first two return null, and the
     * third returns all three and sets lastReceiveTime to 130.
     */
    private byte[] accumulate(byte[] data) throws IOException {
        this.receiveBuffer.add(data);
        long currentTime = System.currentTimeMillis();
        if (this.lastReceiveTime == 0L) {
            this.lastReceiveTime = currentTime;
        }

        if (currentTime - this.lastReceiveTime < 100L) {
            return null;
        } else {
            this.lastReceiveTime = currentTime;
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte[] b;
            for (Iterator iterator = this.receiveBuffer.iterator(); iterator.hasNext(); os.write(b)) {
                b = (byte[]) iterator.next();
            }

            byte[] all = os.toByteArray();
            this.receiveBuffer.clear();
            return all;
        }
    }

    /**
     * True means an attempt was started, not that the link is up; BleGattCallback reports that.
     * The same address with an existing gatt reuses it through gatt.connect; otherwise the old
     * gatt is closed and a new one opened without auto-connect. address and device are set only
     * once connectGatt returns a gatt.
     */
    private boolean connect2(String address) {
        if (this.bluetoothAdapter != null && address != null) {
            if (this.address != null && address.equals(this.address) && this.gatt != null) {
                if (this.gatt.connect()) {
                    this.connectionState = STATE_CONNECTING;
                    return true;
                } else {
                    return false;
                }
            } else {
                this.disconnect();
                BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    return false;
                } else {
                    this.gatt = device.connectGatt(this.context, false, this.gattCallback);
                    if (this.gatt == null) {
                        return false;
                    } else {
                        this.device = device;
                        this.address = address;
                        this.connectionState = STATE_CONNECTING;
                        return true;
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Sends data as one write with no chunking; true means the write was accepted for sending. A
     * missing service or RX characteristic reports BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART,
     * disconnects and returns false.
     */
    private boolean writeData(byte[] data) {
        boolean success = false;
        BluetoothGattService service = this.gatt.getService(this.uuids.getUartService());
        if (service == null) {
            logError("Rx service not found!");
            this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
            this.disconnect();
        } else {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(this.uuids.getUartRx());
            if (characteristic == null) {
                logError("Rx charateristic not found!");
                this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                this.disconnect();
            } else {
                characteristic.setValue(data);
                success = this.gatt.writeCharacteristic(characteristic);
            }
        }

        return success;
    }

    /**
     * The manager is looked up once and cached, while the adapter is fetched on every call; false
     * means either is unavailable.
     */
    private boolean initialize() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Drops the link but keeps gatt and address, so a later connect2 with the same address takes
     * the reuse path through gatt.connect.
     */
    private void disconnectGatt() {
        if (this.bluetoothAdapter != null && this.gatt != null) {
            this.gatt.disconnect();
        }

    }

    /**
     * Notifications need both steps: setCharacteristicNotification lets this side deliver them,
     * and writing ENABLE_NOTIFICATION_VALUE to the client-config descriptor asks the device to
     * send them. connectionState becomes STATE_CONNECTED once that write is queued, not when it is
     * confirmed.
     */
    private void enableTxNotifications() {
        BluetoothGattService service = this.gatt.getService(this.uuids.getUartService());
        if (service == null) {
            logError("Rx service not found!");
            this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
            this.disconnect();
        } else {
            BluetoothGattCharacteristic enable = service.getCharacteristic(this.uuids.getUartTx());
            if (enable == null) {
                logError("Tx charateristic not found!");
                this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                this.disconnect();
            } else {
                this.gatt.setCharacteristicNotification(enable, true);
                BluetoothGattDescriptor descriptor = enable.getDescriptor(this.uuids.getClientConfig());
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                this.gatt.writeDescriptor(descriptor);
                this.connectionState = STATE_CONNECTED;
                this.listener.onDeviceFound(this.gatt.getDevice());
            }
        }
    }

    private List getServices() {
        return (List) (this.gatt == null ? null : this.gatt.getServices());
    }

    private void retryTxNotifications() {
        BluetoothGattService service = this.gatt.getService(this.uuids.getUartService());
        if (service == null) {
            logError("Rx service not found!");
            this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
            this.disconnect();
        } else {
            BluetoothGattCharacteristic enable = service.getCharacteristic(this.uuids.getUartTx());
            if (enable == null) {
                logError("Tx charateristic not found!");
                this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                this.disconnect();
            } else {
                this.gatt.setCharacteristicNotification(enable, true);
                BluetoothGattDescriptor descriptor = enable.getDescriptor(this.uuids.getClientConfig());
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                this.gatt.writeDescriptor(descriptor);
                this.connectionState = STATE_CONNECTED;
                this.listener.onDeviceFound(this.gatt.getDevice());
            }
        }
    }

    private boolean isFullyConnected() {
        return this.connectionState == STATE_CONNECTED;
    }

    /**
     * Returns 2, against the 1 returned by ClassicBluetoothService.
     */
    @Override
    public final int getConnectionType() {
        return 2;
    }

    /**
     * The string is taken as a device address: it starts a connection through connect2 and sends
     * no data.
     */
    @Override
    public final void sendText(String text) {
        connect2(text);
    }

    /**
     * Blocks the caller for 50 ms after each chunk, so 45 bytes take three writes and about 150
     * ms. The service and RX characteristic are looked up again per chunk; if either is missing,
     * disconnect nulls gatt and the loop ends after that pass.
     */
    @Override
    public final void sendBytes(byte[] data) {
        int dataLen = data.length;
        int dataIdx = 0;

        // Split the data into packets of at most MAX_PACKET_SIZE bytes
        while (dataLen > 0 && this.gatt != null) {
            byte[] lineWriteData;
            if (dataLen >= MAX_PACKET_SIZE) {
                lineWriteData = new byte[MAX_PACKET_SIZE];
            } else {
                lineWriteData = new byte[dataLen];
            }

            for (int i = 0; i < lineWriteData.length; ++i) {
                lineWriteData[i] = data[dataIdx++];
                --dataLen;
            }

            BluetoothGattService service = this.gatt.getService(this.uuids.getUartService());
            if (service == null) {
                logError("Rx service not found!");
                this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                this.disconnect();
            } else {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(this.uuids.getUartRx());
                if (characteristic == null) {
                    logError("Rx charateristic not found!");
                    this.listener.onError(ConnectionListener.BtError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                    this.disconnect();
                } else {
                    characteristic.setValue(lineWriteData);
                    this.gatt.writeCharacteristic(characteristic);
                }
            }

            // An interrupt only cuts the pause short; the loop goes on with the next chunk.
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clearing address makes the next connect2 open a fresh gatt rather than reuse a closed one.
     * connectionState is reset here, since close stops further callbacks.
     */
    @Override
    public final void disconnect() {
        if (this.bluetoothAdapter != null && this.gatt != null) {
            this.gatt.disconnect();
        }

        if (this.gatt != null) {
            this.address = null;
            this.connectionState = STATE_DISCONNECTED;
            this.gatt.close();
            this.gatt = null;
            this.device = null;
        }
    }

    @Override
    public final boolean isConnected() {
        // True only after notifications are enabled; the link being up alone leaves the state at
        // STATE_CONNECTING.
        return this.connectionState == STATE_CONNECTED;
    }

    @Override
    public final BluetoothDevice getDevice() {
        return device;
    }
}
