/*
 * Hands a request's parameters, file and headers to the wrapped HttpSender. When a non-null
 * response comes back, it stores the response on the handler before calling process.
 */
package com.calnenex.http.core;

public final class RequestDispatcher {
    public HttpSender sender;

    public RequestDispatcher(HttpSender sender) {
        this.sender = sender;
    }

    private void dispatch(String baseUrl, RequestData request,
            ResponseHandler handler) throws Exception {
        // The URL sent is the baseUrl argument; the request's getUrl() is not consulted.
        HttpResponse response = sender.send(baseUrl, request.getParams(),
                request.file, request.headers);
        if (response != null) {
            if (handler != null) {
                if (response != null) {
                    handler.response = response;
                    handler.process();
                }
            } else {
                response.toString();
            }
        }
    }

}
