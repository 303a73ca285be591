package com.calnenex.account;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This is a simple utility class that can calculate a message digest
 * of a file using an MD5 algorithm.
 */
public final class Md5Digester {
    /** The hex chars. */
    protected static char HEX_CHARS[] = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /** The digest. */
    protected static MessageDigest digest = null;
    static {
        try {
            // MD5 is an algorithm every Java platform must provide, so this catch is not expected
            // to run.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Ignore
        }
    }

    /**
     * 计算MD5值
     *
     * @param file the file
     * @return the string
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String hashFile(File file) throws IOException {
        // All methods here share the one static MessageDigest, so callers must not hash from
        // several threads at once. digest() resets it after each result.
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
        FileChannel ch = fileInputStream.getChannel();
        // Maps the whole file read-only. A mapping cannot exceed Integer.MAX_VALUE bytes, so files
        // of 2 GB or more cannot be hashed this way.
        MappedByteBuffer buf = ch.map(FileChannel.MapMode.READ_ONLY, 0, file
                .length());
        digest.update(buf);
        return toHexString(digest.digest());
        } finally {
            fileInputStream.close();
        }
    }

    /**
     * 字符串MD5
     *
     * @param source the source
     * @return the string
     */
    private static String hashString(String source) {
        // Uses the platform default charset, so non-ASCII text can hash differently on different
        // devices.
        byte[] bytes = source.getBytes();
        Md5Digester.digest.update(bytes);
        byte[] dis = Md5Digester.digest.digest();
        return Md5Digester.toHexString(dis);
    }

    /**
     * byte数组MD5
     *
     * @param source the source
     * @return the string
     */
    private static String hashBytes(byte[] source) {
        Md5Digester.digest.update(source);
        return Md5Digester.toHexString(Md5Digester.digest.digest());

    }

    /*
     * 把长度为size的字节数组bytes转换为以16为基的字符串
     */
    /* @param bytes 字节数组
     * @param size 需要转换的字节数组的长度
     * @returns 字节数组对应的字符串
     */
    /*
     * 转换规则如下：每个字节的高4位和低4位分别映射到16为基的数（从0到f， 即16进制的0到15），用HEX_CHARS数组进行转换
     */
    private static String toHex(byte[] bytes, int size) {
        StringBuffer sb = new StringBuffer(size * 2);
        // Starts at 0 and converts only the first size bytes, so size must not exceed
        // bytes.length.
        for (int i = size - size; i < size; i++) {
            // look up high nibble char
            sb.append(Md5Digester.HEX_CHARS[(bytes[i] & 0xf0) >> 4]);

            // look up low nibble char
            sb.append(Md5Digester.HEX_CHARS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /*
     * 用来测试上面的方法是否正确
     *
     * @throws IOException
     */
    private static void selfTest() throws IOException {
        long b = System.currentTimeMillis();
        String aKnownFile = Md5Digester.hashFile(new File("f://zip//test//qqq.zip"));
        aKnownFile = "efd91697a0b6a36b39f83c05f73ffe0a";
        byte[] bytes = aKnownFile.getBytes();
        Md5Digester.digest.update(bytes);
        String k = Md5Digester.toHexString(Md5Digester.digest.digest());
        long s = System.currentTimeMillis();
    }

    /**
     *  把一个单个字节转化到16为基的字符串表示并加到stringBuffer里，用于后面的字节数组转16为基字符串
     *
     * @param b the b
     * @param sb the sb
     */
    /*
     * @param b 单个字节
     * @param sb stringbuffer对象
     */
    private static void appendHexByte(byte b, StringBuffer sb) {
        // look up high nibble char
        sb.append(Md5Digester.HEX_CHARS[(b & 0xf0) >> 4]);

        // look up low nibble char
        sb.append(Md5Digester.HEX_CHARS[b & 0x0f]);
    }

    /**
     * To hex string.
     *
     * @param source the source
     * @return the string
     */
    /*
     * 把字节数组转换成16为基字符串
     * @param source 字节数组
     * @returns 字节数组所对应的16为基字符串
     */
    private static String toHexString(byte[] source) {
        // Two characters per byte, so a 16-byte MD5 becomes 32 lowercase hex characters.
        StringBuffer sb = new StringBuffer(source.length * 2);
        for (int i = 0; i < source.length; i++) {
            // Emits the high nibble, then the low nibble. Masking before shifting keeps negative
            // bytes in 0..15, for example (byte)0xAB gives "ab".
            Md5Digester.appendHexByte(source[i], sb);
        }
        return sb.toString();
    }
}
