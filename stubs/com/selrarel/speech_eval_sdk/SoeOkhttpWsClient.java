// Stand-in for the Selrarel speech-evaluation SDK's socket client to its cloud scoring service (over
// OkHttp), which is not rebuilt here. The service is out of reach: the socket never connects, and
// the SDK's listener hears the SDK's own "connection failed" error (23110) when the client is made.
package com.selrarel.speech_eval_sdk;

import android.content.Context;

public class SoeOkhttpWsClient {
    public enum ReadyStates {
        NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED
    }

    private ReadyStates state = ReadyStates.NOT_YET_CONNECTED;

    public SoeOkhttpWsClient(Context context, String wsUrl, SpeechEval eval, SpeechEvalOnline.WsListener listener) {
        ErrorCodes.ErrorCode error = ErrorCodes.errWsConnFail;
        listener.onError(error.getCode(), error.getMsg());
    }

    public ReadyStates getReadyState() {
        return state;
    }

    public boolean isOpen() {
        return state == ReadyStates.OPEN;
    }

    public boolean isStarted() {
        return false;
    }

    public void send(String text) {
    }

    public void sends(byte[] data) {
    }

    public void disconnect() {
        state = ReadyStates.CLOSED;
    }
}
