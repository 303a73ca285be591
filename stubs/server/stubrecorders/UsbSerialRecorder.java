// Stand-in for the USB serial ECG recorder (FTDI-id serial bridge, vendor 1027 / product 24597)
// that the SDK's MonitorDevice drives: the SerialRecorder protocol over USB bulk transfers. It sits behind Robolectric's ShadowUsbManager and a UsbDeviceConnection shadow whose bulk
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

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

public class UsbSerialRecorder extends SerialRecorder {
    /** The recorder whose cable is in; the connection shadow talks to it. */
    static volatile UsbSerialRecorder plugged;

    UsbDevice device;

    public UsbSerialRecorder(byte[] waveform, int sampleRate, String serial) {
        super(waveform, sampleRate, serial);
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
