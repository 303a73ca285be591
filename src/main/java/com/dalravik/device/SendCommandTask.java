/*
 * Writes one command's bytes to the transport when run; an IOException is printed and not
 * rethrown, so the caller sees no answer.
 */
package com.dalravik.device;

import java.io.IOException;

final class SendCommandTask implements Runnable {
  final DeviceManager manager;
  private final byte[] data;

  SendCommandTask(DeviceManager manager, byte[] data) {
    this.manager = manager;
    this.data = data;
  }

  @Override
  public final void run() {
    this.getClass().getSimpleName();

    try {
      this.manager.transport.write(this.data);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }
}
