/*
 * Computes an MD5 digest and renders it as 32 lowercase hex characters, two per byte, high nibble
 * first. Each call creates its own MessageDigest, so calls share no state.
 */
package com.calnenex.account;

import java.security.MessageDigest;

/**
 * The Class Md5Util.
 */
public final class Md5Util {

    /**
     * 字符串的MD5加密.
     *
     * @param source the source
     * @return the string
     */
    public static String md5Hex(String source) {
        // Encodes with the platform default charset, so the hash covers those bytes.
        byte[] bytes = source.getBytes();
        char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);

            // An MD5 digest is always 16 bytes, which gives 32 output characters.
            int j = 16;
            byte[] byte0;
            byte0 = digest.digest();
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte1 = byte0[i];
                // The byte widens to a sign-extended int before the shift, so the mask keeps only
                // the high nibble: byte 0xA3 becomes 0xFFFFFFA3, shifts to 0x0FFFFFFA, masks to
                // 0xA and yields 'a'.
                str[k++] = HEX_CHARS[byte1 >>> 4 & 0xf];
                str[k++] = HEX_CHARS[byte1 & 0xf];
            }
            md5 = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when creating the digest fails; the exception is only printed.
        return md5;
    }

    /**
     *字节数组MD5加密.
     *
     * @param bytes the bytes
     * @return the string
     */
    private static String md5Hex(byte[] bytes) {

        char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            int j = 16;
            byte[] byte0;
            byte0 = digest.digest();
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte1 = byte0[i];
                str[k++] = HEX_CHARS[byte1 >>> 4 & 0xf];
                str[k++] = HEX_CHARS[byte1 & 0xf];
            }
            md5 = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

}
