/*
 * Checks that ControlCenter sends a command frame and parses the reply from the device. The
 * Loopback subclass keeps each frame passed to sendRawBytes. When an answer is set, it feeds an
 * acknowledgement frame plus that answer back through onChunk, split into two chunks. The
 * DeviceInput built in controller() stores the text it receives, so the tests can assert on what
 * was parsed, on the frame that was sent and on pendingParam.
 */
package com.dallatec.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.c.h.protocol.PacketCodec;
import com.dallatec.device.link.DeviceInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    /** A device on the other end of the link: acknowledges each command and answers it. */
    static final class Loopback extends ControlCenter {
        /**
         * Every frame handed to sendRawBytes, in sending order.
         */
        final List<byte[]> sent = new ArrayList<>();
        /**
         * Frame fed back after each send; null leaves the command unanswered.
         */
        byte[] answer;
        /**
         * Last string delivered through DeviceInput.onText; it stays null until a frame is parsed.
         */
        String text;

        Loopback(Context context) {
            super(context);
        }

        @Override
        public void onReset() {
        }

        @Override
        public void sendRawBytes(byte[] bytes) {
            sent.add(bytes);
            if (answer != null) {
                // the reply arrives split across two chunks, the ack in front of it
                byte[] ack = PacketCodec.buildFrame((byte) 31, new byte[1]);
                byte[] all = new byte[ack.length + answer.length];
                System.arraycopy(ack, 0, all, 0, ack.length);
                System.arraycopy(answer, 0, all, ack.length, answer.length);
                // The first chunk ends two bytes into the answer, so the parser has to keep a
                // partial frame until the next chunk arrives.
                onChunk(all, ack.length + 2);
                // Holds everything after the first chunk, which is answer.length - 2 bytes.
                byte[] rest = new byte[all.length - ack.length - 2];
                System.arraycopy(all, ack.length + 2, rest, 0, rest.length);
                onChunk(rest, rest.length);
            }
        }

        @Override
        public boolean isConnected() {
            // Reporting a live, sendable link lets queryCommand18 reach sendRawBytes without real
            // hardware.
            return true;
        }

        @Override
        public boolean canSend() {
            return true;
        }
    }

    private static Loopback controller() {
        final Loopback c = new Loopback(RuntimeEnvironment.getApplication());
        c.setDeviceInput(new DeviceInput() {
            public void onEcgSamples(short[] samples) { }
            public void onData(int id, short[] data) { }
            public void onReset() { }
            public void onStatus(short[] status) { }
            // Only onText records anything; the other callbacks are ignored.
            public void onText(String text) { c.text = text; }
            public void onInfo(short[] info) { }
            public void onResult(short value) { }
            public void onFeatureResult(boolean ok) { }
            public void setDropped(boolean dropped) { }
        });
        return c;
    }

    @Test
    public void commandIsSentAndItsAnswerParsed() {
        Loopback c = controller();
        c.answer = PacketCodec.buildFrame((byte) 18, new byte[]{'A', '7'});

        assertTrue(c.queryCommand18());

        // The last byte, 21, equals 3 + 18 + 0, the bytes between it and the leading 0xFF.
        assertArrayEquals(new byte[]{(byte) 0xFF, 3, 18, 0, 21}, c.sent.get(0));
        assertEquals("A7", c.text);
        // Once the answer has arrived, pendingParam drops back to -1.
        assertEquals(-1, c.pendingParam);
    }

    @Test
    public void unansweredCommandFailsAndCorruptFrameIsDropped() {
        Loopback c = controller();
        // Without an answer the query returns false, and 18 stays pending.
        assertFalse(c.queryCommand18());
        assertEquals(18, c.pendingParam);

        byte[] reply = PacketCodec.buildFrame((byte) 18, new byte[]{'A', '7'});
        // Changing the final byte spoils the frame, so onChunk delivers no text.
        reply[reply.length - 1]++;
        c.onChunk(reply, reply.length);
        assertNull(c.text);
    }
}
