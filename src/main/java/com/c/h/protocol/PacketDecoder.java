package com.c.h.protocol;

/**
 * Decoder for the recorder's device-info packet (reply 19), one value a short:
 * [0] lead count (1, 3 or 8), [1] sensor flags (bit 0 accelerometer, bit 1 temperature,
 * bit 2 auxiliary), [2] sample rate, [3] gain, [4] device model (read by CollectorFactory),
 * [5] storage in MB, [6] page size in bytes, [7] channel offset, [8] accelerometer rate,
 * [9] the device's self-test error code (0 when the firmware is sound).
 */
public final class PacketDecoder {
	static final int LENGTH = 10;

	public int ecgCode;
	public boolean hasAccel;
	public boolean hasTemp;
	public boolean auxiliary;
	public int rate;
	public int gain;
	public int storageMb;
	public int pageBytes;
	public int offset;
	public int auxRate;
	public int errorCode = -1;

	/** false for a packet too short to hold the device info. */
	public boolean parse(short[] data) {
		if (data == null || data.length < LENGTH) {
			return false;
		}
		ecgCode = data[0];
		hasAccel = (data[1] & 1) != 0;
		hasTemp = (data[1] & 2) != 0;
		auxiliary = (data[1] & 4) != 0;
		rate = data[2];
		gain = data[3];
		storageMb = data[5];
		pageBytes = data[6];
		offset = data[7];
		auxRate = data[8];
		errorCode = data[9];
		return true;
	}

	public boolean decode(short[] data) {
		return parse(data);
	}
}
