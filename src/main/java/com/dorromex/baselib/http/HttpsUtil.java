/*
 * getSslSocketFactory returns the socket factory and its trust manager together, since a client
 * given a custom socket factory also needs the matching trust manager. Each call builds a new
 * context.
 */
package com.dorromex.baselib.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS set-up of the common client: the platform's default trust manager and a socket factory
 * that uses it.
 */
public class HttpsUtil {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default certificate authorities.
        factory.init((KeyStore) null);
        SSLParams params = new SSLParams();
        // The cast takes the first trust manager to be an X509TrustManager.
        params.trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers means no client certificate is offered; a null random source uses the
        // default.
        context.init(null, new TrustManager[]{params.trustManager}, null);
        params.sSLSocketFactory = context.getSocketFactory();
        return params;
    }
}
