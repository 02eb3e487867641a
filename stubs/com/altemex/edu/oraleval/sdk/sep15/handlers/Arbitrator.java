// Stand-in for the Altemex oral-evaluation SDK's Arbitrator (the SDK is not rebuilt here), which its handlers
// report to: the session's host and id, and the events they send (logged; the SDK's listener is not here).
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.util.HashMap;

public class Arbitrator {
    public static Arbitrator instance;

    public enum ExternalEvents {
        exVoiceData, exOpusData, exVoiceSourceEnd, exVoiceSourceError,
        exOfflineResult, exOfflineError,
        exOnlineHttpResult, exOnlineHttpError,
        exOnlinePrivResult, exOnlinePrivError_dns, exOnlinePrivError_conn, exOnlinePrivError_other,
        exCancel
    }

    public static class SessionInfo {
        public String host;
        public String sid;

        public void setHost(String host) {
            this.host = host;
        }

        public void setSID(String sid) {
            this.sid = sid;
        }
    }

    private final SessionInfo sessionInfo = new SessionInfo();

    public Arbitrator() {
        instance = this;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void onExternalEvent(ExternalEvents event, HashMap<String, Object> params) {
        LogBuffer.ONE.i("Arbitrator", "event " + event + " " + params.keySet());
    }
}
