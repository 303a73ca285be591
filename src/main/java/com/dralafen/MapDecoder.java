/*
 * Turns bytes into a HashMap for MapFormat.MapParser callers by delegating to
 * XmlMapCodec.parseXml. Only IOException is caught, so runtime exceptions from the parser still
 * reach the caller.
 */
package com.dralafen;

import java.io.IOException;
import java.util.HashMap;

/**
 * 将字节数据解析为 HashMap, 解析失败时返回 null
 *
 */
final class MapDecoder implements MapFormat.MapParser {

    @Override
    public final HashMap parse(byte[] info) {
        HashMap map = null;
        try {
            map = XmlMapCodec.parseXml(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

}
