package com.dalravik.device;

/**
 * 命令构建器
 * <p>
 * 提供构建音频设备命令的静态方法
 */
public final class CommandBuilder {

    /**
     * 构建标准命令帧
     * <p>
     * 命令格式：0xFF(1字节) + cmd(1字节) + param(1字节)
     * 
     * @param cmd   命令字节
     * @param param 参数字节
     * @return 构建好的命令数组
     */
    public static byte[] buildFrame(byte cmd, byte param) {
        byte[] bytes = new byte[3];

        // -1 is the 0xFF lead byte.
        bytes[0] = -1;
        bytes[1] = cmd;
        bytes[2] = param;

        return bytes;
    }

    /**
     * 构建序列号设置数据
     * <p>
     * 将序列号的各部分组织成4个字节
     * 
     * 字节结构：
     * - bytes[0] = ((mode & 0xF) << 4) | (year / 10 & 0xF)
     * - bytes[1] = ((year % 10 & 0xF) << 4) | (month & 0xF)
     * - bytes[2] = (num >> 7) & 0x7F (取num高7位)
     * - bytes[3] = num & 0x7F (取num低7位)
     * 
     * @param serial 模式
     * @param m      年份（取后两位）
     * @param n      月份
     * @param num    编号
     * @return 4字节SN数组
     */
    public static byte[] buildSn(int serial, int m, int n, int num) {
        byte[] bytes = new byte[4];

        // The year keeps its last two digits, one per 4-bit nibble. For example, buildSn(1, 13, 6,
        // 10050) gives bytes 0x11, 0x36, 78, 66, and parseSn() turns them back into 1, 13, 6,
        // 10050.
        int div = (m % 100) / 10;  // 年份十位
        int mod = (m % 100) % 10;  // 年份个位

        bytes[0] = (byte) ((div & 0xf) | ((serial & 0xf) << 4) & 255);
        bytes[1] = (byte) (n & 0xf | ((mod & 0xf) << 4) & 255);
        // num keeps 14 bits (0–16383) and higher bits are dropped; mode and month keep 4 bits
        // each. Both num bytes stay at or below 0x7F, so neither can equal the -1 not-received
        // marker.
        bytes[2] = (byte) (num >> 7 & 0x7F);
        bytes[3] = (byte) (num & 0x7F);

        return bytes;
    }

    /**
     * 获取SN查询命令
     * 
     * @param n SN字节索引（0-3）
     * @return 对应的查询命令
     */
    public static byte[] getCommand(int n) {
        // Any index outside 0–3 gives null.
        byte[] command = null;
        switch (n) {
            case 0:
                command = AudioProtocol.CMD_READ_SN_1;  // 查询第0个SN字节的命令
                break;
            case 1:
                command = AudioProtocol.CMD_READ_SN_2;  // 查询第1个SN字节的命令
                break;
            case 2:
                command = AudioProtocol.CMD_READ_SN_3;  // 查询第2个SN字节的命令
                break;
            case 3:
                command = AudioProtocol.CMD_READ_SN_4;  // 查询第3个SN字节的命令
                break;
            default:
                command = null;  // 无效索引
                break;
        }
        return command;
    }
  
}
