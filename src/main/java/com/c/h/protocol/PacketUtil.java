/*
 * Static helpers that check and decode small frames and convert the decoded numbers. In each
 * reader the byte at offset is a count L that must equal a fixed value, bytes offset..offset+L-1
 * are covered by a checksum at offset+L, fields are read from offset+2 on, and a failed check
 * yields null. Multi-byte values use at most 7 bits of each byte.
 */
package com.c.h.protocol;

import android.util.FloatMath;

public class PacketUtil {

	public static final byte TYPE_0 = (byte) 0;
	public static final byte TYPE_1 = (byte) 1;
	public static final byte TYPE_2 = (byte) 2;
	public static final byte TYPE_3 = (byte) 3;
	public static final byte TYPE_4 = (byte) 4;
	public static final byte TYPE_5 = (byte) 5;
	public static final byte TYPE_6 = (byte) 6;
	public static final byte TYPE_7 = (byte) 7;
	public static final byte TYPE_8 = (byte) 8;
	public static final byte TYPE_9 = (byte) 9;
	public static final byte TYPE_10 = (byte) 10;
	public static final byte TYPE_11 = (byte) 11;
	public static final byte TYPE_14 = (byte) 14;
	public static final byte TYPE_15 = (byte) 15;
	public static final int MAX_TYPE_COUNT = 16;

	/**
	 * E.g. 100 gives 32 + 900/5 = 212.
	 */
	private static float toFahrenheit(float celsius) {
		return 32 + (celsius * 9) / 5;
	}

	private static float magnitude(float x, float y, float z) {
		return FloatMath.sqrt(x * x + y * y + z * z);
	}

	/**
	 * E.g. raw 1000 gives 3.9.
	 */
	private static float scaleRaw(int raw) {
		return RAW_SCALE * raw;
	}

	private static float fromMillis(short millis) {
		return millis / 1000.0f;
	}

	/**
	 * Joins the low 3 bits of msb above the low 7 bits of lsb into 0..1023; msb 5, lsb 16 gives
	 * 5*128+16 = 656.
	 */
	static int decode7(byte msb, byte lsb) {
		return ((msb & ((1 << 3) - 1)) << 7 | (lsb & ((1 << 7) - 1)));
	}



	/**
	 * Values outside 249..451 and 3499..3801 return 501. Inside, the value is clamped to 250..450
	 * or 3500..3800 and, if the table is non-null, gets the entry at value/10 minus the range
	 * start/10 added and cast to short; e.g. 3625 adds table2[12].
	 */
	private static int applyCorrection(int value, short[] table1, short[] table2) {
		int i = 501;
		if (value == 501)
			return i;
		if (value >= 3499 && value <= 3801) {
			int b1 = value;
			if (b1 == 3499)
				b1 = 3500;
			if (b1 == 3801)
				b1 = 3800;
			i = b1;
			if (b1 >= 3500 && b1 <= 3800) {
				int tableIndex = b1 / 10 - 350;
				if (null != table2)
					i = (short) (b1 + table2[tableIndex]);
			}
		} else if (value >= 249 && value <= 451) {
			int b1 = value;
			if (b1 == 249)
				b1 = 250;
			if (b1 == 451)
				b1 = 450;
			i = b1;
			// Entries used are table1[0..19] for 250..449 and table2[0..30] for 3500..3800.
			if (b1 >= 250 && b1 < 450) {
				int tableIndex = b1 / 10 - 25;
				if (null != table1)
					i = (short) (b1 + table1[tableIndex]);
			}

		}
		return i;
	}

	/**
	 * Inverse of encodeIds for one id: three 7-bit groups, high first, form a 21-bit number.
	 */
	private static int pack21(short hi7, short mid7, short lo7) {
		return (((hi7 & ((1 << 7) - 1)) << 14) | ((mid7 & ((1 << 7) - 1)) << 7) | (lo7 & ((1 << 7) - 1)));
	}

	private static void noop() {
	}

	private static boolean isFlagSet(byte data) {
		return (((data >> 5) & 1) == 1);
	}

	static final int MASK_21 = 2097151;

	/**
	 * Each id is masked to 21 bits and written as three 7-bit bytes, high group first; e.g. 130
	 * becomes 0, 1, 2.
	 */
	private static byte[] encodeIds(int firstId, int secondId) {
		byte[] encoded = new byte[6];
		int i = MASK_21 & firstId;
		int secondId2 = MASK_21 & secondId;
		encoded[0] = ((byte) (0x7F & i >> 14));
		encoded[1] = ((byte) (0x7F & i >> 7));
		encoded[2] = ((byte) (i >> 0 & 0x7F));
		encoded[3] = ((byte) (0x7F & secondId2 >> 14));
		encoded[4] = ((byte) (0x7F & secondId2 >> 7));
		encoded[5] = ((byte) (secondId2 >> 0 & 0x7F));
		StringBuffer ids = new StringBuffer();
		ids.append("ids:");
		for (int j = 0; j < 6; j++)
			ids.append(
					Integer.toString(j).concat(",").concat(Byte.toString(encoded[j])).concat(";"));
		return encoded;
	}


	public static final byte SUBTYPE_0 = 0x00;
	public static final byte SUBTYPE_1 = 0x01;
	public static final byte SUBTYPE_2 = 0x02;
	public static final byte SUBTYPE_3 = 0x03;
	public static final byte SUBTYPE_4 = 0x04;
	public static final byte SUBTYPE_5 = 0x05;
	public static final byte SUBTYPE_6 = 0x06;
	public static final byte SUBTYPE_7 = 0x07;

	public static final float RAW_SCALE = (float) 0.0039;

	/**
	 * Count 8: six bytes from offset+2 are copied sign-extended, so bytes above 127 come out
	 * negative.
	 */
	private static short[] readSix(byte[] data, int offset) {
		short[] buffer = null;
		if (matchesType(data, offset, 8) && validChecksum(data, offset)) {
			buffer = new short[6];
			int dataIndex = offset + 2;
			for (int i = 0; i < buffer.length; ++i) {
				buffer[i] = data[dataIndex + i];
			}
		}
		return (buffer);
	}

	/**
	 * Count 3: returns the unsigned byte at offset+2.
	 */
	protected static short[] readSingle(byte[] data, int offset) {
		short[] buffer = null;
		if (matchesType(data, offset, TYPE_3) && validChecksum(data, offset)) {
			buffer = new short[1];
			int dataIndex = (data[offset + 2] & 0xff);
			buffer[0] = (short) dataIndex;
		}
		return (buffer);
	}

	/**
	 * Count byte must be 2+2*count, e.g. 8 for three values; pair i at offset+2+2i and offset+3+2i
	 * is decoded as a signed value.
	 */
	protected static short[] readValues(byte[] data, int offset, int count) {

		short[] buffer = null;

		if (matchesType(data, offset, 2 + (2 * count)) && validChecksum(data, offset)) {

			buffer = new short[count];
			int buffer_index = offset + 1;
			for (int i = 0; i < buffer.length; ++i) {
				int pos = buffer_index + i * 2;
				buffer[i] = (short) decodeSigned14(data[pos + 1], data[pos + 2]);
			}
		}
		return buffer;
	}

	/**
	 * Count 3 with a valid checksum yields the constant {1}; no field is read.
	 */
	private static short[] readType1(byte data[], int offset) {

		return matchesType(data, offset, 3) && validChecksum(data, offset) ? new short[]{(short) TYPE_1} : null;
	}

	/**
	 * Count 5: a sign-extended byte, then a 13-bit value from the next two bytes.
	 */
	private static short[] readPair(byte data[], int offset) {
		short[] buffer = null;
		if (matchesType(data, offset, 5) && validChecksum(data, offset)) {
			buffer = new short[2];
			buffer[0] = data[offset + 2];
			buffer[1] = (short) decode14(data[offset + 3], data[offset + 4]);
		}
		return buffer;
	}


	/**
	 * Compares unsigned, so byte 0xc8 matches 200.
	 */
	public static boolean matchesType(byte[] data, int offset, int needed) {
		int found = data[offset] & 0xff;
		return (found == needed);
	}


	/**
	 * Tests bit 5 of the first byte of each pair laid out as in readValues, returning on the first
	 * hit.
	 */
	protected static boolean anyFlagSet(byte data[], int offset, int count) {
		int buffer_index = offset + 1;
		for (int i = 0; i < count; ++i) {
			boolean isSet = isFlagSet(data[buffer_index + 2 * i + 1]);
			if (isSet)
				return (true);
		}
		return (false);
	}

	/**
	 * Sums the L bytes from offset, count byte included, with byte wraparound and compares to
	 * data[offset+L]; any 0xff among them fails at once, and a sum of 0xff is expected as 0xfe.
	 * E.g. bytes 3, 7, 10 need checksum 20.
	 */
	public static boolean validChecksum(byte[] data, int offset) {
		int length = data[offset] & 0xff;
		byte checkSumInput = data[offset + length];
		byte checkSum = 0;

		for (int i = 0; i < length; ++i) {
			if (data[offset + i] == (byte) 0xff) {
				// log message is built but never emitted
				new StringBuilder("checkSum data[").append(offset + i).append("]=").append(data[offset + i] & 0xff);
				return false;
			}
			checkSum += (byte) (data[offset + i] & 0xff);

		}

		if (checkSum == (byte) 0xff) {
			checkSum = (byte) 0xfffffffe;
		}

		if (checkSum == checkSumInput) {
			return true;
		} else {
			new StringBuilder("checkSum checkSum=").append(checkSum & 0xff).append(",inputSum=").append(checkSumInput & 0xff);
			for (int i = 0; i < length; ++i) {
				new StringBuilder("checkSum data[").append(i).append("]=").append(data[offset + i] & 0xff);
			}
			return false;
		}
	}

	/**
	 * Gives 0..4095 shifted to -2048..2047; msb 16, lsb 0 gives 2048-2048 = 0.
	 */
	private static int decodeSigned14(byte msb, byte lsb) {
		return (((((msb & ((1 << 5) - 1)) << 7) | ((lsb & ((1 << 7) - 1))))) - 2048);
	}

	/**
	 * Low 6 bits of msb over low 7 of lsb give 0..8191.
	 */
	static int decode14(byte msb, byte lsb) {
		return ((msb & ((1 << 6) - 1)) << 7 | (lsb & ((1 << 7) - 1)));
	}

	/**
	 * Count 5: three values from offset+2..4, each cut to 7 bits.
	 */
	private static short[] readTriple(byte data[], int offset) {
		short[] buffer = null;
		if (matchesType(data, offset, 5) && validChecksum(data, offset)) {
			buffer = new short[3];
			buffer[0] = (short) (data[offset + 2] & 0x7f);
			buffer[1] = (short) (data[offset + 3] & 0x7f);
			buffer[2] = (short) (data[offset + 4] & 0x7f);
		}
		return buffer;
	}

	/**
	 * Count 11: a sign-extended byte at offset+2, a 13-bit value from 3..4, then three 10-bit
	 * values from pairs at 5..10.
	 */
	private static short[] readMixed(byte data[], int offset) {
		short[] buffer = null;
		if (matchesType(data, offset, 11) && validChecksum(data, offset)) {
			buffer = new short[5];

			buffer[0] = data[offset + 2];
			buffer[1] = (short) (decode14(data[offset + 3], data[offset + 4]));

			int start = offset + 5;
			for (int i = 0; i < 3; ++i) {
				buffer[i + 2] = (short) decode7(data[start + i * 2], data[start + i * 2 + 1]);
			}
		}
		return (buffer);
	}

	// bit 6 of the high byte is the sign, the low 10 bits the magnitude
	private static int decodeSignMagnitude(byte msb, byte lsb) {
		// E.g. msb 0x41, lsb 2 gives 130, negated to -130.
		int value = (lsb & 0x7f) | ((msb & 7) << 7);
		return (msb & 0x40) == 64 ? -value : value;
	}

	/**
	 * Reads 10-bit two's complement with bit 2 of msb as sign: msb 7, lsb 127 gives 1023, then
	 * 1022, inverted to 1, so -1.
	 */
	private static int decodeNegative(byte msb, byte lsb) {
		int buffer = ((msb & 7) << 7) | (lsb & 0x7f);
		if ((msb & 4) == 4) {
			buffer--;
			buffer = (~buffer) & 0x03ff;
			buffer = -buffer;
		}
		return buffer;
	}

	/**
	 * Count 8: three 10-bit values from pairs at offset+2..7.
	 */
	private static short[] readThreeWords(byte data[], int offset) {

		short[] buffer = null;
		if (matchesType(data, offset, 8) && validChecksum(data, offset)) {

			buffer = new short[3];

			int skip = 0;
			int start = offset + 2 + skip;
			int decodedValue = 0;
			for (int i = 0; i < 3; ++i) {
				decodedValue = decode7(data[start + i * 2], data[start + i * 2 + 1]);
				buffer[i] = (short) decodedValue;
			}

		}

		return (buffer);
	}

	/**
	 * Keeps the inputs at outputs 0, 1 and 6..11 and derives outputs 2..5 from the first two taken
	 * relative to 2048: s1-s0, -(s0+s1)/2, s0-s1/2 and s1-s0/2, each shifted back. Inputs 2148 and
	 * 2248 give 2148, 1898, 2048 and 2198; division truncates toward zero.
	 */
	private static short[] expandEightToTwelveAlt(short[] data8) {


		short[] output = new short[12];

		int sig0 = (data8[0] - 2048);
		int sig1 = (data8[1] - 2048);

		output[0 + 0] = data8[0];
		output[0 + 1] = data8[1];
		output[0 + 6] = data8[2];
		output[0 + 7] = data8[3];
		output[0 + 8] = data8[4];
		output[0 + 9] = data8[5];
		output[0 + 10] = data8[6];
		output[0 + 11] = data8[7];

		output[0 + 2] = (short) ((sig1 - sig0) + 2048);
		output[0 + 3] = (short) ((-(sig0 + sig1) / 2 + 2048));
		output[0 + 4] = (short) ((sig0 - sig1 / 2 + 2048));
		output[0 + 5] = (short) ((sig1 - sig0 / 2 + 2048));

		return (output);
	}

	public static final short OFFSET = 2048;

	/**
	 * Same computation as expandEightToTwelveAlt, using OFFSET in place of 2048.
	 */
	private static short[] expandEightToTwelve(short[] data8) {



		short[] output = new short[12];

		int sig0 = (data8[0] - OFFSET);
		int sig1 = (data8[1] - OFFSET);

		output[0 + 0] = data8[0];
		output[0 + 1] = data8[1];
		output[0 + 6] = data8[2];
		output[0 + 7] = data8[3];
		output[0 + 8] = data8[4];
		output[0 + 9] = data8[5];
		output[0 + 10] = data8[6];
		output[0 + 11] = data8[7];

		output[0 + 2] = (short) ((sig1 - sig0) + OFFSET);
		output[0 + 3] = (short) ((-(sig0 + sig1) / 2 + OFFSET));
		output[0 + 4] = (short) ((sig0 - sig1 / 2 + OFFSET));
		output[0 + 5] = (short) ((sig1 - sig0 / 2 + OFFSET));

		return (output);
	}

	/**
	 * 0..999 are read as tenths and 1000..5010 as hundredths, so 365 and 3650 both give 36.5;
	 * anything else gives 0.
	 */
	private static float toTemperature(int input) {
		float output = 0.0f;
		if (input >= 0 && input < 1000)
			output = input / 10.0f;
		else if (input >= 1000 && input <= 5010)
			output = input / 100.0f;
		return output;
	}

	/**
	 * Each product is rounded and cast to short, so results beyond the short range wrap; 10 with
	 * factor 0.25 gives 3.
	 */
	private static short[] scaleAll(short[] accel, float factor) {
		short[] output = new short[accel.length];
		for (int i = 0; i < output.length; ++i) {
			int value = Math.round(accel[i] * factor);

			output[i] = (short) value;
		}
		return (output);
	}

}
