// Stand-in for the speech evaluation SDK core's HTTP evaluation request (the SDK is not rebuilt here): what
// OnlineHTTP asks of the cloud scoring service.
package com.speech.oral.eval.sdk.core.util.http;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

public class HttpRequest {
    public int connectTimeout, readTimeout;
    public String uid, appKey, oralText, serviceType, sid, hostIp;
    public OralEvalEnum mode;

    public static HttpRequest create(int connectTimeout, int readTimeout, String uid, String appKey, String oralText,
                                     String serviceType, String sid, String hostIp, OralEvalEnum mode) {
        HttpRequest r = new HttpRequest();
        r.connectTimeout = connectTimeout;
        r.readTimeout = readTimeout;
        r.uid = uid;
        r.appKey = appKey;
        r.oralText = oralText;
        r.serviceType = serviceType;
        r.sid = sid;
        r.hostIp = hostIp;
        r.mode = mode;
        return r;
    }
}
