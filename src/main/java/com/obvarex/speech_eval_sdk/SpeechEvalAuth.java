/*
 * Handles licensing for the evaluation SDK through native methods. check verifies an existing
 * authorization code, and offlineAuth derives one from a machine code. onlineAuth builds one
 * native-encoded request entry per language, posts them over HTTP, and delivers the returned codes
 * asynchronously through Listener. Native status values are translated into ErrorCodes entries, so
 * callers see SDK codes, with "00000" meaning success. Errors found before the request, such as
 * bad arguments, missing permission or no connectivity, reach the listener synchronously on the
 * caller's thread.
 */
package com.obvarex.speech_eval_sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvalAuth {
    /**
     * 校验授权码
     */
    public static Result check(Context context, String authCode) {
        // doCheck returns a JSON string with an integer code and a string msg; the mapping below
        // depends on that shape.
        String resultStr = doCheck(context, authCode);
        Result result = new Result();
        try {
            JSONObject json = new JSONObject(resultStr);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            String returnCode = Integer.toString(code);
            // On success the native msg is the authorization code itself, so it is stored as
            // authCode and the code is normalised to "00000".
            if (code == 0) {
                result.setAuthCode(msg);
                returnCode = "00000";
            } else {
                // Codes not listed keep their numeric value as text and the raw native msg; for
                // example, code -5 yields returnCode "-5".
                switch (code) {
                    case -100:
                        // For -100 the msg carries a sub-status string that selects the specific
                        // key error; any other sub-status leaves returnCode as "-100" with the raw
                        // msg.
                        switch (msg) {
                            case "12192":
                            case "12195":
                                returnCode = ErrorCodes.errKeyNotExist.getCode();
                                msg = ErrorCodes.errKeyNotExist.getMsg();
                                break;
                            case "12193":
                                returnCode = ErrorCodes.errKeyExpire.getCode();
                                msg = ErrorCodes.errKeyExpire.getMsg();
                                break;
                            case "12194":
                                returnCode = ErrorCodes.errKeyNoRemaining.getCode();
                                msg = ErrorCodes.errKeyNoRemaining.getMsg();
                                break;
                            case "12196":
                                returnCode = ErrorCodes.errKeyWrongLanguage.getCode();
                                msg = ErrorCodes.errKeyWrongLanguage.getMsg();
                                break;
                        }
                        break;
                    case -101:
                    case -9:
                        returnCode = ErrorCodes.errOnlineAuthOthers.getCode();
                        msg = ErrorCodes.errOnlineAuthOthers.getMsg();
                        break;
                    case -10:
                        returnCode = ErrorCodes.errInvalidMachine.getCode();
                        msg = ErrorCodes.errInvalidMachine.getMsg();
                        break;
                }
            }
            result.setCode(returnCode);
            result.setMsg(msg);
        } catch (JSONException e) {
            // If the native output is not valid JSON, the Result is returned without its code or
            // msg being set here.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成授权码
     *
     * @param machineCode 机器码
     *
     * @return 授权码
     */
    public static Result offlineAuth(Context context, String machineCode) {
        // doOfflineAuth returns either a "code;message" string containing "Error", or a success
        // string whose first two characters are not part of the code.
        Result r = new Result();
        String result = doOfflineAuth(context, machineCode);
        if (result.contains("Error")) {
            int idx = result.indexOf(";");
            String code = result.substring(0, idx);
            // Tracing "-10;Error..." through here: idx points at the semicolon, code is "-10", and
            // the -10 branch replaces both fields with errInvalidMachine. Other numbers keep the
            // native code and message text.
            int c = Integer.parseInt(code);
            r.setCode(code);
            r.setMsg(result.substring(idx + 1));
            if (c == -10) {
                r.setCode(ErrorCodes.errInvalidMachine.getCode());
                r.setMsg(ErrorCodes.errInvalidMachine.getMsg());
            } else if (c == -12 || c == -13 || c == -3) {
                r.setCode(ErrorCodes.errInvalidAuthCode.getCode());
                r.setMsg(ErrorCodes.errInvalidAuthCode.getMsg());
            }
        } else {
            r.setCode("00000");
            // substring(2) drops the two leading characters of the success string, so only the
            // remainder becomes the auth code.
            r.setAuthCode(result.substring(2));
        }
        return r;
    }

    /**
     * Appends jsonString plus a newline, as UTF-8, to output.json in the app-specific external
     * files directory. IO errors are printed, not thrown.
     */
    private static void saveJson(Context context, String jsonString) {
        File externalFilesDir = context.getExternalFilesDir(null);
        File file = new File(externalFilesDir, "output.json");
        FileOutputStream fos = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The append mode set here means repeated calls accumulate one line each instead of
            // overwriting the file.
            fos = new FileOutputStream(file, true); // Set second parameter to true to append
            // 写入JSON字符串到文件
            fos.write((jsonString + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flushing and closing sit in finally so the stream is released even when the write
            // fails.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在线授权
     * @param context 应用上下文
     * @param key key
     * @param languages 申请的语言类型
     * @param listener 回调接口
     */
    public static void onlineAuth(Context context, String key, String[] languages, final Listener listener) {
        boolean libFound;
        try {
            // Uses reflection to test whether okhttp is on the classpath, before any okhttp type
            // is touched, so a missing dependency is reported through the listener instead of
            // failing later.
            Class.forName("okhttp3.Response");
            libFound = true;
        } catch (ClassNotFoundException e) {
            libFound = false;
        }
        if (!libFound) {
            listener.onError("-1", "请将okhttp添加为依赖");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context不能为null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener不能为空");
        }
        // A key made only of whitespace counts as empty; this reports errOnlineAuthParams with a
        // suffix naming the field.
        if (key == null || key.trim().length() == 0) {
            ErrorCodes.ErrorCode e = ErrorCodes.newError(ErrorCodes.errOnlineAuthParams.getCode(),
                    ErrorCodes.errOnlineAuthParams.getMsg() + ":appKey不能为空");
            listener.onError(e.getCode(), e.getMsg());
            return;
        }
        if (languages == null || languages.length == 0) {
            ErrorCodes.ErrorCode e = ErrorCodes.newError(ErrorCodes.errOnlineAuthParams.getCode(),
                    ErrorCodes.errOnlineAuthParams.getMsg() + ":languages不能为空");
            listener.onError(e.getCode(), e.getMsg());
            return;
        }
        JSONObject requestBody = new JSONObject();  // {}
        JSONArray machineCode = new JSONArray(); // []
        // Builds one descriptor per language: a timestamp, the key, the device id, platform 1 and
        // an authContent naming category soe and the language. The native onlineAuth encodes each
        // descriptor, and entries land in the array in the same order as languages.
        for (String language : languages) { // 循环获取机器码
            JSONObject authCode = new JSONObject();
            // 时间戳
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String timestamp = df.format(new Date());
            try {
                authCode.put("timestamp", timestamp);
                authCode.put("key", key);
                authCode.put("id", getAndroidId(context));
                authCode.put("platform", 1);
                JSONObject o = new JSONObject();
                o.put("category", "soe");
                o.put("project", language);
                authCode.put("authContent", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            machineCode.put(onlineAuth(authCode.toString()));
        }
        try {
            requestBody.put("machineCode", machineCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 如果没有声明网络权限，直接返回
        if (!HttpUtils.hasInternetPermission(context)) {
            ErrorCodes.ErrorCode e = ErrorCodes.errLackInternetPermission;
            listener.onError(e.getCode(), e.getMsg());
            return;
        }
        // 检查网络是否已接入
        if (!HttpUtils.isConnectedToInternet(context)) {
            ErrorCodes.ErrorCode e = ErrorCodes.errNoInternetConnection;
            listener.onError(e.getCode(), e.getMsg());
            return;
        }
        // Both the target URL and every machine-code entry come from native code. The okhttp
        // callback runs after this method has returned.
        HttpUtils.postJson(getAuthUrl(), requestBody.toString(), null, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // Any transport failure, whatever its cause, is reported as the generic
                    // errNetwork code.
                    ErrorCodes.ErrorCode err = ErrorCodes.errNetwork;
                    listener.onError(err.getCode(), err.getMsg());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject object = new JSONObject(body);
                    // A reply carrying data.authCode yields one string per array element, in
                    // server order, for onAuth. A reply without data is treated as errNetwork.
                    if (object.has("data")) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray authCodes = data.getJSONArray("authCode");
                        String[] codes = new String[authCodes.length()];
                        for (int j = 0; j < authCodes.length(); j++) {
                            String code = authCodes.getString(j);
                            codes[j] = code;
                        }
                        listener.onAuth(codes);
                    } else {
                        ErrorCodes.ErrorCode err = ErrorCodes.errNetwork;
                        listener.onError(err.getCode(), err.getMsg());
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or a data object without an authCode array,
                    // is printed here and produces no listener call.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the outcome of onlineAuth: onError for validation, permission, connectivity and
     * network failures, and onAuth with the codes array on success.
     */
    public interface Listener {
        /**
         * 错误回调
         * @param errorCode 错误码
         * @param msg 错误信息
         */
        void onError(String errorCode, String msg);

        /**
         * 授权码获取成功
         * @param authCode 授权码
         */
        void onAuth(String[] authCode);
    }

    public static native String getSixDigitCode(Context context);
    private static native String getAuthUrl();       // Get online auth url
    public static native String getAndroidId(Context context);
    /**
     * This native overload takes one JSON descriptor and returns the string that becomes an entry
     * in the machineCode array.
     */
    private static native String onlineAuth(String jsonStr);  // module for online authentication
    private static native String doOfflineAuth(Context context, String machineCode);
    private static native String doCheck(Context context, String authCode);
}
