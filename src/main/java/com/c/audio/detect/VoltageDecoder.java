/*
 * Pairs one BitDecoderStream with one VoltageEncoder, both created by the constructor and returned
 * by the AudioCodec getters, and closes both together. patternCode maps a pair of samples to 0..3
 * and is the classifier both decoders use. decodeSamples runs the same frame decoder as
 * BitDecoderStream.onSamples but keeps its state in decoderStream's fields. readBlock reads from
 * encoderStream's ring the same way VoltageEncoder.readFrame does, so a change to the frame format
 * has to be made in each copy.
 */
package com.c.audio.detect;

import com.c.audio.io.TimedValue;

import java.io.IOException;
import java.util.LinkedList;

/**
 * 同步解码编码器，持有解码流和编码流
 *
 * @see BitDecoderStream
 * @see VoltageEncoder
 */
public final class VoltageDecoder implements AudioCodec {

    /**
     * 解码器状态 STATE_SYNCHRONIZE = 检测同步头   STATE_READ = 读数据
     */
    public enum DecoderState {
        /**
         * 检测同步头
         */
        STATE_SYNCHRONIZE,
        /**
         * 读数据
         */
        STATE_READ
    }

    /**
     * 电压为 高
     */
    public static final boolean TRUE_FLAG_A = true;
    /**
     * 电压为 低
     */
    public static final boolean FALSE_FLAG_A = false;
    /**
     * 电压为 高
     */
    public static final boolean TRUE_FLAG_B = true;
    /**
     * 电压为 低
     */
    public static final boolean FALSE_FLAG_B = false;
    /**
     * 编码为2（先高后低）
     */
    public static final int CODE_ONE = 2;
    /**
     * 编码为3（高高）
     */
    public static final int CODE_TWO = 3;
    /**
     * 编码为1（先低后高）
     */
    public static final int CODE_ONE_BIT = 1;
    /**
     * 编码为0（低低）
     */
    public static final int CODE_ZERO = 0;
    /**
     * 当检测到连续的多个bit 1来触发解码
     */
    public static final int MAX_SYNC_BITS = 10;

    static final boolean[] ONE_PATTERN = new boolean[]{TRUE_FLAG_A};
    static final boolean[] TWO_PATTERN = new boolean[]{TRUE_FLAG_B, true};
    static final boolean[] ZERO_PATTERN = new boolean[]{false};
    static final boolean[] EMPTY_PATTERN = new boolean[]{false, false};
    /**
     * 采样率
     */
    private final int sampleRate = 44100;


    /**
     * 采样缓冲区大小
     */
    private final int bufferSize = 10204;

    /**
     * 是否启动
     */
    private boolean started = true;
    /**
     * 错误次数
     */
    private int errorCount = 0;

    /**
     * 数字音解码流
     */
    public BitDecoderStream decoderStream;
    /**
     * 数字音编码流
     */
    public VoltageEncoder encoderStream;


    /**
     * 创建解码流和编码流
     */
    public VoltageDecoder() {
        // Each instance owns its own decoder and encoder; the constructor does not link them.
        decoderStream = new BitDecoderStream();
        encoderStream = new VoltageEncoder();
    }

    /**
     * 将两个采样点转化为0，1，2，3
     *
     * @param bit0 第一个采样点
     * @param bit1 第二个采样点
     * @return 返回CODE_ZERO，CODE_ONE_BIT，CODE_ONE，CODE_TWO
     */
    public static int patternCode(boolean bit0, boolean bit1) {
        // The first sample is the 2s bit and the second the 1s bit: (false,false)=0,
        // (false,true)=1 CODE_ONE_BIT, (true,false)=2 CODE_ONE, (true,true)=3 CODE_TWO. The result
        // is always in 0..3.
        int v = 0;
        if (bit0 == TRUE_FLAG_A) {
            v += 2;
        }
        if (bit1) {
            v += 1;
        }
        return v;
    }

    /**
     * 设置解码同步状态监听器
     *
     * @param l 监听器
     */
    private void setListener(BitDecoderStream.SilenceListener l) {
        // Sets the stream's listener field directly, so no callback fires for the current sync
        // state.
        decoderStream.listener = l;
    }

    /**
     * 将采样数据交给解码流解码
     *
     * @param samples 采样数据
     * @see BitDecoderStream#onSamples(boolean[])
     */
    private void decodeSamples(boolean[] samples) {
        // Works on decoderStream's carry buffer, state and counters, so a call here and a call to
        // decoderStream.onSamples continue from the same carried samples and decoder state.
        BitDecoderStream stream = decoderStream;
        final boolean[] continueSamples;
        if (samples == null) {
            return;
        }

        int pending;
        // Joins carried samples and the new batch as the stream's own decoder does, carried
        // samples first. Example: 12 carried plus 100 new give 112 samples to scan.
        if (stream.pendingCount == 0) {
            //当前没有缓存的采样点则不补偿
            continueSamples = samples;
            //数组长度
            pending = continueSamples.length;
        } else {
            // 补偿样本点数组
            pending = stream.pendingCount + samples.length;
            continueSamples = new boolean[pending];

            synchronized (stream.lock) {
                System.arraycopy(stream.samples, 0, continueSamples, 0, stream.pendingCount);
                System.arraycopy(samples, 0, continueSamples, stream.pendingCount, samples.length);
                stream.pendingCount = 0;
            }
        }

        //定位当前数据的read首位置
        int countDataPoint = 0;
        // Under 20 samples the whole batch is carried over.
        if (pending >= 20) {
            while (countDataPoint < pending) {
                //剩余不足一帧，保存到缓存
                if (pending - countDataPoint < 20) {
                    synchronized (stream.lock) {
                        stream.pendingCount = pending - countDataPoint;
                        System.arraycopy(continueSamples, countDataPoint, stream.samples, 0, stream.pendingCount);
                    }
                    break;
                }
                switch (stream.state) {
                    case STATE_SYNCHRONIZE:
                        // Looks for the idle/sync pattern of ten (false, true) pairs in a row,
                        // sliding one sample at a time until its first pair lines up.
                        boolean findhead = BitDecoderStream.isFirstPattern(continueSamples[countDataPoint],
                                continueSamples[countDataPoint + 1]);
                        if (stream.debugSync) {
                            stream.getClass().getSimpleName();
                            new StringBuilder("addVoltageArray--------   STATE_SYNCHRONIZE   findhead=")
                                    .append(findhead).append(",countDataPoint=").append(countDataPoint);
                        }
                        if (findhead) {
                            //连续检测MAX_SYNC_BITS个同步码
                            int i = 1;
                            boolean doContinue = false;
                            // i counts matching pairs including the first, and the loop ends at
                            // ten or at the first other pair. Example from an encoder batch: 18
                            // idle pairs come before the first frame, so i reaches 10,
                            // countDataPoint moves to 20 and the state becomes STATE_READ.
                            while (i < MAX_SYNC_BITS && !doContinue) {
                                int pos = countDataPoint + i * 2;
                                if (patternCode(continueSamples[pos], continueSamples[pos + 1]) == CODE_ONE_BIT) {
                                    i++;
                                    pos += 2;
                                    if (pos <= pending) {
                                        continue;
                                    }
                                }
                                doContinue = true;
                            }
                            countDataPoint += i * 2;
                            if (i >= MAX_SYNC_BITS) {
                                //同步成功，进入读取状态
                                stream.state = DecoderState.STATE_READ;
                                stream.setSilent(true);
                            }
                        } else {
                            countDataPoint++;
                        }
                        break;
                    case STATE_READ:
                        boolean headdata = continueSamples[countDataPoint];
                        boolean taildata = continueSamples[countDataPoint + 1];
                        boolean findhead_1;
                        // The head pair (true, false) starts a frame; the bits follow at offsets
                        // 2..17 with the low bit first, and the end pair sits at 18/19.
                        if (headdata && patternCode(headdata, taildata) == CODE_ONE) {
                            findhead_1 = true;
                        } else {
                            findhead_1 = false;
                        }
                        if (stream.debugRead) {
                            stream.getClass().getSimpleName();
                            new StringBuilder("addVoltageArray--------   STATE_READ   findhead=").append(findhead_1)
                                    .append(",countDataPoint=").append(countDataPoint);
                        }
                        if (findhead_1) {
                            stream.foundHead = true;
                            int v = countDataPoint;
                            boolean parserError = false;
                            int build = 0;
                            int bit = 0;

                            //读取8bit数据，低位在前
                            while (bit < 8 && !parserError) {
                                v += 2;
                                // Code 1 sets bit number bit, code 2 leaves it 0, and codes 0 and
                                // 3 abort the frame. Example: byte 0x05 arrives as codes
                                // 1,2,1,2,2,2,2,2.
                                switch (patternCode(continueSamples[v], continueSamples[v + 1])) {
                                    case CODE_ZERO:
                                    case CODE_TWO:
                                        parserError = true;
                                        continue;
                                    case CODE_ONE_BIT:
                                        build += 1 << bit;
                                        break;
                                    case CODE_ONE:
                                        break;
                                    default:
                                        continue;
                                }
                                bit++;
                            }
                            if (!parserError) {
                                v += 2;
                                // The byte is stored only if the end pair is (false, true);
                                // otherwise decoding goes back to sync search. In both cases the
                                // cursor then skips 20 samples.
                                boolean end = BitDecoderStream.isFirstPattern(continueSamples[v], continueSamples[v + 1]);
                                if (end) {
                                    //oneElem of buffer store one byte
                                    stream.buffer.put((byte) build);
                                } else {
                                    stream.resetState();
                                }
                            } else {
                                stream.resetState();
                            }
                            //整个组合的长度
                            countDataPoint += 20;
                        }
                        else {
                            // After a frame, the next pair that is not a head ends the run; the
                            // cursor stays where it is, so that pair is scanned again in sync
                            // search.
                            if (stream.foundHead) {
                                //标记重置
                                stream.resetState();
                            }
                            else {
                                //定位下一个
                                countDataPoint += 2;
                                // Continuing the example, once resetState has zeroed missCounter,
                                // the idle pairs at 20..34 add eight misses, below the limit of
                                // ten, and the head at 36 is found.
                                ++stream.missCounter;
                                if (stream.missCounter >= 10) {
                                    stream.resetState();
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
            synchronized (stream.lock) {
                stream.pendingCount = pending;
                System.arraycopy(continueSamples, 0, stream.samples, 0, stream.pendingCount);
            }
        }
    }



    /**
     * 当前编码是否为CODE_ONE_BIT
     *
     * @param c 编码
     * @return 是否匹配
     */
    private static boolean isOneCode(int c) {
        return c == CODE_ONE_BIT;
    }


    /**
     * 当前编码是否为CODE_ONE
     *
     * @param c 编码
     * @return 是否匹配
     */
    private static boolean isTwoCode(int c) {
        return c == CODE_ONE;
    }

    /**
     * 将数据帧对准进行缓冲数组填充
     *
     * @param samples 样本点
     */
    private boolean readBlock(boolean[] samples) {
        // Reads only when three frames in a row are ready at the encoder's read cursor; otherwise
        // it returns false and leaves the cursor as it was.
        boolean hasFrame = false;
        VoltageEncoder src = encoderStream;
        if (samples == null) {
            return hasFrame;
        }
        // buffer must long enough
        if (samples.length > src.pendingTable.length) {
            // Grows the idle table to samples.length / 2 pairs so fillFrame can copy a full
            // background; e.g. 200 samples give a 100-pair, 200-sample table.
            src.pendingTable = VoltageEncoder.createTable(samples.length / 2);
        }
        //already buffer enough frames
        int pos = src.readIndex;
        long time = src.lastTime;
        int targetFrameCount = 3;
        TimedValue timedValue = null;
        LinkedList<TimedValue> timedValues = new LinkedList<TimedValue>();
        for (int i = 0;
             i < targetFrameCount;
             i++) {
            timedValue = src.frameBuffer.get(pos);
            // Stops at an empty slot or at one whose timestamp is older than the previous frame's,
            // so frames are taken only in non-decreasing timestamp order.
            if (timedValue == null || timedValue.timestamp < time) {
                return hasFrame;
            }
            time = timedValue.timestamp;
            //position add 1
            pos++;
            // Wraps around the ring; e.g. starting at slot 19 of a ring with capacity 20 reads 19,
            // 0, 1 and leaves pos at 2.
            if (pos >= src.frameBuffer.capacity) {
                pos = 0;
            }
            timedValues.add(timedValue);
        }
        // Cursor and timestamp are committed only after all three frames are found, so a short
        // read is retried from the same slot later.
        if (timedValues.size() == 3) {
            // copy data to buffer
            src.fillFrame(samples, timedValues);
            // accept position change
            src.readIndex = pos;
            src.lastTime = time;
            hasFrame = true;
        }
        return hasFrame;
    }


    /**
     * 更新读取index
     */
    private void updateReadPosition() {
        // Moves decoderStream's read cursor to the ring's lastIndex slot, as the stream's own
        // updateReadPosition does.
        BitDecoderStream stream = decoderStream;
        int lastIndex = stream.buffer.lastIndex;
        TimedValue timedValue = stream.buffer.get(lastIndex);
        if (timedValue != null) {
            stream.lastTime = timedValue.timestamp;
            stream.readIndex = lastIndex;
        }
    }

    /**
     * 返回字节读取端
     *
     * @return 字节流
     */
    @Override
    public final BitDecoderStream getDecoderStream() {
        return decoderStream;
    }

    /**
     * 返回字节写端
     *
     * @return 字节流
     */
    @Override
    public final VoltageEncoder getEncoderStream() {
        return encoderStream;
    }

    /**
     * 关闭编码器和解码器
     *
     * @throws IOException 流关闭错误
     */
    @Override
    public final void close() throws IOException {
        // The decoder is closed first; if its close throws, the encoder's close is not reached.
        decoderStream.close();
        encoderStream.close();
    }

}
