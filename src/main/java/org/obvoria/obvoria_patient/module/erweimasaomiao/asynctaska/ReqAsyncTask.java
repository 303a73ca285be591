package org.obvoria.obvoria_patient.module.erweimasaomiao.asynctaska;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obvoria.obvoria_patient.module.erweimasaomiao.interfaces.OnReqFinishedListener;

/**
 * GETs the URL in the background and hands the reply's text (an error answer's too) to the
 * listener, or null if the request failed.
 */
public class ReqAsyncTask extends AsyncTask<Void, Void, String> {
    private OnReqFinishedListener listener;
    private String url;

    public ReqAsyncTask(OnReqFinishedListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // an error answer's text too (the book service's "not found"), which the page's parser refuses
            InputStream in = connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onReqFinished(result);
    }
}
