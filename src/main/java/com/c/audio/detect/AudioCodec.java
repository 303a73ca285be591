package com.c.audio.detect;

import java.io.Closeable;

/**
 * 数字音编解码接口
 *
 * @see BitDecoderStream
 * @see VoltageEncoder
 * @see VoltageDecoder
 */
public interface AudioCodec extends Closeable {
    /**
     * 解码器
     *
     * @return 返回解码器
     */
    BitDecoderStream getDecoderStream();

    /**
     * 编码器
     *
     * @return 返回编码器
     */
    VoltageEncoder getEncoderStream();
}
