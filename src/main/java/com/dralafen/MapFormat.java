/*
 * Formats a map as text with one "[key:value]" line per entry, each ending in CRLF, in HashMap
 * iteration order. For example, a=1 gives "[a:1]\r\n".
 */
package com.dralafen;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MapFormat {

    interface MapParser {
        public abstract HashMap parse(byte[] data);
    }

    private static String toText(HashMap map) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            sb.append("[" + (String) entry.getKey() + ":" + (String) entry.getValue() + "]\r\n");
        }
        return sb.toString();
    }

}
