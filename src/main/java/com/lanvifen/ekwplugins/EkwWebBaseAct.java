/*
 * Hosts a web page in an activity and connects it to app features. onCreate reads intent extras
 * (open-view JSON, title-bar mode, back handling), picks a layout through setContentXML, then runs
 * initViews, initEvents, setupData and loadContent in that order. loadContent builds mMainUrl with
 * shared query parameters, creates the bridge and loads the page. The web view listener drives a
 * loading overlay, a retry view and a timeout timer on mLoadingHandler. customizedLocalEvent maps
 * bridge event names to navigation, status bar colour, opening another screen and the local cache,
 * whose answers return through cacheCallback. The static openView builds an Intent whose extras
 * onCreate and onStart read back, and lifecycle methods tell the page about hide, show and return
 * through send calls.
 */
package com.lanvifen.ekwplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5CacheReqData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwSimpleWebViewListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.utils.EkCacheManager;
import com.lanvifen.ekwplugins.utils.LogUtils;
import com.lanvifen.ekwplugins.utils.NetworkUtils;
import com.lanvifen.ekwplugins.utils.StatusBarUtil;
import com.lanvifen.students.R;

import app.json.JsonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The web screen: loads a page (intent extra "url", or an openView request under "openViewJson") into its
 * EkwWebViewBase, joins the page to the app through EkwJsBridge (namespace "jscomm") and answers the events the
 * bridge hands on (customizedLocalEvent). EkwWebBaseFragment is the same screen as a fragment.
 */
public class EkwWebBaseAct extends AppCompatActivity implements EkwJsBridgeListener {
    private static final String TAG = "EkwWebBaseAct";

    /**
     * Milliseconds (30 s) that startLoadTimer waits before mLoadingTimer fires; it is public,
     * static and writable, so changing it affects every later timer.
     */
    public static int LOADING_TIME_OUT = 30000;
    /**
     * Read by getDefaultWebActClass; a name that Class.forName cannot find falls back to
     * EkwWebBaseAct.
     */
    public static String mBaseClassName;//优先打开的webAct

    public static final String KEY_OPENVIEW_DATA = "openViewJson";//打开本地view的json数据包
    public static final String KEY_URL = "url";//(普通)webView的url
    public static final String KEY_OUTSIDE_URL = "outsideUrl";//外部url

    public static final String KEY_FINISH_SELF = "openViewFinish";
    /**
     * true means the page draws its own title bar (mAllH5Layout). The value stored under
     * KEY_JS_GOBACK becomes mIsAppDo.
     */
    public static final String KEY_JS_TYPE = "newJsType";
    public static final String KEY_JS_GOBACK = "newJsGobackKey";

    public static final String KEY_JS_NEED_REFRESH = "needRefresh";//再次打开是否刷新
    public static final String KEY_REFRESH_CALLBACK = "refreshCallback";

    /**
     * Looked up by id in initViews; a subclass layout may lack any of them, which is why most uses
     * check for null.
     */
    public View mLoadingView;
    public View mAgainLoadingView;
    public ImageView mLoadIv;
    public TextView mAgainLoadTv;//重新加载
    public View mTitleBarView;
    public TextView mTitleTv;
    public ImageView mBackIv;
    public TextView mRightTv;

    public Activity mActivity;
    public EkwWebViewBase mWebView;

    public EkwJsBridge mBridge;
    /**
     * Created in loadContent when null and handed to the bridge through the static setCommData.
     * Its uid, token and httpParams feed generateUrlWithLocalData.
     */
    public EkwJsBridge.CommonData mJsCommonData;//全局数据

    public boolean mFinishSelf;//执行跳转后是否关闭自己
    public String mMainUrl;//主url
    public boolean isOutsideUrl;//打开外部url
    public boolean mAllH5Layout;//所有布局用h5的

    public EkwH5OpenViewData mInputData;
    /**
     * Set by jsOpenView and checked, then cleared, in onStart, so the refresh and gobackCB happen
     * only when returning from a screen this one opened.
     */
    public boolean mHasOpenNewActivity;//是否开启新的activity
    /**
     * Set in onPause and never cleared, so every resume after the first pause sends jsPageShow.
     */
    public boolean mIsHomeBack = false;//是否后台返回前台
    /**
     * When false and the page loaded without error, the back key is forwarded to the page as
     * "goback" instead of being handled by the activity.
     */
    public boolean mIsAppDo = true;//是否app处理返回操作
    public boolean mLoadingTimerStart = false;
    /**
     * true from each page start, false after onReceivedError; it decides whether back goes to the
     * page and whether the retry view is hidden on finish.
     */
    public boolean mPageStatus = true;//页面加载状态

    /**
     * new Handler() binds to the looper of the thread building the activity; the timer and delayed
     * callbacks run there.
     */
    public Handler mLoadingHandler = new Handler();

    // 级联本地缓存接口类
    public EkCacheManager.CacheCallback cacheCallback = new EkCacheManager.CacheCallback() {
        @Override
        public void handleCallback(String cacheCB, String param) {
            LogUtils.i(TAG, "sendCacheCallback: --->> jsCallback=" + cacheCB + " resultJson=" + param);
            if (mWebView != null) {
                // 發送返回值給js
                if (cacheCB != null)
                    mWebView.send(cacheCB, param);
            }
        }
    };

    /**
     * Runs only if no page finish, error or open-view cancels it within LOADING_TIME_OUT. It stops
     * the load, loads an empty URL, shows a toast and reveals the retry view.
     */
    public Runnable mLoadingTimer = new Runnable() {
        @Override
        public void run() {
            mWebView.stopLoad();
            mWebView.loadURL("");
            mLoadingTimerStart = false;
            Toast.makeText(mActivity, "网络信号不好", Toast.LENGTH_SHORT).show();
            if (mAgainLoadingView != null) {
                mAgainLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };//webview加载超时处理

    //设置当前类名
    private static Class<?> getDefaultWebActClass() {
        // Default class for openView intents: this class, or the class named by mBaseClassName
        // when it can be loaded.
        Class clsName = EkwWebBaseAct.class;
        if (mBaseClassName != null) {
            try {
                clsName = Class.forName(mBaseClassName);//得到指定类的定义
            } catch (ClassNotFoundException e) {
                clsName = EkwWebBaseAct.class;
            }
        }
        return clsName;
    }

    // 删除文件目录下所有数据
    private static void deleteDirRecursion(File file) {
        // A file is renamed to its path plus the current millisecond time before being deleted. A
        // directory is emptied depth-first and then deleted.
        if (file.isFile()) {
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            to.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
            } else {
                for (File item : childFiles) {
                    deleteDirRecursion(item);
                }
                file.delete();
            }
        }
    }

    /**
     * Returns null when the JSON does not parse, or when there is neither a class name in
     * intentData nor a URL containing "http"; otherwise the Intent is ready to start.
     */
    public static Intent openView(String jsonStr, Context context, Boolean isSelf) {

        Intent it = null;
        EkwH5OpenViewData changData = JsonUtils.fromJson(jsonStr, EkwH5OpenViewData.class);
        if (changData == null) {
            Log.e(TAG, "openView: --->>json解析异常");
            return null;
        }
        it = new Intent();//创建Intent对象

        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //Activity非正常途径打开回出现异常,添加此项
        Class<?> clsName = getDefaultWebActClass();

        if (changData.intentData != null) {
            // When both keys exist, "className_android" wins over "className".
            if (changData.intentData.containsKey("className_android") || changData.intentData.containsKey("className")) {

                String className = "com.lanvifen.ekwplugins.EkwWebBaseAct";
                if (changData.intentData.containsKey("className_android"))
                    className = changData.intentData.get("className_android").trim();
                else if (changData.intentData.containsKey("className"))
                    className = changData.intentData.get("className").trim();
                try {
                    // 页面只能指定 web 界面；其他类与找不到的类一样打开默认的 web 界面
                    Class<?> named = Class.forName(className);
                    // A class that loads but is not EkwWebBaseAct or a subclass of it is treated
                    // like a missing one. For example, "java.lang.String" opens clsName.
                    it.setClass(context, EkwWebBaseAct.class.isAssignableFrom(named) ? named : clsName);
                } catch (ClassNotFoundException e) {
                    it.setClass(context, clsName);
                }
                // A map holding only the class key has nothing else to copy. Keys containing
                // "className" or equal to "jump" are skipped; "true" and "false" become boolean
                // extras, and everything else becomes a string. For example,
                // {"className":"x","full":"true","id":"7"} gives boolean full=true and string
                // id="7".
                if (changData.intentData.size() > 1) {
                    for (Map.Entry<String, String> entry : changData.intentData.entrySet()) {
                        String key = entry.getKey().trim();
                        String data = entry.getValue().trim();
                        if (key.contains("className") || key.equals("jump"))
                            continue;
                        if (data.equals("false") || data.equals("true")) {
                            it.putExtra(key, Boolean.parseBoolean(data));
                        } else {
                            it.putExtra(key, data);
                        }
                    }
                }

                // Without an http URL, the intent carries only the copied entries, so onCreate
                // finds no open-view JSON and loadContent uses a copied "url" entry, if any, as
                // KEY_URL.
                if (changData.url != null && changData.url.contains("http")) {
                    it.putExtra(KEY_OPENVIEW_DATA, jsonStr);
                    //兼容旧的
                    it.putExtra(KEY_JS_TYPE, !changData.localTitleBar);//是否自己绘制
                    // With isSelf null, localTitleBar decides; the value becomes mIsAppDo, so a
                    // native title bar means the app handles back.
                    it.putExtra(KEY_JS_GOBACK, isSelf == null ? changData.localTitleBar : isSelf);//是否设置自己返回按钮
                    it.putExtra(KEY_FINISH_SELF, !changData.retain);//是否关闭自己
                    it.putExtra(KEY_JS_NEED_REFRESH, changData.needRefresh);//是否重新打开刷新
                    it.putExtra(KEY_REFRESH_CALLBACK, changData.refreshCallBack);//执行再次打开view的回调
                }
            } else if (changData.url != null) {
                if (changData.url.contains("http")) {
                    it.setClass(context, clsName);
                    it.putExtra(KEY_OPENVIEW_DATA, jsonStr);
                    //兼容旧的
                    it.putExtra(KEY_JS_TYPE, !changData.localTitleBar);
                    it.putExtra(KEY_JS_GOBACK, isSelf == null ? changData.localTitleBar : isSelf);
                    it.putExtra(KEY_FINISH_SELF, !changData.retain);
                    it.putExtra(KEY_JS_NEED_REFRESH, changData.needRefresh);
                    it.putExtra(KEY_REFRESH_CALLBACK, changData.refreshCallBack);
                } else {
                    // A URL with no "http" in it opens nothing.
                    it = null;
                }
            } else {
                it = null;
            }
        } else if (changData.url != null) {
            if (changData.url.contains("http")) {
                it.setClass(context, clsName);
                it.putExtra(KEY_OPENVIEW_DATA, jsonStr);
                //兼容旧的
                it.putExtra(KEY_JS_TYPE, !changData.localTitleBar);
                it.putExtra(KEY_JS_GOBACK, isSelf == null ? changData.localTitleBar : isSelf);
                it.putExtra(KEY_FINISH_SELF, !changData.retain);
                it.putExtra(KEY_JS_NEED_REFRESH, changData.needRefresh);
                it.putExtra(KEY_REFRESH_CALLBACK, changData.refreshCallBack);
            } else {
                it = null;
            }
        } else {
            it = null;
        }

        return it;
    }

    /**
     * 设置本地按钮的Title布局,否则使用全h5布局,子类重写
     */
    public void setContentXML() {
        // Subclasses may use another layout; initViews expects the ids below, and any it lacks
        // come back null.
        setContentView(R.layout.act_base_webview);
    }

    /**
     * 根据jsonstr打开本地view
     */
    public void jsOpenView(String callback) {
        jsOpenView(callback, null);
    }

    public void againLoadView() {
        mWebView.reload();
    }

    /**
     * @param callback
     * @param isSelf   是否返回执行自处理
     */
    public void jsOpenView(String callback, Boolean isSelf) {
        // An unparsable JSON is reported to the page. openView then returns null for the same
        // text, so the method returns before changData is used.
        Intent it = null;
        EkwH5OpenViewData changData = JsonUtils.fromJson(callback, EkwH5OpenViewData.class);
        if (changData == null) {
            if (mBridge != null)
                mBridge.sendIllegalEvent("openView", callback, "illegal json");
        }
        it = openView(callback, mActivity, isSelf);
        if (it == null) return;
        else {
            // Set before starting the activity so that onStart, when this screen comes back, knows
            // to refresh and send gobackCB.
            mHasOpenNewActivity = true;
            startActivity(it);//开始跳转
            afterOpenView(changData.callBack);
        }
    }

    /**
     * 执行完打开操作
     *
     * @param callback
     */
    public void afterOpenView(final String callback) {
        //打开界面后，取消加载超时定时器
        cancelLoadTimer();
        // The page's callBack gets an empty payload 500 ms after the new screen is started, if the
        // web view still exists.
        if (!TextUtils.isEmpty(callback) && callback.length() > 0) {
            mLoadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null)
                        mWebView.send(callback, "");
                }
            }, 500L);
        }
    }

    public void setJsInterface(String prompt) {
        // Builds a new bridge on the shared handler and web view. Common data is set statically on
        // EkwJsBridge, and events reach customizedLocalEvent through setListener(this).
        mBridge = new EkwJsBridge(mActivity, mLoadingHandler, mWebView, prompt);
        EkwJsBridge.setCommData(mJsCommonData);
        mBridge.setListener(this);
    }

    public void setLeftIC(int resource) {
        if (mBackIv != null) {
            mBackIv.setVisibility(View.VISIBLE);
            mBackIv.setImageResource(resource);
        }
    }

    public void setTitleText(String title) {
        if (mTitleTv != null) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        }
    }

    public void setTitleBgColor(int color) {
        // The status bar is tinted only on API 23 and up; the title bar background is set on all
        // versions.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setStatusBarColorLightMode(mActivity, color);
        }
        mTitleBarView.setBackgroundColor(color);
    }

    public void setCenterIC(int resource, Animation animation) {
        final ImageView centerIV = findViewById(R.id.title_iv_center);
        if (centerIV != null) {
            centerIV.setAnimation(animation);
            centerIV.setVisibility(View.VISIBLE);
            centerIV.setImageResource(resource);
        }
    }

    public void hideCenter() {
        final ImageView centerIV = findViewById(R.id.title_iv_center);
        if (centerIV != null) {
            centerIV.setAnimation(null);
            centerIV.setVisibility(View.GONE);
        }
    }

    public void setRightText(String text) {
        if (mRightTv != null) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(text);
        }
    }

    public void setRightIC(int resource) {
        ImageView rightIV = findViewById(R.id.title_iv_rigth);
        if (rightIV != null) {
            rightIV.setVisibility(View.VISIBLE);
            rightIV.setImageResource(resource);
        }
    }

    /**
     * Measuring with UNSPECIFIED in both directions gives the bar's natural height even before
     * layout. Any exception, including a null view, yields 0.
     */
    public int getTitleBarHeight(View titleBarView) {
        int titleBarHeight = 0;
        try {
            // 使用titleBarView，计算出来titleBarView的高度
            titleBarView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            titleBarHeight = titleBarView.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleBarHeight;
    }

    /**
     * @param url
     * @param data
     * @return 构造带参数的url
     */
    public String generateUrlWithLocalData(String url, Map<String, String> data) {
        if (url == null) return null;
        StringBuilder builder = new StringBuilder(url);
        //增加跟随参数,默认均带上,必须以&符结尾
        if (url.contains("?")) {
            // A URL already ending in '&' is left as is; otherwise '&' separates the new pairs
            // from existing ones.
            if (url.charAt(url.length() - 1) != '&') {
                builder.append('&');
            }
        } else {
            builder.append('?');
        }
        //用户传递的参数
        if (data != null && data.size() > 0) {
            for (Map.Entry<String, String> itr : data.entrySet()) {
                try {
                    // A null value becomes an empty string. If encoding throws, that entry alone
                    // is skipped.
                    String value = itr.getValue() == null ? "" : URLEncoder.encode(itr.getValue(), "UTF-8");
                    if (itr.getKey() != null) {
                        // Keys already in the URL keep their existing value.
                        if (!url.contains(itr.getKey() + "=")) {
                            builder.append(String.format("%s=%s", itr.getKey(), value));
                            builder.append("&");
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        //默认共有参数
        if (mJsCommonData != null) {
            // uid and author_id are both filled from uid, and only when uid is non-empty.
            if (mJsCommonData.uid != null && mJsCommonData.uid.length() > 0) {
                if (!url.contains("uid=")) {
                    builder.append("uid=");
                    builder.append(mJsCommonData.uid);
                    builder.append("&");
                }

                if (!url.contains("author_id=")) {
                    builder.append("author_id=");
                    builder.append(mJsCommonData.uid);
                    builder.append("&");
                }
            }

            if (!url.contains("token=")) {
                if (mJsCommonData.token != null && mJsCommonData.token.length() > 0) {
                    builder.append("token=");
                    builder.append(mJsCommonData.token);
                    builder.append("&");
                }
            }

            // Entries keyed "product" and entries with empty values are never appended; these
            // values are appended without URL encoding, unlike the data values above.
            if (mJsCommonData.httpParams != null) {
                for (Map.Entry<String, String> itr : mJsCommonData.httpParams.entrySet()) {
                    String key = itr.getKey() + "=";
                    if ("product".equals(itr.getKey()))
                        continue;

                    String value = itr.getValue();
                    if (!url.contains(key) && (value != null && value.length() > 0)) {
                        builder.append(key);
                        builder.append(itr.getValue());
                        builder.append("&");
                    }
                }
            }
        }
        //最后一位是?和&,去掉
        String urlWithData = builder.toString();
        if (urlWithData.length() > 0) {
            char endChar = urlWithData.charAt(urlWithData.length() - 1);
            if (endChar == '?' || endChar == '&') {
                urlWithData = urlWithData.substring(0, urlWithData.length() - 1);
            }
        }
        return urlWithData;
    }

    /**
     * Empty hooks for subclasses; the web view listener in initEvents calls them on page start,
     * page finish, progress and title.
     */
    public void onPageLoadStarted(String url) {
    }

    public void onPageLoadStopped(String url) {
    }

    public void onProgressBar(int value) {

    }

    public void onReceiveTitle(String title) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because listeners, the timer and the bridge all use mActivity.
        mActivity = this;
        Intent intent = getIntent();
        String jsonStr = intent.getStringExtra(KEY_OPENVIEW_DATA);
        // Defaults to a page-drawn title. A JSON with localTitleBar forces false just below, so
        // the JSON beats the extra.
        mAllH5Layout = intent.getBooleanExtra(KEY_JS_TYPE, true);
        mFinishSelf = intent.getBooleanExtra(KEY_FINISH_SELF, false);
        mIsAppDo = intent.getBooleanExtra(KEY_JS_GOBACK, true);
        // When this is null, loadContent reads the plain KEY_URL extra instead of mInputData.url.
        mInputData = JsonUtils.fromJson(jsonStr, EkwH5OpenViewData.class);
        isOutsideUrl = intent.getBooleanExtra(KEY_OUTSIDE_URL, false);

        mHasOpenNewActivity = false;
        // The window flag is set before setContentXML inflates the layout.
        if (mInputData != null && mInputData.fullScreen)
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mInputData != null && mInputData.localTitleBar)
            mAllH5Layout = false;

        // Order matters: views exist only after the layout is set, listeners need the views, and
        // loadContent needs the listener already attached so the first load shows the overlay and
        // starts the timer.
        setContentXML();

        initViews();
        initEvents();
        setupData();

        loadContent();
    }

    public void initViews() {
        mWebView = findViewById(R.id.common_wv);
        mLoadingView = findViewById(R.id.loading_view);
        mAgainLoadingView = findViewById(R.id.again_loading_view);
        mLoadIv = findViewById(R.id.loading_iv);
        mAgainLoadTv = findViewById(R.id.again_loading_tv);

        mTitleBarView = findViewById(R.id.title_bg);
        mTitleTv = findViewById(R.id.title_tv_title);
        mBackIv = findViewById(R.id.title_iv_left);
        mRightTv = findViewById(R.id.title_tv_rigth);
        // Cleared here so that loadContent builds it from the intent unless a later step sets it.
        mMainUrl = null;
    }

    public void initEvents() {
        if (mBackIv != null) {
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is offered to onKeyDown as a back press, which may pass it to the
                    // page; finish runs only when onKeyDown returns false.
                    if (!onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                        finish();
                    }
                }
            });
        }
        if (mWebView != null) {
            mWebView.setWebViewListener(new EkwSimpleWebViewListener() {
                @Override
                public void onLoadStart(ViewGroup view, String url) {
                    LogUtils.d(TAG, "onLoadStart--->> url=" + url);
                    // In full-H5 mode, the native title bar is shown while the main URL loads
                    // (compared ignoring case) and hidden again in onPageFinished.
                    if (url != null && url.equalsIgnoreCase(mMainUrl) && mAllH5Layout) {
                        if (mTitleBarView != null)
                            mTitleBarView.setVisibility(View.VISIBLE);
                    }
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                    // Every load start restarts the 30 s timeout.
                    startLoadTimer();
                }

                @Override
                public void onPageStarted(ViewGroup view, String url) {
                    LogUtils.d(TAG, "onPageStarted--->> url=" + url);
                    onPageLoadStarted(url);
                    mPageStatus = true;
                }

                @Override
                public void onPageFinished(ViewGroup view, String url) {
                    LogUtils.d(TAG, "onPageFinished--->> mMainUrl=" + mMainUrl + " url=" + url);
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    // After an error, the retry view and title bar stay as they are, so the
                    // failure remains visible.
                    if (mPageStatus) {
                        if (mAgainLoadingView != null) {
                            mAgainLoadingView.setVisibility(View.GONE);
                        }
                        if (mAllH5Layout && mTitleBarView != null)
                            mTitleBarView.setVisibility(View.GONE);
                    }
                    // Being offline shows the retry view even when no load error was reported.
                    if (!NetworkUtils.isConnected(mActivity)) {
                        if (mAgainLoadingView != null) {
                            mAgainLoadingView.setVisibility(View.VISIBLE);
                        }
                    }
                    cancelLoadTimer();
                    onPageLoadStopped(url);
                }

                @Override
                public void onProgressChanged(ViewGroup view, int progress) {
                    LogUtils.d(TAG, "onProgressChanged--->>" + progress);
                    onProgressBar(progress);
                }

                @Override
                public void onReceiveTitle(ViewGroup view, String title) {
                    LogUtils.d(TAG, "onReceiveTitle--->>" + title);
                    EkwWebBaseAct.this.onReceiveTitle(title);
                }

                @Override
                public void onReceivedError(ViewGroup view, int errorCode, String description, String failingUrl) {
                    LogUtils.w(TAG, "onReceivedError--->> errorCode=" + errorCode + " description=" + description);
                    if (mAgainLoadingView != null) {
                        mAgainLoadingView.setVisibility(View.VISIBLE);
                    }
                    // A failed page stops the back key from going to the page and keeps the retry
                    // view up when the load finishes.
                    mPageStatus = false;
                    cancelLoadTimer();
                }
            });
        }
        if (mAgainLoadingView != null)
            mAgainLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry click stops any current load and hides itself; againLoadView then
                    // reloads.
                    mWebView.stopLoad();
                    mAgainLoadingView.setVisibility(View.GONE);
                    againLoadView();
                }
            });
    }

    public void setupData() {
        initLocalTitleLayout();
        startLoadAnim();
    }

    /**
     * 初始化本机的界面的标题栏
     */
    public void initLocalTitleLayout() {
        // With a native title bar, the web view gets a top margin equal to the bar's measured
        // height; the cast requires its parent to be a FrameLayout.
        if (mAllH5Layout)
            return;
        else {
            View mainView = findViewById(R.id.common_wv);
            if (mainView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
                layoutParams.setMargins(0, getTitleBarHeight(mTitleBarView), 0, 0);
                mainView.setLayoutParams(layoutParams);
            }
            setLocalTitle();
        }
    }

    /**
     * 启动loading动画
     */
    public void startLoadAnim() {
        //执行动画
        if (mLoadIv != null) {
            // load_anim must be an animation-list drawable, or the cast below fails.
            mLoadIv.setImageResource(R.drawable.load_anim);
            AnimationDrawable frameAnim = (AnimationDrawable) mLoadIv.getDrawable();
            frameAnim.start();
        }
    }

    public void loadContent() {

        if (mWebView == null)
            return;
        if (mJsCommonData == null)
            mJsCommonData = new EkwJsBridge.CommonData();
        // Forced to false on every load, so setHttps always receives false.
        mJsCommonData.useHttps = false;
        if (mJsCommonData != null) {
            mWebView.setLocalData(mJsCommonData.localDomain, mJsCommonData.localResourcePath);
            mWebView.setHttps(mJsCommonData.useHttps);
        }

        //服务器加载或本地root目录加载.
        String url;
        if (mInputData == null) {
            url = getIntent().getStringExtra(KEY_URL);
            // URLs of 4 characters or fewer are ignored; mMainUrl then stays null, so no bridge is
            // created and nothing loads.
            if (url != null && url.length() > 4) {
                // an address the screen has set (initViews, setupData) stands before the intent's
                url = mMainUrl != null ? mMainUrl : url;
                // Outside URLs load as given, without the uid, token or other shared parameters.
                mMainUrl = isOutsideUrl ? url : generateUrlWithLocalData(url, null);
            }
        } else {
            url = mInputData.url;
            if (url != null && url.length() > 4) {
                mMainUrl = isOutsideUrl ? url : generateUrlWithLocalData(url, mInputData.data);
            }
        }
        if (mMainUrl != null) {
            // The bridge exists only when there is something to load.
            setJsInterface("jscomm");
            // Anything not starting with "http" is handed to loadData as local content.
            if (mMainUrl.startsWith("http")) {
                mWebView.loadURL(mMainUrl);
            } else {
                //本地协议
                mWebView.loadData(mMainUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Web view and bridge cleanup run after super.onDestroy, and any exception is only
        // printed.
        try {
            if (mWebView != null) {
                mWebView.clearData();
                mWebView.onDestroy();
            }
            if (mBridge != null)
                mBridge.release();
        } catch (Exception expt) {
            expt.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLoadTimer();
            // The timer is cancelled on every back press. The page gets "goback" only when it
            // handles back itself and last loaded without error; otherwise the activity's default
            // handling runs.
            if (!mIsAppDo && mPageStatus) {
                //返回操作映射到js 待js处理返回
                mWebView.send("goback");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * jsbridge事件接口
     */
    @Override
    public boolean customizedLocalEvent(final String name, final String callback) {
        // Returns true for each name handled here. UI work is posted with runOnUiThread, so it
        // runs on the main thread whatever thread calls this.
        switch (name) {
            case "goback":
                //页面返回:有历史记录则后退,否则关闭
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps back through the web view history while there is any, then closes
                        // the screen.
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                });
                return true;
            case "setNaviBar": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EkwColorData data = JsonUtils.fromJson(callback, EkwColorData.class);
                        if (data != null) {
                            // The status bar gets the requested colour; if isDarkColor judges it
                            // dark, its text is switched to the dark-mode style.
                            int[] color = new int[3];
                            color[0] = data.getRed();
                            color[1] = data.getGreen();
                            color[2] = data.getBlue();
                            StatusBarUtil.setStatusBarColorLightMode(mActivity, Color.rgb(data.getRed(),
                                    data.getGreen(), data.getBlue()));
                            if (StatusBarUtil.isDarkColor(color)) {
                                StatusBarUtil.StatusBarDarkMode(mActivity, StatusBarUtil.StatusBarLightMode(mActivity));
                            }
                        }
                    }
                });
                return true;
            }
            case "openView": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsOpenView(callback);
                    }
                });
                return true;
            }
            case "getLocalCache": {
                EkwH5CacheReqData.GetDataReq reqData = JsonUtils.fromJson(callback, EkwH5CacheReqData.GetDataReq
                        .class);
                // A missing callBack fails with "illegal parameter callBack"; an unparsable JSON
                // fails with "illegal json".
                if (reqData != null && reqData.callBack != null) {
                    EkCacheManager.getInstance(mActivity).getData(reqData.type, reqData.key, reqData.callBack, cacheCallback);
                } else {
                    String failString = "illegal json";
                    if (reqData != null) failString = String.format("illegal parameter %s", "callBack");
                    if (mBridge != null)
                        mBridge.sendIllegalEvent(name, callback, failString);
                }
            }
            // true even on failure, because the failure has already been reported to the page.
            return true;
            case "setLocalCache": {
                EkwH5CacheReqData reqData = JsonUtils.fromJson(callback, EkwH5CacheReqData.class);
                if (reqData != null) {
                    // callBack may be null here, and cacheCallback then sends nothing back.
                    EkCacheManager.getInstance(mActivity).setData(reqData.type, reqData.key, reqData
                            .value, reqData.cover, reqData.persistent, reqData.callBack, cacheCallback);
                } else {
                    if (mBridge != null)
                        mBridge.sendIllegalEvent(name, callback, "illegal json");
                }
            }
            return true;
            case "clearLocalCache": {
                EkwH5CacheReqData reqData = JsonUtils.fromJson(callback, EkwH5CacheReqData.class);
                if (reqData != null) {
                    EkCacheManager.getInstance(mActivity).removeData(reqData.type, reqData.key, reqData.callBack, cacheCallback);
                } else {
                    if (mBridge != null)
                        mBridge.sendIllegalEvent(name, callback, "illegal json");
                }
            }
            return true;
            // The text sent with html_failure becomes the message on the retry view.
            case "html_failure":
                onLoadFailed(callback);
                return true;
            // Any other name returns false, marking it as not handled here.
            default:
                return false;
        }
    }

    @Override
    public void onNetProxySuccess(String path, String paramStr, String result, long lifetime) {
    }

    @Override
    public void onNetProxyFailed(String path, String paramStr, int errorCode, String message, long lifetime) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the screen has been paused, so the next resume tells the page it is visible
        // again.
        mIsHomeBack = true;
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.send("jsPageHide", "");
        }
        if (mBridge != null) {
            mBridge.onBackground();
        }
        //当前activity退出堆栈的时候 移除消息队列
        if (mActivity.isFinishing()) {
            // Once finishing, every pending timer and delayed callback on the handler is dropped.
            if (mLoadingHandler != null) {
                mLoadingHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // The first resume after creation sends nothing; only resumes after a pause send
            // jsPageShow.
            if (mIsHomeBack) {
                mWebView.send("jsPageShow", "");
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        //判断是否需要刷新
        boolean needrefresh = intent.getBooleanExtra(KEY_JS_NEED_REFRESH, false);
        // Only when coming back from a screen opened by jsOpenView and asked to refresh: a refresh
        // callback is preferred, and reload is used only when none is given.
        if (mWebView != null && needrefresh && mHasOpenNewActivity) {
            String callBack = intent.getStringExtra(KEY_REFRESH_CALLBACK);
            if (!TextUtils.isEmpty(callBack)) {
                mWebView.send(callBack, "");
            } else {
                mWebView.reload();
            }
        }
        // Sent on every return from an opened screen, refresh or not.
        if (mWebView != null && mHasOpenNewActivity) {
            mWebView.send("gobackCB");
        }
        mHasOpenNewActivity = false;
    }

    /**
     * 设置本地按钮的Title布局,否则使用全h5布局
     */
    public void setLocalTitle() {
        // Reached from initLocalTitleLayout only when not in full-H5 mode; it does nothing without
        // open-view data.
        if (mInputData == null)
            return;
        if (mInputData.localTitleBar) {
            //新增绘制状态栏背景
            EkwColorData colorData = mInputData.naviBarColor;
            if (colorData != null) {
                int[] color = new int[3];
                color[0] = colorData.getRed();
                color[1] = colorData.getGreen();
                color[2] = colorData.getBlue();
                StatusBarUtil.setStatusBarColorLightMode(mActivity, Color.rgb(colorData.getRed(),
                        colorData.getGreen(), colorData.getBlue()));
                //动态修改状态栏字体颜色
                if (StatusBarUtil.isDarkColor(color)) {
                    StatusBarUtil.StatusBarDarkMode(mActivity, StatusBarUtil.StatusBarLightMode(mActivity));
                }
                // The title bar keeps the colour's alpha, while the status bar above uses only its
                // RGB.
                setTitleBgColor(Color.argb(colorData.getAlpha(), colorData.getRed(), colorData.getGreen(), colorData.getBlue()));
            }
            setTitleText(mInputData.title);
            setLeftIC(R.drawable.back_selector);
        }
    }

    /**
     * 启动webview加载超时定时器
     */
    public void startLoadTimer() {
        // Cancel-then-post keeps at most one timeout pending.
        if (mLoadingTimerStart) cancelLoadTimer();
        mLoadingHandler.postDelayed(mLoadingTimer, LOADING_TIME_OUT);
        mLoadingTimerStart = true;
    }

    /**
     * 取消webview定时器
     */
    public void cancelLoadTimer() {
        // Does nothing when no timeout is pending, so calling it again is harmless.
        if (mLoadingTimerStart) {
            mLoadingHandler.removeCallbacks(mLoadingTimer);
            mLoadingTimerStart = false;
        }
    }

    //加载失败
    public void onLoadFailed(final String callback) {
        // Posted to the main thread because bridge events can call this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgainLoadTv != null)
                    mAgainLoadTv.setText(callback);
                if (mAgainLoadingView != null)
                    mAgainLoadingView.setVisibility(View.VISIBLE);
            }
        });
    }
}
