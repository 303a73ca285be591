/*
 * Decodes three-byte device frames: the first byte carries the frame type and high value bits, the
 * second the low bits, and the third a checksum of the first two. parseShorts checks the checksum,
 * gets the type from parseByte and returns a one-element array whose meaning depends on the type.
 * It returns null when the checksum fails or the type is unknown. parseSn is the static inverse of
 * CommandBuilder.buildSn.
 */
package com.dalravik.device;

import com.c.audio.frame.FrameParser;

public final class ResponseDecoder implements FrameParser {

	// 取低2位
	private static int getMode(byte a) {
		return a & 0x03;
	}

	// 高字节低5位与低字节低7位拼接，再减去2048
	private static int decodeValue(byte high, byte low) {
		// Example: high 0x10 and low 0x00 give (16 << 7) - 2048 = 0. The result ranges from -2048
		// to 2047.
		int x = ((high & 0x1F) << 7) | (low & 0x7F);
		return x - 2048;
	}

	// 用已知参数构建SN并解析回来，核对编码
	private static void dumpSampleSn() {
		// Trace: the bytes are 0x11, 0x36, 78 and 66, and parseSn gives back mode 1, year 13,
		// month 6 and number 78 * 128 + 66 = 10050.
		byte[] bytes = CommandBuilder.buildSn(1, 13, 6, 10050);
		for (int i = 0; i < 4; i++) {
			new StringBuilder().append("i:").append(Integer.toBinaryString(bytes[i] & 0xff));
		}
		int[] parts = parseSn(bytes);
		new StringBuilder().append("mode:").append(parts[0]);
		new StringBuilder().append("year:").append(parts[1]);
		new StringBuilder().append("month:").append(parts[2]);
		new StringBuilder().append("num:").append(parts[3]);
	}

	// 高字节低2位与低字节低7位拼接
	private static int decodeLevel(byte a, byte b) {
		int x = b & 255;
		int y = a & 255;
		// The range is 0 to 511; for 0x81 and 0x05 it gives (1 << 7) | 5 = 133.
		return ((y & 3) << 7) | (x & 127);
	}

	static int[] parseSn(byte[] z) {
		int[] data = new int[4];
		byte b1 = z[0];
		byte b2 = z[1];
		byte b3 = z[2];
		byte b4 = z[3];
		int a = toUnsigned(b1);
		int b = toUnsigned(b2);
		int c = toUnsigned(b3);
		int d = toUnsigned(b4);
		// Each year digit takes a nibble, so years run 0 to 99 and months 0 to 15. The number is
		// 14 bits, 0 to 16383, split into two 7-bit halves.
		data[0] = (a >> 4) & 15;// 模式
		data[1] = (a & 15) * 10 + ((b >> 4) & 15);// 年份
		data[2] = b & 15;// 月份
		data[3] = ((c & 127) << 7) | (d & 127);// 编号
		return data;
	}

	  /**
     * 将字节转换为无符号int
     * 
     * @param b 字节值
     * @return 无符号int值
     */
	private static int toUnsigned(byte b) {
		return b & 0xff;
	}

	private static int decodeId(byte high, byte low) {
		return ((high & 0x7) << 7) | (low & 0x7F);
	}

	private static int getSevenBits(byte s) {
		return s & 0x7F;
	}

	private static short[] decodeSamples(byte[] input, int offset) {
		short[] sample = null;
		boolean checkSum = verifyChecksum(input, offset);
		if (checkSum) {
			short output[] = new short[1];
			int start = 0;
			int end = 0;
			for (int i = start; i <= end; i++) {
				int high = input[offset + 0];
				int low = input[offset + 0 + 1];
				int v1 = high & 0x1F;
				v1 <<= 7;// 左移7位
				int v2 = low & 0x7F;
				int value = v1 | v2;
				int finalValue = value - 2048;
				output[0 - 0 + i] = (short) finalValue;
			}
			sample = output;
		}
		return sample;
	}

	private static boolean verifyChecksum(byte[] input, int offset) {
		boolean pass = false;
		byte checkSum = input[offset + 2];
		byte inputSum = 0;
		// The sum is kept in a byte, so it wraps modulo 256. For example, 0x85 + 0x20 needs
		// checksum 0xA5, while 0x80 + 0x7F = 0xFF must be sent as 0xFE.
		for (int i = 0; i < 2; i++) {
			int b = input[offset + i] & 255;
			inputSum += b;
		}
		// 和为0xFF时按0xFE比较
		if (inputSum == -1) {
			inputSum = -2;
		}
		if (inputSum == checkSum) {
			pass = true;
		} else {
			byte type = input[offset + 1];
			StringBuilder builder = new StringBuilder();
			String type2 = builder.append("type=").append(type).append(",checkSum").append(" checkSum=").append(checkSum & 255).append(",inputSum").append("=").append(inputSum & 255).toString();
			for (int i = 0; i < 2; i++) {
				new StringBuilder().append("checkSum data[").append(i).append("]=").append(input[offset + i] & 255);
			}
		}
		return pass;
	}

	@Override
	public final byte parseByte(byte[] bytes, int offset) {
		int a = bytes[offset] & 0xFF;
		byte a7 = (byte) (a >> 7);// 最高位
		// For any byte, a >> 7 is 0 or 1. With the top bit clear the type is 0 (stream); with it
		// set the type is the top five bits, so 0x85 gives 16 (command answer) and 0xF0 gives 30
		// (device type).
		byte result = a7 == 0 ? (byte) 0 : (a7 == 1 ? (byte) (a >> 3) : (byte) -1);// 最高位为1时类型取高5位
		return result;
	}

	@Override
	public final short[] parseShorts(byte[] bytes, int offset) {
		short[] result = null;
		boolean isCheckSum = verifyChecksum(bytes, offset);// 校验和是否正确
		if (isCheckSum) {
			byte b = parseByte(bytes, offset);// 取得帧类型
			int type0 = b;
			switch (type0) {
			case 0x00000000:// 数据流
				boolean checkSum = verifyChecksum(bytes, offset);
				if (checkSum) {
					short output[] = new short[1];
					int start = 0;
					int end = 0;
					for (int i = start; i <= end; i++) {
						int high = bytes[offset + 0];
						int low = bytes[offset + 0 + 1];
						int v1 = high & 0x1F;
						v1 <<= 7;
						int v2 = low & 0x7F;
						int sampleValue = v1 | v2;
						int finalValue = sampleValue - 2048;
						output[0 - 0 + i] = (short) finalValue;
						result = output;
					}
				}
				break;
			case 0x00000010:// 指令应答
				// Answer frames and device-type frames both carry a 9-bit value from decodeLevel.
				int build = decodeLevel(bytes[offset], bytes[offset + 1]);
				result = new short[] { (short) build };
				break;
			case 0x00000011:// 数值通知
				byte a = bytes[offset + 1];
				// Numeric notices keep only the two low payload bits, 0 to 3.
				int value0 = a & 3;
				result = new short[] { (short) value0 };
				break;
			case 0x00000012:// 序列号1
				byte a2 = bytes[offset + 1];
				result = new short[] { (short) (a2 & 255) };
				break;
			case 0x00000013:// 序列号2
				byte b2 = bytes[offset + 1];
				result = new short[] { (short) (b2 & 255) };
				break;
			case 0x00000014:// 序列号3
				byte a3 = bytes[offset + 1];
				// Serial bytes 3 and 4 are masked to 7 bits, matching the 7-bit halves of the
				// number in parseSn; bytes 1 and 2 keep all 8 bits.
				result = new short[] { (short) (a3 & 0x7F) };
				break;
			case 0x00000015:// 序列号4
				byte b3 = bytes[offset + 1];
				result = new short[] { (short) (b3 & 0x7F) };
				break;
			case 0x00000016:// 版本
				byte a4 = bytes[offset + 1];
				result = new short[] { (short) (a4 & 255) };
				break;
			case 0x00000017:// 标志
				byte a5 = bytes[offset + 1];
				result = new short[] { (short) (a5 & 0xFF) };
				break;
			case 0x0000001e:// 设备类型
				int publicCode = decodeLevel(bytes[offset], bytes[offset + 1]);
				result = new short[] { (short) publicCode };
				break;
			default:
				break;
			}
		}
		return result;
	}
}
