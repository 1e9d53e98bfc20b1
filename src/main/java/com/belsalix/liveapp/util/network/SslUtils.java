/*
 * Builds the OkHttp client used by RetrofitClient, with the platform's default certificate checks
 * and hostname verifier and 15-second timeouts. createTrustManagers runs twice, once for the
 * SSLContext and once for the X509TrustManager that OkHttp takes alongside the socket factory.
 * Each run builds a new set from the default store, and any setup failure is rethrown as a
 * RuntimeException.
 */
package com.belsalix.liveapp.util.network;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslUtils {

    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is presented.
            sc.init(null, createTrustManagers(), new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ssfFactory;
    }

    // 使用系统默认的证书校验
    private static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp needs the trust manager together with the factory; the first entry of the default
        // set is cast and used.
        builder.sslSocketFactory(createSslSocketFactory(), (X509TrustManager) createTrustManagers()[0]);
        builder.hostnameVerifier(createHostnameVerifier());

        // Three 15-second timeouts: connect, read and write.
        builder.connectTimeout(15, TimeUnit.SECONDS);//设置超时时间
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        //构造Client
        OkHttpClient client = builder.build();
        return client;
    }
}
