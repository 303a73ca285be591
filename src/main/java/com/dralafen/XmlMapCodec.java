/*
 * Converts between a flat map of string keys and values and XML in which each entry is an element
 * named by its key, holding its value as text. parseXml walks the document with a pull parser,
 * toXml writes elements with a serializer, and both use UTF-8. Parser and serializer errors are
 * printed instead of thrown.
 */
package com.dralafen;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlMapCodec {

    static final MapFormat.MapParser PARSER = new MapDecoder();

    private static MapFormat.MapParser getParser() {
        return PARSER;
    }

    /**
     * xml串转换为map集合
     */
    public static HashMap parseXml(byte[] xml) throws IOException {
        // Each element whose content is only text, or empty, is stored as its tag name mapped to
        // that text; for example, <a>1</a><b/> gives a=1 and b="". An element holding child
        // elements makes nextText throw, so its own text is not stored. A repeated tag keeps its
        // last value, and a failure in next() ends the loop and returns what was read so far.
        XmlPullParser parser = Xml.newPullParser();
        HashMap map = new HashMap();
        try {
            parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        int eventType = 0;
        try {
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    XmlMapCodec.class.getSimpleName();
                    break;

                case XmlPullParser.START_TAG:
                    XmlMapCodec.class.getSimpleName();
                    String tag = parser.getName();
                    String txt = null;
                    XmlMapCodec.class.getSimpleName();
                    try {
                        txt = parser.nextText();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    XmlMapCodec.class.getSimpleName();
                    if (txt != null) {
                        map.put(tag, txt);
                    }

                    break;

                case XmlPullParser.END_TAG:

                    break;
            }
            try {
                eventType = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                break;
            }

        }
        return map;
    }

    /**
     * 将map集合转化为xml串
     */
    public static byte[] toXml(HashMap map) {
        // Entries are written in HashMap iteration order as sibling elements with no enclosing
        // root. Any exception, such as a ClassCastException from a key or value that is not a
        // String, makes the method return null.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            serializer.setOutput(byteArrayOutputStream, "utf-8");
            serializer.startDocument("utf-8", true);
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                serializer.startTag(null, key);
                serializer.text(value);
                serializer.endTag(null, key);
            }
            serializer.endDocument();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
