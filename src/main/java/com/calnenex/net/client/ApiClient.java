/*
 * Sends API requests to a server chosen by environment. The constructor fixes serverInfo's base
 * URL once. execute then appends each request's path to that base and passes the request's params,
 * file and headers to the sender of a new RequestDispatcher built over the shared httpClient. Any
 * non-null HttpResponse goes to the response handler, whose process method parses it. The private
 * send methods each pass a typed request and response pair straight to execute.
 */
package com.calnenex.net.client;

import com.calnenex.http.core.HttpResponse;
import com.calnenex.http.core.RequestData;
import com.calnenex.http.core.RequestDispatcher;
import com.calnenex.http.core.ResponseHandler;
import com.calnenex.net.request.GetRecordRequest;
import com.calnenex.net.request.HttpClientImpl;
import com.calnenex.net.request.LoginRequest;
import com.calnenex.net.request.RegisterRequest;
import com.calnenex.net.request.ReplyRecordRequest;
import com.calnenex.net.request.SendRecordRequest;
import com.calnenex.net.request.UploadRecordRequest;
import com.calnenex.net.response.LoginResponse;
import com.calnenex.net.response.PlainResponse;
import com.calnenex.net.response.QueryReplyResponse;
import com.calnenex.net.response.RegisterResponse;
import com.calnenex.net.response.ReplyResponse;
import com.calnenex.net.response.SendResponse;

public final class ApiClient {
    public static final int	ENV_DEV = 1;
    public static final int	ENV_TEST = 2;
    public static final int	ENV_ECG_TEST = 3;
    public static final int	ENV_ECG = 4;
    /**
     * One HttpClientImpl per ApiClient, reused by every dispatcher that execute creates.
     */
    HttpClientImpl httpClient = new HttpClientImpl();
    private final ServerInfo serverInfo;

    /**
     * ENV_DEV, ENV_TEST and ENV_ECG_TEST select the dev, test and stage bases. Any other value, ENV_ECG included,
     * takes the default base.
     */
    public ApiClient(int environment) {
        switch (environment) {
            default:
                // The system property obvoria.ecg.server.url points the SDK at another server.
                this.serverInfo = new ServerInfo(System.getProperty("obvoria.ecg.server.url", "https://api-server.example/api"));
                return;

            case ENV_DEV:
                this.serverInfo = new ServerInfo("https://dev.api-server.example/yapi");
                return;

            case ENV_TEST:
                this.serverInfo = new ServerInfo("https://test.api-server.example/api");
                return;

            // ENV_ECG_TEST has no return, so it leaves the switch and reaches the stage assignment
            // below. Every path assigns serverInfo exactly once.
            case ENV_ECG_TEST:
        }
        this.serverInfo = new ServerInfo("https://stage.api-server.example/api");
    }

    /**
     * Plain concatenation with no separator check: a base ending in /api plus /sdk/user/login
     * gives .../api/sdk/user/login.
     */
    private String buildUrl(String path) {
        return this.serverInfo.url + path;
    }

    private void sendLogin(LoginRequest request, LoginResponse response) throws Exception {
        execute(request, response);
    }

    private void sendGetRecord(GetRecordRequest request, QueryReplyResponse response) throws Exception {
        execute(request, response);
    }

    private void sendRegister(RegisterRequest request, RegisterResponse response) throws Exception {
        execute(request, response);
    }

    private void sendReply(ReplyRecordRequest request, ReplyResponse response) throws Exception {
        execute(request, response);
    }

    private void sendRecord(SendRecordRequest request, SendResponse response) throws Exception {
        execute(request, response);
    }

    private void sendUpload(UploadRecordRequest request, PlainResponse response) throws Exception {
        execute(request, response);
    }

    /**
     * Exceptions from the sender propagate to the caller; nothing here catches them.
     */
    public final void execute(RequestData request, ResponseHandler handler) throws Exception {
        String url = buildUrl(request.getUrl());
        // A fresh dispatcher is built on each call, and only its sender field is used here.
        RequestDispatcher dispatcher = new RequestDispatcher(httpClient);
        HttpResponse httpResponse = dispatcher.sender.send(url, request.getParams(), request.file, request.headers);
        // A null HttpResponse ends the call silently: the handler is not called and its fields
        // keep their previous values.
        if (httpResponse != null) {
            if (handler != null) {
                if (httpResponse != null) {
                    // The response must be attached before process runs, because
                    // BaseResponse.process reads the body from handler.response.
                    handler.response = httpResponse;
                    handler.process();
                }
            } else {
                httpResponse.toString();
            }
        }
    }
}
