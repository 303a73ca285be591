/*
 * Builds a device-state frame and a heart-rate frame with PacketCodec, puts two noise bytes in
 * front of them, and feeds the stream to FrameParser in two reads that split the first frame. The
 * sink records each reported index with its values, in order.
 */
package com.c.h.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.velraria.comm.packet.ByteDecoder;

/** Frames built by PacketCodec come back out of FrameParser, also when split across reads. */
public class FrameParserTest {

    @Test
    public void builtFramesParseBack() {
        final List<Integer> types = new ArrayList<Integer>();
        final List<short[]> values = new ArrayList<short[]>();
        // The parser decodes a frame's values through PacketCodec.decodeFrame from the given start
        // offset.
        FrameParser parser = new FrameParser(new ByteDecoder() {
            @Override
            public short[] decode(byte[] bytes, int start) {
                return PacketCodec.decodeFrame(bytes, start);
            }
        });
        parser.sink = new FrameSink() {
            @Override
            public void onPacket(int index, short[] v) {
                types.add(index);
                values.add(v);
            }
        };
        byte[] state = PacketCodec.buildFrame(PacketCodec.TYPE_DEVICE_STATE, new byte[] {1, 2, 3, 4, 0x31});
        byte[] rate = PacketCodec.buildFrame(PacketCodec.TYPE_HEART_RATE, new byte[] {72});
        byte[] stream = new byte[2 + state.length + rate.length];
        stream[0] = 0x11; // noise before the first header
        stream[1] = 0x22;
        System.arraycopy(state, 0, stream, 2, state.length);
        System.arraycopy(rate, 0, stream, 2 + state.length, rate.length);

        int cut = 5; // the device-state frame arrives in two reads
        // Only the first cut bytes are counted, so the parser has to keep the partial frame until
        // the next call.
        parser.parse(stream, cut);
        byte[] rest = new byte[stream.length - cut];
        System.arraycopy(stream, cut, rest, 0, rest.length);
        parser.parse(rest, rest.length);

        assertEquals(3, types.size());
        // The noise before the first header is reported once, with index -1.
        assertEquals(-1, (int) types.get(0)); // the skipped noise
        assertEquals(PacketCodec.TYPE_DEVICE_STATE, (int) types.get(1));
        // The five payload bytes come back as six values, the last byte 0x31 as 1 and 3.
        assertArrayEquals(new short[] {1, 2, 3, 4, 1, 3}, values.get(1));
        assertEquals(PacketCodec.TYPE_HEART_RATE, (int) types.get(2));
        assertArrayEquals(new short[] {72}, values.get(2));
    }
}
