package com.calnenex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

/**
 * Classic discovery scanner that reports each device once per discovery run, always with RSSI 0;
 * the listener must be set before use.
 */
public final class ClassicBluetoothScanner extends BluetoothScanner {
    private final BroadcastReceiver receiver = new DiscoveryReceiver(this);
    ArrayList foundDevices;
    boolean hasBle;
    private boolean discovering;
    private boolean receiverRegistered;

    public ClassicBluetoothScanner(Context paramContext) {
        super(paramContext);
        this.foundDevices = new ArrayList();
        this.discovering = false;
        this.receiverRegistered = false;
        this.hasBle = false;
        // Without BLE support, LE-only devices from discovery are not passed on (see
        // DiscoveryReceiver).
        if (paramContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
            this.hasBle = true;
        StringBuilder localStringBuilder = new StringBuilder().append("---init---hasSystemFeatureBLE:").append(this.hasBle);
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

    /**
     * Matches on address alone; the device type is not compared.
     */
    private static boolean isSameAddress(BluetoothDevice paramBluetoothDevice1, BluetoothDevice paramBluetoothDevice2) {
        return paramBluetoothDevice1.getAddress().equals(paramBluetoothDevice2.getAddress());
    }

    private static boolean isBleSupported(ClassicBluetoothScanner paramClassicBluetoothScanner) {
        return paramClassicBluetoothScanner.hasBle;
    }

    private static void cancelAndClear(ClassicBluetoothScanner paramClassicBluetoothScanner) {
        paramClassicBluetoothScanner.clearDevices();
    }

    private static boolean hasSameType(BluetoothDevice paramBluetoothDevice1, BluetoothDevice paramBluetoothDevice2) {
        return getDeviceType(paramBluetoothDevice1) == getDeviceType(paramBluetoothDevice2);
    }

    /**
     * Ranks dual above classic above LE-only; unknown or any other type code ranks 0.
     */
    private static int getTypeRank(BluetoothDevice paramBluetoothDevice) {
        int rank = 0;
        switch (getDeviceType(paramBluetoothDevice)) {
            case 1:
                rank = 2;
                break;
            case 2:
                rank = 1;
                break;
            case 3:
                rank = 3;
                break;
            default:
        }
        return rank;
    }

    private static int resolveType(BluetoothDevice paramBluetoothDevice1, BluetoothDevice paramBluetoothDevice2) {
        int typeRank1 = getTypeRank(paramBluetoothDevice1);
        int typeRank2 = getTypeRank(paramBluetoothDevice2);
        int finalType = 0;
        StringBuilder localStringBuilder = new StringBuilder().append("---finalType---  maxtype:").append(Math.max(typeRank1, typeRank2))
                .append(",type1:").append(getDeviceType(paramBluetoothDevice1))
                .append(",type2:").append(getDeviceType(paramBluetoothDevice2));
        if (Math.max(typeRank1, typeRank2) == getDeviceType(paramBluetoothDevice1)) {
            finalType = 1;
        } else {
            finalType = 0;
            if (Math.max(typeRank1, typeRank2) == getDeviceType(paramBluetoothDevice2))
                finalType = 2;
        }
        return finalType;

    }

    /**
     * True for classic (1) and dual (3) devices, false for LE-only and unknown.
     */
    private static boolean isClassicOrDual(BluetoothDevice paramBluetoothDevice) {
        boolean isClassicDual = false;
        int type = getDeviceType(paramBluetoothDevice);
        if ((type == 3) || (type == 1)) {
            isClassicDual = true;
        }
        return isClassicDual;
    }

    /**
     * Both address and device type must match, so the same address with a different type counts as
     * a different device.
     */
    private static boolean isSameDevice(BluetoothDevice paramBluetoothDevice1, BluetoothDevice paramBluetoothDevice2) {
        boolean isSame = true;
        if ((!paramBluetoothDevice1.getAddress().equals(paramBluetoothDevice2.getAddress())) || (getDeviceType(paramBluetoothDevice1) != getDeviceType(paramBluetoothDevice2)))
            isSame = false;
        return isSame;
    }

    private static boolean isLeOnly(BluetoothDevice paramBluetoothDevice) {
        boolean leOnly = true;
        if (getDeviceType(paramBluetoothDevice) != BluetoothDevice.DEVICE_TYPE_LE)
            leOnly = false;
        return leOnly;
    }

    /**
     * A null name is appended as "null"; type codes outside 0..3 and other bond states add
     * nothing.
     */
    private static String describe(BluetoothDevice paramBluetoothDevice) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("BluetoothDevice:");
        String str = paramBluetoothDevice.getAddress();
        localStringBuilder.append(str + ",");
        str = paramBluetoothDevice.getName();
        localStringBuilder.append(str + ",");
        switch (getDeviceType(paramBluetoothDevice)) {
            case 1:
                localStringBuilder.append("CLASSIC,");
                break;
            case 3:
                localStringBuilder.append("DUAL,");
                break;
            case 2:
                localStringBuilder.append("LE-only,");
                break;
            case 0:
                localStringBuilder.append("UNKNOWN,");
        }
        switch (paramBluetoothDevice.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                localStringBuilder.append("BOND_NONE，");
                break;
            case BluetoothDevice.BOND_BONDING:
                localStringBuilder.append("BONDING，");
                break;
            case BluetoothDevice.BOND_BONDED:
                localStringBuilder.append("BONDED，");
        }
        return localStringBuilder.toString();
    }

    private static int getTypeCode(BluetoothDevice paramBluetoothDevice) {
        return getDeviceType(paramBluetoothDevice);
    }

    @Override
    public final void start() {
        if (isAvailable()) {
            // Stopping first cancels any running discovery. If the receiver was registered, it
            // also unregisters it and empties the list, which fires onScanFinished.
            stop();
            // discovering must be true before results arrive, or onDeviceFound drops them.
            this.discovering = true;
            this.adapter.startDiscovery();
            Context localContext = this.context;
            if (this.receiverRegistered)
                return;
            // One receiver is registered once per action; a single unregisterReceiver in stop
            // removes it for all three.
            IntentFilter localIntentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
            localContext.registerReceiver(this.receiver, localIntentFilter);
            localIntentFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            localContext.registerReceiver(this.receiver, localIntentFilter);
            localIntentFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_STARTED");
            localContext.registerReceiver(this.receiver, localIntentFilter);
            this.receiverRegistered = true;
        }
    }

    @Override
    public final void stop() {
        // Without an adapter nothing happens; onScanFinished fires here only if the receiver was
        // registered.
        if (isAvailable()) {
            this.adapter.cancelDiscovery();
            this.discovering = false;
            if (this.receiverRegistered) {
                this.context.unregisterReceiver(this.receiver);
                this.receiverRegistered = false;
                clearDevices();
            }
        }
    }

    public final void onDeviceFound(BluetoothDevice paramBluetoothDevice) {
        new StringBuilder().append("---foundNewDevice--- doDiscovery: ").append(this.discovering);
        Object localObject2 = new StringBuilder();
        ((StringBuilder) localObject2).append("BluetoothDevice:");
        String str = paramBluetoothDevice.getAddress();
        ((StringBuilder) localObject2).append(str + ",");
        str = paramBluetoothDevice.getName();
        ((StringBuilder) localObject2).append(str + ",");
        switch (getDeviceType(paramBluetoothDevice)) {
            case 1:
                ((StringBuilder) localObject2).append("CLASSIC,");
                break;
            case 3:
                ((StringBuilder) localObject2).append("DUAL,");
                break;
            case 2:
                ((StringBuilder) localObject2).append("LE-only,");
                break;
            case 0:
                ((StringBuilder) localObject2).append("UNKNOWN,");
        }
        switch (paramBluetoothDevice.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                ((StringBuilder) localObject2).append("BOND_NONE，");
                break;
            case BluetoothDevice.BOND_BONDING:
                ((StringBuilder) localObject2).append("BONDING，");
                break;
            case BluetoothDevice.BOND_BONDED:
                ((StringBuilder) localObject2).append("BONDED，");
        }
        str = ((StringBuilder) localObject2).toString();
        localObject2 = new StringBuilder().append("---foundNewDevice--- device: ").append(paramBluetoothDevice.getName()).append(",").append(str);
        // Results outside a discovery run and repeats are dropped; the repeat check relies on
        // BluetoothDevice.equals, which compares addresses.
        if ((!this.discovering) || (this.foundDevices.indexOf(paramBluetoothDevice) != -1))
            return;
        this.foundDevices.add(paramBluetoothDevice);
        // Classic discovery supplies no RSSI here, so 0 is reported.
        this.listener.onDeviceFound(paramBluetoothDevice, 0);
    }

    /**
     * Emptying the list lets the same devices be reported again in the next run; called on
     * DISCOVERY_FINISHED and from stop.
     */
    final void clearDevices() {
        this.foundDevices.clear();
        this.listener.onScanFinished();
    }
}
