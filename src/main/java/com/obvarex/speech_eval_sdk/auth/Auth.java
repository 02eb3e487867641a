/*
 * Fetches a signed app token from a token-creation endpoint and caches it in memory. getToken
 * first checks whether the cached data is missing or within 60 seconds of expiry. If so,
 * requestToken signs appId, a random UUID nonce and a seconds timestamp with HMAC-SHA1 keyed by
 * appSecret, and posts them. The response then sets either data or err. In every path the caller's
 * Callback is finally reached through onGetToken, which reads the shared data and err fields.
 */
package com.obvarex.speech_eval_sdk.auth;

import android.util.Base64;

import com.obvarex.speech_eval_sdk.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class Auth {

    private String appId;
    private String appSecret;

    public Auth(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    private Rsp.DataBean data;

    private Rsp err;

    private void notifyCallback(Callback callback) {
        onGetToken(callback);
    }

    public Rsp getErr() {
        return err;
    }

    private boolean empty(String value) {
        return (value == null || value.trim().length() == 0);
    }

    /**
     * The fields go into the signed string in a fixed order. The HMAC bytes are Base64-encoded,
     * and trim strips the trailing newline that Base64.DEFAULT appends.
     */
    private String getSignature(String appId, String nonce, String timestamp, String appSecret) {
        String originalStr = "appID=" + appId + "&signatureNonce=" + nonce + "&timestamp=" + timestamp;
        byte[] bytes = HmacSha1Signature.calculateRFC2104HMAC(originalStr, appSecret);
        return Base64.encodeToString(bytes, Base64.DEFAULT).trim();
    }

    /**
     * 获取签名，并调用服务器接口获取token，并存储到本地
     *
     * @param appId     申请体验appId
     * @param appSecret 申请体验的appSecret
     */
    private void requestToken(String appId, String appSecret, final OnGetToken callback) {
        // Returns without a request, calling the callback with the current state.
        if (empty(appId) || empty(appSecret)) {
            System.err.println("appId/appSecret不能为空");
            callback.onGetToken();
            return;
        }
        HashMap<String, String> paramMap = new HashMap();
        String nonce = UUID.randomUUID().toString();
        // Unix seconds, the same unit isTokenExpired compares expireTime against.
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        paramMap.put("appID", appId);
        paramMap.put("signatureNonce", nonce);
        paramMap.put("timestamp", timestamp);
        paramMap.put("signature", getSignature(appId, nonce, timestamp, appSecret));

        try {
            // On network failure, data and err are left unchanged, so the caller is told about
            // whatever state existed before this request.
            HttpUtils.doPost("https://api.speech-eval.example/createToken", paramMap, new HashMap(), new okhttp3.Callback() {
                @Override
                public void onFailure(@NotNull final Call call, @NotNull final IOException e) {
                    e.printStackTrace();
                    callback.onGetToken();
                }

                @Override
                public void onResponse(@NotNull final Call call, @NotNull final Response response) throws IOException {
                    Rsp rsp = new Rsp();
                    try {

                        String string = response.body().string();
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        rsp.setStatus(status);
                        rsp.setMessage(message);
                        Rsp.DataBean data = new Rsp.DataBean();
                        // A JSON null "data" field is detected through its string form; data then
                        // stays an empty DataBean without a token.
                        if (!jsonObject.get("data").toString().equals("null")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            data.setAppID(dataObject.getString("appID"));
                            data.setApp_token(dataObject.getString("app_token"));
                            data.setExpireTime(dataObject.getInt("expireTime"));
                        }
                        rsp.setData(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only status "00000" counts as success. Any other status replaces err but
                    // keeps the previously cached data, so an older token can be reported together
                    // with the new error message.
                    if (!"00000".equals(rsp.getStatus())) {
                        System.err.println(response);
                        err = rsp;
                    } else {
                        data = rsp.getData();
                        err = null;
                    }
                    callback.onGetToken();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * token是否过期
     */
    private boolean isTokenExpired() {
        if (data == null) {
            return true;
        }
        long now = System.currentTimeMillis() / 1000;
        // The token is refreshed 60 seconds early; for example, with expireTime 1000 a refresh
        // starts from now = 940.
        if (now >= data.getExpireTime() - 60) {
            return true;
        }
        return false;
    }

    /**
     * token 过期时间
     */
    public int getExpireTime() {
        if (data == null) {
            // -1 means no successful response has been stored yet.
            return -1;
        }
        return data.getExpireTime();
    }

    /**
     * 获取用户的Token
     */
    public void getToken(Callback callback) {
        if (callback == null) {
            System.err.println("请传入callback.");
            return;
        }
        // 是否过期
        if (isTokenExpired()) {
            // 用户信息过期或者不存在，从服务端获取
            requestToken(appId, appSecret, () -> notifyCallback(callback));
        } else {
            //  本地存在用户信息，并且未过期
            onGetToken(callback);
        }
    }

    private void onGetToken(Callback callback) {
        if (data == null) {
            // The token is an empty string when nothing is cached, and the error message is empty
            // when err is null.
            callback.onGetToken("", err != null ? err.getMessage() : "");
        } else {
            callback.onGetToken(data.getApp_token(), err != null ? err.getMessage() : "");
        }
    }

    public interface Callback {

        /**
         * 获取用户信息的回调接口
         *
         * @param token 用户的token
         * @param err   错误
         */
        void onGetToken(String token, String err);
    }

    /**
     * A parameterless completion signal used by requestToken, whatever the outcome.
     */
    public interface OnGetToken {

        void onGetToken();
    }
}
