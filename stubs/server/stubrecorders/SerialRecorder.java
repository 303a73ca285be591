// Stand-in for the serial ECG recorders (USB serial and Bluetooth SPP) on the side of the device:
// it answers the host's command frames and streams ECG frames, all built with the project's own
// PacketCodec.buildFrame (FF, length, type, data, checksum), from the waveform it is given. The
// transports (UsbSerialRecorder, BluetoothSppRecorder) carry its bytes. Its samples are due by
// Robolectric's clock (SystemClock), so a test advances them with the looper's time.
package stubrecorders;

import android.os.SystemClock;

import com.c.h.protocol.PacketCodec;

import java.io.ByteArrayOutputStream;

public class SerialRecorder {
    final byte[] waveform;
    final int sampleRate;
    final String serial;
    final ByteArrayOutputStream toHost = new ByteArrayOutputStream();
    int position;
    long streamStart;
    long sent;
    volatile boolean streaming;

    /**
     * @param waveform   one lead, one unsigned byte a sample, played in a loop
     * @param sampleRate samples a second, reported in the device info reply: one of the rates the
     *                   SDK's record headers have a code for that fit the reply's byte (100, 128, 200)
     * @param serial     the 12-character device id
     */
    public SerialRecorder(byte[] waveform, int sampleRate, String serial) {
        this.waveform = waveform;
        this.sampleRate = sampleRate;
        this.serial = serial;
    }

    /** Host to recorder: whole command frames, FF len type data checksum. */
    synchronized void fromHost(byte[] bytes, int length) {
        for (int i = 0; i + 3 < length; ) {
            if (bytes[i] != -1) {
                i++;
                continue;
            }
            int type = bytes[i + 2];
            int arg = bytes[i + 3];
            i += (bytes[i + 1] & 0xff) + 2;
            answer(type, arg);
        }
    }

    private void answer(int type, int arg) {
        switch (type) {
            case PacketCodec.TYPE_SWITCH: // 1 starts the ECG stream, 0 stops it
                streaming = arg == 1;
                streamStart = SystemClock.uptimeMillis();
                sent = 0;
                break;
            case PacketCodec.TYPE_STATUS_QUERY: // firmware version, as text
                reply(PacketCodec.TYPE_STATUS_QUERY, "V1.0".getBytes());
                break;
            // settings: 1 lead, no extras, rate, gain (200, the only one the SDK's MED header and playback know), USB model
            case PacketCodec.TYPE_DEVICE_STATE:
                reply(PacketCodec.TYPE_DEVICE_STATE, new byte[]{1, 0, (byte) sampleRate, (byte) 200, 2, 0, 0, 0, 0, 0});
                break;
            case PacketCodec.TYPE_ECG_CONFIG: // 20-entry correction table (none) and the id
                byte[] status = new byte[32];
                System.arraycopy(serial.getBytes(), 0, status, 20, 12);
                reply(PacketCodec.TYPE_ECG_DATA, status);
                break;
            case PacketCodec.TYPE_DEVICE_INFO: // filter on / off / query: accepted
                reply(PacketCodec.TYPE_DEVICE_INFO, new byte[1]);
                break;
            default:
                break;
        }
        // every command is acknowledged last, after its answer
        reply(PacketCodec.TYPE_MODE, new byte[1]);
    }

    private void reply(byte type, byte[] data) {
        byte[] frame = PacketCodec.buildFrame(type, data);
        toHost.write(frame, 0, frame.length);
    }

    /**
     * Recorder to host: pending answers, then the samples due by now as single-lead ECG blocks
     * (id 15, which the SDK hands on one sample a package; ids 0-2 carry one time point of all leads).
     */
    synchronized int toHost(byte[] buffer, int length) {
        if (streaming) {
            long due = (SystemClock.uptimeMillis() - streamStart) * sampleRate / 1000;
            while (sent < due) {
                int n = (int) Math.min(50, due - sent);
                byte[] samples = new byte[n];
                for (int i = 0; i < n; i++) {
                    samples[i] = waveform[position];
                    position = (position + 1) % waveform.length;
                }
                reply((byte) 15, samples);
                sent += n;
            }
        }
        byte[] out = toHost.toByteArray();
        int n = Math.min(length, out.length);
        System.arraycopy(out, 0, buffer, 0, n);
        toHost.reset();
        toHost.write(out, n, out.length - n);
        return n;
    }

}
