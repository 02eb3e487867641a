/*
 * A base screen that sends HTTP GET and POST requests through a NetworkRequestWrapper and adapts
 * each response to a caller's RequestListener2. Every public req* method wraps the listener in a
 * ResultCallback and picks one wrapper call. The callback can show a progress dialog on start and
 * dismiss it on completion. Depending on its parseResult flag, it passes the body through
 * unchanged or runs it through EkwCommonJsonParser first. Parse errors go through handleError,
 * which treats code 10000 as an expired login. The array overloads only build a parameter map and
 * delegate, and onDestroy cancels requests tagged with this activity.
 */
package com.lanvifen.business.activity;

import android.os.Bundle;
import android.util.Log;

import com.lanvifen.business.R;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;

import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.callback2.ResultListener2;
import app.util2.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NetworkActivity extends BaseActivity {
    /**
     * Created in onCreate, so no req* method may be called before the activity is created.
     */
    public NetworkRequestWrapper requestWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWrapper = new NetworkRequestWrapper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests registered under this activity as tag, then force-dismisses the
        // progress dialog so it cannot outlive the window.
        HttpProxy.getInstance().cancelTag(this);
        if (mDialogHelper != null) {
            mDialogHelper.forceDismiss();
        }
    }

    /**
     * Inner, not static, so it can reach the activity's dialog methods, application context and
     * onReqStart hook; one instance is built per request.
     */
    public class ResultCallback implements ResultListener2 {
        public boolean showProgress, parseResult;
        public RequestListener2 listener;

        public ResultCallback(RequestListener2 listener,
                              boolean parseResult, boolean showProgress, String session) {
            this.showProgress = showProgress;
            this.parseResult = parseResult;
            this.listener = listener;
        }

        public ResultCallback(RequestListener2 listener, boolean parseResult, boolean showProgress) {
            this.showProgress = showProgress;
            this.parseResult = parseResult;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String url, String result, int requestId, long cost) {
            // Runs on every successful transport response, before the body is inspected, so it
            // also runs when parsing later fails.
            NetworkProbe.setProbingEnabled(getApplicationContext(), true);
            if (showProgress) {
                dismissProgressDialog();
            }
            // parseResult false: the raw body reaches the listener, and neither handleError nor
            // the 1011 mapping can apply.
            if (!parseResult) {
                listener.onReqSuccess(result, requestId);
            } else {
                try {
                    // On success the parser's returned data, not the full body, is what the
                    // listener receives.
                    String data = EkwCommonJsonParser.parse(result);
                    listener.onReqSuccess(data, requestId);
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    // The exception's intent field becomes the error code, so a parser-reported
                    // 10000 triggers the re-login branch of handleError.
                    dispatchError(NetworkActivity.this, listener, e.reason, requestId, e.intent);
                } catch (JSONException e) {
                    String tip = getApplicationContext().getResources()
                            .getString(R.string.common_result_json_failure);
                    // Malformed JSON becomes a failure with fixed code 1011 and a localized
                    // message, so the listener never sees a JSONException.
                    listener.onReqFailure(1011, tip, requestId);
                }
            }
        }

        @Override
        public void onFailure(String url, int statusCode, String desc, int requestId, long cost) {
            // Transport failures never reach handleError: the status code and description go
            // straight to the listener, so code 10000 here is not treated as a login expiry.
            if (showProgress) {
                Log.e("NetWorkPostOrGetCallbac", "onFailure dismissProgressDialog");
                dismissProgressDialog();
            }
            listener.onReqFailure(statusCode, desc, requestId);
        }

        @Override
        public void onStart(int requestId) {
            // The subclass hook runs before the dialog is shown.
            onReqStart(requestId);
            if (showProgress) {
                showProgressDialog();
            }
        }
    }

    /**
     * Static entry point used from ResultCallback; it only forwards to the instance's handleError.
     */
    public static void dispatchError(NetworkActivity activity, RequestListener2 listener,
                                     String desc, int requestId, int errorCode) {
        activity.handleError(listener, desc, requestId, errorCode);
    }

    /**
     * Code 10000 never reaches the listener. With a context and a logged-in user it shows desc and
     * resets login; otherwise nothing happens at all. Any other code, e.g. 2001, becomes
     * listener.onReqFailure(2001, desc, requestId).
     */
    public final void handleError(RequestListener2 listener, String desc, int requestId, int errorCode) {
        if (errorCode == 10000) {
            if (!(mContext == null || !UserInfoManager.getInstance().isLogin())) {
                //明确提示请重新登入
                ToastUtils.showBottomToast(desc);
                LoginApiImp mLoginManager = new LoginApiImp();
                mLoginManager.resetLogin();
            }
        } else {
            listener.onReqFailure(errorCode, desc, requestId);
        }
    }

    /**
     * No-op hook for subclasses, called from ResultCallback.onStart before any progress dialog
     * appears.
     */
    public void onReqStart(int requestId) {
    }

    /**
     * 执行post请求
     *
     * @param listener 监听对象
     */
    public void reqPost(String url, Map<String, String> paramsMap, int requestId,
                        RequestListener2 listener, boolean showProgress) {
        // A null listener sends nothing and shows no dialog; the request is silently dropped.
        if (listener == null) {
            return;
        }
        // Authenticated POST whose body is parsed before delivery.
        ResultCallback callback = new ResultCallback(listener, true, showProgress);
        requestWrapper.postWithAuth(url, this, paramsMap, requestId, callback);
    }


    /**
     * 执行post请求
     *
     * @param listener 监听对象
     */
    public void reqPost(String url, String[] ids, String[] values, int requestId,
                        RequestListener2 listener, boolean showProgress) {
        // values must be at least as long as ids. A repeated key keeps the later value, and null
        // or empty ids still send the request with an empty map. Example: ids {"a","b"}, values
        // {"1","2"} gives {a=1, b=2}.
        Map<String, String> paramsMap = new HashMap<>();
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                paramsMap.put(ids[i], values[i]);
            }
        }
        reqPost(url, paramsMap, requestId, listener, showProgress);
    }

    /**
     * @param listener 监听对象
     */
    public void reqPostNoV(String url, Map<String, String> params, int requestId,
                           RequestListener2 listener, boolean showProgress) {
        if (listener == null) {
            return;
        }
        ResultCallback callback = new ResultCallback(listener, true, showProgress);
        // Same parsing as reqPost, but sent through postWithVersion instead of postWithAuth.
        requestWrapper.postWithVersion(url, this, params, requestId, callback);
    }

    public void reqPostNoV(String url, String[] keys, String[] values, int requestId,
                           RequestListener2 listener, boolean showProgress) {
        // Same pairing rules as the reqPost array overload.
        Map<String, String> paramsMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramsMap.put(keys[i], values[i]);
            }
        }
        reqPostNoV(url, paramsMap, requestId, listener, showProgress);
    }

    public void reqPostParams(String url, Map<String, String> paramsMap, int requestId,
                              RequestListener2 listener, boolean showProgress) {
        if (listener == null) {
            return;
        }
        ResultCallback callback = new ResultCallback(listener, true, showProgress);
        // Parsed POST sent through postWithParams.
        requestWrapper.postWithParams(url, this, paramsMap, requestId, callback);
    }

    public void reqPostParams(String url, String[] keys, String[] values, int requestId,
                              RequestListener2 listener, boolean showProgress) {
        Map<String, String> paramsMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramsMap.put(keys[i], values[i]);
            }
        }
        reqPostParams(url, paramsMap, requestId, listener, showProgress);
    }

    public void reqPostParamsHwDoItem(String url, Map<String, String> paramsMap, int requestId,
                                      RequestListener2 listener, boolean showProgress, String hwDoItem) {
        if (listener == null) {
            return;
        }
        // Same transport and parsing as reqPostParams; hwDoItem goes only to the four-argument
        // ResultCallback constructor.
        ResultCallback callback = new ResultCallback(listener, true, showProgress, hwDoItem);
        requestWrapper.postWithParams(url, this, paramsMap, requestId, callback);
    }

    public void reqPostParamsHwDoItem(String url, String[] keys, String[] values, int requestId,
                                      RequestListener2 listener, boolean showProgress, String hwDoItem) {
        Map<String, String> paramsMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramsMap.put(keys[i], values[i]);
            }
        }
        reqPostParamsHwDoItem(url, paramsMap, requestId, listener, showProgress, hwDoItem);
    }

    /**
     * 参数不加版本
     *
     * @param listener 监听
     */
    public void reqPostParamsNoV(String url, Map<String, String> paramsMap, int requestId, RequestListener2 listener, boolean showProgress) {
        if (listener == null) {
            return;
        }
        ResultCallback callback = new ResultCallback(listener, true, showProgress);
        // Parsed POST sent through postWithVersionParam.
        requestWrapper.postWithVersionParam(url, this, paramsMap, requestId, callback);
    }

    public void reqPostParamsNoV(String url, String[] keys, String[] values, int requestId,
                                 RequestListener2 listener, boolean showProgress) {
        Map<String, String> paramsMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramsMap.put(keys[i], values[i]);
            }
        }
        reqPostParamsNoV(url, paramsMap, requestId, listener, showProgress);
    }


    /**
     * post请求，不对返回值处理
     */
    public void reqPostParamsUnTreatedResult(String url, Map<String, String> paramsMap, int requestId,
                                             RequestListener2 listener, boolean showProgress) {
        if (listener == null) {
            return;
        }
        // Raw-result variant of reqPostParams. StatusOne errors and JSON failures are not
        // detected, so the listener must interpret the body itself.
        ResultCallback callback = new ResultCallback(listener, false, showProgress);
        requestWrapper.postWithParams(url, this, paramsMap, requestId, callback);
    }

    /**
     * post请求，不对返回值处理
     */
    public void reqPostParamsUnTreatedResult(String url, String[] keys, String[] values, int requestId,
                                             RequestListener2 listener, boolean showProgress) {
        Map<String, String> paramsMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramsMap.put(keys[i], values[i]);
            }
        }
        reqPostParamsUnTreatedResult(url, paramsMap, requestId, listener, showProgress);
    }

    /**
     * post请求，不对返回值处理
     */
    public void reqPostUnTreatedResult(String url, Map<String, String> paramsMap, int requestId,
                                       RequestListener2 listener, boolean showProgress) {
        if (listener == null) {
            return;
        }
        ResultCallback callback = new ResultCallback(listener, false, showProgress);
        // Raw-result variant of reqPost, using the authenticated transport.
        requestWrapper.postWithAuth(url, this, paramsMap, requestId, callback);
    }

    /**
     * post请求，不对返回值处理
     */
    public void reqPostUnTreatedResult(String url, String[] keys, String[] values, int requestId,
                                       RequestListener2 listener, boolean showProgress) {
        Map<String, String> paramsMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramsMap.put(keys[i], values[i]);
            }
        }
        reqPostUnTreatedResult(url, paramsMap, requestId, listener, showProgress);
    }


    /**
     * 执行Get请求
     *
     * @param listener 监听对象
     */
    public void reqGet(String url, Map<String, String> paramsMap, int requestId, RequestListener2 listener, boolean showProgress) {
        if (listener == null) {
            return;
        }
        ResultCallback callback = new ResultCallback(listener, true, showProgress);
        // Parsed GET through getWithAuth.
        requestWrapper.getWithAuth(url, this, paramsMap, requestId, callback);
    }

    public void reqGet(String url, String[] ids, String[] values, int requestId,
                       RequestListener2 listener, boolean showProgress) {
        Map<String, String> paramsMap = new HashMap<>();
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                paramsMap.put(ids[i], values[i]);
            }
        }
        reqGet(url, paramsMap, requestId, listener, showProgress);
    }

    public void reqGetParams(String url, Map<String, String> paramsMap, int requestId,
                             RequestListener2 listener, boolean showProgress) {
        if (listener == null) {
            return;
        }
        ResultCallback callback = new ResultCallback(listener, true, showProgress);
        // Parsed GET through getWithParams.
        requestWrapper.getWithParams(url, this, paramsMap, requestId, callback);
    }

    public void reqGetParams(String url, String[] keys, String[] values, int requestId, RequestListener2 listener, boolean showProgress) {
        Map<String, String> paramsMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramsMap.put(keys[i], values[i]);
            }
        }
        reqGetParams(url, paramsMap, requestId, listener, showProgress);
    }

    /**
     * The message is set before acquire, so the dialog appears with the loading text. It is
     * skipped while the activity is finishing, and any exception is swallowed without a trace.
     */
    public void showProgressDialog() {
        try {
            setProgressDialogMessage("载入中...");
            if (mDialogHelper != null && !isFinishing()) {
                mDialogHelper.acquire();
            }
        } catch (Exception e) {
        }
    }

    public void showCommitProgressDialog() {
        try {
            // Same as showProgressDialog, but with text telling the user audio is being processed
            // and not to leave.
            setProgressDialogMessage("音频处理中，请勿退出...");
            if (mDialogHelper != null && !isFinishing()) {
                mDialogHelper.acquire();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Caller-supplied text; unlike the two variants above, it prints the stack trace on failure.
     */
    public void showProgressDialogAndText(String text) {
        try {
            setProgressDialogMessage(text);
            if (mDialogHelper != null && !isFinishing()) {
                mDialogHelper.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgressCancelable(boolean cancelable) {
        // A silent no-op when either the helper or the dialog is null.
        if (mDialogHelper != null && mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    public void setProgressDialogMessage(String message) {
        if (mDialogHelper != null && mProgressDialog != null) {
            mProgressDialog.setMessageText(message);
        }
    }

    public void dismissProgressDialog() {
        try {
            // Calls release, the counterpart of acquire, unlike releaseProgressDialog, which
            // force-dismisses.
            if (mDialogHelper != null) {
                mDialogHelper.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseProgressDialog() {
        try {
            if (mDialogHelper != null) {
                // Force-dismisses, the same call onDestroy makes.
                mDialogHelper.forceDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
