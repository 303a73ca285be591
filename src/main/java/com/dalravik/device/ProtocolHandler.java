/*
 * Callback interface between frame routing and device state. Each constant equals a frame type
 * returned by ResponseDecoder.parseByte and switched on in AudioFrameHandler; for example, 0x10 is
 * 16, the command answer.
 */
package com.dalravik.device;

public interface ProtocolHandler {

	/** 数据流 */
	byte TYPE_STREAM = 0x00;

	/** 指令应答 */
	byte TYPE_VOLUME = 0x10;

	/** 数值通知 */
	byte TYPE_MUTE = 0x11;

	/** 序列号第1字节 */
	byte TYPE_SN_STATUS = 0x12;

	/** 序列号第2字节 */
	byte TYPE_CHANNEL = 0x13;

	/** 序列号第3字节 */
	byte TYPE_SN_CODE = 0x14;

	/** 序列号第4字节 */
	byte TYPE_PROFILE = 0x15;

	/** 设备类型 */
	byte TYPE_STATE = 0x1E;

	/** 版本 */
	byte TYPE_VERSION = 0x16;

	/** 标志 */
	byte TYPE_FLAG = 0x17;

	void setSnByte4(byte b);

	void setType(int type0);

	void setSn(String str);

	void setFlag(boolean bl);

	void onData(short[] sample);

	void setSnByte3(byte b);

	void notifyInt(int value);

	void setSnByte2(byte b);

	void setSnByte1(byte b);
}
