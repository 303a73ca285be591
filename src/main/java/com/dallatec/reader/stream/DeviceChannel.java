/*
 * Walks a byte array of blocks, each a type byte, a two-byte group count and that many fixed-width
 * groups, and calls the listener field of the type once per group. Decoding runs under the
 * instance lock and keeps its read position in the shared fields data and pos, which the private
 * readers nextShort and nextInt advance. A block whose type has no known width, or whose groups
 * run past the end of the array, stops the walk; the groups of earlier blocks have already been
 * handed out. A listener left null makes its groups be read and skipped.
 */
package com.dallatec.reader.stream;

/**
 * Decodes the blocks of a record's data (see BlockWriter) and hands each value group to its
 * listener. A block of an unknown type ends the decoding of that data.
 */
public final class DeviceChannel {
    public static final byte TYPE_ECG_1 = 0x00;
    public static final byte TYPE_ECG_3 = 0x01;
    public static final byte TYPE_ECG_8 = 0x02;
    public static final byte TYPE_TEMPERATURE = 0x15;
    public static final byte TYPE_ACCEL = 0x16;
    public static final byte TYPE_ECG_ANALYSIS = 0x17;
    public static final byte TYPE_ACCEL_ANALYSIS = 0x19;

    public AnalysisListener analysisListener;
    public AccelDataListener accelDataListener;
    public TemperatureListener temperatureListener;
    public AccelListener accelListener;
    public EcgListener ecgListener;

    private byte[] data;
    private int pos;

    public synchronized void decode(byte[] bytes) {
        data = bytes;
        pos = 0;
        // A header needs three bytes; fewer left over at the end are ignored.
        while (pos + 3 <= data.length) {
            byte type = data[pos];
            int count = ((data[pos + 1] & 0xff) << 8) | (data[pos + 2] & 0xff);
            pos += 3;
            int width = groupBytes(type);
            // Checks the whole block fits before reading any group. For example type 0x16 with
            // count 2 needs 2 × 6 = 12 bytes after the header; with only 10 left, nothing of it is
            // reported and decoding ends.
            if (width <= 0 || pos + count * width > data.length) {
                break;
            }
            for (int i = 0; i < count; i++) {
                decodeGroup(type);
            }
        }
        // Drops the reference to the caller's array once decoding is over.
        data = null;
    }

    /**
     * Bytes of one value group per type; 0 marks a type the decoder cannot size. The analysis
     * width is 4 for the int timestamp plus 2 per short, 4 + 2 × 24 = 52.
     */
    private static int groupBytes(byte type) {
        switch (type) {
            case TYPE_ECG_1:
                return 2;
            case TYPE_ECG_3:
                return 6;
            case TYPE_ECG_8:
                return 16;
            case TYPE_TEMPERATURE:
                return 2;
            case TYPE_ACCEL:
                return 6;
            case TYPE_ECG_ANALYSIS:
                return 4 + 2 * AnalysisResult.VALUE_COUNT;
            case TYPE_ACCEL_ANALYSIS:
                return 20;
            default:
                return 0;
        }
    }

    private void decodeGroup(byte type) {
        switch (type) {
            case TYPE_TEMPERATURE: {
                short v = nextShort();
                if (temperatureListener != null) temperatureListener.onTemperature(v);
                break;
            }
            case TYPE_ACCEL: {
                short x = nextShort(), y = nextShort(), z = nextShort();
                if (accelListener != null) accelListener.onAccel(x, y, z);
                break;
            }
            case TYPE_ECG_ANALYSIS: {
                int timestamp = nextInt();
                short[] v = new short[AnalysisResult.VALUE_COUNT];
                for (int i = 0; i < v.length; i++) v[i] = nextShort();
                if (analysisListener != null) analysisListener.onAnalysis(AnalysisResult.of(timestamp, v));
                break;
            }
            case TYPE_ACCEL_ANALYSIS: {
                int a = nextInt(), b = nextInt(), c = nextInt(), d = nextInt(), e = nextInt();
                if (accelDataListener != null) accelDataListener.onAccelData(a, b, c, d, e);
                break;
            }
            // Only the three ECG types reach here, since decode stops on any type groupBytes does
            // not know; the frame holds 1, 3 or 8 values for widths 2, 6 and 16.
            default: {
                short[] frame = new short[groupBytes(type) / 2];
                for (int i = 0; i < frame.length; i++) frame[i] = nextShort();
                if (ecgListener != null) ecgListener.onEcg(frame);
                break;
            }
        }
    }

    private short nextShort() {
        // Big-endian with masked bytes, so bytes 0xFF, 0x38 give the short 0xFF38, which is -200.
        short v = (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
        pos += 2;
        return v;
    }

    private int nextInt() {
        // Masking both halves keeps the sign of the low short from spreading: shorts 0x0001 and
        // 0xFFFF give 0x0001FFFF, 131071, instead of -1.
        int hi = nextShort() & 0xffff;
        return (hi << 16) | (nextShort() & 0xffff);
    }
}
