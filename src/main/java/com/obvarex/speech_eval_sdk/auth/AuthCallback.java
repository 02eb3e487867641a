/*
 * Callback pair reporting a token, or an error message with code.
 */
package com.obvarex.speech_eval_sdk.auth;

public interface AuthCallback {
    void onAuthSuccess(String token);

    void onAuthFail(String errorMsg, String retCode);
}
