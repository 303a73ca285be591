/*
 * Handler that, for any message, starts a thread named getDeviceInfo running DeviceInfoTask, but
 * only while the manager's ready flag is true.
 */
package com.dalravik.device;

import android.os.Handler;
import android.os.Message;

final class DeviceInfoHandler extends Handler {
  final DeviceManager manager;

  DeviceInfoHandler(DeviceManager manager) {
    this.manager = manager;
  }

  @Override
  public final void handleMessage(Message msg) {
    if(this.manager.ready) {
      (new Thread(new DeviceInfoTask(this), "getDeviceInfo")).start();
    }
  }
}
