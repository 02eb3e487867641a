// Stand-in for the Selrarel speech-evaluation SDK's licence client (SpeechEvalAuth), whose activation
// and token service is not rebuilt here. It always refuses: online activation and token requests end
// in onError with the SDK's own "activation expired or not activated" code (12101), and an offline
// check answers the same error. No auth code or token is ever granted.
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.provider.Settings;

public class SpeechEvalAuth {

    public interface Listener {
        void logErrorMsg(String code, String msg);

        void onError(String code, String msg);

        void onAuth(String authCode);
    }

    public interface RenewalListener {
        void onError(String errId, String msg);

        void onResult(String result);
    }

    /** Receives the check's answer as JSON: {"error_code", "message"} (or {"timestamp"} when licensed). */
    public interface CheckListener {
        void onResult(String info);
    }

    public static void onlineAuth(Context context, String appId, String appSecret, String userId, String[] langs,
                                  boolean autoRenew, Listener listener, RenewalListener renewalListener) {
        ErrorCodes.ErrorCode refused = ErrorCodes.errInvalidAuth;
        listener.logErrorMsg(refused.getCode(), refused.getMsg());
        listener.onError(refused.getCode(), refused.getMsg());
        if (renewalListener != null) {
            renewalListener.onError(refused.getCode(), refused.getMsg());
        }
    }

    public static void createToken(Context context, String apiSecret, String key, String userId, Listener listener) {
        ErrorCodes.ErrorCode refused = ErrorCodes.errInvalidAuth;
        listener.logErrorMsg(refused.getCode(), refused.getMsg());
        listener.onError(refused.getCode(), refused.getMsg());
    }

    public static ErrorCodes.ErrorCode check(SpeechEval eval, Context context, String appId, String appSecret,
                                             String authCode, CheckListener listener) {
        ErrorCodes.ErrorCode refused = ErrorCodes.errInvalidAuth;
        if (listener != null) {
            listener.onResult("{\"error_code\":-" + refused.getCode() + ",\"message\":\"" + refused.getMsg() + "\"}");
        }
        return refused;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
