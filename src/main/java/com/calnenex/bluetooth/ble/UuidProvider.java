/*
 * Abstracts the UUIDs a BLE connection looks up, so BleConnection reads them through uuids instead
 * of fixed constants.
 */
package com.calnenex.bluetooth.ble;

import java.util.UUID;

public interface UuidProvider {
    UUID getTxPowerService();

    UUID getTxPowerLevel();

    UUID getClientConfig();

    UUID getFirmwareRevision();

    UUID getDeviceInfoService();

    UUID getUartService();

    UUID getUartRx();

    UUID getUartTx();
}
