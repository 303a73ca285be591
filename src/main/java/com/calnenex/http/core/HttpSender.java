/*
 * Transport contract: one send call takes a URL, parameters, an optional file and headers, and
 * returns an HttpResponse.
 */
package com.calnenex.http.core;

import java.io.File;
import java.util.LinkedHashMap;

public interface HttpSender {
    public abstract HttpResponse send(String url, LinkedHashMap params,
            File file, LinkedHashMap headers) throws Exception;
}
