/*
 * Base for an outgoing request: subclasses supply the URL and the parameter map, while
 * RequestDispatcher reads the public headers map and file directly. toString covers parameters
 * only.
 */
package com.calnenex.http.core;

import com.calnenex.account.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class RequestData {

    public LinkedHashMap headers = new LinkedHashMap();
    public File file;

    private void addHeader(String k, String v) {
        headers.put(k, v);
    }

    private void setHeaders(LinkedHashMap headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        LinkedHashMap map = getParams();
        Set set = map.keySet();
        StringBuilder sb = new StringBuilder();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            // Each pair renders as " key,value;", so a=1 and b=2 give " a,1; b,2;"; a non-String
            // key or value throws ClassCastException.
            sb.append(" " + s + "," + (String) map.get(s) + ";");
        }
        return sb.toString();
    }

    private static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    private LinkedHashMap getHeaders() {
        return this.headers;
    }

    public abstract String getUrl();

    public abstract LinkedHashMap getParams();
}
