package com.velraria.comm.packet;

/**
 * 字节流解码接口，输出解码后的 short 数组。
 */
public interface ByteDecoder {
    /**
     * PacketParser.load reads only arrays of length 32, 33 or 62.
     */
    short[] decode(byte[] bytes, int length);
}
