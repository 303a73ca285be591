/*
 * Callback contract for connection events: a found device, errors, received bytes with their
 * length, and notices for connected, disconnected and ready.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

public abstract interface ConnectionListener
{
  public  void onDeviceFound(BluetoothDevice device);

  public  void onError(BtError error);

  public  void onData(byte[] data, int length);

  public  void onConnected();

  public  void onDisconnected();

  public  void onReady();

  public static enum BtError
  {
    /**
     * DeviceConnector reports BT_ERROR_DEVICE_UNKNOWN_TYPE when it is asked for a device type it
     * cannot serve.
     */
    BT_ERROR_NO_MESSAGE, BT_ERROR_BLUETOOTH_OFF, BT_ERROR_NEED_FEATURE_BLUETOOTH_LE, BT_ERROR_NEED_FEATURE_BLUETOOTH, BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART, BT_ERROR_DEVICE_UNKNOWN_TYPE;
  }
}
