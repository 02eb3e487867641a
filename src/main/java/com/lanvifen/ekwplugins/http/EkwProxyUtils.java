/*
 * Sends HTTP requests on behalf of the web page's proxy events and reports each outcome to a
 * ProxyCallBack. The constructor fixes a base parameter map from the shared CommonData: os, token,
 * author_id and uid, then any app-supplied params. It also keeps the header map. Each
 * handleRequest merges the request's own data over that base and issues a GET, or a POST for any
 * other type, through the HttpProxy singleton. Success passes the raw response string to the
 * listener, while errors are first turned into a JSON failure payload by getFailedJson; elapsed
 * time is always reported as -1.
 */
package com.lanvifen.ekwplugins.http;

import android.content.Context;
import android.util.Log;

import com.lanvifen.ekwplugins.data.EkProxyFailedEntity;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;

import app.json.JsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EkwProxyUtils {
    private static final String TAG = "EkwProxyUtils";

    private EkwJsBridge.CommonData mData;
    private Map<String, String> mHttpParams;
    private Map<String, String> mHttpHeaders;
    private ProxyCallBack mListener;
    
    public EkwProxyUtils(Context ctx, EkwJsBridge.CommonData data, ProxyCallBack listener) {
        mData = data;
        mListener = listener;
        // Params are built once here, so later changes to data.token, data.uid or data.httpParams
        // are not seen by this instance's requests.
        mHttpParams = generateParams(data);
        // Headers are kept by reference, not copied, so later edits to data.httpHeaders do reach
        // later requests.
        mHttpHeaders = mData.httpHeaders;
    }

    /**
     * The listener gets the proxy's error code as errCode, the exception's toast message as
     * failMsg, and a failure JSON built from the exception's JS code, HTTP code and message; the
     * throwable is read as a ResultException.
     */
    private void dealFailure(int code, Throwable err) {
        if (mListener != null) {
            ResultException resultEx = (ResultException) err;
            String failJson = getFailedJson(resultEx.getJsCode(), resultEx.getHttpCode(), resultEx.getToastMessage());
            mListener.onFailed(resultEx.getRequestUrl(), code, resultEx.getToastMessage(), failJson, -1);
        }
    }

    /**
     * App-supplied httpParams are applied last, so a key such as token or uid in them overrides
     * the built-in value; with default CommonData the map starts as token "" and both uid keys
     * "-1".
     */
    private static Map<String, String> generateParams(EkwJsBridge.CommonData data) {
        Map<String, String> map = new HashMap<>();
        map.put("os", "Android");
        map.put("token", data.token);
        map.put("author_id", data.uid);
        map.put("uid", data.uid);
        if (data.httpParams != null && data.httpParams.size() > 0) {
            map.putAll(data.httpParams);
        }
        return map;
    }

    public  static String getFailedJson(int jsCode, int detailCode, String failMsg) {
        EkProxyFailedEntity.DataEntity data = new EkProxyFailedEntity.DataEntity();
        // Example: failMsg "timeout" with detailCode 504 gives errMsg "timeout（504）", using
        // full-width parentheses; jsCode goes to errCode and detailCode is also kept as its own
        // field.
        String errMsg = String.format(Locale.getDefault(), "%s（%d）", failMsg, detailCode);
        data.setErrCode(jsCode);
        data.setErrMsg(errMsg);
        data.setDetailCode(detailCode);
        EkProxyFailedEntity entity = new EkProxyFailedEntity(data);
        String failJson = JsonUtils.toJson(entity);
        Log.i(TAG, "getFailedJson: ====>" + failJson);
        return failJson;
    }

    /**
     * Entries from b win on key collisions, e.g. a {os=Android, uid=5} with b {uid=7} gives
     * {os=Android, uid=7}; when either side is null or empty the other map itself is returned
     * uncopied, so the result can be mHttpParams or may be null.
     */
    private static Map<String, String> mergeMap(Map<String, String> a, Map<String, String> b) {
        if (b == null || b.isEmpty()) {
            return a;
        }

        if (a == null || a.isEmpty()) {
            return b;
        }

        Map<String, String> c = new HashMap<>(a);
        c.putAll(b);
        return c;
    }

    public void handleRequest(EkwProxyRequest req) {
        final String url = req.url;
        final Map<String, String> params = mergeMap(mHttpParams, req.data);
        // Only the exact string "GET" selects GET; null, "get" or any other value falls through to
        // POST.
        if ("GET".equals(req.type)) {
            HttpProxy.getInstance().get(url, url, mHttpHeaders, params, mData.useHttps, new BaseCallBack() {
                @Override
                public void onError(int errCode, Throwable error) {
                    super.onError(errCode, error);
                    dealFailure(errCode, error);
                }

                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    if (mListener != null) {
                        mListener.onSuccess(url, res, -1);
                    }
                }
            });
        } else {
            HttpProxy.getInstance().post(req.url, req.url, mHttpHeaders, params, mData.useHttps, new BaseCallBack() {
                @Override
                public void onError(int errCode, Throwable error) {
                    super.onError(errCode, error);
                    dealFailure(errCode, error);
                }

                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    if (mListener != null) {
                        mListener.onSuccess(url, res, -1);
                    }
                }
            });
        }
    }

    /**
     * Both methods receive -1 for useTime from this class.
     */
    public interface ProxyCallBack {
        void onFailed(String url, int errCode, String failMsg, String ekFailedJson, long useTime);

        void onSuccess(String url, String res, long useTime);
    }
}
