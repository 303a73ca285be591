// Stand-in for the ECG recorder on the headset jack that the SDK's FastStartSession drives through
// DeviceManager: the device's end of the audio link. It hears what the app plays (AudioTrack, left
// channel, one level each 17 frames) and reads the commands with the project's own BitDecoderStream;
// it answers through Robolectric's audio-record source with the levels the project's own
// VoltageEncoder makes for its frames (FF, header, payload, checksum, as ResponseDecoder reads
// them), two samples a level, and once the handshake is answered it streams the waveform it is
// given as data frames. Between transmissions it sends idle pairs, which the app takes for a device
// on the line.
package stubrecorders;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;

import com.c.audio.detect.BitDecoderStream;
import com.c.audio.detect.VoltageEncoder;
import com.dalravik.device.AudioProtocol;
import com.dalravik.device.CommandBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.IOException;
import java.util.LinkedList;

public class HeadsetRecorder implements ShadowAudioRecord.AudioRecordSource {
    static final int AUDIO_RATE = 44100;
    static final short LEVEL = 12000;
    /** A head with a broken first bit: whatever state the app's decoder is in, it starts over here. */
    static final boolean[] BREAK = {true, false, true, true, false, false, true, true, false, false,
            true, true, false, false, true, true, false, false, true, true};
    /** Sync run before the frames: ten pairs for the decoder's sync, one more it may skip. */
    static final boolean[] PREAMBLE = VoltageEncoder.createTable(11);
    static final boolean[] IDLE = VoltageEncoder.createTable(1);

    /** The recorder whose plug is in; the AudioTrack shadow plays to it. */
    static volatile HeadsetRecorder plugged;

    final byte[] waveform;
    final int sampleRate;
    final int model;
    final byte[] sn;
    final BitDecoderStream heard = new BitDecoderStream();
    final VoltageEncoder encoder = new VoltageEncoder();
    final LinkedList<byte[]> answers = new LinkedList<byte[]>();
    final byte[] command = new byte[3];
    int commandLength;
    boolean linked;
    int position;
    long samplesSent;
    long audioSent;
    long started;
    boolean[] levels = IDLE;
    int level;

    /**
     * @param waveform   one lead, one unsigned byte a sample, played in a loop
     * @param sampleRate samples a second it streams
     * @param model      model code (the app's set.txt gives its serial prefix), also its type
     */
    public HeadsetRecorder(byte[] waveform, int sampleRate, int model, int year, int month, int number) {
        this.waveform = waveform;
        this.sampleRate = sampleRate;
        this.model = model;
        this.sn = CommandBuilder.buildSn(model, year, month, number);
        heard.resetState();
    }

    /** Plugs the recorder into the jack: a headset with a microphone, as the system reports it. */
    public void plugIn(Context context) {
        plugged = this;
        ShadowAudioRecord.setSource(this);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1).putExtra("name", "stand-in"));
    }

    /** One message: 0xFF, header, payload and the checksum ResponseDecoder checks. */
    static byte[] message(int header, int payload) {
        int sum = (header + payload) & 0xff;
        return new byte[]{-1, (byte) header, (byte) payload, (byte) (sum == 0xff ? 0xfe : sum)};
    }

    /** App to recorder: the levels of one played buffer, three-byte commands {-1, code, arg}. */
    synchronized void hear(boolean[] points) {
        heard.onSamples(points);
        for (int b = read(); b >= 0; b = read()) {
            if (b == 0xff) {
                commandLength = 0;
            }
            if (commandLength < 3) {
                command[commandLength++] = (byte) b;
            }
            if (commandLength == 3 && command[0] == -1) {
                answer(command[1], command[2]);
                commandLength = 4;
            }
        }
    }

    private int read() {
        try {
            return heard.read();
        } catch (IOException e) {
            return -1;
        }
    }

    private void answer(int code, int arg) {
        // every command is acknowledged (type 16, the code as value), then its value frames follow
        answers.add(message(0x80 | (code >> 7 & 3), code & 0x7f));
        if (code == AudioProtocol.HANDSHAKE[1]) {
            if (!linked) {
                linked = true;
                samplesSent = audioSent * sampleRate / AUDIO_RATE;
            }
            answers.add(message(23 << 3, 0)); // flag: electrodes on
        } else if (code == AudioProtocol.CMD_READ_TYPE[1]) {
            answers.add(message(30 << 3, model));
        } else if (code == AudioProtocol.CMD_READ_SN[1]) {
            for (int part = 0; part < 4; part++) {
                if (arg == 0 || arg == part + 1) {
                    answers.add(message((18 + part) << 3, sn[part] & 0xff));
                }
            }
        } else if (code == AudioProtocol.CMD_READ_VERSION[1]) {
            answers.add(message(22 << 3, 0x10));
        } else if (code == AudioProtocol.CMD_READ_FLAG[1]) {
            answers.add(message(23 << 3, 0));
        }
    }

    /**
     * The levels of the next transmission: pending answers first, then the samples due, up to five
     * messages (the encoder's ring holds 20 frames) after a break and a sync run; an idle pair
     * while nothing is due.
     */
    private boolean[] next() {
        LinkedList<byte[]> batch = new LinkedList<byte[]>();
        while (!answers.isEmpty() && batch.size() < 5) {
            batch.add(answers.poll());
        }
        long due = linked ? audioSent * sampleRate / AUDIO_RATE - samplesSent : 0;
        if (batch.isEmpty() && due < 4) {
            return IDLE;
        }
        while (due > 0 && batch.size() < 5) {
            // 12 bits around 2048: five bits in the header, seven in the payload
            int value = ((waveform[position] & 0xff) - 128) * 8 + 2048;
            position = (position + 1) % waveform.length;
            batch.add(message(value >> 7, value & 0x7f));
            samplesSent++;
            due--;
        }
        try {
            encoder.close();
            for (byte[] m : batch) {
                encoder.write(m);
            }
        } catch (IOException e) {
            return IDLE;
        }
        int frames = batch.size() * 4;
        boolean[] out = new boolean[BREAK.length + PREAMBLE.length + frames * 20];
        System.arraycopy(BREAK, 0, out, 0, BREAK.length);
        System.arraycopy(PREAMBLE, 0, out, BREAK.length, PREAMBLE.length);
        for (int i = 0; i < frames; i++) {
            System.arraycopy((boolean[]) encoder.frameBuffer.get(i).value, 0, out, BREAK.length + PREAMBLE.length + i * 20, 20);
        }
        return out;
    }

    /** Recorder to app: the microphone line in real time, two samples a level. */
    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        if (started == 0) {
            started = System.currentTimeMillis();
        }
        int n = Math.min(sizeInShorts, AUDIO_RATE / 100);
        long ahead = (audioSent + n) * 1000 / AUDIO_RATE - (System.currentTimeMillis() - started);
        if (ahead > 0) {
            try {
                Thread.sleep(ahead);
            } catch (InterruptedException e) {
                return 0;
            }
        }
        synchronized (this) {
            for (int i = 0; i < n; i++) {
                if (level == levels.length * 2) {
                    levels = next();
                    level = 0;
                }
                audioData[offsetInShorts + i] = levels[level++ / 2] ? LEVEL : (short) -LEVEL;
            }
            audioSent += n;
        }
        return n;
    }

    /** The app's AudioTrack: each written buffer reaches the plugged recorder, in real time. */
    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
            HeadsetRecorder recorder = plugged;
            int frames = sizeInShorts / 2;
            if (recorder != null) {
                // a level lasts 17 frames; its middle frame's left sample tells it
                boolean[] points = new boolean[frames / 17];
                for (int i = 0; i < points.length; i++) {
                    points[i] = audioData[offsetInShorts + (i * 17 + 8) * 2] > 0;
                }
                recorder.hear(points);
            }
            try {
                Thread.sleep(frames * 1000L / AUDIO_RATE);
            } catch (InterruptedException e) {
                return 0;
            }
            return sizeInShorts;
        }
    }
}
