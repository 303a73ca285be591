/*
 * Holds the latest HttpResponse and a ResultResolver; subclasses implement isValid and process,
 * and process runs once response is set. The status helpers treat 200 as success and report 0 when
 * no response is held.
 */
package com.calnenex.http.core;

public abstract class ResponseHandler {

    private ResultResolver resolver;
    public HttpResponse response;

    public ResponseHandler(ResultResolver resolver) {
        this.resolver = resolver;
    }

    private void handleResponse(HttpResponse response) throws Exception {
        if (response != null) {
            this.response = response;
            process();
        }

    }

    public static boolean isEmptyResult(String s) {
        // Empty means exactly null, "", "[]" or "{}"; a value with spaces, such as "[ ]" or " {}",
        // counts as content.
        return s == null || s.equals("") || s.equals("[]") || s.equals("{}");
    }

    private boolean isSuccess() {
        return response == null ? false : response.responseCode == 200;
    }

    private HttpResponse getResponse() {
        return this.response;
    }

    private String getResultText() {
        return this.response == null ? "[Result null]" : response.toString();
    }

    public abstract boolean isValid();

    public final String resolve(String k, String v) {
        return this.resolver.lookup(k, v);
    }

    public abstract void process();

    public int getResponseCode() {
        return response == null ? 0 : response.responseCode;
    }

}
