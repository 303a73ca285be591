/*
 * Receives decoded replies from the transport and stores them in the manager's shared fields,
 * where the polling loops of DeviceManager and DeviceInfoTask wait for them. The other replies go
 * to the DeviceListener when one is set.
 */
package com.dalravik.device;

final class SnCallbackImpl implements ProtocolHandler {
  final DeviceManager manager;

  SnCallbackImpl(DeviceManager manager) {
    this.manager = manager;
  }

  @Override
  public final void setSnByte4(byte value) {
    // The four part setters map parts 1 to 4 onto snBytes[0] to snBytes[3]; writing a part clears
    // its -1 missing mark.
    this.manager.snBytes[3] = value;
    (new StringBuilder("addSn4--value=")).append(value).append(",bin=").append(
        Integer.toBinaryString(value & 255));
  }

  @Override
  public final void setType(int value) {
    // Keeps only the low byte, so value 0x1FF stores -1 and still reads as no type to the polling
    // loops.
    this.manager.state.type = (byte)(value & 255);
  }

  @Override
  public final void setSn(String value) {
    this.manager.serialNumber = value;
    if(this.manager.listener != null) {
      this.manager.listener.onSn(value);
    }
  }

  @Override
  public final void setFlag(boolean value) {
    // Sets ackReceived whatever the value is, so requestAckFlag sees any reply; the value itself
    // only goes to the listener.
    this.manager.ackReceived = true;
    if(this.manager.listener != null) {
      this.manager.listener.onFlag(value);
    }
  }

  @Override
  public final void onData(short[] value) {
    if(this.manager.listener != null) {
      this.manager.listener.onSamples(value);
    }
  }

  @Override
  public final void setSnByte3(byte value) {
    this.manager.snBytes[2] = value;
    (new StringBuilder("addSn3--value=")).append(value).append(",bin=").append(
        Integer.toBinaryString(value & 255));
  }

  @Override
  public final void notifyInt(int value) {
    if(this.manager.listener != null) {
      this.manager.listener.onCode(value);
    }
  }

  @Override
  public final void setSnByte2(byte value) {
    // Part 2 of 4; allSnReceived waits for all four.
    this.manager.snBytes[1] = value;
    (new StringBuilder("addSn2--value=")).append(value).append(",bin=").append(
        Integer.toBinaryString(value & 255));
  }

  @Override
  public final void setSnByte1(byte value) {
    this.manager.snBytes[0] = value;
    (new StringBuilder("addSn1--value=")).append(value).append(",bin=").append(
        Integer.toBinaryString(value & 255));
  }
}
