/*
 * Runs pages with JavaScript and DOM storage on and reports their load events to one
 * EkwSimpleWebViewListener. Requests under a configured local domain are answered from files below
 * a local root, and urls are rewritten for https and a LAN address before loading. Pages reach the
 * app through JsInterface, which passes each event to an EkwJsBridge.EkwLocalEventHandle, and the
 * app replies with send or sendWindow, which evaluate script on the main thread. setLocalData,
 * setHttps and setLanInfo only store state that getLocalResource and loadURL read later, so they
 * must come before the loads they should affect.
 */
package com.lanvifen.ekwplugins.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvifen.ekwplugins.utils.LANHelper;
import com.lanvifen.ekwplugins.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view the pages run in (android.webkit's WebView here). A page sends an event to the app through the
 * object added by addJsInterface: window.&lt;namespace&gt;.handleLocalEvent(event, json); the app answers by
 * calling the page's function by name: send(callBack, data) runs callBack("data") in the page.
 */
public class EkwWebViewBase extends WebView implements LanProcessor {
    private static final String TAG = "EkwWebViewBase";

    private EkwSimpleWebViewListener mListener;
    private String mLocalDomain; // 页面中需要换成本地文件的域名
    private String mLocalPath; // 本地资源根路径
    private boolean mHttps;
    /**
     * loadURL applies this only when LANHelper.checkIpValid accepts it, and mLanParams goes to
     * LANHelper.getLanString as given.
     */
    private String mLanIp;
    private Map<String, String> mLanParams;

    public EkwWebViewBase(Context context) {
        super(context);
        init();
    }

    public EkwWebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false leaves the navigation to the WebView; the listener is only told
                // of it.
                if (mListener != null) mListener.onLoadStart(view, url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mListener != null) mListener.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) mListener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mListener != null) mListener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Called off the main thread for resource requests; a null local result falls back
                // to the WebView's own network load.
                WebResourceResponse local = getLocalResource(request.getUrl().toString());
                return local != null ? local : super.shouldInterceptRequest(view, request);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mListener != null) mListener.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mListener != null) mListener.onReceiveTitle(view, title);
            }
        });
    }

    /**
     * A url under the local domain is answered from the file of the same path under the local resource root,
     * when that file exists.
     */
    public WebResourceResponse getLocalResource(String url) {
        // The url is matched by plain string prefix, then its whole path is joined to the root:
        // with local domain D and root R, D + "/js/a.js" maps to R/js/a.js.
        if (TextUtils.isEmpty(mLocalDomain) || TextUtils.isEmpty(mLocalPath) || url == null
                || !url.startsWith(mLocalDomain)) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        File file = new File(mLocalPath, path == null ? "" : path);
        if (!file.isFile()) return null;
        try {
            // Canonical paths resolve ".." segments and symbolic links, so a file that lands
            // outside the root returns null. The trailing separator stops a sibling folder whose
            // name begins with the root's name from passing.
            String root = new File(mLocalPath).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(root)) return null;
            // The type is guessed from the file name alone; unknown names are served as
            // text/plain, and every file is declared utf-8.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            return new WebResourceResponse(mime == null ? "text/plain" : mime, "utf-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public void setWebViewListener(EkwSimpleWebViewListener listener) {
        mListener = listener;
    }

    public void setLocalData(String localDomain, String localResourcePath) {
        mLocalDomain = localDomain;
        mLocalPath = localResourcePath;
    }

    /**
     * With https on, pages given as http:// load over https://.
     */
    public void setHttps(boolean https) {
        mHttps = https;
    }

    @Override
    public void setLanInfo(String ip, Map<String, String> map) {
        mLanIp = ip;
        mLanParams = map;
    }

    public void loadURL(String url) {
        if (url == null) return;
        if (mHttps && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        if (LANHelper.checkIpValid(mLanIp)) {
            url = LANHelper.getLanString(url, mLanIp, mLanParams);
        }
        LogUtils.d(TAG, "loadURL--->> " + url);
        if (mListener != null) mListener.onLoadStart(this, url);
        loadUrl(url);
    }

    /**
     * Shows the given html; relative links resolve against the local domain.
     */
    public void loadData(String html) {
        // With no local domain set, the base is null and the WebView uses about:blank; otherwise
        // relative links in the html resolve under the local domain, where getLocalResource can
        // serve them.
        loadDataWithBaseURL(mLocalDomain, html, "text/html", "utf-8", null);
    }

    public void stopLoad() {
        stopLoading();
    }

    public void clearData() {
        stopLoading();
        clearHistory();
        clearFormData();
    }

    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    public void onDestroy() {
        // The listener is cleared first so no callback reaches it during teardown; the view cannot
        // be used after destroy.
        mListener = null;
        stopLoading();
        destroy();
    }

    /**
     * Adds the object the page calls: window.&lt;namespace&gt;.handleLocalEvent(event, json).
     */
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(String namespace, final EkwJsBridge.EkwLocalEventHandle handle) {
        // Each call wraps the handle in a new JsInterface; reusing a namespace replaces the
        // earlier object, and the page sees it only after its next load.
        addJavascriptInterface(new JsInterface(handle), namespace);
    }

    /**
     * Calls the page's function without arguments.
     */
    public void send(String function) {
        if (TextUtils.isEmpty(function)) return;
        sendWindow("javascript:" + function + "()");
    }

    /**
     * Calls the page's function with data as one string argument.
     */
    public void send(String function, String data) {
        if (TextUtils.isEmpty(function)) return;
        // JSONObject.quote makes an escaped string literal, so data {"a":1} arrives as the string
        // "{\"a\":1}", not as an object.
        sendWindow("javascript:" + function + "(" + JSONObject.quote(data == null ? "" : data) + ")");
    }

    /**
     * Runs a script ("javascript:..." or plain) in the page.
     */
    public void sendWindow(String script) {
        if (script == null) return;
        final String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        // evaluateJavascript must run on the main thread: called there it runs at once, otherwise
        // it is posted and runs after work already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    public static class JsInterface {
        private final EkwJsBridge.EkwLocalEventHandle mHandle;

        JsInterface(EkwJsBridge.EkwLocalEventHandle handle) {
            mHandle = handle;
        }

        @JavascriptInterface
        public void handleLocalEvent(String event, String data) {
            try {
                mHandle.handleLocalEvent(event, data);
            } catch (JSONException e) {
                LogUtils.e(TAG, "handleLocalEvent--->> " + event + " " + e.getMessage());
            }
        }
    }
}
