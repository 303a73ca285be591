/*
 * Opens a USB serial link and streams its bytes to a listener. start4 registers a receiver for the
 * permission action and for detach events; connectFirstDevice or onDevicePermission then asks for
 * permission if needed, opens the first port of the first listed driver and starts a
 * UsbReadThread. The read thread loops and hands each buffer to dataListener, while writes go
 * through the same thread object. Status reaches handler as MSG_CONNECTED, MSG_FAILED or
 * MSG_DISCONNECTED, and close2 and notifyFailed also unregister the receiver.
 */
package com.calnenex.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.a.a.a.a.f;
import com.a.a.a.a.j;
import com.a.a.a.a.k;
import com.a.a.a.a.l;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UsbSerialConnector  {
    /**
     * Starts itself in its constructor, so creating one begins reading at once. Only one is kept
     * in readThread, and each place that creates one stops the old one first.
     */
    public final class UsbReadThread extends Thread {
        private k driver;
        /**
         * Volatile so the loop in run sees a stopReading call made from another thread; the loop
         * ends once the read in progress returns and the flag is checked again.
         */
        volatile boolean reading = false;
        private boolean isReading() {
            return this.reading;
        }
        public UsbReadThread(k driver1) {
            this.driver = driver1;
            this.reading = true;
            this.start();
        }

        /**
         * Clears the flag first so the loop stops at its next check. An IOException from b() on
         * the port is logged, not thrown.
         */
        public synchronized final void stopReading() {
            this.reading = false;

            try {
                driver.b();
            } catch (IOException e) {
                Log.e("UsbSerial", "close() of connect socket failed", (Throwable) e);
            }

        }
        /**
         * Synchronized on this thread object together with stopReading, so a write and a stop
         * cannot overlap. The write uses a 1000 ms timeout, and failures are only logged.
         */
        public synchronized final void writeBytes(byte[] buffer) {
            try {
                this.driver.b(buffer,1000);
            } catch (IOException e) {
                Log.e("UsbSerial", "Exception during write", (Throwable) e);
            }
        }
        @Override
        public final void run() {
            System.currentTimeMillis();
            // One 10240-byte buffer is reused for every read. A listener that keeps data must copy
            // the first numBytesRead bytes before returning, because the next read overwrites
            // them.
            byte[] buffer = new byte[1024* 10];
            while (reading) {
                int numBytesRead = 0;
                try {
                    // dataListener is read on each pass, so a listener set later receives the
                    // following reads. An IOException is printed and the loop carries on while
                    // reading is true.
                    numBytesRead = driver.a(buffer,1000);
                    byte[] mBuffer = buffer;
                    if (dataListener!=null) {
                        dataListener.onDataReceived(mBuffer, numBytesRead);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Set in the constructor; listDrivers and the two helper getters fall back to l.a() only when
     * this is null.
     */
    private f usbDriverManager= null ;
    // Data Bits
    public static final int DATA_BITS_5 = 0;
    public static final int DATA_BITS_6 = 1;
    public static final int DATA_BITS_7 = 2;
    public static final int DATA_BITS_8 = 3;
    // Stop Bits
    public static final int STOP_BITS_1   = 1;
    public static final int STOP_BITS_2   = 2;
    public static final int STOP_BITS_1_5 = 3;
    // Flow Control / RTS-CTS
    public static final int FLOW_RTS = 3;
    // Parity
    public static final int PARITY_NONE   = 0;
    public static final int PARITY_ODD    = 1;
    public static final int PARITY_EVEN   = 2;
    public static final int PARITY_MARK = 3;
    // Baud Rate
    public static final int BAUD_RATE = 115200;
    private static final String LOG_TAG = "UsbSerial";

    public UsbDataListener dataListener;
    public UsbReadThread readThread = null;
    public UsbConnectionListener connectionListener;


    public static final int TIMEOUT_MS = 5000;


    public static final int MSG_CONNECTED = 4;
    public static final int MSG_FAILED = 5;
    public static final int MSG_DISCONNECTED = 6;
    public static final int MSG_READ_ERROR = 7;
    /**
     * Built from the package name, so com.example.app becomes
     * com.example.app.UsbSerial.USB_PERMISSION. The same string is the action of permissionIntent
     * and the filter action in start4, which is how a grant reaches UsbEventReceiver.
     */
    final  String permissionAction;
    private PendingIntent permissionIntent;
    public Handler handler;
    private BroadcastReceiver usbReceiver;
    private UsbManager usbManager;
    public Context context;

    /**
     * Keeps the application context, since this object holds it and registers receivers with it.
     * The vendor/product pair passed to a() is the same as the single entry in UsbDriverRegistry.
     */
    public UsbSerialConnector(Context context) {
        this.usbDriverManager = new f();
        usbDriverManager.a( 1027, 24597, com.a.a.a.a.e.class);

        this.context = context.getApplicationContext();
        String packageName = this.context.getPackageName();
        this.permissionAction =new StringBuilder().append(packageName).append(".UsbSerial.USB_PERMISSION").toString();
        new StringBuilder("action:").append(this.permissionAction);
         this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);

        // Request code 0 and flags 0; requestPermission later fires this PendingIntent as a
        // broadcast that carries the grant result.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(permissionAction), 0);

        this.permissionIntent = pendingIntent;
    }

    // Collects a driver for every attached device known to the registry
    private static List findDrivers(UsbManager manager) {
        List drivers = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            j driver = new UsbDriverRegistry().createDriver(device);
            if (driver != null) {
                drivers.add(driver);
            }
        }
        return drivers;
    }

    /**
     * Repeats UsbDriverRegistry.createDriver on a fresh registry: the first entry matching both
     * IDs wins, unknown types are skipped, and no match gives null.
     */
    private static j lookupDriver(UsbDevice device) {
        UsbDriverRegistry registry = new UsbDriverRegistry();
        int productId = device.getProductId();
        int vendorId = device.getVendorId();
        j driver;
        for (UsbDeviceEntry entry : (ArrayList<UsbDeviceEntry>) registry.deviceTable) {
            if (entry.productId != productId || entry.vendorId != vendorId) {
                continue;
            }
            switch (entry.driverType) {
                case 0:
                    driver = new com.a.a.a.a.e(device);
                    break;
                case 1:
                    driver = new com.a.a.a.a.a(device);
                    break;
                default:
                    continue;
            }
            return driver;
        }
        driver = null;
        return driver;
    }

    /**
     * Opens the driver's device, takes the first of its ports and starts reading on it. A null
     * connection, or an IOException while calling a() and c() on the port, posts MSG_FAILED and
     * unregisters the receiver.
     */
    private void connectDriver(j driver) {
        UsbDeviceConnection connection = usbManager.openDevice(driver.a());
        if (connection == null) {
            notifyFailed();
        } else {
            k port = (k) driver.b().get(0);
            boolean opened;
            try {
                port.a(connection);
                port.c();
                opened = true;
            } catch (IOException e) {
                e.printStackTrace();
                opened = false;
            }
            // MSG_CONNECTED is posted before the read thread starts, and any previous thread is
            // stopped before the new one replaces it.
            if (opened) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CONNECTED);
                }
                if (readThread != null) {
                    readThread.stopReading();
                    readThread = null;
                }
                readThread = new UsbReadThread(port);
            } else {
                notifyFailed();
            }
        }
    }

    /**
     * Returns false after stopReading even while the thread object is still referenced, because
     * the flag is cleared first.
     */
    public final boolean isConnected() {
        return readThread != null && readThread.reading;
    }
    /**
     * Stops reading, posts MSG_DISCONNECTED, then unregisters the receiver. Each step tolerates a
     * missing target, so a second call only posts another message.
     */
    public final void close2() {
        if (readThread != null) {
            readThread.stopReading();
            readThread = null;
        }
        if (handler!=null) {handler.sendEmptyMessage(MSG_DISCONNECTED);}

        unregisterReceiver();
    }

    public final void notifyFailed() {
        if (handler!=null) {handler.sendEmptyMessage(MSG_FAILED);}

        unregisterReceiver();
    }
    /**
     * The null check and reset make repeated calls harmless, which matters because close2 and
     * notifyFailed both call this and either may follow the other.
     */
    private void unregisterReceiver(){
        if (this.usbReceiver != null) {
            this.context.unregisterReceiver(this.usbReceiver);
            this.usbReceiver = null;
        }
    }
    /**
     * A device without the USB host feature cannot open attached devices, so connectFirstDevice
     * fails early on it.
     */
    private boolean hasUsbHostFeature() {
        PackageManager packageManager = this.context.getPackageManager();

        return packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    private f getDriverManager() {
        return this.usbDriverManager != null ? this.usbDriverManager : l.a();
    }




    private l getDriverFacade() {
        return new l(this.usbDriverManager != null ? this.usbDriverManager : l.a());
    }
    /**
     * Registers one receiver object under two filters, the permission action and
     * ACTION_USB_DEVICE_DETACHED. The null check stops it from registering twice, and after an
     * unregister the next call registers a fresh receiver.
     */
    public void start4() {
        if (this.usbReceiver == null) {
            this.usbReceiver = new UsbEventReceiver(this);
            IntentFilter filter = new IntentFilter(this.permissionAction);
            this.context.registerReceiver(this.usbReceiver, filter);
            filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
            this.context.registerReceiver(this.usbReceiver, filter);
        }

    }
    /**
     * onConnected fires as soon as a driver is listed, before permission is checked or the port is
     * opened. An empty driver list, returned as null, posts MSG_FAILED instead.
     */
    private void connectFirstDevice() {
        start4();
        if (!hasUsbHostFeature()) {
            notifyFailed();
        } else {
            List drivers = listDrivers();
            if (drivers == null) {

                notifyFailed();
            } else {
                if (connectionListener != null) {
                    connectionListener.onConnected();
                }
                onDevicePermission(((j) drivers.get(0)).a());
            }
        }
    }

    /**
     * Without permission this only requests it; the answer arrives as a broadcast, and
     * UsbEventReceiver calls this method again with the device. With permission, the argument is
     * used only for the check: the port opened is the first port of the first driver from
     * listDrivers.
     */
    public final void onDevicePermission(UsbDevice usbDevice) {

        if (!this.usbManager.hasPermission(usbDevice)) {
            this.usbManager.requestPermission(usbDevice, permissionIntent);
        } else {
            List drivers = listDrivers();
            if (drivers == null) {
                notifyFailed();
            } else {
                j driver = (j) drivers.get(0);
                UsbDeviceConnection connection = usbManager.openDevice(driver.a());
                if (connection == null) {
                    notifyFailed();
                } else {
                    k port = (k) driver.b().get(0);
                    boolean opened = false;

                    try {
                        port.a(connection);
                        port.c();
                        opened = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On failure the port is closed with b() and the connection is closed too,
                        // before MSG_FAILED is posted.
                        try {
                            port.b();
                        } catch (IOException e2) {
                            Log.e(LOG_TAG, "close() of port failed", (Throwable) e2);
                        }
                        connection.close();
                    }


                    if (opened) {
                        if(handler!=null){handler.sendEmptyMessage(MSG_CONNECTED);}

                        if (readThread!=null){readThread.stopReading();readThread=null;}
                        readThread = new UsbReadThread(port);
                    } else {
                        notifyFailed();
                    }
                }
            }

        }
    }
    /**
     * Returns null instead of an empty list, which is what the callers test for; otherwise they
     * take element 0.
     */
    public final List listDrivers() {
        List drivers = new l(this.usbDriverManager != null ? this.usbDriverManager : l.a()).a(this.usbManager);
        return drivers.isEmpty() ? null : drivers;
    }
    private void startReading(k port) {
        if (readThread!=null){readThread.stopReading();readThread=null;}
        readThread = new UsbReadThread(port);
    }
    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void setDataListener(UsbDataListener  dataListener) {
        this.dataListener = dataListener;
    }

    private void setConnectionListener( UsbConnectionListener  connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Writes are dropped without error when no read thread exists, because the thread object is
     * the only path to the port.
     */
    private void writeData(byte[]  buffer) {
        if (readThread!=null){readThread.writeBytes(buffer);}
    }

    /**
     * onConnected comes from connectFirstDevice, and onDisconnected from UsbEventReceiver when a
     * device is detached.
     */
    public interface UsbConnectionListener  {
        public void onConnected();


        public void onDisconnected();
    }

}
