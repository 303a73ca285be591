/*
 * Supplies a fixed set of UUIDs through UuidProvider. The BLE classes here look up only the UART
 * service, its RX and TX characteristics and the client-config descriptor.
 */
package com.calnenex.bluetooth.ble;

import java.util.UUID;

public final class GattUuids implements UuidProvider {

    /**
     * Ids of the 0000xxxx-0000-1000-8000-00805f9b34fb form are 16-bit assigned numbers placed on
     * the Bluetooth base UUID.
     */
    private static final UUID TX_POWER_SERVICE = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
    private static final UUID TX_POWER_LEVEL = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor on TX that receives ENABLE_NOTIFICATION_VALUE to turn notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * BleConnection writes outgoing bytes to RX and receives device data as TX notifications.
     */
    private static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    public final UUID getTxPowerService() {
        return TX_POWER_SERVICE;
    }

    public final UUID getTxPowerLevel() {
        return TX_POWER_LEVEL;
    }

    public final UUID getClientConfig() {
        return CLIENT_CONFIG;
    }

    public final UUID getFirmwareRevision() {
        return FIRMWARE_REVISION;
    }

    public final UUID getDeviceInfoService() {
        return DEVICE_INFO_SERVICE;
    }

    public final UUID getUartService() {
        return UART_SERVICE;
    }

    public final UUID getUartRx() {
        return UART_RX;
    }

    public final UUID getUartTx() {
        return UART_TX;
    }
}
