/*
 * Converts a HashMap to bytes through XmlMapCodec.toXml. printMap walks the map's entries and
 * formats each one as a "[key:value]" line.
 */
package com.dralafen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HashMap 的序列化
 *
 */
public class MapSerializer {

    public static byte[] serialize(HashMap map) {
          return   XmlMapCodec.toXml(map);
    }


    // 拼接键值对文本, 结果未被使用
    private static void printMap(HashMap map) {
        MapSerializer.class.getSimpleName();
        StringBuffer phrase = new StringBuffer();
        Set entries = map.entrySet();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            // The key and value are both cast to String, so a map holding other types throws
            // ClassCastException here.
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            phrase.append("[" + key + ":" + val + "]\r\n");
        }
    }
}
