/*
 * Mutates a caller's OkHttpClient.Builder in place: first TLS backed by the platform's default
 * X509 trust manager, then an Authenticator with fixed Basic credentials. Both steps return the
 * builder they received.
 */
package com.lordalin.de.fonic.data.helper;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * This helper class modifies a {@link okhttp3.OkHttpClient.Builder} instance
 * in 2 ways
 *
 * 1. It sets up SSL with the platform's default trust store, keeping
 * certificate and hostname validation
 * 2. It adds BasicAuth credentials that need to be passed to authenticate against
 * the OAT environment
 */
public final class OkHttpClientBuilderHelper {

    private OkHttpClientBuilderHelper() {
    }

    public static OkHttpClient.Builder getOkHttpClientForOatEnvironment(OkHttpClient.Builder okHttpClientBuilder) {
        okHttpClientBuilder = addUnsafeSslSupportToClient(okHttpClientBuilder);
        return addBasicAuthSupportToClient(okHttpClientBuilder);
    }

    private static OkHttpClient.Builder addBasicAuthSupportToClient(OkHttpClient.Builder okHttpClientBuilder) {
        // OkHttp calls this on a 401 challenge; a returned request is retried, while null gives up
        // and passes the 401 to the caller.
        okHttpClientBuilder.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                final String basicAuth = Credentials.basic("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
                // If the rejected request already carried these exact credentials, a retry would
                // fail the same way. So the first 401 gets a retry with the header, and a second
                // 401 ends here with null.
                if (basicAuth.equals(response.request().header("Authorization"))) {
                    return null;
                }
                return response.request().newBuilder()
                        .header("Authorization", basicAuth)
                        .build();
            }
        });

        return okHttpClientBuilder;
    }

    private static OkHttpClient.Builder addUnsafeSslSupportToClient(OkHttpClient.Builder okHttpClientBuilder) {
        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);

            X509TrustManager defaultTrustManager = null;
            // Takes the first X509TrustManager, which OkHttp needs alongside the socket factory.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (defaultTrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // With null key managers no client certificate is sent; OkHttp gets the same trust
            // manager as the SSLContext.
            sslContext.init(null, new TrustManager[]{defaultTrustManager}, new SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, defaultTrustManager);

            return okHttpClientBuilder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
