/*
 * Registers a JavaScript interface on the web view and routes each named event from the page to
 * native work: audio playback and status through the media player pool, batch audio downloads,
 * HTTP proxying and system info. Incoming data is checked for JSON parse errors and rewritten for
 * LAN use when a valid LAN IP is set. It is then offered to the listener, which may consume it;
 * otherwise the event is handled on the UI handler's thread and results are sent back to the page
 * by callback name. CommonData, the audio folder and the active downloader are static, so they are
 * shared by all instances and at most one downloader is referenced at a time. release nulls the
 * context, handler and web view, and later events and posts are then skipped.
 */
package com.lanvifen.ekwplugins.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.data.EkwSysInfoData;
import com.lanvifen.ekwplugins.data.IllegalEventEntity;
import com.lanvifen.ekwplugins.http.EkwProxyRequest;
import com.lanvifen.ekwplugins.http.EkwProxyUtils;
import com.lanvifen.ekwplugins.http.EkwX5DownloadUtils;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwMediaPlayerPool;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwPlayStatusData;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwPlaybackData;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.ekwplugins.utils.LANHelper;
import com.lanvifen.ekwplugins.utils.NetworkUtils;

import app.json.JsonUtils;
import app.util2.AppContextHolder;
import app.util2.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript bridge that dispatches events sent from the web page.
 */
public class EkwJsBridge implements LanProcessor {
    private static final String TAG = "EkwJsBridge";

    private Context mCtx;
    private EkwWebViewBase mWeb;
    private Handler mUIHandler;

    private EkwMediaPlayerPool mPool;
    private EkwJsBridgeListener mListener;
    private EkwLocalEventHandle mLocalHandle;

    /**
     * Overwritten by every constructor with the default folder and by setCommData when
     * downloadPath is set, so the later of the two calls decides the folder.
     */
    private static String mAudioPath;
    /**
     * The single active batch downloader across all bridges; read and replaced only under the
     * EkwJsBridge class lock.
     */
    private static EkwX5DownloadUtils mDownloader;
    /**
     * Every event after the listener check needs this; events are dropped with a log while it is
     * null.
     */
    private static CommonData mCommData;

    private String lanIp; // IP地址
    private Map<String, String> resParams; // 发送到局网端的额外的参数

    public static String getAudioPath() {
        return mAudioPath;
    }

    /**
     * Null data or a null downloadPath leaves the current audio folder unchanged.
     */
    public static void setCommData(CommonData data) {
        mCommData = data;
        if (mCommData != null) {
            if (mCommData.downloadPath != null) {
                mAudioPath = mCommData.downloadPath;
            }
        }
    }

    public EkwJsBridge(Context ctx, @NonNull Handler handler, @NonNull EkwWebViewBase web, @NonNull String jsNamespace) {
        mCtx = ctx;
        mWeb = web;
        mUIHandler = handler;
        mPool = new EkwMediaPlayerPool(mCtx, mWeb, mUIHandler);
        // Resets the shared folder to the default, so setCommData must run after constructing a
        // bridge for a custom downloadPath to hold.
        mAudioPath = getDefaultAudioPath();
        mLocalHandle = new EkwLocalEventHandle() {
            @Override
            public void handleLocalEvent(String event, final String data) throws JSONException {
                // "goback" cancels any running download, then continues through the checks; it
                // matches no switch case below, so nothing else happens for it.
                if (event.equals("goback")) {
                    cancelDownloader();
                }

                // Malformed JSON is only reported to the page; processing continues with the same
                // data.
                if (isIllegalJson(data)) {
                    sendIllegalEvent(event, data, "illegal json");
                }

                // Both the listener and the built-in handlers see the LAN-rewritten text when
                // checkIpValid accepts lanIp, otherwise the raw data.
                final String lanJson = LANHelper.checkIpValid(lanIp) ? LANHelper.getLanString(data, lanIp, resParams) : data;
                // Returning true consumes the event, skipping the handler and CommonData checks
                // and all built-in handling.
                if (mListener != null && mListener.customizedLocalEvent(event, lanJson)) {
                    return;
                }

                if (mUIHandler == null) return;

                if (mCommData == null) {
                    Log.e(TAG, "mCommData is null!");
                    return;
                }

                // Parsing and dispatch are posted to mUIHandler, so pool, downloader and web view
                // calls run on that handler's thread.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String descr;
                        // Captured as a final local so the nested proxy callbacks below can tell
                        // netProxy from proxy.
                        final String type = event;

                        switch (type) {
                            case "playAudio": {
                                EkwPlaybackData.EkwPlayData playData = JsonUtils.fromJson(lanJson, EkwPlaybackData.EkwPlayData.class);
                                if (playData == null || playData.callBack == null) {
                                    // A null parse result is reported as "illegal json"; a parsed
                                    // request without callBack names the missing parameter
                                    // instead.
                                    descr = playData != null ? String.format("illegal parameter %s", "callBack") : "illegal json";
                                    sendIllegalEvent(event, lanJson, descr);
                                    break;
                                }

                                // Any run value other than "play" pauses that source; seekTime is
                                // truncated to int.
                                if (playData.run.equals("play")) {
                                    mPool.play(playData.src, (int) playData.seekTime,
                                            playData.newPlayer, playData.callBack,
                                            playData.pauseOthers, playData.needDetails,
                                            playData.loop, playData.playLocalFile);
                                } else {
                                    mPool.pause(playData.src, playData.callBack);
                                }
                                break;
                            }

                            case "playStatus": {
                                EkwPlayStatusData.EkwPlayStatusReq curReq = JsonUtils.fromJson(lanJson, EkwPlayStatusData.EkwPlayStatusReq.class);
                                if (curReq == null || TextUtils.isEmpty(curReq.callBack)) {
                                    descr = curReq != null ? String.format("illegal parameter %s", "callBack") : "illegal json";
                                    sendIllegalEvent(event, lanJson, descr);
                                    break;
                                }

                                // The status is sent only from onPrepareSucc, once the duration is
                                // known; isPlaying is read at that moment, not when the request
                                // arrived.
                                mPool.getDurationAsync(curReq, new EkwMediaPlayerPool.OnPrepareCallback() {
                                    @Override
                                    public void onPrepareSucc(EkwPlayStatusData.EkwPlayStatusReq curReq, int duration) {
                                        if (mWeb != null) {
                                            EkwPlayStatusData playStatus = new EkwPlayStatusData(curReq.src, mPool.isPlaying(curReq.src), duration);
                                            mWeb.send(curReq.callBack, JsonUtils.toJson(playStatus));
                                        }
                                    }
                                });
                                break;
                            }

                            case "fetchLocalAudioSrc": {
                                EkwDownloadData.Request downloadReq = JsonUtils.fromJson(lanJson, EkwDownloadData.Request.class);
                                if (downloadReq == null || TextUtils.isEmpty(downloadReq.callBack)) {
                                    descr = downloadReq != null ? String.format("illegal parameter %s", "callBack") : "illegal json";
                                    sendIllegalEvent(event, lanJson, descr);
                                    break;
                                }

                                downloadAudio(downloadReq);
                                break;
                            }

                            // Both names share parsing, the request and listener reporting; they
                            // differ only in what reaches the page: netProxy passes bodies and
                            // failure JSON through, proxy sends failMsg on failure and screens
                            // successful bodies with EkwCommonJsonParser.
                            case "netProxy":
                            case "proxy": {
                                final EkwProxyRequest req = JsonUtils.fromJson(lanJson, EkwProxyRequest.class);
                                if (req == null || TextUtils.isEmpty(req.url)) {
                                    descr = req != null ? String.format("illegal parameter %s", "url") : "illegal json";
                                    sendIllegalEvent(event, lanJson, descr);
                                    if (mListener != null) {
                                        // An unusable request reaches the listener as code -10000
                                        // with an empty url; the page gets only the errorLog
                                        // report, not its fail callback.
                                        mListener.onNetProxyFailed("", lanJson, -10000, "请求数据异常", -1L);
                                    }
                                    break;
                                }
                                // A new EkwProxyUtils per request, so each request uses the token,
                                // params and headers in mCommData at that time.
                                new EkwProxyUtils(mCtx, mCommData, new EkwProxyUtils.ProxyCallBack() {
                                    @Override
                                    public void onFailed(String url, int errCode, String failMsg, String ekFailedJson, long useTime) {
                                        // After release neither the page nor the listener hears of
                                        // the failure, because this return comes before the
                                        // listener call.
                                        if (mUIHandler == null) {
                                            return;
                                        }

                                        mUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mWeb != null && req != null) {
                                                    if ("netProxy".equals(type)) {
                                                        mWeb.send(req.fail, ekFailedJson);
                                                    } else {
                                                        mWeb.send(req.fail, failMsg);
                                                    }
                                                }
                                            }
                                        });

                                        if (mListener != null) {
                                            mListener.onNetProxyFailed(url, lanJson, errCode, failMsg, useTime);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String url, String res, long useTime) {
                                        if (mUIHandler == null) {
                                            return;
                                        }

                                        mUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mWeb != null && req != null) {
                                                    if ("netProxy".equals(type)) {
                                                        mWeb.send(req.success, res);
                                                    } else {
                                                        // plain proxy responses are checked for a failure status first
                                                        try {
                                                            EkwCommonJsonParser.parse(res);
                                                            mWeb.send(req.success, res);
                                                        } catch (EkwCommonJsonParser.StatusOneException e) {
                                                            mWeb.send(req.fail, e.reason);
                                                        } catch (JSONException e) {
                                                            mWeb.send(req.fail, res);
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                        // The listener is told of success even when a proxy body
                                        // was rejected and the page received its fail callback.
                                        if (mListener != null) {
                                            mListener.onNetProxySuccess(url, lanJson, res, useTime);
                                        }
                                    }
                                }).handleRequest(req);
                                break;
                            }

                            case "getSysInfo": {
                                EkwSysInfoData.Request req = JsonUtils.fromJson(lanJson, EkwSysInfoData.Request.class);
                                if (req == null) {
                                    sendIllegalEvent(event, lanJson, "illegal json");
                                    break;
                                }
                                // callBack is not checked here, unlike the other events; the reply
                                // is sent only while mWeb is set, since agent comes from the web
                                // view.
                                EkwSysInfoData data = EkwSysInfoData.generateSysInfoData(req.request, mCtx, mCommData);
                                if (mWeb != null) {
                                    data.agent = mWeb.getUserAgent();
                                    mWeb.send(req.callBack, JsonUtils.toJson(data));
                                }
                                break;
                            }
                        }
                    }
                });
            }
        };
        mWeb.addJsInterface(jsNamespace, mLocalHandle);
    }

    /**
     * Holds the same class lock as downloadAudio; the call from inside downloadAudio's
     * synchronized block works because Java monitors are reentrant.
     */
    private static void cancelDownloader() {
        synchronized (EkwJsBridge.class) {
            if (mDownloader != null) {
                mDownloader.cancelAll();
                mDownloader = null;
            }
        }
    }

    /**
     * The new downloader is built before taking the lock; under the lock the previous one is
     * cancelled and replaced, then the batch starts into the shared audio folder.
     */
    public void downloadAudio(EkwDownloadData.Request downloadReq) {
        final EkwX5DownloadUtils downloader = new EkwX5DownloadUtils(mCtx, mCommData, downloadReq.ignoreFailed, new EkwX5DownloadUtils.EkwX5DownloadCallback() {
            @Override
            public void onProgress(EkwDownloadData progressData, boolean isFinish, int sucCnt, int allCnt) {
                // After release this return also skips the failure toast.
                if (mUIHandler == null) {
                    return;
                }

                // Serialized here, before posting, because the downloader reuses progressData and
                // later reports would change it before the posted send runs.
                final String json = JsonUtils.toJson(progressData);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWeb != null) {
                            mWeb.send(downloadReq.callBack, json);
                        }
                    }
                });

                if (progressData.loadingFailed) {
                    int networkState = -1;
                    if (mCtx != null) {
                        // 1 means offline, 0 online, -1 when the context is gone; e.g. 2 of 5
                        // failing while offline shows (2_5_1).
                        networkState = !NetworkUtils.isConnected(mCtx) ? 1 : 0;
                    }
                    ToastUtils.showBottomToast(String.format("资源下载失败，请稍后再试(%d_%d_%d)",
                            allCnt - sucCnt, allCnt, networkState));
                }
            }
        });
        synchronized (EkwJsBridge.class) {
            cancelDownloader();
            mDownloader = downloader;
            downloader.downloadBatch(downloadReq.oriAudioSrcArr, mAudioPath);
        }
    }

    /**
     * Prefers the app's external files folder and falls back to the internal files folder; the
     * result always ends with "/sound/".
     */
    public String getDefaultAudioPath() {
        String path = null;

        File file = AppContextHolder.getContext().getExternalFilesDir(null);
        if (file != null) {
            path = file.getAbsolutePath();
        } else {
            file = AppContextHolder.getContext().getFilesDir();
            path = file.getAbsolutePath();
        }

        path += "/sound/";
        return path;
    }

    /**
     * Only text starting with { or [ is parsed, so empty text or plain words such as hello count
     * as legal, while "{a:" does not.
     */
    public boolean isIllegalJson(String json) {
        boolean ret = false;
        if (TextUtils.isEmpty(json)) {
            return ret;
        }

        try {
            if (json.startsWith("{")) {
                JSONObject object = new JSONObject(json);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
            }
        } catch (JSONException e) {
            return true;
        }
        return ret;
    }

    public void onBackground() {
        mPool.pause();
    }

    public void onForeground() {
        mPool.resume();
    }

    /**
     * The downloader is cancelled before the references are nulled, and later events stop at the
     * null checks for the handler and web view.
     */
    public void release() {
        cancelDownloader();
        mCtx = null;
        mUIHandler = null;
        mWeb = null;
        mPool.release();
    }

    /**
     * Releases the players while leaving the bridge, downloader and web view in place.
     */
    public void resetMedia() {
        mPool.release();
    }

    public void sendIllegalEvent(String event, String data) {
        sendIllegalEvent(event, data, "");
    }

    /**
     * Stored for rewriting later incoming data, and also passed to the web view while it is
     * attached.
     */
    @Override
    public void setLanInfo(String ip, Map<String, String> map) {
        lanIp = ip;
        resParams = map;
        if (mWeb != null) {
            mWeb.setLanInfo(ip, map);
        }
    }

    public void setListener(EkwJsBridgeListener listener) {
        mListener = listener;
    }

    /**
     * Sends directly on the caller's thread without posting to mUIHandler.
     */
    public void toJs(String callBack, String data) {
        mWeb.send(callBack, data);
    }

    /**
     * The page receives the report under the callback name errorLog; reports are dropped after
     * release.
     */
    public void sendIllegalEvent(String event, String data, String descr) {
        if (mWeb == null || mUIHandler == null) {
            return;
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IllegalEventEntity illegalEvent = new IllegalEventEntity(event, data, descr);
                mWeb.send("errorLog", JsonUtils.toJson(illegalEvent));
            }
        });
    }

    /**
     * Defaults: uid "-1", empty token, HTTPS and online mode on, and empty param and header maps,
     * so generateParams adds no extra params until the app fills them.
     */
    public static class CommonData {
        public String localDomain; // 指示本地是否需要转化的网络链接
        public String localResourcePath; // 本地资源根路径
    
        public String uid; // 用户ID
        public String token;
        /**
         * Passed to HttpProxy on each proxied request.
         */
        public boolean useHttps;
        public boolean onlineMode; // 在线模式和离线模式的区别
        /**
         * When set, setCommData makes this the folder for audio downloads.
         */
        public String downloadPath;
        public String crtPath;

        public Map<String, String> httpParams; // app产品自定义的HTTP请求体参数
        public Map<String, String> httpHeaders; // app产品自定义的HTTP请求头参数
        
        public CommonData() {
            uid = "-1";
            token = "";
            useHttps = true;
            onlineMode = true;
            crtPath = null;
            downloadPath = null;
            httpParams = new HashMap<>();
            httpHeaders = new HashMap<>();
        }
    }

    public interface EkwLocalEventHandle {

        void handleLocalEvent(String event, String data) throws JSONException; // 处理本地事件
    }
}
