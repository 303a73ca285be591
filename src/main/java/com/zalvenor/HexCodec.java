/*
 * Converts bytes, shorts and ints to uppercase hex text, renders hex dumps, and decodes hex
 * strings back to bytes. bytesToHex is the encoder that byteToHex, shortToHex and intToHex route
 * through, after splitting values big-endian. dump and dumpLength print 16 bytes per line, each
 * line led by an 8-digit hex offset and followed by a printable-character column. hexToBytes
 * decodes through hexValue, which accepts either letter case.
 */
package com.zalvenor;

/**
 * 16进制编码及解码
 */
public final class HexCodec {
    /**
     * Indexed by a 4-bit value, so each byte needs two lookups: high nibble, then low nibble.
     */
    private static final char[] DIGITS =
    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Any character outside 0-9, A-F and a-f throws a RuntimeException naming it.
     */
    private static int hexValue(char c) {
        if (c >= '0' && c <= '9')
            return c - '0';
        if (c >= 'A' && c <= 'F')
            return (c - 'A') + 10;
        if (c >= 'a' && c <= 'f')
            return (c - 'a') + 10;
        else throw new RuntimeException("Invalid hex char '" + c + "'");
    }


    // -------------------------------------------------------------------------
    // string byte[] to hex
    // -------------------------------------------------------------------------
    private static String byteToHex(final byte data) {
        return bytesToHex(new byte[]{data});
    }

    /**
     * Big-endian: 0x12345678 gives "12345678" and -1 gives "FFFFFFFF".
     */
    private static String intToHex(final int data) {
        final byte[] bytes = new byte[4];
        bytes[3] = (byte) (data & 0xFF);
        bytes[2] = (byte) ((data >> 8) & 0xFF);
        bytes[1] = (byte) ((data >> 16) & 0xFF);
        bytes[0] = (byte) ((data >> 24) & 0xFF);
        return bytesToHex(bytes);
    }

    /**
     * The shift sign-extends, and the & 0xFF keeps one byte, so (short)-2 gives "FFFE".
     */
    public static String shortToHex(final short data) {
        final byte[] bytes = new byte[2];
        bytes[1] = (byte) (data & 0xFF);
        bytes[0] = (byte) ((data >> 8) & 0xFF);
        return bytesToHex(bytes);
    }

    /**
     * Each line begins with "\n0x" and an offset, then up to 16 " XX" entries. Once 16 bytes are
     * written, the character column is added before the next line starts; only bytes 33 to 125
     * print as themselves and all others print as dots.
     */
    public static String dump(final byte[] bytes) {
        int offset = 0, length = bytes.length;
        int count = 0, spCount = 0;
        final StringBuilder builder = new StringBuilder();
        final byte[] charPerLine = new byte[16];
        builder.append("\n0x").append(intToHex(offset));
        while (count < length + offset) {
            if (spCount == 16) {
                builder.append(" ");
                for (int j = 0; j < 16; j++) {
                    if (charPerLine[j] > 32 && charPerLine[j] < 126) {
                        builder.append(new String(charPerLine, j, 1));
                    } else {
                        builder.append(".");
                    }
                }
                spCount = 0;
                builder.append("\n0x").append(intToHex(count));
            }
            // A byte is sign-extended before >>>, so the & 0x0F is what keeps the high nibble;
            // (byte)0xA5 yields 'A' then '5'.
            final byte b = bytes[count];
            builder.append(" ").append(DIGITS[(b >>> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
            charPerLine[spCount] = b;
            spCount++;
            count++;
        }
        if (spCount != 16) {
            // Pads a short last line by three spaces per missing byte plus one separator. For
            // example, 10 bytes leave 6 missing, giving 19 spaces; an empty array gives 49.
            final int rem = ((16 - spCount) * 3) + 1;
            for (int i = 0; i < rem; i++)
                builder.append(" ");

            for (int j = 0; j < spCount; j++) {
                if (charPerLine[j] > 32 && charPerLine[j] < 126) {
                    builder.append(new String(charPerLine, j, 1));
                } else {
                    builder.append(".");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Same layout as dump but covers only the first length bytes; a length beyond the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String dumpLength(final byte[] bytes, int length) {
        int offset = 0;
        int count = 0, spCount = 0;
        final StringBuilder builder = new StringBuilder();
        final byte[] charPerLine = new byte[16];
        builder.append("\n0x").append(intToHex(offset));
        while (count < length + offset) {
            if (spCount == 16) {
                builder.append(" ");
                for (int j = 0; j < 16; j++) {
                    if (charPerLine[j] > 32 && charPerLine[j] < 126) {
                        builder.append(new String(charPerLine, j, 1));
                    } else {
                        builder.append(".");
                    }
                }
                spCount = 0;
                builder.append("\n0x").append(intToHex(count));
            }
            final byte b = bytes[count];
            builder.append(" ").append(DIGITS[(b >>> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
            charPerLine[spCount] = b;
            spCount++;
            count++;
        }
        if (spCount != 16) {
            final int rem = ((16 - spCount) * 3) + 1;
            for (int i = 0; i < rem; i++)
                builder.append(" ");

            for (int j = 0; j < spCount; j++) {
                if (charPerLine[j] > 32 && charPerLine[j] < 126) {
                    builder.append(new String(charPerLine, j, 1));
                } else {
                    builder.append(".");
                }
            }
        }
        return builder.toString();
    }


    // -------------------------------------------------------------------------
    // hex string to byte[]
    // -------------------------------------------------------------------------
    private static byte[] hexToBytes(final String hex) {
        // Reads two characters per byte, high nibble first, so "1aFF" gives {0x1A, 0xFF}. An
        // odd-length string throws when charAt(i + 1) passes the end.
        final int length = hex.length();
        final int byteCount = length / 2;
        final byte[] bytes = new byte[byteCount];
        for (int i = 0; i < length; i += 2)
            bytes[i / 2] = (byte) ((hexValue(hex.charAt(i)) << 4) |
                    hexValue(hex.charAt(i + 1)));
        return bytes;
    }


    // -------------------------------------------------------------------------
    // byte[] to hex string
    // -------------------------------------------------------------------------
    private static String bytesToHex(final byte[] bytes) {
        // Produces two characters per byte; an empty array gives an empty string.
        int offset = 0, length = bytes.length;
        final char[] out = new char[length * 2];
        int pos = 0;
        for (int i = 0; i < length + offset; i++) {
            final byte b = bytes[i];
            out[pos++] = DIGITS[(b >>> 4) & 0x0F];
            out[pos++] = DIGITS[b & 0x0F];
        }
        return new String(out);
    }

    /**
     * Encodes only the first length bytes, and the output buffer is sized from length, not from
     * the array.
     */
    private static String bytesToHexLength(final byte[] bytes, int length) {
        int offset = 0;
        final char[] out = new char[length * 2];
        int pos = 0;
        for (int i = 0; i < length + offset; i++) {
            final byte b = bytes[i];
            out[pos++] = DIGITS[(b >>> 4) & 0x0F];
            out[pos++] = DIGITS[b & 0x0F];
        }
        return new String(out);
    }

    private static byte[] byteToBytes(final byte data) {
        return new byte[]{data};
    }

    /**
     * Same big-endian split as intToHex, returned as raw bytes.
     */
    private static byte[] intToBytes(final int data) {
        final byte[] bytes = new byte[4];
        bytes[3] = (byte) (data & 0xFF);
        bytes[2] = (byte) ((data >> 8) & 0xFF);
        bytes[1] = (byte) ((data >> 16) & 0xFF);
        bytes[0] = (byte) ((data >> 24) & 0xFF);
        return bytes;
    }

    /**
     * Same high-byte-first split as shortToHex, returned as raw bytes.
     */
    private static byte[] shortToBytes(final short data) {
        final byte[] bytes = new byte[2];
        bytes[1] = (byte) (data & 0xFF);
        bytes[0] = (byte) ((data >> 8) & 0xFF);
        return bytes;
    }
}
