// Stand-in for the Bluetooth (classic SPP) ECG recorder that the SDK's EcgBluetoothDevice drives:
// the SerialRecorder protocol over the RFCOMM socket that Robolectric's Bluetooth shadows hand the
// app, pumped by a thread of its own (host commands in, answers and ECG frames out). A recorder
// that is switched off refuses the socket's connect.
package stubrecorders;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothSppRecorder extends SerialRecorder {
    /** Recorders in range, by address; the device shadow connects sockets to them. */
    static final Map<String, BluetoothSppRecorder> inRange = new ConcurrentHashMap<String, BluetoothSppRecorder>();

    final boolean switchedOn;
    /** The pump of the latest socket; an older one stops, as the recorder serves one link. */
    volatile Thread link;

    public BluetoothSppRecorder(byte[] waveform, int sampleRate, String serial, String address, boolean switchedOn) {
        super(waveform, sampleRate, serial);
        this.switchedOn = switchedOn;
        inRange.put(address, this);
    }

    /** Carries bytes between the app's socket streams and the recorder until the socket closes. */
    void attach(final ShadowBluetoothSocket socket) {
        synchronized (this) {
            streaming = false;
            toHost.reset();
        }
        Thread pump = new Thread("stand-in SPP recorder") {
            @Override
            public void run() {
                InputStream commands = socket.getOutputStreamSink();
                OutputStream replies = socket.getInputStreamFeeder();
                byte[] buffer = new byte[4096];
                try {
                    while (link == this) {
                        int available = commands.available();
                        if (available > 0) {
                            int n = commands.read(buffer, 0, Math.min(available, buffer.length));
                            fromHost(buffer, n);
                        }
                        int n = toHost(buffer, buffer.length);
                        if (n > 0) {
                            replies.write(buffer, 0, n);
                            replies.flush();
                        }
                        Thread.sleep(5);
                    }
                } catch (IOException | InterruptedException e) {
                    // the app closed its socket
                }
            }
        };
        pump.setDaemon(true);
        link = pump;
        pump.start();
    }

    /** The remote device the adapter hands out: its RFCOMM socket leads to the recorder in range. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice device;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // a socket of its own: the shadow's hands every device one shared socket, which a
            // refused connect would leave closed for the next recorder
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            BluetoothSppRecorder recorder = inRange.get(device.getAddress());
            if (recorder == null || !recorder.switchedOn) {
                // nothing answers: the shadow refuses connect() on a closed socket
                socket.close();
            } else {
                recorder.attach((ShadowBluetoothSocket) Shadow.extract(socket));
            }
            return socket;
        }
    }
}
