package com.c.audio.detect;

/**
 * 数据源的读取
 *
 * @see SamplesListener
 */
public interface FrameSource {
    /**
     * 将数据帧填充到指定数组
     *
     * @param samples 数据源数据缓冲区
     * @return 是否成功读取到数据块
     */
    boolean readFrame(boolean samples[]);
}
