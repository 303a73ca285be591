/*
 * Turns a stream of boolean samples into bytes: onSamples looks for a run of ten low-then-high
 * pairs, then decodes 20-sample frames and puts each byte into a ring buffer that read() drains.
 * Each frame is a high-then-low start pair, eight data pairs with the low bit first, and a
 * low-then-high end pair. Samples left after the last whole frame are kept in the samples field
 * and put in front of the next batch, so a frame may span two calls. state, foundHead and
 * missCounter carry the decoder position between calls, and setSilent reports entering and leaving
 * the read state to the listener.
 */
package com.c.audio.detect;

import com.c.audio.io.RingBuffer;
import com.c.audio.io.TimedValue;

import java.io.IOException;
import java.io.InputStream;

/**
 * 数据源字节流的的解码输入流
 *
 * @see SilenceListener
 */
public final class BitDecoderStream extends InputStream implements SamplesListener {

    /**
     * 当检测到连续的多个bit 1来触发解码
     */
    static final int MAX_SYNC_BITS = 10;
    /**
     * 调试解码状态
     */
    public boolean debugSync = false;
    /**
     * 调试解码读取
     */
    public boolean debugRead = false;
    /**
     * 解码得到的字节，可以readIndex定位读取数据
     */
    public RingBuffer buffer = new RingBuffer(2048);
    /**
     * 定位读取下标
     */
    public int readIndex = 0;
    /**
     * 记录RingBuffer的时间戳，用于定位读取
     */
    public long lastTime = 0;
    /**
     * 当前状态
     */
    public VoltageDecoder.DecoderState state = VoltageDecoder.DecoderState.STATE_SYNCHRONIZE;
    /**
     * 锁
     */
    public Object lock = new Object();
    /**
     * 未处理采样点的缓存
     */
    public boolean[] samples = null;
    /**
     * 未处理采样点
     */
    public int pendingCount = 0;
    /**
     * 丢数据次数
     */
    public int missCounter = 12;
    /**
     * 找到头标记
     */
    public boolean foundHead = false;

    /**
     * 同步状态标记
     *
     * @see #setSilent(boolean)
     */
    private boolean silent = false;

    /**
     * 同步状态变化的处理回调
     */
    public SilenceListener listener;

    /**
     * 编码读音频部分的缓冲解码流
     */
    public BitDecoderStream() {
        // onSamples only stores remainders shorter than one 20-sample frame here, so at most 19 of
        // these slots are ever in use.
        samples = new boolean[10204];
    }

    /**
     * 写一个字节到环形缓冲区
     *
     * @param b 字节
     */
    private void writeByte(byte b) {
        buffer.put(b);
    }

    /**
     * 设置监听器
     *
     * @param l 监听器
     * @see SilenceListener
     */
    private void setListener(final SilenceListener l) {
        this.listener = l;
    }

    /**
     * 是否为先低后高的模式
     *
     * @param first  第一个采样点
     * @param second 第二个采样点
     * @return 是否匹配
     */
    public static boolean isFirstPattern(boolean first, boolean second) {
        // Matches only (false, true), which is patternCode 1; this is both the idle/sync pair and
        // the end pair of a frame. Example: (false, true) gives 0 + 1 = 1 and passes, while (true,
        // true) gives 3 and fails.
        return !first && VoltageDecoder.patternCode(first, second) == VoltageDecoder.CODE_ONE_BIT;
    }

    /**
     * 是否为先高后低的模式
     *
     * @param first  第一个采样点
     * @param second 第二个采样点
     * @return 是否匹配
     */
    private static boolean isSecondPattern(boolean first, boolean second) {
        // Matches only (true, false), which is patternCode 2: the pair that starts a frame and
        // encodes a 0 data bit.
        return first && VoltageDecoder.patternCode(first, second) == VoltageDecoder.CODE_ONE;
    }

    /**
     * 获取监听器
     *
     * @return 返回监听器
     */
    private SilenceListener getListener() {
        return this.listener;
    }

    /**
     * 更新读取指针
     */
    private void updateReadPosition() {
        // Jumps the read cursor to the ring's lastIndex slot and takes its timestamp, so the next
        // read() starts there; when that slot is empty (get returns null) the cursor is left as it
        // was.
        int lastIndex = buffer.lastIndex;
        TimedValue timedValue = buffer.get(lastIndex);
        if (timedValue != null) {
            lastTime = timedValue.timestamp;
            readIndex = lastIndex;
        }
    }

    /**
     * 重置为检测同步头状态
     */
    public final void resetState() {
        // Goes back to searching for the sync run and zeroes the miss counter; setSilent(false)
        // notifies the listener only if the stream had been in sync.
        this.state = VoltageDecoder.DecoderState.STATE_SYNCHRONIZE;
        foundHead = false;
        missCounter = 0;
        if (this.debugSync) {
            this.getClass().getSimpleName();
        }
        setSilent(false);
    }

    /**
     * 设置同步状态，状态变化时触发回调
     *
     * @param isSilence 同步状态
     * @see SilenceListener#onSilence(boolean)
     */
    public final void setSilent(boolean isSilence) {
        // The listener is called only on a change, so calling setSilent(true) twice notifies once.
        // The flag is stored even with no listener, so a listener set later sees changes relative
        // to the current state.
        if (this.listener != null && this.silent != isSilence) {
            this.listener.onSilence(isSilence);
        }
        this.silent = isSilence;
    }

    /**
     * 解码数据采样，每20个采样点为一帧：
     * 同步头2点，数据8bit共16点，结束码2点。
     * 不足一帧的采样点保存到缓存中，与下一批采样拼接
     *
     * @param samples 采样数据
     * @see #resetState()
     */
    @Override
    public final void onSamples(boolean[] samples) {
        // The parameter shadows the samples field; this.samples always means the carry-over
        // buffer.
        final boolean[] continueSamples;
        if (samples == null) {
            return;
        }

        int pending;
        // Puts any carried-over samples in front of the new batch, e.g. 7 held samples plus 50 new
        // ones give a 57-sample array; pendingCount drops to 0 because the held samples are now
        // used.
        synchronized (lock) {
        if (pendingCount == 0) {
            //当前没有缓存的采样点则不补偿
            continueSamples = samples;
            //数组长度
            pending = continueSamples.length;
        } else {
            // 补偿样本点数组
            pending = pendingCount + samples.length;
            continueSamples = new boolean[pending];

            synchronized (lock) {
                System.arraycopy(this.samples, 0, continueSamples, 0, pendingCount);
                System.arraycopy(samples, 0, continueSamples, pendingCount, samples.length);
                pendingCount = 0;
            }
        }

        }
        //定位当前数据的read首位置
        int countDataPoint = 0;
        // Fewer than 20 samples cannot hold a frame, so the else branch carries the whole batch
        // over to be joined with the next one.
        if (pending >= 20) {
            while (countDataPoint < pending) {
                //剩余不足一帧，保存到缓存
                if (pending - countDataPoint < 20) {
                    synchronized (lock) {
                        pendingCount = pending - countDataPoint;
                        System.arraycopy(continueSamples, countDataPoint, this.samples, 0, pendingCount);
                    }
                    break;
                }
                switch (state) {
                    case STATE_SYNCHRONIZE:
                        // Sync search: the run has to start on a (false, true) pair; otherwise the
                        // cursor slides by one sample, so a run that starts on an odd offset is
                        // still found.
                        boolean findhead = isFirstPattern(continueSamples[countDataPoint],
                                continueSamples[countDataPoint + 1]);
                        if (this.debugSync) {
                            this.getClass().getSimpleName();
                            new StringBuilder("addVoltageArray--------   STATE_SYNCHRONIZE   findhead=")
                                    .append(findhead).append(",countDataPoint=").append(countDataPoint);
                        }
                        if (findhead) {
                            //连续检测MAX_SYNC_BITS个同步码
                            int i = 1;
                            boolean doContinue = false;
                            // Counts consecutive (false, true) pairs from countDataPoint and stops
                            // at the first other pair or at ten; the farthest pair read is at
                            // +18/+19, inside the 20 samples known to be there.
                            while (i < MAX_SYNC_BITS && !doContinue) {
                                int pos = countDataPoint + i * 2;
                                if (VoltageDecoder.patternCode(continueSamples[pos], continueSamples[pos + 1])
                                        == VoltageDecoder.CODE_ONE_BIT) {
                                    i++;
                                    pos += 2;
                                    if (pos <= pending) {
                                        continue;
                                    }
                                }
                                doContinue = true;
                            }
                            // Skips every pair just matched. Example: 10 matching pairs move the
                            // cursor 20 samples and enter STATE_READ, while 4 matches followed by
                            // (true, false) move it 8 samples and stay in sync search, now sitting
                            // on that pair.
                            countDataPoint += i * 2;
                            if (i >= MAX_SYNC_BITS) {
                                //同步成功，进入读取状态
                                state = VoltageDecoder.DecoderState.STATE_READ;
                                setSilent(true);
                            }
                        } else {
                            countDataPoint++;
                        }
                        break;
                    case STATE_READ:
                        boolean headdata = continueSamples[countDataPoint];
                        boolean taildata = continueSamples[countDataPoint + 1];
                        boolean findhead_1;
                        // A frame starts only with (true, false), the pattern the encoder writes
                        // at offset 0 of each frame.
                        if (headdata && VoltageDecoder.patternCode(headdata, taildata) == VoltageDecoder.CODE_ONE) {
                            findhead_1 = true;
                        } else {
                            findhead_1 = false;
                        }
                        if (this.debugRead) {
                            this.getClass().getSimpleName();
                            new StringBuilder("addVoltageArray--------   STATE_READ   findhead=").append(findhead_1)
                                    .append(",countDataPoint=").append(countDataPoint);
                        }
                        if (findhead_1) {
                            foundHead = true;
                            int v = countDataPoint;
                            boolean parserError = false;
                            int build = 0;
                            int bit = 0;

                            //读取8bit数据，低位在前
                            while (bit < 8 && !parserError) {
                                // Each step moves to the next pair, so the data bits come from
                                // offsets 2..17 of the frame.
                                v += 2;
                                // Code 1 (false, true) sets the bit, code 2 (true, false) leaves
                                // it clear, and codes 0 and 3 are errors. Example: codes
                                // 1,2,2,2,2,2,2,1 decode to 1 + 128 = 0x81.
                                switch (VoltageDecoder.patternCode(continueSamples[v], continueSamples[v + 1])) {
                                    case VoltageDecoder.CODE_ZERO:
                                    case VoltageDecoder.CODE_TWO:
                                        parserError = true;
                                        // continue goes back to the while test, which now ends the
                                        // loop because parserError is set.
                                        continue;
                                    case VoltageDecoder.CODE_ONE_BIT:
                                        build += 1 << bit;
                                        break;
                                    case VoltageDecoder.CODE_ONE:
                                        break;
                                    default:
                                        continue;
                                }
                                bit++;
                            }
                            // Whether the byte is kept or not, the cursor then moves past the
                            // whole 20-sample frame.
                            if (!parserError) {
                                v += 2;
                                // The end pair at offsets 18/19 has to be (false, true); a frame
                                // with any other end pair is dropped and decoding goes back to
                                // sync search.
                                boolean end = isFirstPattern(continueSamples[v], continueSamples[v + 1]);
                                if (end) {
                                    //oneElem of buffer store one byte
                                    buffer.put((byte) build);
                                } else {
                                    resetState();
                                }
                            } else {
                                resetState();
                            }
                            //整个组合的长度
                            countDataPoint += 20;
                        }
                        else {
                            // No head here: after at least one frame this ends the run (for
                            // example at the idle pairs after the last frame). The reset does not
                            // move the cursor, so the same position is scanned again as a sync
                            // candidate.
                            if (foundHead) {
                                //标记重置
                                resetState();
                            }
                            else {
                                //定位下一个
                                countDataPoint += 2;
                                // Before the first frame, idle pairs after the sync run are
                                // skipped one pair at a time; once ten or more misses have been
                                // counted since the last reset, decoding gives up and goes back to
                                // sync search.
                                ++missCounter;
                                if (missCounter >= 10) {
                                    resetState();
                                }
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
        }
        else {
            synchronized (lock) {
                pendingCount = pending;
                System.arraycopy(continueSamples, 0, this.samples, 0, pendingCount);
            }
        }
    }

    @Override
    public final int available() throws IOException {
        // Always reports 0, even when decoded bytes are waiting, so callers have to call read() to
        // find out.
        return 0;
    }

    @Override
    public final void close() throws IOException {
        // InputStream.close does nothing. The reset below empties the decoded bytes and returns
        // the decoder to sync search; silent is cleared directly, so the listener is not told.
        super.close();
        this.readIndex = 0;
        this.lastTime = 0;
        this.buffer.clear();
        synchronized (lock){
            state = VoltageDecoder.DecoderState.STATE_SYNCHRONIZE;
            pendingCount = 0;
            missCounter = 0;
            foundHead = false;
            silent = false;
        }
    }

    /**
     * 读取下一个已解码的字节
     *
     * @return 读取到的字节，没有数据时返回-1
     * @throws IOException 读取错误
     */
    @Override
    public final int read() throws IOException {
        // Does not block; -1 means nothing new is there yet.
        int result = -1;
        TimedValue timedValue = buffer.get(readIndex);
        // An entry is taken only if its timestamp is not older than the last one read, so the
        // cursor stops at a slot that is empty or holds an older entry.
        if (timedValue != null && timedValue.timestamp >= lastTime) {
            lastTime = timedValue.timestamp;
            readIndex++;
            // Wraps the cursor to slot 0 at the ring's capacity.
            if (readIndex >= buffer.capacity) {
                readIndex = 0;
            }
            // Masking to 0..255 makes a data byte of 0xFF read as 255, so it cannot be mistaken
            // for the -1 no-data result.
            result = ((Byte) timedValue.value) & 0xFF;
        }
        return result;
    }


    /**
     * 解码器同步状态回调
     */
    public interface SilenceListener {
        /**
         * 同步状态变化
         *
         * @param silence 同步状态
         */
        void onSilence(boolean silence);
    }
}
