/*
 * Builds a TLS SSLContext whose single trust manager is the platform's default X509 one, so
 * servers are checked against the device's installed certificate authorities.
 */
package org.obvoria.obvoria_patient.api;

import android.content.Context;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up of OkHttpClientSingle: the system's trusted certificates.
 */
public class HttpsUtil {

    public static SSLContext getSSLContext(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers send no client certificate, and a null SecureRandom lets the
            // provider choose its own.
            sslContext.init(null, new TrustManager[]{getX509TrustManager()}, null);
            return sslContext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static X509TrustManager getX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (Exception e) {
            // Every failure, including the missing-manager case thrown just above, comes out as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
