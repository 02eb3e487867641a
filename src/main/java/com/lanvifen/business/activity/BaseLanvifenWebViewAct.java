/*
 * A base WebView activity that routes each JavaScript bridge event through a chain: the lifecycle
 * event dispatcher first, then a handler from JsHandlerRegistry, then a built-in switch, and
 * finally the superclass. It sends POST requests through NetworkRequestWrapper, using a
 * RequestCallback that shows and hides a counted progress dialog and unwraps the common JSON
 * envelope, so error code 10000 resets the login. A speech record engine from EngineController
 * reports through recordListener, which hops onto the UI thread and calls overridable onRecord*
 * hooks. It also handles status bar colours, runtime permissions, and the shared JS common data
 * (uid, token, http params), which login and logout observers keep current.
 */
package com.lanvifen.business.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.R;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.business.entity.MtrHopEntity;
import com.lanvifen.business.entity.MtrReqEntity;
import com.lanvifen.business.jsplus.LifecycleJsEvent;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.permission.PermissionSettingDialog;
import com.lanvifen.widget.ProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;

import login.event.LoginEventBus;
import app.main.common.config.AppConfig;
import app.main.common.config.StoragePaths;
import app.jsbridge.api.JsHandler;
import app.jsbridge.registry.JsHandlerRegistry;
import app.jsbridge.registry.LifecycleEventDispatcher;
import app.speech.download.NetworkProbe;
import app.base.ChannelChecks;
import app.base.MtrUtils;
import app.base.RecordErrorHelper;
import app.base.ScreenScaleUtil;
import app.base.SoftInputAdjuster;
import app.base.SoundPoolUtil2;
import app.engine2.EngineController;
import app.engine2.ReadyCallback;
import app.engine2.SpeechEngineManager2;
import app.json.JsonUtils;
import app.permission.PermissionDialogs;
import speech.engine.RecordCallback;
import speech.engine.RecordEventListener;
import app.activitystack.ActivityStack;
import app.dialog3.CountedDialog;
import app.callback2.RequestListener2;
import app.callback2.ResultListener2;
import app.analytics.speech.ZhugeEventTracker;
import app.util2.Logger3;
import app.util2.PackageUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.runtime.Permission;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@Route(path = "/business/ui_defaultWeb")
public class BaseLanvifenWebViewAct extends EkwWebBaseAct {
    /**
     * Taken from the runtime class when the object is built, so each subclass sees its own name;
     * onCreate checks its last eight characters for "VideoAct".
     */
    public final String simpleClassName = getClass().getSimpleName();
    //通用跳转界面
    public static final String TYPE = "type";
    //支付标识
    public static boolean sIsPayVipSuccess;
    /**
     * 沉浸式状态栏
     */
    public ImmersionBar immersionBar;
    /**
     * Set to this at the start of onCreate and null before that; the permission calls and dialogs
     * read it.
     */
    public Context context;

    /**
     * Parsed from the "openViewJson" intent extra in onCreate. It stays null when the extra is
     * missing or fails to parse, and in that case the full-screen and local-title options are
     * skipped.
     */
    public EkwH5OpenViewData openViewData;

    /**
     * 测试录放器声音获取类
     */
    public SoundPoolUtil2 pageStats = new SoundPoolUtil2();

    /**
     * The single dialog instance that progressHelper hands out; showProgressBar rewrites its
     * message before each acquire.
     */
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread; when the activity is finishing, onPause removes all
     * of its pending callbacks and messages.
     */
    public Handler handler;
    /**
     * showProgressBar calls acquire, hideProgressBar calls release and dismissProgressBar calls
     * forceDismiss on it; it stays null if initDialog threw, and then all three become no-ops.
     */
    public CountedDialog<ProgressDialog> progressHelper;

    //=====================录音相关===================\
    /*录音类截取后的类型*/
    public int mHwType = -1;
    //测评开始的时间
    public long evaluateStartTime;
/*-----------------multi--------*/
    public LifecycleEventDispatcher lifecycleEventManager = new LifecycleEventDispatcher();
    /*录音-------EngineManager*/
    public SpeechEngineManager2 recordEngine;

    /**
     * Static setter that assigns and returns the value; recordListener.onStartEvaluate uses it to
     * stamp evaluateStartTime in epoch milliseconds.
     */
    public static long setEvaluateTime(BaseLanvifenWebViewAct it, long currentTimeMillis) {
        return it.evaluateStartTime = currentTimeMillis;
    }

    /**
     * Static bridge that RequestCallback uses to reach handleRequestError. RequestCallback passes
     * the request tag in the status slot.
     */
    public static void dispatchRequestError(BaseLanvifenWebViewAct it, RequestListener2 listener, String message, int status, int errorCode) {
        it.handleRequestError(listener, message, status, errorCode);
    }

    /**
     * An event counts as consumed when true is returned. The lifecycle event and then the registry
     * handler get the first chance, but only a true result from either stops the chain; otherwise
     * the type falls into the switch, and unknown types go to the superclass.
     */
    @Override
    public boolean customizedLocalEvent(String type, final String json) {
        // Logs every local event with its raw JSON payload at error level.
        Logger3.error(simpleClassName, "local---type:" + type + "  &&  json---->" + json);
        /*接口处理*/
        final LifecycleJsEvent jsEvent = lifecycleEventManager.getEvent(type);
        // A lifecycle event that returns false lets the same type carry on to the registry handler
        // and the switch below.
        if (jsEvent != null) {
            boolean handle = jsEvent.handleEvent(type, BaseLanvifenWebViewAct.this, mWebView, mBridge, json);
            if (handle) return true;
        }
        JsHandler handler = JsHandlerRegistry.createHandler(type);
        if (handler != null) {
            boolean handle = handler.handle(type, BaseLanvifenWebViewAct.this, mWebView, mBridge, json);
            if (handle) return true;
        }
        switch (type) {
            case "cancelRecord":/* 取消语音 */
                jsCancelRecord(json);
                break;
            case "endRecord":/* 结束语音 */
                jsEndRecord(json);
                break;
            case "startRecord":/* 开始语音 */
                jsOpenRecord(json);
                break;
            case "setNaviBar":/*设置Bar颜色*/
                jsChangeStateBar(json);
                break;
            case "sendLog":
                // Reports the front-end payload to Bugly as a caught exception, without throwing
                // it, and also records it with ZhugeEventTracker.
                CrashReport.postCatchedException(new Throwable("前端事件：" + type + "：" + json));
                ZhugeEventTracker.trackFlagEvent(type, json);
                break;
            case "getMtrInfo":
                getMtrInfo(json);
                break;
            default:
                // Unknown types return whatever the superclass decides, rather than true.
                return super.customizedLocalEvent(type, json);
        }
        // Each matched case reports handled, even though the record hooks it calls are empty in
        // this class and do something only when a subclass overrides them.
        return true;
    }

    /**
     * Runs a traceroute on a new background thread because traceRoute blocks, then returns to the
     * UI thread to post the hop list as JSON to the page callback. If the request JSON does not
     * parse, nothing is sent and the page never gets a reply.
     */
    public void getMtrInfo( String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtrReqEntity mtrReqEntity = JsonUtils.fromJson(json, MtrReqEntity.class);
                if (mtrReqEntity != null) {
                    // The target host, maximum hop count, pings per hop and timeout all come
                    // straight from the page's request.
                    List<MtrHopEntity> list = MtrUtils.traceRoute(mtrReqEntity.getTargetHost(),mtrReqEntity.getMaxHops(),mtrReqEntity.getPingCount(),mtrReqEntity.getTimeout());
                    String json = JsonUtils.toJson(list);
                    MtrUtils.printHops(list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String callBack = mtrReqEntity.getCallBack();
                            // The result is sent only when a WebView exists and the request named
                            // a callback; otherwise it is dropped without notice.
                            if (getWebViewChecked(BaseLanvifenWebViewAct.this)!=null&&callBack!=null){
                                getWebViewSender(BaseLanvifenWebViewAct.this).send(callBack,json);
                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * These empty record-control hooks are reached from the startRecord, cancelRecord and
     * endRecord bridge events; subclasses override them to drive recordEngine.
     */
    public void jsOpenRecord(String json) {
    }

    public void jsCancelRecord(String json) {
    }

    public void jsEndRecord(String json) {
    }

    /**
     * These hooks always run on the UI thread. onRecordStart comes from
     * recordListener.onStartRecord, onRecordFinished from onResult, and onRecordError from onError
     * after the engine recovery step. onRecordStatus, onRecordProgress and onRecordEvent come from
     * speechListener's onError, onFinish and onStart.
     */
    public void onRecordStart() {
    }

    public void onRecordFinished(RecordResult curRecResult, String from, String audioUrl, String json) {

    }

    public void onRecordStatus(String status) {
    }

    public void onRecordProgress(String from, String audioUrl) {
    }

    public void onRecordEvent(String from, String audioUrl) {
    }

    public void onRecordError(String message) {
    }

    /**
     * Receives the action string given to requestPermission, after the global background tasks
     * have been started.
     */
    public void onPermissionAccepted(String action) {

    }

    /**
     * A null listener means the request is never sent. parseJson is true here, so a successful
     * body is unwrapped by EkwCommonJsonParser before it reaches the listener.
     */
    public void reqPostParams(String url, Map<String, String> params, int tag, RequestListener2 requestListener, boolean showprogressBar) {
        if (requestListener == null) {
            return;
        }
        RequestCallback callback = new RequestCallback(requestListener, true, showprogressBar);
        requestWrapper.postWithParams(url, this, params, tag, callback);
    }

    /**
     * Same path as reqPostParams, with parseJson set to true.
     */
    public void reqPostParamsHwDoItem(String url, Map<String, String> params, int tag, RequestListener2 requestListener, boolean showprogressBar, String json) {
        if (requestListener == null) {
            return;
        }
        RequestCallback callback = new RequestCallback(requestListener, true, showprogressBar, json);
        requestWrapper.postWithParams(url, this, params, tag, callback);
    }

    /**
     * Pairs keys[i] with values[i], so values must be at least as long as keys. For example, keys
     * {"a","b"} and values {"1","2"} give {a=1, b=2}. A repeated key keeps its last value, and
     * null or empty keys send an empty map.
     */
    public void reqPostParams(String url, String[] keys, String[] values, int tag, RequestListener2 requestListener, boolean showprogressBar) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramMap.put(keys[i], values[i]);
            }
        }
        reqPostParams(url, paramMap, tag, requestListener, showprogressBar);
    }

    public void reqPostParamsHwDoItem(String url, String[] keys, String[] values, int tag, RequestListener2 requestListener, boolean showprogressBar, String json) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramMap.put(keys[i], values[i]);
            }
        }
        reqPostParamsHwDoItem(url, paramMap, tag, requestListener, showprogressBar, json);
    }

    /**
     * Error code 10000 is handled here and never reaches the listener. If the user is logged in,
     * the message is toasted and the login is reset; otherwise the error is dropped. Any other
     * code is forwarded as onReqFailure(errorCode, message, status).
     */
    public final void handleRequestError(RequestListener2 requestListener, String message, int status, int errorCode) {
        if (errorCode == 10000) {
            if (UserInfoManager.getInstance().isLogin()) {
                ToastUtils.showBottomToast(message);
                LoginApiImp loginApi = new LoginApiImp();
                loginApi.resetLogin();
            }
            return;
        }
        if (requestListener != null) {
            requestListener.onReqFailure(errorCode, message, status);
        }
    }

    /**
     * parseJson is false here, so the raw response body is passed to the listener unchanged.
     */
    public void reqPostParamsUnTreatedResult(String url, Map<String, String> params, int tag, RequestListener2 requestListener, boolean showprogressBar) {
        if (requestListener == null) {
            return;
        }
        RequestCallback callback = new RequestCallback(requestListener, false, showprogressBar);
        requestWrapper.postWithParams(url, this, params, tag, callback);
    }

    public void reqPostParamsUnTreatedResult(String url, String[] keys, String[] values, int tag, RequestListener2 requestListener, boolean showprogressBar) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                paramMap.put(keys[i], values[i]);
            }
        }
        reqPostParamsUnTreatedResult(url, paramMap, tag, requestListener, showprogressBar);
    }

    public void showProgressBar() {
        showProgressBar("载入中...");
    }

    /**
     * Any exception from setting the text or acquiring the dialog is swallowed, so a failed show
     * never interrupts the request flow.
     */
    public void showProgressBar(String message) {
        try {
            if (null != progressDialog) {
                this.progressDialog.setMessageText(message);
            }
            if (progressHelper != null) {
                this.progressHelper.acquire();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Called from onDestroy; it goes through forceDismiss rather than release, so it does not
     * depend on how many shows are still pending.
     */
    public void dismissProgressBar() {
        if (null != progressHelper) {
            progressHelper.forceDismiss();
        }
    }

    /**
     * Pairs with the acquire in showProgressBar. RequestCallback calls it on both success and
     * failure when showLoading is set.
     */
    public void hideProgressBar() {
        try {
            if (null != progressHelper) {
                this.progressHelper.release();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Any previous ImmersionBar is reset before a new one is bound. The portrait variant sets
     * fitsSystemWindows(true), while applyLandImmersion leaves it out.
     */
    public void applyImmersion() {
        if (immersionBar != null) {
            immersionBar.reset();
        }
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        setStatusBarColor(getResources().getColor(R.color.white));
    }

    public void applyLandImmersion() {
        if (immersionBar != null) {
            immersionBar.reset();
        }
        immersionBar = ImmersionBar.with(this);
        setStatusBarColor(getResources().getColor(R.color.white));
    }

    /**
     * Does nothing while immersionBar is null, which is the case on the full-screen path in
     * onCreate. Colour ints are signed ARGB: opaque white is -1, which is above -700000 and gives
     * dark font; opaque black is -16777216, which gives light font.
     */
    public void setStatusBarColor(int color) {
        try {
            if (immersionBar != null) {
                if (color > -700000) {//深色
                    immersionBar.statusBarDarkFont(true, 0.3f);
                } else {
                    immersionBar.statusBarDarkFont(false, 0.3f);
                }
                immersionBar.statusBarColorInt(color);
                immersionBar.init();
            }
        } catch (Exception e) {
            Logger3.error(simpleClassName, "===setStatusBarColor=====e:" + e.toString());
        }

    }

    /**
     * Colours the native title bar view as well as the status bar.
     */
    @Override
    public void setTitleBgColor(int color) {
        setStatusBarColor(color);
        mTitleBarView.setBackgroundColor(color);
    }

    /**
     * Acts only when the open-view data asks for a local title bar. It then applies the navigation
     * colour, sets the title from intentData "title" and shows the back icon.
     */
    @Override
    public void setLocalTitle() {
        if (openViewData != null && openViewData.localTitleBar) {
            if (openViewData.naviBarColor != null) {
                EkwColorData naviBarColor = openViewData.naviBarColor;
                // Uses argb so the page-supplied alpha is kept, unlike jsChangeStateBar, which
                // builds an opaque rgb colour.
                int naviBarColorIntColor = Color.argb(naviBarColor.getAlpha(), naviBarColor.getRed(), naviBarColor.getGreen(), naviBarColor.getBlue());
                setStatusBarColor(naviBarColorIntColor);
            }
            final String title = openViewData.intentData.get("title");
            setTitleText(title);
            setLeftIC(R.drawable.selector_common_btn_back);
        }
    }

    /**
     * Parses and applies the colour on the UI thread; a payload that does not parse is ignored.
     */
    public void jsChangeStateBar(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EkwColorData color = JsonUtils.fromJson(json, EkwColorData.class);
                if (color != null) {
                    setStatusBarColor(Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
                }
            }
        });
    }

    /**
     * 跳转界面
     *
     * @param json  跳转参数 Json 包括:
     * @param isAni isAni  (是否有动画)，
     */
    @Override
    public void jsOpenView(final String json, Boolean isAni) {
        // The follow-up runs only when OpenViewManager reports the view was opened. The JSON is
        // parsed a second time just to read its callBack before afterOpenView.
        Logger3.error("jsOpenView", "json->" + json);
        if (OpenViewManager.openView(this, json)) {
            EkwH5OpenViewData data = JsonUtils.fromJson(json, EkwH5OpenViewData.class);
            mHasOpenNewActivity = true;
            afterOpenView(data.callBack);
        }
    }

    /**
     * Created in onDenied only when a permission was denied permanently; permissionSetting shows
     * it again.
     */
    public PermissionSettingDialog permissionDialog;

    /**
     * Runs after returning from the system settings page with request code 111. It checks only
     * RECORD_AUDIO, and if that is still missing and a dialog exists, it shows the dialog again
     * with the denied permission names joined by "、".
     */
    public final void permissionSetting() {
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(context, "android.permission.RECORD_AUDIO") && permissionDialog != null) {
            String message = getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", permissionNames));
            permissionDialog.setContentText(message);
            permissionDialog.show();
        }
    }

    /**
     * Readable names of the most recently denied permissions, filled in onDenied; null until the
     * first denial.
     */
    public List<String> permissionNames;
    /**
     * Created in onCreate before super.onCreate; every reqPost* call passes this activity along
     * with the request.
     */
    public NetworkRequestWrapper requestWrapper;

    /**
     * On grant, the application's background tasks start and then onPermissionAccepted(action)
     * runs. On denial, the names are recorded; if any permission is denied permanently, a settings
     * dialog is built, and otherwise a rationale toast is shown and the page finishes.
     */
    public void requestPermission(final String action, String... premission) {
        com.yanzhenjie.permission.runtime.PermissionRequest permission = com.yanzhenjie.permission.AndPermission.with(context).runtime().permission(premission);
        permission.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                GlobalApplication.getInstance().backgroundTasks();
                onPermissionAccepted(action);
            }
        });
        permission.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                permissionNames = Permission.transformText(context, data);
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, data)) {
                    permissionDialog = PermissionDialogs.createSettingsDialog(context, data, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            ToastUtils.showBottomToast(BaseLanvifenWebViewAct.this.getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", getPermissionNames(BaseLanvifenWebViewAct.this))));
                            // The first button ends the page after the rationale toast; the second
                            // opens the system settings with request code 111, which
                            // onActivityResult catches.
                            finish();
                        }
                    }, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            // 打开系统权限设置页，返回时在 onActivityResult 中重新检查
                            com.yanzhenjie.permission.AndPermission.with(BaseLanvifenWebViewAct.this).runtime().setting().start(111);
                        }
                    });
                } else {
                    ToastUtils.showBottomToast(BaseLanvifenWebViewAct.this.getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", getPermissionNames(BaseLanvifenWebViewAct.this))));
                    finish();
                }
            }
        });
        // The result arrives later through the onGranted or onDenied actions, not when this call
        // returns.
        permission.start();
    }

    /**
     * Theme, request wrapper, handler and progress dialog are all prepared before super.onCreate
     * runs, because the theme has to be set before the base class builds its views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = getLocalClassName();
        Logger3.error("aaaaa","===className========"+className);

        boolean isVideoAct = false;
        // A suffix test, for example "LessonVideoAct" has length 14, so substring(6) is "VideoAct"
        // and the NoTitle theme is chosen. Names shorter than eight characters never match.
        if (simpleClassName != null&&!"".equals(simpleClassName)&&simpleClassName.length()>=8) {
            isVideoAct = simpleClassName.substring(simpleClassName.length()-8).equals("VideoAct");
        }
        context = this;
        if (isVideoAct) {
            setTheme(R.style.NoTitle);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                setTheme(R.style.AppThemeBaseFitwindow);
            } else {
                setTheme(R.style.NoTitleFit);
            }
        }
        requestWrapper = new NetworkRequestWrapper(this);
        handler = new Handler();
        initDialog();
        super.onCreate(savedInstanceState);
        // Registered under "WEB_ACTIVITY"; it is removed again in onPause when finishing and in
        // onDestroy.
        ActivityStack.getInstance().pushNamed("WEB_ACTIVITY", this);
        getWindow().setWindowAnimations(R.style.ActivityAnimation);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String openViewJson = extras.getString("openViewJson");
            openViewData = JsonUtils.fromJson(openViewJson, EkwH5OpenViewData.class);
        }
        // The full-screen path sets the window flag and skips applyImmersion, which leaves
        // immersionBar null, so later status bar colour calls do nothing.
        if (openViewData != null && openViewData.fullScreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            applyImmersion();
        }
        // SoftInputAdjuster is attached only below Android M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SoftInputAdjuster.attach(this);
        }

        ScreenScaleUtil.adaptScreen(this);
        // The native title is configured only when the page is not entirely H5 layout.
        if (!mAllH5Layout) {
            setLocalTitle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 从权限设置页返回
        if (requestCode == 111) {
            // Request code 111 is the one used to launch the permission settings page in
            // requestPermission.
            permissionSetting();
        }
        // Every activity result is also passed to the lifecycle event dispatcher, whatever its
        // request code.
        lifecycleEventManager.onActivityResult(requestCode, resultCode, intent);
        // The flag is static, so the first web activity to receive any activity result clears it
        // and reloads its page; other instances will not see it set.
        if (sIsPayVipSuccess) {
            sIsPayVipSuccess = false;
            EkwWebViewBase webView = this.mWebView;
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dispatcher only observes the key; the superclass still decides whether it is
        // consumed.
        lifecycleEventManager.onKeyEvent(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Removes the page from the stack, force-dismisses the progress dialog and cancels HTTP
        // requests tagged with this activity.
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        dismissProgressBar();
        HttpProxy.getInstance().cancelTag(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is held only between onResume and onPause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When finishing, the recording is cancelled and queued handler work is dropped here,
        // ahead of onDestroy.
        if (this.isFinishing()) {
            ActivityStack.getInstance().removeActivity(this);
            if (recordEngine != null) {
                recordEngine.cancelRecord();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        // Released on every pause; onResume creates a new one only when recordEngine is set, so
        // pages without an engine keep the released instance.
        if (pageStats != null) {
            pageStats.release();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The engine comes from the EngineController singleton, so this page's listener and
        // mHwType are attached again on each resume.
        if (recordEngine != null) {
            recordEngine.setListener(recordListener);
            recordEngine.setSceneType(mHwType);
            pageStats = new SoundPoolUtil2();
        }
        // Pending push and link messages are handled on every resume, not just the first one.
        OpenViewManager.getInstance().handlePushMessage(this);
        OpenViewManager.getInstance().handleLinkMessage(this);
    }

    /*************************************录音 头部****************************************************/
    public void initEngine(boolean force, ReadyCallback callback) {
        // setupEngine is deferred until the controller reports the engine is initialised, so the
        // callback may run after this method returns.
        EngineController.getInstance().whenInitialized(engine -> setupEngine(force, callback, engine));
    }

    /**
     * Turns VAD off and attaches this page's listener and scene type. With force set, it first
     * releases the engines and reloads them from the current value of the config LiveData. The
     * callback runs last, once the engine is configured.
     */
    private void setupEngine(boolean force, ReadyCallback callback, SpeechEngineManager2 engine) {
        recordEngine = engine;
        engine.setVadEnabled(false);
        recordEngine.setListener(recordListener);
        recordEngine.setSceneType(mHwType);
        if (force) {
            //如果强制重写加载引擎
            recordEngine.releaseEngines();
            recordEngine.reloadConfig(ConfigManager.getInstance().getLiveData().getValue());
        }
        if (callback != null) {
            callback.onReady();
        }
    }

    /**
     * Engine callbacks are moved onto the UI thread before the onRecord* hooks are called;
     * onPrepared, onVolume, onUploadFinished and onWarning are ignored.
     */
    public RecordEventListener recordListener = new RecordEventListener() {
        @Override
        public void onPrepared(RecordEngineFactory.RecordEngineType type, long costTime) {
        }

        @Override//响度
        public void onVolume(int db) {
        }

        @Override//录音开始
        public void onStartRecord() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLanvifenWebViewAct.this.onRecordStart();

                }
            });
        }

        @Override//开始测试
        public void onStartEvaluate(String text, boolean b) {
            // Marks when evaluation began, in epoch milliseconds.
            setEvaluateTime(BaseLanvifenWebViewAct.this, System.currentTimeMillis());
        }

        @Override
        public void onResult(final RecordResult curRecResult, final String from, final String audio_url, final String json, final int totalScore) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLanvifenWebViewAct.this.onRecordFinished(curRecResult, from, audio_url, json);
                }
            });
        }

        @Override
        public void onError(final String message, int source, RecordEngineFactory.RecordEngineType type, int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After four or more failures, with a message that is not a known score
                        // error, the remote config is refreshed. The timeout message and any
                        // "server failed" message force an engine rebuild with no callback.
                        // Exceptions are swallowed so that onRecordError is still reached.
                        if (EngineController.getInstance().getEngine().getFailCount() >= 4 && !RecordErrorHelper.isKnownScoreError(message)) {
                            ConfigManager.getInstance().update();
                        }
                        // This is an exact string match against the engine's message.
                        if ("评测网络超时(ENGINE ERR)".equals(message)) {
                            initEngine(true, null);
                        } else if (message != null && message.contains("server failed")) {
                            initEngine(true, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BaseLanvifenWebViewAct.this.onRecordError(message);
                }
            });
        }

        @Override//上传录音成功
        public void onUploadFinished(RecordResult curRecResult, String from, String audio_url, long startTime, long endTime) {
        }

        @Override
        public void onWarning(int errorCode, String warning, String from) {
        }
    };
    /**
     * Maps the RecordCallback events onto onRecordStatus, onRecordProgress and onRecordEvent on
     * the UI thread; onStop is ignored.
     */
    public RecordCallback speechListener = new RecordCallback() {
        @Override
        public void onError(@NonNull final String status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLanvifenWebViewAct.this.onRecordStatus(status);
                }
            });
        }

        @Override
        public void onFinish(@NonNull final String from, long progress, @NonNull final String audio_url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLanvifenWebViewAct.this.onRecordProgress(from, audio_url);
                }
            });
        }

        @Override
        public void onStart(@NonNull final String from, @NonNull final String audio_url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLanvifenWebViewAct.this.onRecordEvent(from, audio_url);
                }
            });
        }

        @Override
        public void onStop(boolean success, @NonNull String json) {
        }
    };

    /**
     * createDialog always returns the same progressDialog instance. If the ProgressDialog
     * constructor throws, progressHelper stays null and the progress methods do nothing.
     */
    public final void initDialog() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessageText("载入中...");
            progressHelper = new CountedDialog<ProgressDialog>() {
                @Override
                public ProgressDialog createDialog() {
                    return progressDialog;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 继承方法区域
     */
    @Override
    public void initViews() {
        // The superclass views are built first, then the common data passed to the JS bridge.
        super.initViews();
        initJsCommonData();
    }

    /**
     * The first call builds CommonData in full. Later calls only copy the uid and token when the
     * new value is non-empty and different. Each call registers a new pair of forever login and
     * logout observers.
     */
    public final void initJsCommonData() {
        if (mJsCommonData == null) {
            mJsCommonData = new EkwJsBridge.CommonData();
            mJsCommonData.downloadPath = StoragePaths.getInstance().getSoundDir();
            mJsCommonData.crtPath = "lanvifen.ssl.cer";
            mJsCommonData.uid = UserInfoManager.getInstance().getUid();
            mJsCommonData.token = UserInfoManager.getInstance().getToken();
            // Online mode is off for the "lanvifen_http" flavor or when AppConfig.enabled is
            // false; useHttps always follows onlineMode.
            boolean equals = "lanvifen_http".equals(ChannelChecks.currentFlavor());
            // Online mode is off for the "lanvifen_http" flavor or when AppConfig.enabled is false.
            // useHttps always follows onlineMode.
            if (equals || !AppConfig.enabled) {
                mJsCommonData.onlineMode = false;
            } else {
                mJsCommonData.onlineMode = true;
            }
            mJsCommonData.useHttps = mJsCommonData.onlineMode;

            if (mJsCommonData.httpParams == null) {
                mJsCommonData.httpParams = new HashMap();
            }
            // The params are cleared before filling, so nothing from earlier runs survives.
            // "client" and "product" both carry userRole.
            mJsCommonData.httpParams.clear();
            mJsCommonData.httpParams.put("client", AppConfig.userRole);
            mJsCommonData.httpParams.put("v", AppConfig.versionCode);
            mJsCommonData.httpParams.put("product", AppConfig.userRole);
            mJsCommonData.httpParams.put("os", AppConfig.platform);
            mJsCommonData.httpParams.put("is_http", AppConfig.schemaVersion);
            mJsCommonData.httpParams.put("driverCode", PackageUtil.getVersionName());
            // Records this class's name in the static field shared by EkwWebBaseAct.
            EkwWebBaseAct.mBaseClassName = "com.lanvifen.business.activity.BaseLanvifenWebViewAct";
        } else {
            String uid = UserInfoManager.getInstance().getUid();
            // An empty uid or token never overwrites the stored one here, but the logout and login
            // observers assign the current values directly, empty or not.
            if (StringUtils2.isNotEmpty(uid) && !uid.equals(mJsCommonData.uid)) {
                mJsCommonData.uid = uid;
            }
            String token = UserInfoManager.getInstance().getToken();
            if (StringUtils2.isNotEmpty(token) && !token.equals(mJsCommonData.token)) {
                mJsCommonData.token = token;
            }
        }
        LoginEventBus.observeLogoutForever(newCommonDataObserver(new WeakReference<>(this), false));
        LoginEventBus.observeLoginForever(newCommonDataObserver(new WeakReference<>(this), true));
    }

    /**
     * Holds the activity only weakly and skips it once it is gone or destroyed. Both branches end
     * up setting the current uid and token on the same CommonData, reached through different
     * accessors.
     */
    private static Observer newCommonDataObserver(final WeakReference<BaseLanvifenWebViewAct> ref, final boolean login) {
        return new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                BaseLanvifenWebViewAct it = ref.get();
                if (it == null || it.isDestroyed()) {
                    return;
                }
                if (login) {
                    getCommonDataForUidRefresh(it).uid = UserInfoManager.getInstance().getUid();
                    getCommonDataForTokenRefresh(it).token = UserInfoManager.getInstance().getToken();
                } else {
                    getCommonDataForUidUpdate(it).uid = UserInfoManager.getInstance().getUid();
                    getCommonDataForTokenUpdate(it).token = UserInfoManager.getInstance().getToken();
                }
            }
        };
    }

    /**
     * All four CommonData accessors return the same mJsCommonData object; they differ only in
     * which observer branch calls them.
     */
    public static EkwJsBridge.CommonData getCommonDataForUidUpdate(BaseLanvifenWebViewAct it) {
        return it.mJsCommonData;
    }

    public static EkwJsBridge.CommonData getCommonDataForTokenUpdate(BaseLanvifenWebViewAct it) {
        return it.mJsCommonData;
    }

    public static EkwJsBridge.CommonData getCommonDataForUidRefresh(BaseLanvifenWebViewAct it) {
        return it.mJsCommonData;
    }

    public static EkwJsBridge.CommonData getCommonDataForTokenRefresh(BaseLanvifenWebViewAct it) {
        return it.mJsCommonData;
    }

    /**
     * Both WebView accessors return mWebView; getMtrInfo uses one to test for null and the other
     * to send.
     */
    public static EkwWebViewBase getWebViewChecked(BaseLanvifenWebViewAct it) {
        return it.mWebView;
    }

    public static EkwWebViewBase getWebViewSender(BaseLanvifenWebViewAct it) {
        return it.mWebView;
    }

    public static List getPermissionNames(BaseLanvifenWebViewAct it) {
        return it.permissionNames;
    }

    /**
     * Static setter that returns the value it assigned.
     */
    public static List setPermissionNames(BaseLanvifenWebViewAct it, List permissionNames) {
        return it.permissionNames = permissionNames;
    }

    public static PermissionSettingDialog setPermissionDialog(BaseLanvifenWebViewAct it, PermissionSettingDialog permissionSettingDialog) {
        return it.permissionDialog = permissionSettingDialog;
    }

    public static Context getContext2(BaseLanvifenWebViewAct it) {
        return it.context;
    }

    /**
     * Inner class so it can call the activity's progress methods. showLoading pairs
     * showProgressBar in onStart with hideProgressBar on success or failure.
     */
    public class RequestCallback implements ResultListener2 {
        public boolean showLoading, parseJson;
        public RequestListener2 callback;

        public RequestCallback(RequestListener2 requestListener, boolean parseJson, boolean showProgressBar) {
            showLoading = showProgressBar;
            this.parseJson = parseJson;
            callback = requestListener;
        }

        public RequestCallback(RequestListener2 requestListener, boolean parseJson, boolean showProgressBar, String json) {
            showLoading = showProgressBar;
            this.parseJson = parseJson;
            callback = requestListener;
        }
        @Override
        public void onFailure(String url, int httpErrorCode, String exceptionMsg, int tag, long startTime) {
            if (showLoading) {
                hideProgressBar();
            }
            callback.onReqFailure(httpErrorCode, exceptionMsg, tag);
        }

        @Override
        public void onStart(int tag) {
            if (showLoading) {
                showProgressBar();
            }
        }

        @Override
        public void onSuccess(String url, final String result, int tag, long startTime) {
            Logger3.error("NetWorkAct", "返回:url--->"+url+"------result------>"+result);
            // Any successful response turns NetworkProbe probing back on.
            NetworkProbe.setProbingEnabled(getApplicationContext(), true);
            if (showLoading) {
                hideProgressBar();
            }
            if (!parseJson) {
                callback.onReqSuccess(result, tag);
                return;
            }
            try {
                // parse returns the unwrapped payload or throws StatusOneException with a code and
                // reason. That path goes through handleRequestError, so code 10000 while logged in
                // shows a toast and resets the login instead of calling the listener.
                String res = EkwCommonJsonParser.parse(result);
                callback.onReqSuccess(res, tag);
            } catch (EkwCommonJsonParser.StatusOneException statusOneException) {
                int httpErrorCode = statusOneException.intent;
                String exceptionMsg = statusOneException.reason;
                BaseLanvifenWebViewAct.dispatchRequestError(BaseLanvifenWebViewAct.this, callback, exceptionMsg, tag, httpErrorCode);
            } catch (JSONException jsonException) {
                String jsonFailMsg = getResources().getString(R.string.common_result_json_failure);
                // A body that is not valid JSON is reported with the fixed code 1011 and a
                // localized message.
                callback.onReqFailure(1011, jsonFailMsg, tag);
            }
        }
    }
}
