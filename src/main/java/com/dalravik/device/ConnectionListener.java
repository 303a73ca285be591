/*
 * Turns transport connection callbacks into UI messages, each sent only when a UI handler is set:
 * a connect posts EVENT_1001 with LEVEL_2 and the DeviceConfig, a failure posts LEVEL_4, and a
 * disconnect posts LEVEL_1. The other callbacks do nothing.
 */
package com.dalravik.device;

import com.c.audio.io.DeviceConfig;

final class ConnectionListener implements AudioServiceListener {
  final DeviceManager manager;

  ConnectionListener(DeviceManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onStart() {
  }


  @Override
  public final void onConnected(DeviceConfig audioSetting) {
    if(this.manager.uiHandler != null) {
      long spend = System.currentTimeMillis() - this.manager.startTime;
      (new StringBuilder("连接检测时间：")).append(spend).append("(ms)");
      this.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1001, AudioCodes.LEVEL_2, 0, audioSetting).sendToTarget();
    }

    // Sent even without a UI handler, so every connect asks DeviceInfoHandler to start reading the
    // device; that handler ignores the message's content.
    this.manager.infoHandler.obtainMessage().sendToTarget();
  }

  @Override
  public final void onIdle() {
  }

  @Override
  public final void onError() {
  }

  @Override
  public final void onFailed() {
    if(this.manager.uiHandler != null) {
      this.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1001, AudioCodes.LEVEL_4, 0).sendToTarget();
    }
  }

  @Override
  public final void onDisconnected() {
    if(this.manager.uiHandler != null) {
      this.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1001, AudioCodes.LEVEL_1, 0).sendToTarget();
    }
  }

  @Override
  public final void onStop() {
  }


}
