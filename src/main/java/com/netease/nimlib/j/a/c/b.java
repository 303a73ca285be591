/*
 * Static helpers for HTTP connections: they open a connection with a request method, set headers,
 * timeouts and TLS options, read a response stream into a UTF-8 string, and close streams while
 * only printing IOException. The five-argument a reads getRequestMethod, so it must run after the
 * method has been set by a(url, method). a(InputStream) closes its input itself, so callers need
 * not close the stream.
 */
package com.netease.nimlib.j.a.c;

import android.text.TextUtils;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public final class b
{
  /**
   * Returns null for null input. Otherwise it reads 1024-byte chunks until -1, so a 2500-byte body
   * takes reads of 1024, 1024 and 452 bytes. The finally block closes the input even when a read
   * throws.
   */
  public static String a(InputStream input)
    throws IOException
  {
    if (input == null) {
      return null;
    }
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    try
    {
      byte[] buffer = new byte[1024];
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1) {
          break;
        }
        output.write(buffer, 0, read);
      }
      // All bytes are decoded only after reading ends, so a multi-byte UTF-8 character split
      // across two chunks is still decoded whole.
      String result = new String(output.toByteArray(), "UTF-8");
      return result;
    }
    finally
    {
      b(input);
      a(output);
    }
  }

  public static HttpURLConnection a(String url, String method)
    throws IOException
  {
    // The connection from URL.openConnection goes through HttpInstrumentation.openConnection and
    // is then cast, so a URL that does not yield an HttpURLConnection fails with
    // ClassCastException.
    HttpURLConnection connection = (HttpURLConnection)HttpInstrumentation.openConnection(new URL(url).openConnection());
    connection.setRequestMethod(method);
    return connection;
  }

  public static void a(OutputStream output)
  {
    try
    {
      output.close();
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public static void a(HttpURLConnection connection, String userAgent, int connectTimeout, int readTimeout, final String host)
  {
    connection.setRequestProperty("User-Agent", userAgent);
    connection.setReadTimeout(readTimeout);
    connection.setConnectTimeout(connectTimeout);
    connection.setUseCaches(false);
    // POST connections get output enabled so a request body can be written; other methods keep the
    // defaults.
    if ("POST".equals(connection.getRequestMethod()))
    {
      connection.setDoOutput(true);
      connection.setDoInput(true);
    }
    if ((connection != null) && ((connection instanceof HttpsURLConnection)))
    {
      HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
      try
      {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The SSL context uses the given trust manager in place of the platform default, and the
        // socket factory is set on this connection only.
        sslContext.init(null, new TrustManager[]{new com.netease.nimlib.j.a.b.e.a()}, null);
        httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        // with a host given, only that host name is accepted
        httpsConnection.setHostnameVerifier(!TextUtils.isEmpty(host) ? new HostnameVerifier()
          {
            public boolean verify(String hostname, SSLSession session)
            {
              return host.equals(hostname);
            }
          } : HttpsURLConnection.getDefaultHostnameVerifier());
      }
      catch (Exception e)
      {
        // A failure while setting up TLS is only printed, and any settings already applied to the
        // connection stay in place.
        e.printStackTrace();
      }
    }
  }

  public static void a(HttpURLConnection connection, String name, String value)
  {
    // A null or empty name or value is skipped, so no blank header is sent.
    if ((TextUtils.isEmpty(name)) || (TextUtils.isEmpty(value))) {
      return;
    }
    connection.addRequestProperty(name, value);
  }

  /**
   * Closes the stream if it is not null and only prints a close failure, so it can be called from
   * finally blocks.
   */
  public static void b(InputStream input)
  {
    if (input != null)
    {
      try
      {
        input.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
}
