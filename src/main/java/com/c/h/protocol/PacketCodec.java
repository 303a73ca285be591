/*
 * Builds and parses framed packets for a device link: each frame is a 0xFF header, a length byte,
 * a type byte, the payload and a one-byte additive checksum. buildFrame is the single encoder, and
 * the private builders only choose a type and a payload. decodeFrame takes an array plus the index
 * of the length byte, switches on the type byte, and passes the frame to a per-type decoder that
 * returns the payload as shorts, or null when the type or layout is not recognised. Times travel
 * as six bytes and are converted with android.text.format.Time. ECG payloads pack small signed
 * values in sign-magnitude form with bit 6 as the sign, and carry a factor scaled by 1000 in two
 * 7-bit bytes.
 */
package com.c.h.protocol;

import android.text.format.Time;

public final class PacketCodec {

    public static final byte STATUS_ON = 1;
    public static final byte STATUS_OFF = 0;
    public static final byte SWITCH_ON = 1;
    public static final byte SWITCH_OFF = 0;
    /**
     * LEAD_ONE and LEAD_TWO serve as payload bytes that tell apart requests sharing a type, for
     * example buildSelfTestQuery and buildDeviceInfoQuery.
     */
    public static final byte LEAD_ONE = 1;
    public static final byte LEAD_TWO = 2;

    /**
     * Type codes are written at index 2 of a frame, and decodeFrame matches them at start + 1.
     */
    public static final byte TYPE_SWITCH = 16;
    public static final byte TYPE_DATA_FRAME = 17;
    public static final byte TYPE_STATUS_QUERY = 18;
    public static final byte TYPE_DEVICE_STATE = 19;
    public static final byte TYPE_RESET = 20;
    public static final byte TYPE_COUNTER = 21;
    public static final byte TYPE_TIME_SET = 22;
    public static final byte TYPE_TIME_QUERY = 23;
    public static final byte TYPE_HEART_RATE = 24;
    public static final byte TYPE_ECG_DATA = 25;
    public static final byte TYPE_ECG_CONFIG = 26;
    /**
     * Has the same value as TYPE_ECG_DATA, so frames of these two types look identical on the
     * wire.
     */
    public static final byte TYPE_ECG_DATA_ALT = 25;
    public static final byte TYPE_SYNC = 27;
    public static final byte TYPE_CONFIG_SET = 28;
    public static final byte TYPE_DEVICE_INFO = 29;
    /**
     * Has the same value as TYPE_DEVICE_INFO, so only the payload byte distinguishes these
     * requests.
     */
    public static final byte TYPE_DEVICE_INFO_ALT = 29;
    public static final byte TYPE_MODE = 31;

    /**
     * Offset for the one-byte year field: encodeTime subtracts it and toMillis adds it back, so
     * year 2000 + n travels as n.
     */
    public static final short BASE_YEAR = 2000;
    public static final byte TIME_ZERO = 0;
    public static final byte TIME_ONE = 1;
    public static final byte TIME_TWO = 2;
    public static final byte TIME_THREE = 3;
    public static final byte TIME_FOUR = 4;
    public static final byte TIME_FIVE = 5;
    public static final byte DATA_NONE = 0;
    public static final byte PARAM_NONE = 0;

    private static void logChecksum() {
        // Bytes 1 to 4 sum to 3 + 200 + 50 + 30 = 283, and 283 & 255 = 27, the same truncation
        // buildFrame gets by adding into a byte.
        byte[] bArr = new byte[]{(byte) 255, (byte) 3, (byte) 200, (byte) 50, (byte) 30};
        int checkSum = 0;
        for (int i = 1; i < bArr.length; i++) {
            checkSum += bArr[i] & 255;
            new StringBuilder("checkSum:").append(i).append(",").append(checkSum);
        }
        new StringBuilder("checkSum:283=").append(checkSum & 255).append(",byte(283)=27");
    }

    private static void runSelfTest() {
        // Type 1 with six data bytes gives a 10-byte frame with length byte 8 and checksum 8 + 1 +
        // 18 + 4 + 16 + 110 + 17 + 7 = 181, which is stored as byte -75.
        byte[] reqTest = buildFrame((byte) 1, new byte[]{TYPE_STATUS_QUERY, (byte) 4, (byte) 16, (byte) 110, (byte) 17, (byte) 7});
        for (int i = 0; i < reqTest.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so the checksum prints as ffffffb5
            // rather than b5.
            new StringBuilder("get:").append(i).append(",").append(Integer.toHexString(reqTest[i]));
        }
    }

    public static byte[] buildFrame(byte type, byte[] data) {
        // Adds four bytes to the payload: header, length, type and checksum.
        byte[] frame = new byte[(data.length + 4)];
        // frame header
        frame[0] = -1;
        // The length counts type, payload and checksum but not the header or itself, i.e.
        // data.length + 2. The cast keeps only the low 8 bits, so a payload longer than 253 bytes
        // wraps.
        frame[1] = (byte) (frame.length - 2);
        frame[2] = type;
        int i = 0;
        while (i < data.length) {
            frame[i + 3] = data[i];
            i++;
        }
        byte checkSum = 0;
        i = 1;
        while (i < frame.length - 1) {
            // checkSum is a byte, so the compound += narrows at each step, giving the sum of bytes
            // 1 through the last payload byte modulo 256. For buildTimeRequest's frame {0xFF, 3,
            // 23, 0} that is 26.
            checkSum += frame[i] & 255;
            i++;
        }
        // 0xFF is reserved for the frame header
        if (checkSum == -1) {
            // A sum of 255 modulo 256 is sent as 254, so sums of 254 and 255 produce the same
            // checksum byte.
            checkSum = -2;
        }
        frame[frame.length - 1] = checkSum;
        return frame;
    }

    private static byte[] buildTimeRequest() {
        return buildFrame(TYPE_TIME_QUERY, new byte[1]);
    }

    /**
     * Handles only content 1; any other value returns null. status needs at least 33 entries: 20
     * values, a factor times 1000, and 12 id characters.
     */
    private static byte[] buildEcgWave(byte content, short[] status) {
        byte[] bArr = null;
        switch (content) {
            case (byte) 1:
                // content byte, 20 temperatures, 2 bytes ECG factor, 12 bytes id
                bArr = new byte[35];
                bArr[0] = content;
                int i;
                for (i = 0; i < 20; i++) {
                    bArr[i + 1] = toSignMagnitude(status[i]);
                }
                // status[20] holds the factor times 1000. It is divided here and multiplied again
                // in encodeFloat3, so 1000 goes out as bytes 7 and 104.
                byte[] extractLedSto = encodeFloat3(((float) status[20]) / 1000.0f);
                for (i = 0; i < 2; i++) {
                    bArr[i + 21] = extractLedSto[i];
                }
                for (i = 0; i < 12; i++) {
                    // Each id entry is narrowed to its low byte.
                    bArr[i + 23] = (byte) status[i + 21];
                }
                // Decodes the payload just built, the same way decodeEcgWave does, and feeds the
                // results only to the StringBuilders.
                int[] ecgData = new int[21];
                for (i = 0; i < 20; i++) {
                    ecgData[i] = bArr[i + 1] & 63;
                    if (isNegativeFlag(bArr[i + 1])) {
                        ecgData[i] = -ecgData[i];
                        if (ecgData[i] < -20 || ecgData[i] > 20) {
                            ecgData[i] = 0;
                        }
                    }
                    new StringBuilder("temp:").append(ecgData[i]).append(",bin:").append(Integer.toBinaryString(bArr[i + 1])).append(",data:").append(bArr[i + 1]);
                }
                // Joins the two 7-bit halves, e.g. 7 << 7 | 104 = 1000. Results outside 800..1200
                // are replaced by 1000.
                ecgData[20] = ((bArr[21] & 127) << 7) | (bArr[22] & 127);
                int rawEcg = ecgData[20];
                if (rawEcg < 800 || rawEcg > 1200) {
                    ecgData[20] = 1000;
                }
                new StringBuilder("ecgdata:").append(((float) ecgData[20]) / 1000.0f).append(",ecg:").append(rawEcg);
                new StringBuilder("id:").append(new String(bArr, 23, 12));
                // A 35-byte payload gives length byte 37, which decodeEcgWave reads back as 34
                // bytes after the content byte, selecting the 33-value form.
                bArr = buildEcgFrame(bArr);
                break;
            default:
                break;
        }
        return bArr;
    }

    /**
     * Expects at least 35 bytes laid out as buildEcgWave builds them, with the content byte at
     * index 0. It decodes into a local array and returns nothing.
     */
    private static void printEcgPacket(byte[] data) {
        int i;
        int[] ecgData = new int[21];
        for (i = 0; i < 20; i++) {
            ecgData[i] = data[i + 1] & 63;
            if (isNegativeFlag(data[i + 1])) {
                ecgData[i] = -ecgData[i];
                if (ecgData[i] < -20 || ecgData[i] > 20) {
                    ecgData[i] = 0;
                }
            }
            new StringBuilder("temp:").append(ecgData[i]).append(",bin:").append(Integer.toBinaryString(data[i + 1])).append(",data:").append(data[i + 1]);
        }
        ecgData[20] = ((data[21] & 127) << 7) | (data[22] & 127);
        int rawEcg = ecgData[20];
        if (rawEcg < 800 || rawEcg > 1200) {
            ecgData[20] = 1000;
        }
        new StringBuilder("ecgdata:").append(((float) ecgData[20]) / 1000.0f).append(",ecg:").append(rawEcg);
        new StringBuilder("id:").append(new String(data, 23, 12));
    }

    /**
     * start indexes the length byte, one past the 0xFF header, so start + 1 is the type and start
     * + 2 the first payload byte.
     */
    public static short[] decodeFrame(byte[] frame, int start) {
        switch (frame[start + 1]) {
            case (byte) 18:
                // Type 18 returns every payload byte as unsigned. The length byte minus 2 gives
                // the payload size, and an empty payload gives null.
                int size = (frame[start] & 255) - 2;
                short[] values = null;
                if (size > 0) {
                    values = new short[size];
                    for (int i = 0; i < size; i++) {
                        values[i] = (short) (frame[(start + 2) + i] & 255);
                    }
                }
                return values;
            case (byte) 19:
                return decodeDeviceState(frame, start);
            case (byte) 21:
                return decodeValue21(frame, start);
            case (byte) 23:
                return decodeDateTime(frame, start);
            case (byte) 24:
                return decodeSingleValue(frame, start);
            case (byte) 25:
                return decodeEcgWave(frame, start);
            case (byte) 27:
                return decodeSixUnsigned(frame, start);
            // Types 29 and 31 share the one-byte decoder.
            case (byte) 29:
                return decodeOneValue(frame, start);
            case (byte) 31:
                return decodeOneValue(frame, start);
            default:
                return null;
        }
    }

    private static short[] decodeEcgWave(byte[] frame, int start) {
        int i;
        short[] values = null;
        // The content byte at start + 2 selects the layout, and the values begin at start + 3. An
        // unknown content byte yields null.
        switch (frame[start + 2]) {
            case (byte) 0:
                values = new short[20];
                for (i = 0; i < 20; i++) {
                    // The low six bits hold the magnitude and bit 6 the sign. Only negated values
                    // are range-checked, so positives up to 63 pass through while negatives below
                    // -20 become 0. For example, 0x45 decodes to -5.
                    values[i] = (short) (frame[(start + 3) + i] & 63);
                    if (isNegativeFlag(frame[(start + 3) + i])) {
                        values[i] = (short) (-values[i]);
                        if (values[i] < -20 || values[i] > 20) {
                            values[i] = (short) 0;
                        }
                    }
                }
                break;
            case (byte) 1:
                // The length byte minus 3 counts the payload bytes after the content byte. 34
                // means 20 values, 2 factor bytes and 12 id bytes (33 shorts); 22 means no id (21
                // shorts).
                int len = (frame[start] & 255) - 3;
                if (len == 34) {
                    values = new short[33];
                } else if (len == 22) {
                    values = new short[21];
                } else {
                    // Any other length is not a wave frame; the parser skips it.
                    return null;
                }
                for (i = 0; i < 20; i++) {
                    values[i] = (short) (frame[(start + 3) + i] & 63);
                    if (isNegativeFlag(frame[(start + 3) + i])) {
                        values[i] = (short) (-values[i]);
                        if (values[i] < -20 || values[i] > 20) {
                            values[i] = (short) 0;
                        }
                    }
                }
                // Applies the same 7-bit pair and 800..1200 fallback to 1000 as buildEcgWave.
                values[20] = (short) (((frame[(start + 3) + 20] & 127) << 7) | (frame[(start + 3) + 21] & 127));
                if (values[20] < 800 || values[20] > 1200) {
                    values[20] = (short) 1000;
                }
                int skip = (start + 3) + 22;
                for (i = 21; i < values.length; i++) {
                    // Id bytes are copied as signed values, without masking.
                    values[i] = (short) frame[skip];
                    skip++;
                }
                break;
            case (byte) 2:
                values = new short[50];
                for (i = 0; i < values.length; i++) {
                    // Case 2 reads 50 raw signed bytes. Only those with bit 6 set are negated, and
                    // then zeroed if they fall outside -20..20.
                    values[i] = (short) frame[(start + 3) + i];
                    if (isNegativeFlag(frame[(start + 3) + i])) {
                        values[i] = (short) (-values[i]);
                        if (values[i] < -20 || values[i] > 20) {
                            values[i] = (short) 0;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return values;
    }

    private static short[] decodeSingleValue(byte[] frame, int start) {
        // Reads the first payload byte as a signed value. 3 is the length byte of a one-byte
        // payload (1 + 2) and is passed to PacketUtil.matchesType; a rejected frame gives null.
        return !PacketUtil.matchesType(frame, start, 3) ? null : new short[]{(short) frame[(start + 2) + 0]};
    }

    private static short[] decodeOneValue(byte[] frame, int start) {
        // Decodes exactly as decodeSingleValue does; it is used for types 29 and 31.
        return !PacketUtil.matchesType(frame, start, 3) ? null : new short[]{(short) frame[(start + 2) + 0]};
    }

    private static short[] decodeDeviceState(byte[] frame, int start) {
        short[] values;
        // 7 is the length byte of a five-byte payload.
        if (!PacketUtil.matchesType(frame, start, 7)) {
            values = null;
        } else {
            values = new short[6];
            values[0] = frame[start + 2];
            values[1] = frame[start + 3];
            values[2] = frame[start + 4];
            values[3] = frame[start + 5];
            byte flags = frame[start + 6];
            // The fifth byte packs two fields, bits 0-1 and bits 4-6, e.g. 0x35 gives 1 and 3.
            values[4] = (short) (flags & 3);
            values[5] = (short) ((flags >> 4) & 7);
        }
        return values;
    }

    /**
     * Performs the same unsigned copy as the type 18 case in decodeFrame.
     */
    private static short[] decodeLengthPayload(byte[] frame, int start) {
        short[] values;
        int size = (frame[start] & 255) - 2;
        if (size <= 0) {
            values = null;
        } else {
            values = new short[size];
            for (int i = 0; i < size; i++) {
                values[i] = (short) (frame[(start + 2) + i] & 255);
            }
        }
        return values;
    }

    private static short[] decodeDateTime(byte[] frame, int start) {
        // Returns six signed bytes in encodeTime's order (years since BASE_YEAR, 1-based month,
        // day, hour, minute, second), ready for toMillis.
        return !PacketUtil.matchesType(frame, start, 8) ? null : new short[]{(short) frame[(start + 2) + 0], (short) frame[(start + 2) + 1], (short) frame[(start + 2) + 2], (short) frame[(start + 2) + 3], (short) frame[(start + 2) + 4], (short) frame[(start + 2) + 5]};
    }

    // three 7-bit groups combined into one value
    private static short[] decodeValue21(byte[] frame, int start) {
        // Each byte contributes its low seven bits, so 1, 2, 3 gives 16384 + 256 + 3 = 16643. The
        // 21-bit result is narrowed to short, so values of 32768 and above wrap negative.
        return !PacketUtil.matchesType(frame, start, 5) ? null : new short[]{(short) ((((frame[(start + 2) + 0] & 127) << 14) | ((frame[(start + 2) + 1] & 127) << 7)) | (frame[(start + 2) + 2] & 127))};
    }

    private static short[] decodeSixUnsigned(byte[] frame, int start) {
        // Each byte is masked to its low seven bits, so the top bit is dropped rather than read as
        // a sign.
        return !PacketUtil.matchesType(frame, start, 8) ? null : new short[]{(short) (frame[(start + 2) + 0] & 127), (short) (frame[(start + 2) + 1] & 127), (short) (frame[(start + 2) + 2] & 127), (short) (frame[(start + 2) + 3] & 127), (short) (frame[(start + 2) + 4] & 127), (short) (frame[(start + 2) + 5] & 127)};
    }

    private static byte[] buildStartFrame() {
        // A switch frame with payload 1 starts.
        return buildFrame(TYPE_SWITCH, new byte[]{LEAD_ONE});
    }

    private static byte[] buildStopFrame() {
        // The zero-initialised payload byte makes this the switch-off frame.
        return buildFrame(TYPE_SWITCH, new byte[1]);
    }

    private static byte[] buildResetFrame() {
        return buildFrame(TYPE_RESET, new byte[1]);
    }

    private static byte[] buildAlarmFrame() {
        // Uses type 19, the type decodeDeviceState parses, with a zero payload byte.
        return buildFrame((byte) 19, new byte[1]);
    }

    private static byte[] buildEcgFrame(byte[] data) {
        return buildFrame((byte) 25, data);
    }

    private static byte[] buildDataFrame(byte[] data) {
        return buildFrame(TYPE_DATA_FRAME, data);
    }

    private static byte[] buildSyncFrame() {
        return buildFrame(TYPE_SYNC, new byte[1]);
    }

    private static byte[] buildTimeFrame(byte year, byte month, byte day, byte hour, byte minute, byte second) {
        // The field order matches encodeTime's output.
        return buildFrame(TYPE_TIME_SET, new byte[]{year, month, day, hour, minute, second});
    }

    private static byte[] buildEcgConfig() {
        return buildFrame(TYPE_ECG_CONFIG, new byte[1]);
    }

    private static byte[] buildConfigFrame(byte[] data) {
        return buildFrame(TYPE_CONFIG_SET, data);
    }

    private static byte[] buildModeSet(byte status) {
        return buildFrame(TYPE_MODE, new byte[]{status});
    }

    private static byte[] buildModeSelect(byte status) {
        // Produces the same frame as buildModeSet.
        return buildFrame(TYPE_MODE, new byte[]{status});
    }

    private static byte[] buildPing() {
        return buildFrame(TYPE_STATUS_QUERY, new byte[1]);
    }

    private static byte[] buildHeartRateQuery() {
        return buildFrame(TYPE_HEART_RATE, new byte[1]);
    }

    private static byte[] buildDeviceInfoQuery() {
        // Type 29 requests differ only in payload: 2 here, 0 in buildConfigQuery and 1 in
        // buildSelfTestQuery.
        return buildFrame(TYPE_DEVICE_INFO, new byte[]{LEAD_TWO});
    }

    private static byte[] buildConfigQuery() {
        return buildFrame(TYPE_DEVICE_INFO_ALT, new byte[1]);
    }

    private static byte[] buildSelfTestQuery() {
        return buildFrame(TYPE_DEVICE_INFO_ALT, new byte[]{LEAD_ONE});
    }

    private static byte[] buildOneByteQuery() {
        return buildFrame(TYPE_COUNTER, new byte[1]);
    }

    private static float roundTo3(float num) {
        // Rounds to three decimals by multiplying by 1000, applying Math.round and dividing by
        // 1000, e.g. 0.9876 becomes about 0.988. The boxed Float is unboxed back to float.
        return Float.valueOf(((float) Math.round(((float) Math.pow(10.0d, 3.0d)) * num)) / ((float) ((long) Math.pow(10.0d, 3.0d))));
    }

    // magnitude in the low bits, bit 6 marks a negative value
    private static byte toSignMagnitude(int value) {
        // Magnitudes must stay below 64, since bit 6 carries the sign. -5 becomes 5 | 64 = 69, and
        // non-negative values are cast unchanged.
        if (value < 0) {
            return (byte) (((byte) Math.abs(value)) | 64);
        }
        return (byte) value;
    }

    // value * 1000 split into two 7-bit bytes, high part first
    private static byte[] encodeFloat3(float num) {
        float roundTo = roundTo3(num);
        // For example, 1.0 becomes 1000, sent as 1000 >> 7 = 7 and 1000 & 127 = 104. Bits above
        // the low 14 are dropped.
        short temp = (short) (roundTo * 1000.0f);
        return new byte[]{(byte) ((temp >> 7) & 127), (byte) (temp & 127)};
    }

    private static byte[] encodeTime(long timeMillis) {
        Time t = new Time();
        t.set(timeMillis);
        // Time.month is 0-based, so one is added, and the year is stored as an offset from
        // BASE_YEAR.
        return new byte[]{(byte) (t.year - BASE_YEAR), (byte) (t.month + 1), (byte) t.monthDay, (byte) t.hour, (byte) t.minute, (byte) t.second};
    }

    public static long toMillis(short[] time) {
        Time t = new Time();
        // Time.set takes second, minute, hour, day, month and year, so the array is read back to
        // front and the month is returned to 0-based.
        t.set(time[5], time[4], time[3], time[2], time[1] - 1, BASE_YEAR + time[0]);
        // Passing true makes Time ignore its isDst field during the conversion.
        return t.toMillis(true);
    }

    static boolean isNegativeFlag(byte b) {
        // Tests bit 6 (0x40); the repeated mask does not change the result.
        return (b & 0x40 & 0x40) == 64;
    }

    private static int extractMode(int value) {
        // Extracts bits 4-6, the same field decodeDeviceState stores in values[5].
        return (value >> 4) & 7;
    }

    private static int bit4(int value) {
        // Extracts bit 4 alone.
        return (value >> 4) & 1;
    }

    private static int lowTwoBits(int value) {
        // Extracts bits 0-1, the same field as values[4] of decodeDeviceState.
        return value & 3;
    }

    private static int low4Bits(int value) {
        // Keeps only the low nibble.
        return value & 15;
    }
}
