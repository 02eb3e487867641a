// Stand-in for the Selrarel speech-evaluation SDK's token client (auth.Auth), whose token service is
// not rebuilt here. It always refuses: a token update ends in onError with the SDK's "token error"
// code (11014), and a token never has an expiry time (0).
package com.selrarel.speech_eval_sdk.auth;

import android.content.Context;

import com.selrarel.speech_eval_sdk.ErrorCodes;

public class Auth {

    public interface UpdateTokenListener {
        void onResult(String result, boolean isSuccess);

        void onError(String code, String msg);
    }

    public Auth(String appId, String appSecret, String langtype) {
    }

    public long getTokenExpireTime(Context context) {
        return 0;
    }

    public static void updateToken(Context context, String appId, String appSecret, String langtype,
                                   UpdateTokenListener listener) {
        updateToken(context, appId, appSecret, langtype, false, listener);
    }

    public static void updateToken(Context context, String appId, String appSecret, String langtype, boolean force,
                                   UpdateTokenListener listener) {
        ErrorCodes.ErrorCode refused = ErrorCodes.errTokenError;
        listener.onError(refused.getCode(), refused.getMsg());
    }
}
