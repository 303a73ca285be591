package com.c.audio.detect;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Bytes written to the tone encoder come back out of the bit decoder. */
public class ToneCodecTest {

    @Test
    public void encodedBytesDecodeBack() throws Exception {
        VoltageDecoder codec = new VoltageDecoder();
        VoltageEncoder encoder = codec.getEncoderStream();
        BitDecoderStream decoder = codec.getDecoderStream();
        byte[] sent = {(byte) 0xFF, 0x01, 0x5A, 0x00, (byte) 0x80, 0x7E};

        encoder.write(sent);
        boolean[] samples = new boolean[96];
        // The link idles on low-high pairs before data comes, as the tone generator plays them.
        decoder.onSamples(VoltageEncoder.createTable(48));
        while (encoder.readFrame(samples)) {
            decoder.onSamples(samples);
        }

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b = decoder.read(); b != -1; b = decoder.read()) {
            got.write(b);
        }
        assertArrayEquals(sent, got.toByteArray());
    }
}
