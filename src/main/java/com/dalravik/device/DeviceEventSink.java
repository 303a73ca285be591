/*
 * Stores values decoded from device frames into the owning AudioDevice, where its polling loops
 * look for them. Serial bytes go into snBytes, the type into deviceInfo, the version into snString
 * and the flag's arrival into snReceived. Version, flag, samples and numeric codes are also
 * forwarded to the DeviceListener when one is set.
 */
package com.dalravik.device;

final class DeviceEventSink implements ProtocolHandler {

	final AudioDevice device;

	DeviceEventSink(AudioDevice device) {
		this.device = device;
	}

	@Override
	public final void setSnByte4(byte b) {
		device.snBytes[3] = b;
		int n = b & 0xFF;
		new StringBuilder().append("addSn4").append("--").append("value=").append(b).append(",").append("bin=").append(Integer.toBinaryString(n));
	}

	@Override
	public final void setType(int type) {
		DeviceInfo info = device.deviceInfo;
		// Only the low 8 bits are kept, so a reported 255 becomes -1, the same value fetchSn
		// treats as an unknown type.
		info.type = (byte) (type & 0xFF);
	}

	@Override
	public final void setSn(String sn) {
		device.snString = sn;
		if (device.listener != null) {
			device.listener.onSn(sn);
		}
	}

	@Override
	public final void setFlag(boolean newer) {
		// This is set whatever the flag value is, because readSnFlag only waits for a flag frame
		// to arrive.
		device.snReceived = true;
		if (device.listener != null) {
			device.listener.onFlag(newer);
		}
	}

	@Override
	public final void onData(short[] sample) {
		if (device.listener != null) {
			device.listener.onSamples(sample);
		}
	}

	@Override
	public final void setSnByte3(byte b) {
		device.snBytes[2] = b;
		int n = b & 0xFF;
		new StringBuilder().append("addSn3").append("--").append("value=").append(b).append(",").append("bin=").append(Integer.toBinaryString(n)).toString();
	}

	@Override
	public final void notifyInt(int code) {
		if (device.listener != null) {
			device.listener.onCode(code);
		}
	}

	@Override
	public final void setSnByte2(byte b) {
		device.snBytes[1] = b;
		int n = b & 0xFF;
		new StringBuilder().append("addSn2").append("--").append("value=").append(b).append(",").append("bin=").append(Integer.toBinaryString(n)).toString();
	}

	@Override
	public final void setSnByte1(byte b) {
		device.snBytes[0] = b;
		int n = b & 0xFF;
		new StringBuilder().append("addSn1").append("--").append("value=").append(b).append(",").append("bin=").append(Integer.toBinaryString(n)).toString();
	}

}
