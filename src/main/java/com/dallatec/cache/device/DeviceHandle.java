package com.dallatec.cache.device;

/**
 * Told when the stream it follows ends (the buffers' clear packet, type -16777214).
 */
public interface DeviceHandle {

	void onComplete();
}
