// Stand-in for the speech evaluation SDK core's engine context (the SDK is not rebuilt here): the Altemex handlers
// read the session's configuration and identity from it, and each gets its own handler thread from it.
package com.speech.oral.eval.sdk.core.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

/**
 * Every value is fixed at construction, and Config's fields are public and read through its
 * getters. Each createHandler call starts a new HandlerThread. Its handler passes every message to
 * the adapter and reports it as handled.
 */
public class EngineContext {

    /** the evaluation's settings, as the handlers read them */
    public static class Config {
        public String appKey, secret, uid, oralText, serviceType, host_ip;
        public int connectTimeout, socket_timeout;
        public OralEvalEnum oralEvalMode;
        public boolean asyncRecognize, vadEnable;
        public int vadBeforeMs, vadAfterMs, lowEnergy, lowEnergyPenalty;

        public String getAppKey() { return appKey; }
        public String getSecret() { return secret; }
        public String getUid() { return uid; }
        public String getOralText() { return oralText; }
        public String getServiceType() { return serviceType; }
        public String getHost_ip() { return host_ip; }
        public int getConnectTimeout() { return connectTimeout; }
        public int getSocket_timeout() { return socket_timeout; }
        public OralEvalEnum getOralEvalMode() { return oralEvalMode; }
        public boolean isAsyncRecognize() { return asyncRecognize; }
        public boolean isVadEnable() { return vadEnable; }
        public int getVadBeforeMs() { return vadBeforeMs; }
        public int getVadAfterMs() { return vadAfterMs; }
        public int getLowEnergy() { return lowEnergy; }
        public int getLowEnergyPenalty() { return lowEnergyPenalty; }
    }

    private final Context context;
    private final Config config;
    private final String version, deviceId, clientId;

    public EngineContext(Context context, Config config, String version, String deviceId, String clientId) {
        this.context = context;
        this.config = config;
        this.version = version;
        this.deviceId = deviceId;
        this.clientId = clientId;
    }

    public Context getContext() { return context; }
    public Config getConfig() { return config; }
    public String getVersion() { return version; }
    public String getDeviceId() { return deviceId; }
    public String getClientId() { return clientId; }

    public Handler createHandler(String name, final DialogueAdapter callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), msg -> {
            callback.handleMessage(msg);
            return true;
        });
    }
}
