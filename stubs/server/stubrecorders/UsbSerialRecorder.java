// Stand-in for the USB serial ECG recorder (FTDI-id serial bridge, vendor 1027 / product 24597)
// that the SDK's MonitorDevice drives: it answers the host's command frames and streams ECG
// frames, all built with the project's own PacketCodec.buildFrame, from the waveform it is given.
// It sits behind Robolectric's ShadowUsbManager and a UsbDeviceConnection shadow whose bulk
// transfers reach it (OUT: host commands, IN: the recorder's bytes).
package stubrecorders;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.c.h.protocol.PacketCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;

public class UsbSerialRecorder {
    /** The recorder whose cable is in; the connection shadow talks to it. */
    static volatile UsbSerialRecorder plugged;

    final byte[] waveform;
    final int sampleRate;
    final String serial;
    final ByteArrayOutputStream toHost = new ByteArrayOutputStream();
    int position;
    long streamStart;
    long sent;
    volatile boolean streaming;
    UsbDevice device;

    /**
     * @param waveform   one lead, one unsigned byte a sample, played in a loop
     * @param sampleRate samples a second, reported in the device info reply
     * @param serial     the 12-character device id
     */
    public UsbSerialRecorder(byte[] waveform, int sampleRate, String serial) {
        this.waveform = waveform;
        this.sampleRate = sampleRate;
        this.serial = serial;
    }

    /** Plugs the recorder in: it appears in UsbManager's device list, with or without permission. */
    public void plugIn(Context context, boolean permitted) {
        UsbInterface itf = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        itf.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 50);
        config.setInterfaces(new UsbInterface[]{itf});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1027, 24597, 0, 0, 0, "stand-in",
                "ECG recorder", "1.0", new UsbConfiguration[]{config}, serial,
                false, false, false, false, false).build(new IUsbSerialReader.Default() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        plugged = this;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ShadowUsbManager shadow = Shadow.extract(manager);
        shadow.addOrUpdateUsbDevice(device, permitted);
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
                streamStart = System.currentTimeMillis();
                sent = 0;
                break;
            case PacketCodec.TYPE_STATUS_QUERY: // firmware version, as text
                reply(PacketCodec.TYPE_STATUS_QUERY, "V1.0".getBytes());
                break;
            case PacketCodec.TYPE_DEVICE_STATE: // settings: 1 lead, no extras, rate, gain, USB model
                reply(PacketCodec.TYPE_DEVICE_STATE, new byte[]{1, 0, (byte) sampleRate, 100, 2, 0, 0, 0, 0, 0});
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

    /** Recorder to host: pending answers, then the samples due by now as ECG frames (id 2). */
    synchronized int toHost(byte[] buffer, int length) {
        if (streaming) {
            long due = (System.currentTimeMillis() - streamStart) * sampleRate / 1000;
            while (sent < due) {
                int n = (int) Math.min(50, due - sent);
                byte[] samples = new byte[n];
                for (int i = 0; i < n; i++) {
                    samples[i] = waveform[position];
                    position = (position + 1) % waveform.length;
                }
                reply((byte) 2, samples);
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

    /** The connection the ShadowUsbManager opens: bulk IN reads the recorder, bulk OUT writes it. */
    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            UsbSerialRecorder recorder = plugged;
            if (recorder == null) {
                return -1;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                byte[] data = new byte[length];
                System.arraycopy(buffer, offset, data, 0, length);
                recorder.fromHost(data, length);
                return length;
            }
            byte[] data = new byte[length];
            int n = recorder.toHost(data, length);
            if (n == 0) {
                try {
                    Thread.sleep(Math.min(timeout, 10));
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            System.arraycopy(data, 0, buffer, offset, n);
            return n;
        }
    }
}
