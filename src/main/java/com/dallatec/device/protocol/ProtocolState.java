package com.dallatec.device.protocol;

import com.c.h.protocol.PacketUtil;
import com.dallatec.device.ControlCenter;
import com.velraria.comm.packet.ByteDecoder;

/**
 * Payload decoder of a ControlCenter's frames. start indexes the length byte; the id follows it,
 * then the data and the checksum.
 */
public final class ProtocolState implements ByteDecoder {

    public ControlCenter owner;

    /**
     * The data bytes as unsigned values, or null when the frame has no data or a bad checksum.
     */
    @Override
    public short[] decode(byte[] frame, int start) {
        int size = (frame[start] & 0xff) - 2;
        if (size <= 0 || !PacketUtil.validChecksum(frame, start)) {
            return null;
        }
        short[] values = new short[size];
        for (int i = 0; i < size; i++) {
            values[i] = (short) (frame[start + 2 + i] & 0xff);
        }
        return values;
    }
}
