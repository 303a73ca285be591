/*
 * Operations on one open device link, implemented once per transport; DeviceConnector holds one of
 * these and forwards its send and disconnect calls to it.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

public abstract interface DeviceConnection
{
  
  /**
   * 发送字符串
   */
  public abstract void sendText(String text);

  /**
   * 发送字节数组
   */
  public abstract void sendBytes(byte[] data);

  /**
   * 断开连接
   */
  public abstract void disconnect();

  public abstract boolean isConnected();

  public abstract int getConnectionType();

  public abstract BluetoothDevice getDevice();
}
