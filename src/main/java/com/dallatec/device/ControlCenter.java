/*
 * Abstract device-link controller: subclasses supply the transport through sendRawBytes,
 * isConnected, canSend and onReset, and this class handles framing, dispatch and command pacing.
 * Incoming bytes enter onChunk, which joins them with leftovers held by the FrameParser, cuts out
 * frames that start with 0xFF and feeds each to onPacket, because the constructor makes this
 * object the parser's sink. onPacket routes packets by command id to the DeviceInput and rate
 * counters, and reply packets clear the pending-command state. Outgoing commands pass through
 * sendCommand, which holds lock while polling an AnswerTimer; ControlHandler clears the same state
 * on close or error.
 */
package com.dallatec.device;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.velraria.comm.packet.AnswerTimer;
import com.velraria.comm.packet.Cancellable;
import com.dallatec.device.link.ConnectionCallback;
import com.dallatec.device.link.DeviceInput;
import com.c.h.protocol.ChunkListener;
import com.c.h.protocol.FrameParser;
import com.c.h.protocol.FrameSink;
import com.c.h.protocol.PacketCodec;
import com.dallatec.device.protocol.PacketListener;
import com.dallatec.device.protocol.ProtocolState;
import com.dallatec.device.protocol.StatusListener;
import com.calnenex.ratemeter.RateCounter;

/**
 * ControlCenter -- protocol-level command dispatcher for ECG device communication.
 *
 * <p>Parses incoming byte chunks into packets through {@link FrameParser},
 * dispatches them to the device input, and sends commands that wait for a
 * matching reply within a timeout.</p>
 */
public abstract class ControlCenter implements ChunkListener, PacketListener, FrameSink {

    /** Debug mode flag */
    public static final boolean DEBUG_LOG = true;

    /**
     * -1 in pendingType and pendingParam means no command is waiting; replies, reset() and
     * ControlHandler write it back.
     */
    static final byte ID_INVALID_BYTE = -1; // 无效标识符
    static final byte ID_NULL_BYTE = 0;
    /**
     * The following constants are the ASCII codes of '0', '9', 'A', 'Z', 'a' and 'z', the bounds
     * isValidChar checks.
     */
    static final byte ID_DIGIT_ZERO = 48;
    static final byte ID_DIGIT_NINE = 57;
    static final byte ID_UPPER_A = 65;
    static final byte ID_UPPER_Z = 90;
    static final byte ID_LOWER_A = 97;
    static final byte ID_LOWER_Z = 122;

    /**
     * Time limit in milliseconds for sendCommand's polling, since it is compared with differences
     * of System.currentTimeMillis(); every command builder in this class passes it.
     */
    public static long COMMAND_TIMEOUT = 300;

    public static long POLL_INTERVAL = 100;

    /**
     * Each use in onPacket checks this for null, so packets that arrive before setDeviceInput only
     * update counters and timestamps.
     */
    private DeviceInput deviceInput;
    /**
     * Optional tap that onChunk hands each raw chunk to after parsing.
     */
    ChunkListener listener;
    public ConnectionCallback callback;
    public StatusListener statusListener;
    /**
     * Set by PendingCommand.run when a command goes out; while pendingParam is 16, sendCommand
     * refuses every command except 16 with param -1.
     */
    byte pendingType = ID_INVALID_BYTE;
    public byte pendingParam = -1;
    long lastSentTime = 0;
    long lastReceiveTime = 0;
    /**
     * Set by ControlHandler when the link opens and zeroed on close or error; getElapsedTime
     * measures from it.
     */
    long startTime = 0;
    private boolean dropped = false;
    /**
     * Volatile, so the request stored by sendCommand is visible to onPacket's acknowledgement case
     * even when the two run on different threads.
     */
    private volatile Cancellable pendingRequest = null;
    /**
     * Bound to this controller; its messages 4, 5 and 6 report open, close and error.
     */
    public final Handler handler = new ControlHandler(this);
    float progress = 0;
    boolean ackReceived = false;
    /**
     * Held for the whole of sendCommand, polling included, so only one command is in flight at a
     * time and a second caller waits.
     */
    Object lock = new Object(); //用于加锁
    private Context context;
    private ProtocolState protocolState;
    private FrameParser frameParser;

    /** Diagnostic rate counters */
    protected RateCounter ecgCounter;
    protected RateCounter accCounter;
    protected RateCounter byteCounterSec;
    protected RateCounter byteCounterMin;

    /**
     * Links the protocol state and frame parser back to this object, making onPacket the
     * destination of every decoded frame, then creates the counters: ECG and acc packets over 60
     * seconds, received bytes over 1 and over 60 seconds.
     */
    public ControlCenter(Context context) {
        this.context = context;
        protocolState = new ProtocolState();
        protocolState.owner = this;
        frameParser = new FrameParser(protocolState);
        frameParser.sink = this;

        ecgCounter = new RateCounter("EcgCounter");
        ecgCounter.setWindowSeconds(60);

        accCounter = new RateCounter("AccCounter");
        accCounter.setWindowSeconds(60);

        byteCounterSec = new RateCounter("ByteCounterSec");
        byteCounterSec.setWindowSeconds(1);

        byteCounterMin = new RateCounter("ByteCounterMin");
        byteCounterMin.setWindowSeconds(60);
    }

    /**
     * 清除设备历史数据.
     */
    private boolean clearDeviceFlash() {
        // Command 24 with one zero byte; the reply, handled in onPacket case 24, reports 0 as ok
        // and 1 as fail and clears pendingParam.
        return sendCommand((byte) 24, (byte) 24, PacketCodec.buildFrame((byte) 24, new byte[1]), COMMAND_TIMEOUT);
    }

    /**
     * Queries 20, 21, 23 and 27 share one form: the command id as both command and param, and a
     * one-byte zero payload.
     */
    private boolean queryCommand27() {
        return sendCommand((byte) 27, (byte) 27, PacketCodec.buildFrame((byte) 27, new byte[1]), COMMAND_TIMEOUT);
    }

    /**
     * Listener on raw data.
     */
    private void setListener(ChunkListener listener) {
        this.listener = listener;
    }

    private void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Pending request.
     */
    private void setRequest(Cancellable requset) {
        pendingRequest = requset;
    }

    /**
     * ConnectionCallback.
     */
    private void setCallback(ConnectionCallback cb) {
        this.callback = cb;
    }

    /**
     * The first test bounds b to '0'..'z' and the second keeps only the three alphanumeric runs
     * inside it, so '_' (95) passes the first and fails the second; negative bytes fail at once.
     */
    private static boolean isValidChar(byte b) {
        boolean result = ((b <= ID_LOWER_Z) && (b >= ID_DIGIT_ZERO));
        result = (result && (((b >= ID_DIGIT_ZERO) && (b <= ID_DIGIT_NINE)) || ((b >= ID_LOWER_A) && (b <= ID_LOWER_Z)) || ((b >= ID_UPPER_A) && (b <= ID_UPPER_Z))));
        return result;
    }

    /**
     * Writes two 21-bit ids as six 7-bit bytes.
     */
    private boolean sendIds(int ids1, int ids2) {
        // Each id is cut to 21 bits and split into three 7-bit groups, high first; the & 0x7f
        // below drops the upper bits the shifts leave. Example: ids1 = 16513 (0x4081) gives high
        // 1, middle 0x81 masked to 1 and low 0x81 masked to 1, so the bytes 1, 1, 1.
        int mask = 0x1fffff;
        int ids1_high = (ids1 & (mask)) >> 14;
        int ids1_middle = (ids1 & (mask)) >> 7;
        int ids1_low = (ids1 & (mask));
        int ids2_high = (ids2 & (mask)) >> 14;
        int ids2_middle = (ids2 & (mask)) >> 7;
        int ids2_low = (ids2 & (mask));
        byte[] ids = new byte[6];
        ids[0] = (byte) (ids1_high & (0x7f));
        ids[1] = (byte) (ids1_middle & (0x7f));
        ids[2] = (byte) (ids1_low & (0x7f));
        ids[3] = (byte) (ids2_high & (0x7f));
        ids[4] = (byte) (ids2_middle & (0x7f));
        ids[5] = (byte) (ids2_low & (0x7f));

        StringBuffer s = new StringBuffer();
        s.append("ids:");
        for (int i = 0; i < ids.length; i++) {
            s.append(i + "," + ids[i] + ";");
        }

        // Sent as command 28 with 28 as param.
        return sendCommand((byte) 28, (byte) 28, PacketCodec.buildFrame((byte) 28, ids), COMMAND_TIMEOUT);
    }

    /**
     * Null, empty or longer than 16 chars gives false; otherwise the loop stops at the first
     * non-alphanumeric char, so true means every char passed.
     */
    public static boolean isValidString(String s) {
        boolean result = false;
        if (s != null && !s.equals("") && s.length() <= 16) {
            for (int i = 0; i < s.length(); i++) {
                // Only the low 8 bits of each char are tested, so a char above 255 is judged by
                // that byte alone.
                byte b = (byte) (s.charAt(i) & 0xff);
                result = isValidChar(b);
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same rule as isValidString for a byte array: 1 to 16 bytes, all ASCII letters or digits.
     */
    public static boolean isValidBytes(byte[] s) {
        boolean result = false;
        if (s != null && s.length != 0 && s.length <= 16) {
            for (int i = 0; i < s.length; i++) {
                result = isValidChar(s[i]);
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Applies the isValidBytes rule before sending; an invalid, empty or over-long id returns
     * false without touching the link.
     */
    private boolean sendPayload(byte[] uuid) {
        boolean result = false;
        if (uuid != null && uuid.length != 0 && uuid.length <= 16) {
            for (int i = 0; i < uuid.length; i++) {
                byte b = uuid[i];
                result = isValidChar(b);
                if (!result) {
                    break;
                }
            }
            if (result) {
                // Param -1 leaves pendingParam at -1, so later sends are not blocked and no reply
                // case has to clear it.
                result = sendCommand((byte) 17, ID_INVALID_BYTE, PacketCodec.buildFrame((byte) 17, uuid), COMMAND_TIMEOUT);
            }
        }
        return result;
    }

    private byte getCommandParam() {
        return pendingParam;
    }

    private ChunkListener getListener() {
        return listener;
    }

    /**
     * Recreates the rate counters.
     */
    private void resetCounters() {
        // Replaces all four counters with fresh ones at the constructor's windows, so windows set
        // by configureCounters are lost; stopCounters below only clears counts and keeps the
        // objects and their settings.
        ecgCounter = new RateCounter("EcgCounter");
        ecgCounter.setWindowSeconds(60);

        accCounter = new RateCounter("AccCounter");
        accCounter.setWindowSeconds(60);

        byteCounterSec = new RateCounter("ByteCounterSec");
        byteCounterSec.setWindowSeconds(1);

        byteCounterMin = new RateCounter("ByteCounterMin");
        byteCounterMin.setWindowSeconds(60);
    }

    private void stopCounters() {
        if (ecgCounter != null) {
            ecgCounter.clearCounts();
        }
        if (accCounter != null) {
            accCounter.clearCounts();
        }
        if (byteCounterSec != null) {
            byteCounterSec.clearCounts();
        }
        if (byteCounterMin != null) {
            byteCounterMin.clearCounts();
        }
    }

    private DeviceInput getDeviceInput() {
        return deviceInput;
    }

    private static void noOpFirst() {
    }

    private static void noOpSecond() {
    }

    private boolean queryCommand20() {
        return sendCommand((byte) 20, (byte) 20, PacketCodec.buildFrame((byte) 20, new byte[1]), COMMAND_TIMEOUT);
    }

    private boolean queryCommand21() {
        return sendCommand((byte) 21, (byte) 21, PacketCodec.buildFrame((byte) 21, new byte[1]), COMMAND_TIMEOUT);
    }

    /**
     * Sends the current local time to the device.
     */
    private boolean syncDeviceTime() {
        // Sends six bytes in local time: year minus 2000, month, day, hour, minute, second.
        long now = System.currentTimeMillis();
        Time time = new Time();
        time.set(now);
        byte[] data = new byte[6];
        data[0] = (byte) (time.year - 2000);
        // android.text.format.Time counts months from 0, hence the +1 to give 1..12.
        data[1] = (byte) (time.month + 1);
        data[2] = (byte) (time.monthDay);
        data[3] = (byte) (time.hour);
        data[4] = (byte) (time.minute);
        data[5] = (byte) (time.second);
        return sendCommand((byte) 22, ID_INVALID_BYTE, PacketCodec.buildFrame((byte) 22, data), COMMAND_TIMEOUT);
    }

    private boolean queryCommand23() {
        return sendCommand((byte) 23, (byte) 23, PacketCodec.buildFrame((byte) 23, new byte[1]), COMMAND_TIMEOUT);
    }

    /**
     * Returns the percent difference between actual data rate and expected.
     */
    public final float getErrorRate(int expected_rate) {
        // Returns 0 when there is no counter, when the expected rate is 0 (which would divide by
        // zero) or when no rate has been measured yet.
        if ((ecgCounter == null) || (expected_rate == 0) || (ecgCounter.rate == 0))
        {
            return 0;
        }
        // The relative error is scaled by 1000 and truncated by the int cast, then divided by 10
        // to give percent with one decimal; e.g. rate 500 against expected 250 gives 1 * 1000 =
        // 1000, returned as 100.0.
        int tmp = (int) (((ecgCounter.rate - expected_rate) / expected_rate) * 1000);
        return (float) tmp / 10;
    }

    /**
     * Subclass hook, called first by reset() before the shared state is cleared.
     */
    public abstract void onReset();

    /**
     * Applies the debug flag to all four counters and the window to all but byteCounterSec, which
     * keeps its 1-second window.
     */
    public final void configureCounters(int timebase, boolean debug) {
        if (ecgCounter != null) {
            ecgCounter.debug = debug;
            ecgCounter.setWindowSeconds(timebase);
        }
        if (accCounter != null) {
            accCounter.debug = debug;
            accCounter.setWindowSeconds(timebase);
        }
        if (byteCounterSec != null) {
            byteCounterSec.debug = debug;
        }
        if (byteCounterMin != null) {
            byteCounterMin.debug = debug;
            byteCounterMin.setWindowSeconds(timebase);
        }
    }

    /**
     * Called from onChunk's parse loop with the command id and decoded values; null data is
     * ignored, and id -1 (sent after skipped bytes) or any unlisted id falls to default and does
     * nothing.
     */
    @Override
    public final void onPacket(int cmdId, short[] data) {
        if (data != null) {
            switch (cmdId) {
                // Cases 0 to 2 pass the samples on and add one per packet to the ECG counter,
                // whereas case 15 adds one per value.
                case 0:
                case 1:
                case 2: {
                    if (deviceInput != null) {
                        deviceInput.onEcgSamples(data);
                    }
                    if (ecgCounter != null) {
                        ecgCounter.addCount(1);
                    }
                    break;
                }
                case 3:
                case 4: {
                    // Packets 3, 4, 5, 6, 14, 8, 9 and 10 stamp lastReceiveTime; 0 to 2 and 15 do
                    // not.
                    lastReceiveTime = System.currentTimeMillis();
                    if (deviceInput != null) {
                        deviceInput.onData(cmdId, data);
                        if (statusListener != null) {
                        }
                    }
                    break;
                }
                case 5:
                case 6:
                case 14: {
                    lastReceiveTime = System.currentTimeMillis();
                    if (deviceInput != null) {
                        deviceInput.onData(cmdId, data);
                    }
                    if (accCounter != null) {
                        // The acc counter counts packets 5, 6 and 14.
                        accCounter.addCount(1);
                    }
                    break;
                }
                case 7: {
                    PacketCodec.toMillis(data);
                    if (deviceInput != null && statusListener != null) {
                    }
                    break;
                }
                case 8: {
                    lastReceiveTime = System.currentTimeMillis();
                    if (deviceInput != null) {
                        deviceInput.onEcgSamples(data);
                        if (statusListener != null) {
                        }
                    }
                    break;
                }
                case 9: {
                    lastReceiveTime = System.currentTimeMillis();
                    if (deviceInput != null) {
                        deviceInput.onReset();
                    }
                    break;
                }
                case 10: {
                    lastReceiveTime = System.currentTimeMillis();
                    // Branches on the first value; only 4 reaches the input, as onStatus(null).
                    switch (data[0]) {
                        case 0: {
                            if (statusListener != null) {
                            }
                            break;
                        }
                        case 2: {
                            if (deviceInput != null) {
                            }
                            break;
                        }
                        case 3: {
                            if (deviceInput != null) {
                            }
                            break;
                        }
                        case 4: {
                            if (deviceInput != null) {
                                deviceInput.onStatus(null);
                            }
                            break;
                        }
                        case 5: {
                            if (statusListener != null) {
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 11: {
                    if (deviceInput != null) {
                    }
                    break;
                }
                case 15: {
                    if (deviceInput != null) {
                        // Each value is delivered as its own one-element array, so the input sees
                        // one call per sample.
                        for (int i = 0; i < data.length; i++) {
                            short[] data_temp = new short[1];
                            data_temp[0] = data[i];

                            deviceInput.onEcgSamples(data_temp);
                        }
                    }
                    if (ecgCounter != null) {
                        ecgCounter.addCount(data.length);
                    }
                    break;
                }
                case 18: {
                    if (deviceInput != null) {
                        // Each value's low byte becomes one char, so 65 becomes 'A'.
                        char[] c = new char[data.length];
                        for (int i = 0; i < c.length; i++) {
                            c[i] = (char) (data[i] & 0xff);
                        }
                        String s = new String(c);
                        deviceInput.onText(s);
                        // Resetting pendingParam and zeroing lastReceiveTime marks the query
                        // answered and lifts sendCommand's block on 16; cases 19, 21, 23, 24, 25
                        // and 29 repeat this step.
                        if (pendingParam != ID_INVALID_BYTE) {
                            pendingParam = ID_INVALID_BYTE;
                            lastReceiveTime = 0;
                        }
                    }
                    break;
                }
                case 19: {
                    if (deviceInput != null) {
                        deviceInput.onInfo(data);
                    }
                    if (pendingParam != ID_INVALID_BYTE) {
                        pendingParam = ID_INVALID_BYTE;
                        lastReceiveTime = 0;
                    }
                    break;
                }
                case 21: {
                    if (pendingParam != ID_INVALID_BYTE) {
                        pendingParam = ID_INVALID_BYTE;
                        lastReceiveTime = 0;
                    }
                    // The result is the first value alone.
                    short value = data[0];
                    if (deviceInput != null) {
                        deviceInput.onResult(value);
                    }
                    if (statusListener != null) {
                    }
                    break;
                }
                case 23: {
                    if (pendingParam != ID_INVALID_BYTE) {
                        pendingParam = ID_INVALID_BYTE;
                        lastReceiveTime = 0;
                    }
                    PacketCodec.toMillis(data);
                    getClass().getSimpleName();
                    StringBuilder sb = new StringBuilder();
                    sb.append("ID_READ_DEVICE_TIME --- ");
                    sb.append(data[0]);
                    sb.append("-");
                    sb.append(data[1]);
                    sb.append("-");
                    sb.append(data[2]);
                    sb.append(" ");
                    sb.append(data[3]);
                    sb.append(":");
                    sb.append(data[4]);
                    sb.append(":");
                    sb.append(data[5]);
                    break;
                }
                case 24: {
                    short paramToClose = data[0];
                    String status = "unknow";
                    // 0 means ok, 1 means fail, any other value is reported as unknown.
                    if (paramToClose == 0) {
                        status = "ok";
                    } else if (paramToClose == 1) {
                        status = "fail";
                    }
                    if (pendingParam != ID_INVALID_BYTE) {
                        pendingParam = ID_INVALID_BYTE;
                        lastReceiveTime = 0;
                    }

                    getClass().getSimpleName();
                    StringBuilder sb12 = new StringBuilder();
                    sb12.append("ID_CLEAR_DEVICE_FLASH :");
                    sb12.append(status);
                    sb12.append(",msg=");
                    sb12.append(paramToClose);
                    break;
                }
                case 25: {
                    if (this.deviceInput != null) {
                        deviceInput.onStatus(data);
                    }
                    if (pendingParam != ID_INVALID_BYTE) {
                        pendingParam = ID_INVALID_BYTE;
                        lastReceiveTime = 0;
                    }
                    getClass().getSimpleName();
                    break;
                }
                case 27: {
                    if (statusListener != null) {
                    }
                    break;
                }
                case 29: {
                    if (deviceInput != null) {
                        // A first value of 0 is reported as success (true).
                        deviceInput.onFeatureResult(data[0] == 0);
                        if (pendingParam != ID_INVALID_BYTE) {
                            pendingParam = ID_INVALID_BYTE;
                            lastReceiveTime = 0;
                        }
                    }
                    break;
                }
                case 31: {
                    // Acknowledgement: a first value of 0 cancels the request sendCommand is
                    // polling and clears pendingType, but leaves pendingParam, so a command
                    // expecting a data reply stays pending until that reply arrives.
                    if (data[0] == 0) {
                        lastSentTime = 0;
                        // lastReceiveTime is zeroed while a data reply is still awaited and
                        // stamped now when none is.
                        if (pendingParam != ID_INVALID_BYTE) {
                            lastReceiveTime = 0;
                        } else {
                            lastReceiveTime = System.currentTimeMillis();
                        }
                        // Read once into a local because sendCommand may set the volatile field to
                        // null between the check and the call.
                        Cancellable request = pendingRequest;
                        if (request != null) {
                            request.cancel();
                        }
                        pendingType = ID_INVALID_BYTE;
                    }
                    getClass().getSimpleName();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Expects a non-null input, since the log line reads its class name.
     */
    public final void setDeviceInput(DeviceInput deviceInput) {
        this.deviceInput = deviceInput;
        Log.e("ControlCenter", "setmDeviceInput ---  name="+deviceInput.getClass().getSimpleName());
    }

    /**
     * true = signal dropped
     */
    @Override
    public final void setDropped(boolean is_dropped){
        // Stores the flag for getStatusString's dropped marker and forwards it to the input.
        this.dropped = is_dropped;

        if(deviceInput != null) deviceInput.setDropped(is_dropped);
    }

    /**
     * Sends raw bytes to the device.
     */
    public abstract void sendRawBytes(byte[] bytes);

    /**
     * Parses frames out of the new bytes plus any leftover from the last call, then passes the raw
     * chunk to the listener and byte counters.
     */
    @Override
    public final void onChunk(byte[] chunk, int len) {
        /**
         * Merge the pending bytes with the new chunk, then parse frames.
         */
        FrameParser parser = this.frameParser;
        {
            int dataBufLen;
            byte[] dataBuf;
            // With nothing left over, the chunk itself is parsed, bounded by len rather than
            // chunk.length.
            if (parser.pendingLength == 0) {
                dataBufLen = len;
                dataBuf = chunk;
            } else {
                /**
                 * First, merge the new and old array
                 */
                dataBufLen = parser.pendingLength + len;
                dataBuf = new byte[dataBufLen];
                {
                    // The merge and the reset of pendingLength happen under parser.lock, the same
                    // lock taken wherever leftovers are stored below.
                    synchronized (parser.lock) {
                        System.arraycopy(parser.pending, 0, dataBuf, 0, parser.pendingLength);
                        System.arraycopy(chunk, 0, dataBuf, parser.pendingLength, len);
                        parser.pendingLength = 0;
                    }
                }

            }
            // Three or more bytes are scanned; two or fewer are kept whole as leftover in the else
            // branch.
            if (dataBufLen > 2) {
                // minimum 4 bytes; -,num,cmd,data...
                int offset = 0;
                while (offset < dataBufLen) {
                    // Skip bytes that do not start a frame (0xFF)
                    if (dataBuf[offset] != -1) {
                        parser.skipped++;
                        offset++;
                        continue;
                    }

                    // A run of skipped bytes is reported once, as a packet with id -1, before the
                    // next frame start.
                    if (parser.skipped > 0) {
                        parser.sink.onPacket(-1, new short[1]);
                        parser.skipped = 0;
                    }

                    // offset保存起始位置
                    int remaining = dataBufLen - offset;
                    // A start byte with fewer than 4 bytes from it to the end cannot hold a frame
                    // yet, so the tail is kept for the next chunk and the scan ends.
                    if (remaining < 4) {
                        synchronized (parser.lock) {
                            System.arraycopy(dataBuf, offset, parser.pending, 0, remaining);
                            parser.pendingLength = remaining;
                            break;
                        }
                    }
                    //payload length
                    int payloadLen = dataBuf[offset + 1] & 0xFF;
                    // Frame layout is 0xFF, length L, then L bytes beginning with the command id,
                    // spanning offset to offset + L + 1; it is complete only when offset + L + 1 <
                    // dataBufLen. Example: FF 03 18 a b with length 5 gives L 3 and 0 + 3 + 1 = 4
                    // < 5, so command 0x18 = 24 is decoded and offset moves to 5.
                    int endIndex = offset + payloadLen;
                    if (endIndex + 1 < dataBufLen) {
                        int commandId = dataBuf[offset + 2] & 0xFF;
                        short[] decodedData = null;
                        // Lengths 0 and 0xFF are not decoded; a frame that yields no data costs
                        // one skipped byte, and the scan resumes at the next byte looking for
                        // another 0xFF.
                        if (payloadLen > 0 && payloadLen != 0xFF) {
                            decodedData = parser.decoder.decode(dataBuf, offset + 1);
                        }

                        if (decodedData != null) {
                            parser.sink.onPacket(commandId, decodedData);
                            offset += payloadLen + 2; // payloadLen + (start byte + length byte)
                        } else {
                            parser.skipped++;
                            offset++;
                        }
                    } else {
                        // An incomplete frame is kept from its start byte for the next chunk.
                        synchronized (parser.lock) {
                            System.arraycopy(dataBuf, offset, parser.pending, 0, remaining);
                            parser.pendingLength = remaining;
                            break;
                        }
                    }
                }
            } else {
                synchronized (parser.lock) {
                    System.arraycopy(dataBuf, 0, parser.pending, 0, dataBufLen);
                    parser.pendingLength = dataBufLen;
                }
            }
        }

        // The listener and byte counters get only the new chunk and len, so merged leftovers are
        // not counted twice.
        if (this.listener != null) {
            this.listener.onChunk(chunk, len);
        }
        if (byteCounterSec != null) {
            byteCounterSec.addCount(len);
        }
        if (byteCounterMin != null) {
            byteCounterMin.addCount(len);
        }
    }

    /**
     * Returns false when not connected, or when pendingParam is 16 and this is anything but
     * command 16 with param -1, the form queryCommand16 uses. Otherwise it stores an AnswerTimer
     * wrapping a PendingCommand, whose run records cmd and param as pending and writes the bytes
     * through sendRawBytes.
     */
    public final boolean sendCommand(byte cmd, byte param, byte[] command, long timeout) {
        boolean result = false;
        // The lock is held during the busy wait below, so the calling thread blocks for up to
        // timeout ms and other senders queue behind it.
        synchronized (lock) {
            if (!isConnected()) {
                getClass().getSimpleName();
            } else if (pendingParam != 16 || (cmd == 16 && param == ID_INVALID_BYTE)) {
                long start = System.currentTimeMillis();
                AnswerTimer ct = new AnswerTimer(new PendingCommand(this, cmd, param, command), cmd, timeout);
                pendingRequest = ct;
                // If the timer reports expired, the result is its isCancelled(); onPacket's case
                // 31 calls cancel() on this same timer. If the time runs out first, false is
                // returned. Both paths null pendingRequest and call markDone.
                do {
                    if (ct.isExpired()) {
                        System.currentTimeMillis();
                        pendingRequest = null;
                        ct.markDone();
                        return ct.isCancelled();
                    }
                } while (System.currentTimeMillis() - start <= timeout);

                pendingRequest = null;
                ct.markDone();
            }
            return result;
        }
    }

    public abstract boolean isConnected();

    /**
     * Send raw data.
     */
    public final boolean sendDataBlock(byte[] arg) {
        // Sends the given bytes as the payload of command 25 with param -1.
        return sendCommand((byte) 25, ID_INVALID_BYTE, PacketCodec.buildFrame((byte) 25, arg), COMMAND_TIMEOUT);
    }

    public abstract boolean canSend();

    public final long getElapsedTime() {
        // 0 while the link is not open, since ControlHandler zeroes startTime on close and error.
        return (startTime!=0)?(System.currentTimeMillis() - startTime):0;
    }

    public final String getStatusString() {
        StringBuilder text = new StringBuilder();
        text.append(" bytes:");
        // Byte rates per second and per minute, then the ECG and acc counters, then a marker when
        // the signal is dropped.
        text.append((byteCounterSec != null) ? byteCounterSec.toString() : " ");
        text.append(" / ");
        text.append((byteCounterMin != null) ? byteCounterMin.toString() : " ");
        if (ecgCounter != null) {
            text.append(" ecg:");
            text.append(ecgCounter.toString());
        }
        if (accCounter != null) {
            text.append(" acc:");
            text.append(accCounter.toString());
        }
        if (this.dropped) {
            text.append("(脱落)");
        }
        return text.toString();
    }

    public final void reset() {
        // The subclass hook runs before pending state and counts are cleared; counters keep their
        // windows.
        onReset();
        pendingType = ID_INVALID_BYTE;
        this.pendingParam = ID_INVALID_BYTE;
        lastSentTime = 0;
        lastReceiveTime = 0;
        if (ecgCounter != null) {
            ecgCounter.clearCounts();
        }
        if (accCounter != null) {
            accCounter.clearCounts();
        }
        if (byteCounterSec != null) {
            byteCounterSec.clearCounts();
        }
        if (byteCounterMin != null) {
            byteCounterMin.clearCounts();
        }
    }

    @Override
    public final void onAckReceived() {
        ackReceived = true;
    }

    /**
     * Command 29 takes payload 1 to enable, 0 to disable and 2 for setFeatureMode; only
     * setFeatureMode sets param 29, so only it stays pending until a reply 29 clears pendingParam.
     */
    public final boolean enableFeature() {
        return sendCommand((byte) 29, ID_INVALID_BYTE, PacketCodec.buildFrame((byte) 29, new byte[]{0x1}), COMMAND_TIMEOUT);
    }

    public final boolean disableFeature() {
        return sendCommand((byte) 29, ID_INVALID_BYTE, PacketCodec.buildFrame((byte) 29, new byte[1]), COMMAND_TIMEOUT);
    }

    public final boolean setFeatureMode() {
        return sendCommand((byte) 29, (byte) 29, PacketCodec.buildFrame((byte) 29, new byte[]{0x2}), COMMAND_TIMEOUT);
    }

    public final boolean queryCommand18() {
        return sendCommand((byte) 18, (byte) 18, PacketCodec.buildFrame((byte) 18, new byte[1]), COMMAND_TIMEOUT);
    }

    public final boolean queryCommand16() {
        // startCommand16 sets pendingParam to 16, which blocks every send but this one; when this
        // command's PendingCommand runs, it sets pendingParam back to -1.
        return sendCommand((byte) 16, ID_INVALID_BYTE, PacketCodec.buildFrame((byte) 16, new byte[1]), COMMAND_TIMEOUT);
    }

    public final boolean startCommand16() {
        return sendCommand((byte) 16, (byte) 16, PacketCodec.buildFrame((byte) 16, new byte[]{0x1}), COMMAND_TIMEOUT);
    }

    public final boolean queryCommand19() {
        return sendCommand((byte) 19, (byte) 19, PacketCodec.buildFrame((byte) 19, new byte[1]), COMMAND_TIMEOUT);
    }

    public final boolean queryCommand26() {
        return sendCommand((byte) 26, (byte) 26, PacketCodec.buildFrame((byte) 26, new byte[1]), COMMAND_TIMEOUT);
    }

}
