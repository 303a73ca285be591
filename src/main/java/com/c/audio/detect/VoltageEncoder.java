/*
 * Encodes each written byte into a 20-sample frame of boolean pairs and stores it in a ring
 * buffer. readFrame hands these out three frames at a time, laid over a background of idle (false,
 * true) pairs. write(int) either encodes the low 8 bits of its argument or, for END_MARKER, stores
 * an idle frame, and a null array passed to either array write stores three idle frames. Callers
 * of readFrame need arrays long enough for 36 idle samples plus 60 frame samples, and readFrame
 * moves its own cursor only after a full batch of three.
 */
package com.c.audio.detect;

import com.c.audio.io.RingBuffer;
import com.c.audio.io.TimedValue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * 字节编码输出流，每个字节编码为20个采样点的数据帧：
 * 起始码2点，数据8bit共16点，结束码2点
 *
 * @see #createTable(int)
 */
public final class VoltageEncoder extends OutputStream implements FrameSource {

    static final int FRAME_BITS = 22;

    /**
     * 单帧采样点数
     */
    static final int HEADER_BITS = 20;

    /**
     * 结束标记，写入时输出一帧空闲数据
     */
    public static final int END_MARKER = Character.MAX_VALUE;

    /**
     * 先高后低的模式
     */
    static final boolean[] ZERO_BIT_PATTERN = new boolean[]{true, false};

    /**
     * 先低后高的模式
     */
    static final boolean[] ONE_BIT_PATTERN = new boolean[]{false, true};


    /**
     * 已编码帧的环形缓冲区
     */
    public RingBuffer frameBuffer = new RingBuffer(VoltageEncoder.HEADER_BITS);

    /**
     * 读取下标
     */
    public int readIndex = 0;
    /**
     * 最后读取的时间戳
     */
    public long lastTime = 0;

    /**
     * 结束标记对应的帧，为空时从pendingTable截取
     */
    private boolean[] pendingFrame = null;

    /**
     * 空闲码表，作为输出帧的底板
     */
    public boolean[] pendingTable = createTable(50);

    /**
     * 编码一个byte，并且进写缓冲区
     */
    private void writeByte(byte b) {
        // Each byte gets a new array, so frames already in the ring are not overwritten by later
        // writes.
        boolean[] segment = new boolean[VoltageEncoder.HEADER_BITS];
        encodeByte(b, segment);
        frameBuffer.put(segment);
    }

    /**
     * 将一个字节编码到frame：起始码、8位数据（低位在前）、结束码
     *
     * @param b     字节
     * @param frame 目标帧
     */
    private static void encodeByte(byte b, final boolean[] frame) {
        // Frame layout: start pair (true, false) at 0, bit j at offset (j+1)*2, end pair (false,
        // true) at 18. Example: 0x01 puts (false, true) at 2 and (true, false) at 4 through 16.
        int value = b & 0xFF;
        //起始码
        writeZeroPattern(frame, 0);
        //data[bit1-8]
        for (int j = 0; j < 8; j++) {
            if (((value >> j) & 0x1) == 1) {
                writeOnePattern(frame, (j + 1) * 2);
            } else {
                writeZeroPattern(frame, (j + 1) * 2);
            }
        }
        //结束码
        writeOnePattern(frame, 18);
    }

    /**
     * 写入先低后高的模式
     *
     * @param table  数据源
     * @param offset 起点
     * @see #ONE_BIT_PATTERN
     */
    private static void writeOnePattern(final boolean[] table, int offset) {
        table[offset] = ONE_BIT_PATTERN[0];
        table[offset + 1] = ONE_BIT_PATTERN[1];
    }

    /**
     * 生成由size32个先低后高模式组成的表
     *
     * @param size32 模式个数
     * @return 表 size*2，size32不大于0时返回null
     */
    public static boolean[] createTable(int size32) {
        // Every pair is (false, true), the idle pattern the decoder syncs on; e.g. createTable(50)
        // gives 100 samples.
        boolean table[] = null;
        if (size32 <= 0) {
            return table;
        }
        table = new boolean[size32 * 2];
        for (int i = 0; i < size32; i++) {
            writeOnePattern(table, i * 2);
        }
        return table;
    }

    /**
     * 写入先高后低的模式
     *
     * @param table  数据源
     * @param offset 起点
     * @see #ZERO_BIT_PATTERN
     */
    private static void writeZeroPattern(final boolean[] table, int offset) {
        table[offset] = ZERO_BIT_PATTERN[0];
        table[offset + 1] = ZERO_BIT_PATTERN[1];
    }

    /**
     * Does the same three-frame read as readFrame but does not grow pendingTable, so samples must
     * be no longer than that table or fillFrame's copy throws.
     */
    private boolean readFrameOnce(final boolean[] samples) {
        boolean hasFrame = false;
        //already buffer enough frames
        int pos = this.readIndex;
        long time = this.lastTime;
        int targetFrameCount = 3;
        TimedValue timedValue = null;
        LinkedList<TimedValue> timedValues = new LinkedList<TimedValue>();
        for (int i = 0; i < targetFrameCount; i++) {
            timedValue = this.frameBuffer.get(pos);
            if (timedValue == null || timedValue.timestamp < time) {
                return hasFrame;
            }
            time = timedValue.timestamp;

            //position add 1
            pos++;
            if (pos >= this.frameBuffer.capacity) {
                pos = 0;
            }
            timedValues.add(timedValue);
        }
        if (timedValues.size() == 3) {
            // copy data to buffer
            fillFrame(samples, timedValues);
            // accept position change
            readIndex = pos;
            lastTime = time;
            hasFrame = true;
        }
        return hasFrame;
    }

    /**
     * 将结束标记帧写入缓冲区
     */
    private void writePendingFrame() {
        boolean[] frame;
        // With pendingFrame null, each end frame is a fresh copy of the first 20 idle samples.
        if (pendingFrame == null) {
            frame = new boolean[HEADER_BITS];
            System.arraycopy(pendingTable, 0, frame, 0, HEADER_BITS);
        } else {
            frame = pendingFrame;
        }
        frameBuffer.put(frame);
    }

    /**
     * 获取结束标记帧
     *
     * @return 结束标记帧
     */
    private boolean[] getPendingTable() {
        boolean[] frame;
        if (pendingFrame == null) {
            frame = new boolean[HEADER_BITS];
            System.arraycopy(pendingTable, 0, frame, 0, HEADER_BITS);
        } else {
            frame = pendingFrame;
        }
        return frame;
    }

    /**
     * 组合数组
     *
     * @param samples      目标数组
     * @param valueDatas   数据源的数组
     */
    public final void fillFrame(final boolean[] samples, LinkedList<TimedValue> valueDatas) {
        // Fills samples with idle pairs first, then lays the frames end to end from index 36, so
        // each batch starts with 18 idle pairs for the decoder to sync on. Example: three
        // 20-sample frames land at 36-55, 56-75 and 76-95. samples must hold 36 plus the frames'
        // total length, and pendingTable must be at least samples.length, or arraycopy throws.
        System.arraycopy(pendingTable, 0, samples, 0, samples.length);
        //axis position
        int axis = 0;
        for (TimedValue beanX : valueDatas) {
            boolean[] block = (boolean[]) beanX.value;
            int lenX = block.length;
            System.arraycopy(block, 0, samples, axis + 36, lenX);
            axis += lenX;
        }
    }

    /**
     * 从缓冲区读取3帧填充到目标数组
     *
     * @param samples 目标数组
     * @return 是否读到数据
     */
    @Override
    public final boolean readFrame(final boolean[] samples) {
        boolean hasFrame = false;
        if (samples == null) {
            return hasFrame;
        }
        // buffer must long enough
        if (samples.length > pendingTable.length) {
            // Rounding up covers odd lengths: 101 samples give 51 pairs, which is 102 samples.
            pendingTable = createTable((samples.length + 1) / 2);
        }
        //already buffer enough frames
        int pos = readIndex;
        long time = lastTime;
        int targetFrameCount = 3;
        TimedValue timedValue = null;
        LinkedList<TimedValue> timedValues = new LinkedList<TimedValue>();
        for (int i = 0; i < targetFrameCount; i++) {
            timedValue = frameBuffer.get(pos);
            // An empty slot or a timestamp older than the previous frame means fewer than three
            // new frames; the cursor is left unchanged, so the same slot is tried again on the
            // next call.
            if (timedValue == null || timedValue.timestamp < time) {
                return hasFrame;
            }
            time = timedValue.timestamp;

            //position add 1
            pos++;
            if (pos >= frameBuffer.capacity) {
                pos = 0;
            }
            timedValues.add(timedValue);
        }
        if (timedValues.size() == 3) {
            // copy data to buffer
            fillFrame(samples, timedValues);
            // accept position change
            readIndex = pos;
            lastTime = time;
            hasFrame = true;
        }

        return hasFrame;
    }

    /**
     * 重置读取位置并清空缓冲区
     */
    @Override
    public final void close() throws IOException {
        // Only the read cursor and the ring are reset; pendingTable keeps any size it grew to.
        readIndex = 0;
        lastTime = 0;
        frameBuffer.clear();
    }


    @Override
    public final synchronized void write(int b) throws IOException {
        // The array writes pass data bytes here as -128..127, so they never equal END_MARKER
        // (65535), and only a direct write(65535) produces an idle frame. Any other value keeps
        // only its low 8 bits, e.g. 0x141 writes 0x41.
        if (END_MARKER != b) {
            writeByte((byte) b);
            return;
        }
        // last fill as end flag
        boolean[] frame = getPendingTable();
        frameBuffer.put(frame);
    }

    @Override
    public final synchronized void write(byte b[]) throws IOException {
        // A null array marks the end of data; three idle frames fill exactly one readFrame batch.
        if (b == null) {
            // flag as eof
            write(END_MARKER);
            // flag as eof
            write(END_MARKER);
            // flag as eof
            write(END_MARKER);
        } else {
            // OutputStream's default array writes call write(int) for each byte, which encodes it
            // into its own frame.
            super.write(b);
        }
    }

    @Override
    public final synchronized void write(byte b[], int off, int len) throws IOException {
        if (b == null) {
            // flag as eof
            write(END_MARKER);
            // flag as eof
            write(END_MARKER);
            // flag as eof
            write(END_MARKER);
        } else {
            super.write(b, off, len);
        }
    }

    /**
     * 读写模式
     */
    enum Mode {
        /**
         * 读模式
         */
        Read,
        /**
         * 写模式
         */
        Write
    }
}
