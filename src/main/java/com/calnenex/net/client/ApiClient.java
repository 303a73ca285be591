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

/**
 * Sends request objects to a server base chosen at construction and passes each reply to a
 * response handler.
 */
public final class ApiClient {
    public static final int	ENV_DEV = 1;
    public static final int	ENV_TEST = 2;
    public static final int	ENV_ECG_TEST = 3;
    public static final int	ENV_ECG = 4;
    HttpClientImpl httpClient = new HttpClientImpl();
    private final ServerInfo serverInfo;

    /**
     * Values 1, 2 and 3 select the dev, test and stage bases. Any other value, ENV_ECG included,
     * takes the default base.
     */
    public ApiClient(int paramInt) {
        switch (paramInt) {
            default:
                // The system property obvoria.ecg.server.url points the SDK at another server.
                this.serverInfo = new ServerInfo(System.getProperty("obvoria.ecg.server.url", "https://api-server.example/api"));
                return;

            case 1:
                this.serverInfo = new ServerInfo("https://dev.api-server.example/yapi");
                return;

            case 2:
                this.serverInfo = new ServerInfo("https://test.api-server.example/api");
                return;

            // Case 3 has no return, so it leaves the switch and reaches the stage assignment
            // below. Every path assigns serverInfo exactly once.
            case 3:
        }
        this.serverInfo = new ServerInfo("https://stage.api-server.example/api");
    }

    private String buildUrl(String paramString) {
        return this.serverInfo.url + paramString;
    }

    private void sendLogin(LoginRequest paramLoginRequest, LoginResponse paramLoginResponse) throws Exception {
        execute(paramLoginRequest, paramLoginResponse);
    }

    private void sendGetRecord(GetRecordRequest paramGetRecordRequest, QueryReplyResponse paramQueryReplyResponse) throws Exception {
        execute(paramGetRecordRequest, paramQueryReplyResponse);
    }

    private void sendRegister(RegisterRequest paramRegisterRequest, RegisterResponse paramRegisterResponse) throws Exception {
        execute(paramRegisterRequest, paramRegisterResponse);
    }

    private void sendReply(ReplyRecordRequest paramReplyRecordRequest, ReplyResponse paramReplyResponse) throws Exception {
        execute(paramReplyRecordRequest, paramReplyResponse);
    }

    private void sendRecord(SendRecordRequest paramSendRecordRequest, SendResponse paramSendResponse) throws Exception {
        execute(paramSendRecordRequest, paramSendResponse);
    }

    private void sendUpload(UploadRecordRequest paramUploadRecordRequest, PlainResponse paramResponse) throws Exception {
        execute(paramUploadRecordRequest, paramResponse);
    }

    /**
     * Builds the full URL, posts the request's params, file and headers, and lets the handler
     * parse the reply. A null reply is dropped without error, and exceptions from sending
     * propagate.
     */
    public final void execute(RequestData paramRequestData, ResponseHandler paramResponseHandler) throws Exception {
        String url = buildUrl(paramRequestData.getUrl());
        // A new dispatcher wraps the shared httpClient on every call.
        RequestDispatcher dispatcher = new RequestDispatcher(httpClient);
        HttpResponse httpResponse = dispatcher.sender.send(url, paramRequestData.getParams(), paramRequestData.file, paramRequestData.headers);
        if (httpResponse != null) {
            if (paramResponseHandler != null) {
                if (httpResponse != null) {
                    // The response must be attached before process(), which reads its body.
                    paramResponseHandler.response = httpResponse;
                    paramResponseHandler.process();
                }
            } else {
                httpResponse.toString();
            }
        }
    }
}
