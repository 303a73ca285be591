package com.c.audio.detect;

/**
 * 处理数据源的监听器
 *
 * @see FrameSource
 */
public interface SamplesListener {
    /**
     * 当执行处理数据时的回调
     *
     * @param samples 数据源
     */
    void onSamples(boolean[] samples);
}
