/*
 * Background step that identifies the device when no serial number is known yet and reports the
 * outcome to the UI as EVENT_1003, with FLAG_1 for success and FLAG_0 for failure.
 */
package com.dalravik.device;

final class DeviceInfoTask implements Runnable {
  final DeviceInfoHandler handler;

  DeviceInfoTask(DeviceInfoHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    boolean result;
    // With a serial number already set, no command is sent and success is reported at once.
    if(!this.handler.manager.state.isSnSet()) {

      DeviceManager manager = this.handler.manager;
      manager.state.reset();

      // Up to three CMD_READ_TYPE requests. After each acknowledged send it spins up to pollDelay
      // for SnCallbackImpl.setType to fill state.type, and later attempts are skipped once a type
      // is known.
      for(int i = 0; i < 3; ++i) {
        if(manager.state.type == -1) {
          if(manager.sendCommandBytes(AudioProtocol.CMD_READ_TYPE, (long) manager.timeout)) {
            long start = System.currentTimeMillis();

            while(System.currentTimeMillis() - start < manager.pollDelay) {
              if(manager.state.type != -1) {
                break;
              }
            }
          }
        }
      }

      result = false;
      if(manager.state.type != -1) {
        // Marks all four parts as missing (-1), so only parts arriving from now on count.
        for(int i = 0; i < manager.snBytes.length; ++i) {
          manager.snBytes[i] = -1;
        }

        if(manager.querySn()) {
          result = manager.state.isSnSet();
        } else {
          result = manager.finishSnCheck();
        }
      }



      // Failure covers both no type after three tries and an incomplete serial number.
      if(!result) {
        if(this.handler.manager.uiHandler != null) {
          this.handler.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1003, AudioCodes.FLAG_0, 0)
              .sendToTarget();
        }

        return;
      }

      long waitTime = System.currentTimeMillis() - this.handler.manager.startTime;
      (new StringBuilder("获得设备参数时间：")).append(waitTime).append("(ms)");
      if(this.handler.manager.uiHandler != null) {
        this.handler.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1003, AudioCodes.FLAG_1, 0)
            .sendToTarget();
      }

    } else {
      if(this.handler.manager.uiHandler != null) {
        this.handler.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1003, AudioCodes.FLAG_1, 0)
            .sendToTarget();
      }
    }

  }
}
