/*
 * Runs a serial link over an RFCOMM socket to one classic Bluetooth device. sendText passes an
 * address to connectToAddress, which starts a ConnectThread. That thread blocks on socket.connect
 * and, on success, calls connected, which replaces it with a ConnectedThread that reads into a
 * buffer and hands each read to the listener. sendBytes writes through the current ConnectedThread
 * only while state is STATE_CONNECTED. connectThread and connectedThread change only under this
 * object's lock, so a new connect, a disconnect and a finishing attempt never swap them at the
 * same time.
 */
package com.calnenex.bluetooth.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.DeviceConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class ClassicBluetoothService implements DeviceConnection {
    /**
     * Serial Port Profile UUID used to open the RFCOMM socket.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "BluetoothService";
    private static final boolean DEBUG = true;

    /**
     * Fetched once; null on hardware without Bluetooth, in which case connectToAddress does
     * nothing.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final ConnectionListener listener;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_RECONNECT = 4;
    public static final int RESULT_CODE_94 = 94;
    public static final int RESULT_CODE_95 = 95;
    public static final String LOST_CONNECT_MESSAGE = "LOST CONNECT";
    public static final String UNABLE_CONNECT_MESSAGE = "UNABLE CONNECT";
    Context context;
    /**
     * Read and set through synchronized methods; STATE_LISTEN follows a failed attempt or a lost
     * link.
     */
    private int state;
    /**
     * Last device passed to connectToDevice; reconnect and getDevice use it, and disconnect leaves
     * it set.
     */
    private BluetoothDevice connectingDevice;
    private ConnectedThread connectedThread;
    private ConnectThread connectThread;

    public ClassicBluetoothService(Context context, ConnectionListener listener) {
        this.state = STATE_NONE;
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private synchronized void setState2(int state) {
        this.state = state;
    }

    /**
     * A pending ConnectThread is cancelled only while state is STATE_CONNECTING, but a live
     * ConnectedThread is cancelled every time. Setting STATE_CONNECTING after start is fine,
     * because the new thread's failure and success paths both need this lock and so wait until
     * this method returns.
     */
    private synchronized void connectToDevice(final BluetoothDevice device) {
        if (state == STATE_CONNECTING && connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectingDevice = device;
        connectThread = new ConnectThread(device);
        connectThread.start();

        setState2(STATE_CONNECTING);
    }

    /**
     * With the adapter off it requests enabling and marks STATE_RECONNECT without connecting;
     * while the adapter is turning on it only marks that state. getRemoteDevice throws
     * IllegalArgumentException for a malformed address, which passes to the caller.
     */
    private void connectToAddress(final String address) throws IllegalArgumentException {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                state = STATE_RECONNECT;
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    bluetoothAdapter.enable();
                } else {
                    bluetoothAdapter.getState();
                }
            } else {
                final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

                connectToDevice(device);
            }
        }
    }

    private synchronized int getState() {
        return state;
    }

    private void reconnect() {
        if (this.connectingDevice != null) {
            connectToDevice(this.connectingDevice);
        }
    }

    private void notifyError() {
        setState2(STATE_LISTEN);
        listener.onError(ConnectionListener.BtError.BT_ERROR_NO_MESSAGE);
    }

    private void notifyConnectionLost() {
        setState2(STATE_LISTEN);
        listener.onDisconnected();
    }

    @Override
    public final int getConnectionType() {
        return 1;
    }

    /**
     * Called from ConnectThread.run once the socket is connected. The listener hears onDeviceFound
     * before state becomes STATE_CONNECTED, so a sendBytes made from inside that callback returns
     * without writing.
     */
    public final synchronized void connected(final BluetoothSocket socket, final BluetoothDevice device) {
        // Normally already null, since run clears it first; cancelling it would close the socket
        // being adopted.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // The constructor starts the thread, so reading begins here.
        connectedThread = new ConnectedThread(socket);
        listener.onDeviceFound(device);

        this.setState2(STATE_CONNECTED);
    }

    @Override
    public final void sendText(String address) {
        connectToAddress(address);
    }

    /**
     * The thread is captured under the lock but written to outside it, so a slow write does not
     * hold up connect or disconnect; data is dropped while not connected.
     */
    @Override
    public final void sendBytes(final byte[] data) {
        final ConnectedThread thread;
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            thread = connectedThread;
        }

        thread.write(data);
    }

    /**
     * ConnectedThread.cancel clears running before closing, so the read that then fails does not
     * report onDisconnected.
     */
    @Override
    public final synchronized void disconnect() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        this.setState2(STATE_NONE);
    }

    @Override
    public final synchronized boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public final BluetoothDevice getDevice() {
        return connectingDevice;
    }

    private final class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        /**
         * The socket is created here, on the thread calling connectToDevice; on failure it stays
         * null.
         */
        public ConnectThread(final BluetoothDevice device) {
            this.device = device;
            BluetoothSocket tmp = null;

            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e("BluetoothService", "create() failed", e);
            }

            socket = tmp;
        }

        public final void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("BluetoothService", "close() of connect socket failed", e);
            }

        }

        public final void run() {
            this.setName("BluetoothService ConnectThread");
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }

            try {
                // Blocks until connected or failed; cancel closing the socket from another thread
                // also ends it with an IOException.
                socket.connect();
            } catch (IOException e) {

                // A failed attempt drops to LISTEN and reports one error. No retry is made. An
                // attempt that was already replaced or cancelled changes nothing.
                boolean current;
                synchronized (ClassicBluetoothService.this) {
                    current = connectThread == this;
                    if (current) {
                        setState2(STATE_LISTEN);
                    }
                }

                if (current) {
                    listener.onError(ConnectionListener.BtError.BT_ERROR_NO_MESSAGE);
                }

                try {
                    socket.close();
                } catch (IOException e2) {
                    Log.e("BluetoothService", "unable to close() socket during connection failure", e2);
                }

                return;
            }

            // Cleared under the lock before connected runs, so connected does not cancel this
            // thread and close the new socket.
            synchronized (ClassicBluetoothService.this) {
                connectThread = null;
            }

            ClassicBluetoothService.this.connected(socket, device);
        }
    }

    /**
     * Owns the connected socket; running tells a deliberate cancel from a lost link.
     */
    private final class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        volatile boolean running = false;

        public ConnectedThread(BluetoothSocket socket) {
            this.setName("BluetoothService ConnectedThread");
            this.socket = socket;
            InputStream tmpInputStream = null;
            OutputStream tmpOutputStream = null;
            running = true;
            try {
                tmpInputStream = socket.getInputStream();
                tmpOutputStream = socket.getOutputStream();
            } catch (IOException e) {
                Log.e("BluetoothService", "temp sockets not created", e);
            }

            inputStream = tmpInputStream;
            outputStream = tmpOutputStream;

            start();
        }

        /**
         * Clears running before closing, so the blocked read's IOException is taken as a
         * deliberate stop.
         */
        public final synchronized void cancel() {
            running = false;
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("BluetoothService", "close() of connect socket failed", e);
            }

        }

        /**
         * Synchronized so writes from different callers do not interleave; a failure is only
         * logged.
         */
        public final synchronized void write(final byte[] data) {
            try {
                outputStream.write(data);
            } catch (IOException e) {
                Log.e("BluetoothService", "Exception during write", e);
            }

        }

        public final void run() {
            long nowTime = System.currentTimeMillis();

            // One buffer is reused by every read, so the listener sees its contents only until the
            // next read; the second argument is the count read.
            byte[] buffer = new byte[1024];

            while (running) {
                try {
                    int e = inputStream.read(buffer);
                    listener.onData(buffer, e);
                } catch (IOException e) {
                    Log.e("BluetoothService", "disconnected", e);
                    // Only an unexpected failure sets STATE_LISTEN and reports onDisconnected;
                    // either way the thread ends.
                    if (running) {
                        notifyConnectionLost();
                    }

                    return;
                }
            }

        }
    }
}
