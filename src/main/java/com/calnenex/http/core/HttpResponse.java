/*
 * Carries one HTTP call's status code, body text and URL; toString shows only the code and the
 * body.
 */
package com.calnenex.http.core;

public final class HttpResponse {
    public int responseCode;
    public String responseString;
    public String url;

    @Override
    public final String toString() {
        return "[Response responseCode:" + responseCode + ",responseString:"
                + responseString + "]";
    }
}
