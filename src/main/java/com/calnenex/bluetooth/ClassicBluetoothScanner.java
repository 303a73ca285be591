/*
 * Runs classic Bluetooth discovery and turns its broadcasts into ScanListener calls. start first
 * ends any earlier run through stop, then starts discovery and registers one DiscoveryReceiver for
 * the found, finished and started actions. The receiver passes found devices to onDeviceFound,
 * which reports each device once per run while discovering is true, and passes the finished action
 * to clearDevices. stop cancels discovery, unregisters the receiver and empties the list, which
 * also tells the listener that the scan finished.
 */
package com.calnenex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

public final class ClassicBluetoothScanner extends BluetoothScanner {
    /**
     * One receiver instance serves all three registered actions, so the single unregisterReceiver
     * call in stop removes every one of its registrations.
     */
    private final BroadcastReceiver receiver = new DiscoveryReceiver(this);
    /**
     * Devices already reported in the current run; clearDevices empties it, so a device can be
     * reported again in the next run.
     */
    ArrayList foundDevices;
    /**
     * Set once from the system feature check; DiscoveryReceiver reads it to decide whether LE-only
     * devices are reported.
     */
    boolean hasBle;
    /**
     * Gates onDeviceFound, so found broadcasts that arrive after stop are dropped.
     */
    private boolean discovering;
    /**
     * Lets stop unregister the receiver only while it is registered, because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    public ClassicBluetoothScanner(Context context) {
        super(context);
        this.foundDevices = new ArrayList();
        this.discovering = false;
        this.receiverRegistered = false;
        this.hasBle = false;
        if (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
            this.hasBle = true;
    }

    // Devices report their type only from API 18 on; older ones are treated as classic
    @TargetApi(18)
    static int getDeviceType(BluetoothDevice device) {
        int type = BluetoothDevice.DEVICE_TYPE_CLASSIC;
        if (Build.VERSION.SDK_INT >= 18) {
            type = device.getType();
        }
        return type;
    }

    private static boolean isSameAddress(BluetoothDevice first, BluetoothDevice second) {
        return first.getAddress().equals(second.getAddress());
    }

    private static boolean isBleSupported(ClassicBluetoothScanner scanner) {
        return scanner.hasBle;
    }

    /**
     * Only empties the found list and notifies the listener through clearDevices; discovery itself
     * keeps running.
     */
    private static void cancelAndClear(ClassicBluetoothScanner scanner) {
        scanner.clearDevices();
    }

    private static boolean hasSameType(BluetoothDevice first, BluetoothDevice second) {
        return getDeviceType(first) == getDeviceType(second);
    }

    /**
     * Ranks dual above classic, and classic above LE-only; unknown or unrecognised types get 0.
     */
    private static int getTypeRank(BluetoothDevice device) {
        int rank = 0;
        switch (getDeviceType(device)) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                rank = 2;
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                rank = 1;
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                rank = 3;
                break;
            default:
        }
        return rank;
    }

    /**
     * Compares the larger of the two ranks with each device's raw type code, not with its rank. It
     * returns 1 on a match with the first device, otherwise 2 on a match with the second,
     * otherwise 0. Example: first DUAL and second CLASSIC give ranks 3 and 2, so the max is 3;
     * DUAL's type code is 3, so the result is 1.
     */
    private static int resolveType(BluetoothDevice first, BluetoothDevice second) {
        int typeRank1 = getTypeRank(first);
        int typeRank2 = getTypeRank(second);
        int finalType = 0;
        if (Math.max(typeRank1, typeRank2) == getDeviceType(first)) {
            finalType = 1;
        } else {
            finalType = 0;
            if (Math.max(typeRank1, typeRank2) == getDeviceType(second))
                finalType = 2;
        }
        return finalType;

    }

    private static boolean isClassicOrDual(BluetoothDevice device) {
        boolean isClassicDual = false;
        int type = getDeviceType(device);
        if ((type == BluetoothDevice.DEVICE_TYPE_DUAL) || (type == BluetoothDevice.DEVICE_TYPE_CLASSIC)) {
            isClassicDual = true;
        }
        return isClassicDual;
    }

    /**
     * True only when both address and reported type match, so one address seen once as classic and
     * once as LE counts as two devices.
     */
    private static boolean isSameDevice(BluetoothDevice first, BluetoothDevice second) {
        boolean isSame = true;
        if ((!first.getAddress().equals(second.getAddress())) || (getDeviceType(first) != getDeviceType(second)))
            isSame = false;
        return isSame;
    }

    private static boolean isLeOnly(BluetoothDevice device) {
        boolean leOnly = true;
        if (getDeviceType(device) != BluetoothDevice.DEVICE_TYPE_LE)
            leOnly = false;
        return leOnly;
    }

    /**
     * Unknown type or bond values add nothing to the text; the bond labels end with a full-width
     * comma.
     */
    private static String describe(BluetoothDevice device) {
        StringBuilder text = new StringBuilder();
        text.append("BluetoothDevice:");
        String str = device.getAddress();
        text.append(str + ",");
        str = device.getName();
        text.append(str + ",");
        switch (getDeviceType(device)) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                text.append("CLASSIC,");
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                text.append("DUAL,");
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                text.append("LE-only,");
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                text.append("UNKNOWN,");
        }
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                text.append("BOND_NONE，");
                break;
            case BluetoothDevice.BOND_BONDING:
                text.append("BONDING，");
                break;
            case BluetoothDevice.BOND_BONDED:
                text.append("BONDED，");
        }
        return text.toString();
    }

    private static int getTypeCode(BluetoothDevice device) {
        return getDeviceType(device);
    }

    @Override
    public final void start() {
        if (isAvailable()) {
            // Calling stop first cancels any run in progress, unregisters the receiver and empties
            // the found list, so every start begins a fresh run with no duplicates carried over.
            stop();
            this.discovering = true;
            this.adapter.startDiscovery();
            if (this.receiverRegistered)
                return;
            // The three actions are registered as separate filters on the same receiver;
            // DiscoveryReceiver tells them apart by the intent action.
            IntentFilter filter = new IntentFilter("android.bluetooth.device.action.FOUND");
            this.context.registerReceiver(this.receiver, filter);
            filter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            this.context.registerReceiver(this.receiver, filter);
            filter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_STARTED");
            this.context.registerReceiver(this.receiver, filter);
            this.receiverRegistered = true;
        }
    }

    @Override
    public final void stop() {
        if (isAvailable()) {
            this.adapter.cancelDiscovery();
            this.discovering = false;
            if (this.receiverRegistered) {
                this.context.unregisterReceiver(this.receiver);
                this.receiverRegistered = false;
                // clearDevices also fires onScanFinished, so the listener hears that the scan
                // ended only when a receiver had been registered.
                clearDevices();
            }
        }
    }

    public final void onDeviceFound(BluetoothDevice device) {
        new StringBuilder().append("---foundNewDevice--- doDiscovery: ").append(this.discovering);
        StringBuilder message = new StringBuilder();
        message.append("BluetoothDevice:");
        String str = device.getAddress();
        message.append(str + ",");
        str = device.getName();
        message.append(str + ",");
        switch (getDeviceType(device)) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                message.append("CLASSIC,");
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                message.append("DUAL,");
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                message.append("LE-only,");
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                message.append("UNKNOWN,");
        }
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                message.append("BOND_NONE，");
                break;
            case BluetoothDevice.BOND_BONDING:
                message.append("BONDING，");
                break;
            case BluetoothDevice.BOND_BONDED:
                message.append("BONDED，");
        }
        str = message.toString();
        message = new StringBuilder().append("---foundNewDevice--- device: ").append(device.getName()).append(",").append(str);
        // Drops the device when no run is active or when the list already holds it; indexOf
        // compares devices with BluetoothDevice.equals.
        if ((!this.discovering) || (this.foundDevices.indexOf(device) != -1))
            return;
        this.foundDevices.add(device);
        // Classic discovery passes no signal strength through this path, so the listener always
        // gets 0 as the RSSI.
        this.listener.onDeviceFound(device, 0);
    }

    final void clearDevices() {
        this.foundDevices.clear();
        // Needs a listener to be set, because it is called without a null check, both when
        // discovery ends and from stop.
        this.listener.onScanFinished();
    }
}
