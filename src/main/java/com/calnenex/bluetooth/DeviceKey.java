/*
 * Value key for a device, made of its address and type. Two keys are equal only when both are
 * complete, meaning each has a non-empty address and a known type, and both fields match.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

public final class DeviceKey {
    /**
     * These codes use the same numbers as Android's BluetoothDevice type constants, so type can
     * hold either set.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CLASSIC = 1;
    public static final int TYPE_LE = 2;
    public static final int TYPE_DUAL = 3;
    public String address;
    public int type;

    public DeviceKey() {
        this.address = null;
        this.type = 0;
    }

    private boolean hasAddress() {
        if ((this.address == null) || (this.address.equals("")))
            return false;
        return true;
    }

    private boolean hasType() {
        if (this.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN)
            return false;
        return true;
    }

    private boolean isComplete() {
        if ((this.address == null) || (this.address.equals("")))
            return false;
        if (this.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN)
            return false;
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof DeviceKey) {
            DeviceKey other = (DeviceKey) obj;
            // An incomplete key is never equal to anything, not even to itself.
            if (other.isComplete() && isComplete()
                    && other.address.equals(this.address) && other.type == this.type)
                equal = true;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Example: a null address with type 2 hashes to 2.
        int h = (this.address == null) ? 0 : this.address.hashCode();
        return 31 * h + this.type;
    }
}
