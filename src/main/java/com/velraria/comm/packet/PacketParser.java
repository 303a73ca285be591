/*
 * Loads a calibration packet of shorts, then corrects and scales readings with it. load picks the
 * layout by array length and fills a low table of 20 entries, an optional high table of 30
 * entries, an optional scale read as thousandths, and 12 characters of text. applyCorrection adds
 * a table entry chosen by the reading's tens, and applyScale multiplies by the scale. reset
 * returns all of it to the defaults.
 */
package com.velraria.comm.packet;

/**
 * 数据包解析器
 */
public final class PacketParser {
    // 常量
    static final int TEXT_LENGTH = 12; //文本备注所占的空间
    /**
     * Twenty entries cover low readings from 250 to 449, one entry per ten.
     */
    static final int HEADER_LENGTH = 10 * 2; //低频转码表所占的空间
    /**
     * Thirty entries cover high readings from 3500 to 3799, one entry per ten.
     */
    static final int BODY_LENGTH = 10 * 3; //高频转码表所占的空间
    static final int DEFAULT_FLAG = 1;

    // 解析结果
    public boolean ready = false; //是否已载入数据包
    float scale = 1.0f; //倍率
    short[] lowTable = null; //矫正表
    short[] highTable = null; //矫正表
    public String text = "";//个人备注

    // 回调
    Listener listener;

    /**
     * 设置回调
     *
     * @param listener 回调函数
     */
    private void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 从数据包中读取备注文字(12字符)
     *
     * @param data  数据包
     * @param start 备注文字的起始索引
     */
    private void decodeText(short[] data, int start) {
        char[] chars = new char[TEXT_LENGTH];
        for (int i = 0; i < TEXT_LENGTH; i++) {
            // Each short becomes one char by its value, so the text is always 12 chars long, zero
            // chars included.
            chars[i] = (char) data[start + i];
        }
        this.text = new String(chars);

    }

    /**
     * 得到低频转码表
     */
    private short[] getLowTable() {
        return lowTable;
    }

    /**
     * 读低频转码表
     *
     * @param data 数据包
     */
    private void readLowTable(short[] data) {
        lowTable = new short[HEADER_LENGTH];
        System.arraycopy(data, 0, lowTable, 0, HEADER_LENGTH);
    }

    /**
     * 得到高频转码表
     */
    private short[] getHighTable() {
        return highTable;
    }

    /**
     * 得到个人备注
     */
    private String getText() {
        return text;
    }

    /**
     * 读高频转码表
     *
     * @param data 数据包
     */
    private void readHighTable(short[] data) {
        highTable = new short[BODY_LENGTH];
        System.arraycopy(data, HEADER_LENGTH, highTable, 0, BODY_LENGTH);
    }

    /**
     * do nothing
     */
    private static void doNothing() {
    }

    /**
     * 应用转码关系表
     * <p/>
     * 高频数据范围 3500~3800，低频数据范围 250~450，范围外的值返回 501。
     *
     * @param value 实验值
     * @return 矫正后的值
     */
    public final int applyCorrection(short value) {
        // Readings of 249 and 3801 are pulled in to 250 and 3800. The values 450 and 3800 pass
        // through uncorrected because no table slot covers them, and 501 or any out-of-range value
        // returns 501.
        short result = 501;
        short[] low = this.lowTable;
        short[] high = this.highTable;

        if (value != 501) {
            // 修正高频数据
            if (value >= 3499
                    && value <= 3801) {

                result = value; //3500～3800
                if (result == 3499) {
                    result = 3500;
                }
                if (result == 3801) {
                    result = 3800;
                }

                if (result >= 3500
                        && result < 3800) {
                    // For example, 3523 gives 352 - 350 = 2, so high[2] is added; the largest
                    // index is 29, for 3799. A null table leaves the reading unchanged.
                    int index = (result / 10) - 350;
                    if (high != null) {
                        result += high[index];
                    }
                }
            }
            // 修正低频数据
            else if (value >= 249
                    && value <= 451) {

                result = value; //250～450
                if (result == 249) {
                    result = 250;
                }
                if (result == 451) {
                    result = 450;
                }

                if (result >= 250
                        && result < 450) {
                    // For example, 327 gives 32 - 25 = 7 and adds low[7]; 449 gives index 19.
                    int index = (result / 10) - 25;
                    if (low != null) {
                        result += low[index];
                    }
                }

            }
        }

        return result;
    }

    /**
     * 重置
     */
    public final void reset() {
        ready = false;
        scale = 1.0f;
        lowTable = null;
        highTable = null;
        text = "";
    }

    /**
     * 载入数据包：按长度读取低频转码表、倍率、高频转码表和个人备注
     *
     * @param data data
     */
    public final void load(short[] data) {
        // ready becomes true even when data is null or its length matches no layout; in that case
        // both tables stay null, so applyCorrection only clamps.
        ready = true;
        scale = 1.0f;
        lowTable = null;
        highTable = null;

        if (data == null) {
            return;
        }

        // Only the three lengths below are read. Any other length leaves scale at 1 and keeps the
        // previous text.
        switch (data.length) {
            // 低频表、个人备注
            case HEADER_LENGTH + TEXT_LENGTH://32
                readLowTable(data);
                decodeText(data, HEADER_LENGTH);
                break;

            // 低频表、倍率、个人备注
            case HEADER_LENGTH + 1 + TEXT_LENGTH://33
                readLowTable(data);
                // The scale sits right after the low table as thousandths; for example, 1500 gives
                // 1.5.
                scale = (float) data[HEADER_LENGTH] / 1000;
                decodeText(data, HEADER_LENGTH + 1);
                break;

            // 低频表、高频表、个人备注
            case HEADER_LENGTH + BODY_LENGTH + TEXT_LENGTH://62
                readLowTable(data);
                highTable = new short[BODY_LENGTH];
                System.arraycopy(data, HEADER_LENGTH, highTable, 0, BODY_LENGTH);
                decodeText(data, HEADER_LENGTH + BODY_LENGTH);
                break;

            default:
                break;
        }
    }

    /**
     * 按倍率缩放数据
     *
     * @param data 数据包
     * @return 缩放后的数据，倍率为1时返回原数组
     */
    public final short[] applyScale(short[] data) {
        // Scaling returns a new array, so 200 at scale 1.5 becomes 300. At scale 1 the caller gets
        // its own array back, so writes to the result change the input.
        if (scale != 1.0f) {
            float s = scale;
            short[] result = new short[data.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = (short) Math.round(data[i] * s);
            }
            return result;
        } else {
            return data;
        }
    }

    /**
     * 包处理回调
     */
    public interface Listener {
        void onDone();
    }
}
