/*
 * Sends one POST as multipart/form-data through HttpURLConnection and returns the status, body and
 * URL as an HttpResponse. post sets timeouts and headers, then writes each form field as its own
 * part. It then writes the file part, which also carries the closing delimiter, and reads the body
 * only on status 200.
 */
package com.calnenex.http.request;

import com.calnenex.http.core.HttpResponse;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MultipartPoster {
    // posts form fields and an optional file to the server as multipart/form-data
    public static HttpResponse post(String actionUrl, LinkedHashMap params,
            File file, LinkedHashMap headers) throws Exception {

        if (DEBUG) {
            if ((params != null) && (!params.isEmpty())) {
                new StringBuilder().append("param :").append(params.toString())
                        .toString();
            }
        }
        StringBuilder sbRsp = new StringBuilder();
        HttpURLConnection conn = null;

        int responseCode = 0;
        // A new random UUID per call separates the parts; it appears both in the Content-Type
        // header and before every part.
        String boundary = UUID.randomUUID().toString();

        URL uri = new URL(actionUrl);
        conn = (HttpURLConnection) HttpInstrumentation.openConnection(uri.openConnection());

        // With a file, reads time out after 30 s and connects after 300 s; without one, both
        // limits are 30 s.
        if (file != null) {
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setConnectTimeout(CON_TIMEOUT_MS);
        } else {
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
        }

        conn.setDoInput(true);
        // Output must be enabled for getOutputStream, which runs even when nothing is written.
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        conn.setRequestProperty("Charset", CHARSET);
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
                + boundary);

        // Caller headers are set last, so one named Content-Type replaces the value above; keys
        // and values must be Strings or the cast throws.
        if (headers != null) {
            Iterator iter = headers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                conn.setRequestProperty(entry.getKey(), entry.getValue());
                if (DEBUG) {
                    new StringBuilder().append("Request Header:")
                            .append(entry.getKey())
                            .append("---")
                            .append(entry.getValue()).toString();
                }
            }
        }

        // The outer finally disconnects on any failure; the inner one closes the data stream, and
        // with it the connection's output stream.
        try {
        OutputStream os = conn.getOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        try {

        if (params != null && !params.isEmpty()) {
            dos.write(buildFormFields(params, boundary).getBytes());
        }
        // A missing or unreadable file is skipped without error, so only the fields are sent.
        if (file != null && file.exists() && file.canRead()) {
            if (DEBUG) {
                new StringBuilder()
                        .append("start upload file, the file size = ")
                        .append(file.length()).toString();
            }
            // The whole file is held in memory first, so memory use grows with file size.
            byte[] buf = buildFileBody(file, boundary);
            if (buf != null) {
                dos.write(buf);
            }
        }
        dos.flush();
        } finally {
            dos.close();
        }

        responseCode = conn.getResponseCode();

        // Only status 200 has its body read; any other code, such as 500, returns an empty
        // responseString.
        if (responseCode == 200) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line = null;
            try {
                // readLine strips line breaks, so a body of a, newline, b comes back as "ab".
                while ((line = in.readLine()) != null) {
                    sbRsp.append(line);
                }
            } finally {
                in.close();
            }

            if (DEBUG) {
                new StringBuilder().append("response http code:")
                        .append(responseCode).append(",response:")
                        .append(sbRsp.toString()).toString();
            }
        }
        } finally {
            conn.disconnect();
        }
        HttpResponse response = new HttpResponse();
        response.responseCode = responseCode;
        response.responseString = sbRsp.toString();
        response.url = actionUrl;
        return response;
    }

    private static HttpResponse postWithoutFile(String url,
            LinkedHashMap params, LinkedHashMap headers) throws Exception {
        return post(url, params, null, headers);
    }

    /**
     * Each entry becomes one part: key a, value 1 and boundary B give "--B\r\nContent-Disposition:
     * form-data; name=a\r\n\r\n1\r\n". A null value is written as null.
     */
    private static String buildFormFields(LinkedHashMap params, String boundary) {

        Set set = params.keySet();
        Iterator iterator = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            String value = (String) params.get(s);
            String header = "name=" + s;
            sb.append("--" + boundary + CRLF + "Content-Disposition: form-data"
                    + "; " + header + CRLF + CRLF + value + CRLF);
        }

        return sb.toString();
    }

    /**
     * Returns null for a null or missing file. Otherwise it returns one array with the part
     * headers, the raw file bytes, CRLF and the closing delimiter; dir/x.dat yields
     * filename="x.dat" under the field name fname.
     */
    private static byte[] buildFileBody(File file, String boundary)
            throws IOException {
        if (file == null || !file.exists()) {
            return null;
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        sb.append(BOUNDARY_PREFIX).append(boundary).append(CRLF);

        String fileInfo = "Content-Disposition: form-data; name=\"fname\"; filename=\""
                + file.getName() + "\"" + CRLF;
        sb.append(fileInfo);
        sb.append("Content-Type: application/octet-stream; charset="
                + CHARSET + CRLF);
        sb.append(CRLF);

        byteStream.write(sb.toString().getBytes());
        InputStream inputStream = new FileInputStream(file);
        // Writes only len bytes per read, so a short last chunk adds no padding.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteStream.write(buffer, 0, len);
        }
        inputStream.close();
        byteStream.write(CRLF.getBytes());

        // --boundary-- plus CRLF ends the whole body, so the file part must be the last part
        // written.
        byteStream.write((BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + CRLF)
                .getBytes());

        return byteStream.toByteArray();
    }

    private static final String TAG = "HttpPost";
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;
    private static final int CON_TIMEOUT_MS = 300 * 1000;
    private static final String CHARSET = "utf-8";
    private static final String BOUNDARY_PREFIX = "--";
    private static final String CRLF = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";
    /**
     * Copied from EcgSdkManager.enabled when this class initialises, so later changes to that flag
     * are not seen here.
     */
    public static final boolean DEBUG = com.calnenex.osdk.EcgSdkManager.enabled;
}
