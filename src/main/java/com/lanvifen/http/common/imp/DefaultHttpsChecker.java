/*
 * Implements an X509TrustManager that forwards every client check, server check and
 * accepted-issuer query to the platform's default trust manager. A caller that must supply its own
 * trust manager can use it and still get system certificate validation. One shared instance is
 * created lazily and keeps the delegate it found when it was constructed.
 */
package com.lanvifen.http.common.imp;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 证书检测：交给系统默认的证书库校验
 */
public class DefaultHttpsChecker implements X509TrustManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile DefaultHttpsChecker instance;

    private final X509TrustManager systemTrustManager;

    private DefaultHttpsChecker() {
        systemTrustManager = systemTrustManager();
    }

    public static DefaultHttpsChecker getInstance() {
        if (instance == null) {
            synchronized (DefaultHttpsChecker.class) {
                if (instance == null) {
                    instance = new DefaultHttpsChecker();
                }
            }
        }
        return instance;
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager returned is used. If none is found, or the factory
            // throws, construction fails with IllegalStateException.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("no system trust manager", e);
        }
        throw new IllegalStateException("no system trust manager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
