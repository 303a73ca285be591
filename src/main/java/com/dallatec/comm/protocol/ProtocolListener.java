package com.dallatec.comm.protocol;

/**
 * Receives the device's on/off flag (the buffers' boolean packet, type -16777213).
 */
public interface ProtocolListener {

	void onFlag(boolean flag);
}
