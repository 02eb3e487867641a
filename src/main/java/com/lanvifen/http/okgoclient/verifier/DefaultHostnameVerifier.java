/*
 * Checks a TLS session's certificate against the requested host by delegating to OkHttp's
 * OkHostnameVerifier. The private constructor leaves INSTANCE as the instance to share.
 */
package com.lanvifen.http.okgoclient.verifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 主机名认证：证书里的主机名须与请求的主机名一致
 */
public class DefaultHostnameVerifier implements HostnameVerifier {

    public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

    private DefaultHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
