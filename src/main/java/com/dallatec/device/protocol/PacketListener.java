package com.dallatec.device.protocol;

/**
 * Link events beside the packets: lead-off state and acknowledgements.
 */
public interface PacketListener {

    void setDropped(boolean dropped);

    void onAckReceived();
}
