/*
 * Static helpers that convert between Java integer types and little-endian byte arrays, lowest
 * byte first. Each method reads or writes a fixed width of 2, 4 or 8 bytes, and none checks the
 * array's length.
 */
package com.dralafen;

/**
 * 用来转化的基础字节类型
 *
 */
public final class ByteConverter {

    /**
     * 小端模式, 8个字节转为 long
     */
    private static long bytesToLong(byte[] bytes) {

        // Each byte is masked with 0xff before widening, so a negative byte such as -1 adds 0xFF
        // rather than sign-extended ones. For example, {1,0,0,0,0,0,0,0} gives 1.
        return (bytes[0] & 0xff) | (long) (bytes[1] & 0xff) << 8 | (long) (bytes[2] & 0xff) << 16 | (long) (bytes[3] & 0xff) << 24
                | (long) (bytes[4] & 0xff) << 32 | (long) (bytes[5] & 0xff) << 40
                | (long) (bytes[6] & 0xff) << 48 | (long) (bytes[7] & 0xff) << 56;

    }

    // 小端模式, 4个字节
    private static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            src[i] = new Integer(value & 0xFF).byteValue();// 取最低8位
            // The arithmetic shift keeps the sign, but each round takes only the low 8 bits, so -1
            // becomes {-1,-1,-1,-1}.
            value = value >> 8; // 右移8位
        }
        return src;
    }

    // 小端模式, 8个字节
    private static byte[] longToBytes(long value) {
        byte[] src = new byte[8];
        for (int i = 0; i < 8; i++) {
            src[i] = new Long(value & 0xFF).byteValue();// 取最低8位
            value = value >> 8; // 右移8位
        }
        return src;
    }

    // 小端模式, 2个字节
    private static byte[] shortToBytes(short value) {
        byte[] src = new byte[2];
        for (int i = 0; i < 2; i++) {
            src[i] = new Integer(value & 0xFF).byteValue();// 取最低8位
            value = (short) ((int) value >> 8); // 右移8位

        }
        return src;
    }


    // 小端模式, 4个字节转为 int
    private static int bytesToInt(byte[] bytes) {
        // For {0x34,0x12,0,0} the result is 0x1234. The masks drop the sign bits that shifting a
        // negative byte would spread upward.
        return (bytes[0] & 0xFF) | ((bytes[1] << 8) & 0xFF00) | ((bytes[2] << 16) & 0xFF0000)
                | ((bytes[3] << 24) & 0xFF000000);
    }

    // 小端模式, 2个字节转为 short
    private static short bytesToShort(byte[] bytes) {
        return (short) ((short) (bytes[0] & 0xFF) | (short) ((bytes[1] << 8) & 0xFF00));
    }

}
