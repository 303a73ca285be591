/*
 * Routes each decoded frame by its type. Stream samples and numeric notices go to the device's
 * ProtocolHandler, and a command answer goes to whichever ResultListener is waiting. Serial bytes,
 * version, flag and device type go to the ProtocolHandler, which stores them in AudioDevice fields
 * that the device's polling loops watch. Frames with null samples are dropped, as are all frames
 * when the device has no handler.
 */
package com.dalravik.device;

import android.util.Log;

import com.c.audio.frame.FrameListener;

final class AudioFrameHandler implements FrameListener {

	final AudioDevice device;

	AudioFrameHandler(AudioDevice audioDevice) {
		this.device = audioDevice;
	}
	@Override
	public final void onFrame(int type, short[] samplesOfShort) {
		boolean z = true;
		if (type == 16) {
			Log.e("AudioService", "splitedOne -- type=" + type);
		}
		if (samplesOfShort != null && device.callbacks != null) {
			switch (type) {
			case 0://数据流
				device.callbacks.onData(samplesOfShort);
				break;
			case 16://指令应答
				ResultListener[] refs = new ResultListener[1];// 指令回调
				// The waiter is read under commandLock, the same lock setAnswerWaiter uses, but
				// onResult is called after the lock is released. If no command is waiting, the
				// answer is discarded.
				synchronized (device.commandLock) {
					refs[0] = device.answerWaiter;
				}
				if (refs[0] != null) {
					refs[0].onResult(samplesOfShort[0]);// 通知等待中的指令
				}
				break;
			case 17://数值通知
				short value = 0;
				value = samplesOfShort[0];
				device.callbacks.notifyInt(value);
				break;
			case 18://序列号1
				short b = 0;
				byte b2 = 0;
				b = samplesOfShort[0];
				b2 = (byte) (b & 0xFF);
				device.callbacks.setSnByte1(b2);
				break;
			case 19://序列号2
				short b2UInt = 0;
				byte b3 = 0;
				b2UInt = samplesOfShort[0];
				b3 = (byte) (b2UInt & 0xFF);
				device.callbacks.setSnByte2(b3);
				break;
			case 20://序列号3
				short b3UInt = 0;
				byte b4 = 0;
				b3UInt = samplesOfShort[0];
				b4 = (byte) (b3UInt & 0xFF);
				device.callbacks.setSnByte3(b4);
				break;
			case 21://序列号4
				short b4UInt = 0;
				byte byte0 = 0;
				b4UInt = samplesOfShort[0];
				byte0 = (byte) (b4UInt & 0xFF);
				device.callbacks.setSnByte4(byte0);
				break;
			case 22://版本
				short versio = 0;
				byte byte1 = 0;
				String str = "";
				versio = samplesOfShort[0];
				byte1 = (byte) (versio & 0xFF);
				// The version string is the low nibble mod 10, a dot, then the whole byte mod 10.
				// For 0x25 (37) that gives 5 and 7, so "5.7".
				int order1 = (byte1 & 0x0F) % 10;
				int order2 = ((byte1) & 0xFF) % 10;
				str = order1 + "" + "." + order2;
				device.callbacks.setSn(str);
				break;
			case 23://标志，仅为0时为true
				short refreshFlag = 0;
				byte sn_refreshFlag = 0;
				boolean bl = z;
				refreshFlag = samplesOfShort[0];
				sn_refreshFlag = (byte) (refreshFlag & 0xFF);
				// Only a value of 0 leaves bl true; 1 or any other value gives false.
				if (sn_refreshFlag != 0) {
					if (sn_refreshFlag == 1) {
						bl = false;
					} else {
						bl = false;
					}
				}
				device.callbacks.setFlag(bl);
				break;
			case 30://设备类型
				short publicCode = 0;
				publicCode = samplesOfShort[0];
				device.callbacks.setType((int) publicCode);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onFrameLost() {
	}

}
