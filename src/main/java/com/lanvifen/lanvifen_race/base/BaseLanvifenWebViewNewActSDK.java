/*
 * Hosts H5 pages in an SDK web activity and answers the local events its JS bridge sends through
 * customizedLocalEvent: going back, recording hooks, starting a race, status-bar color, local
 * video, trimming the activity stack, and checking, opening or downloading other apps. Opening a
 * new page goes through jsOpenView, which builds an intent for CommonWebActSDK with query
 * parameters added by the static URL helpers. Starting a race first checks each listed video URL
 * against the local sound directory, downloads any missing files through one shared download
 * dialog, then launches RaceActivity. The last race payload is kept in mCurrentJson so it can run
 * again once recording permission is granted from the settings screen. The status bar is styled
 * through the ImmersionBar created in onCreate.
 */
package com.lanvifen.lanvifen_race.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.lanvifen.lanvifen_race.CommonWebActSDK;
import com.lanvifen.lanvifen_race.DataManager;
import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.RaceActivity;
import com.lanvifen.lanvifen_race.customview.SDKCustomDialog;
import com.lanvifen.lanvifen_race.customview.SDKOraltrainingDownLoadDialog;
import com.lanvifen.lanvifen_race.entity.AccountEntity;
import com.lanvifen.lanvifen_race.entity.OssEntity;
import com.lanvifen.lanvifen_race.fragment.VideoDialogFragment;
import com.lanvifen.lanvifen_race.okhttp.NetWorkUtil;
import com.lanvifen.lanvifen_race.utils.BinaryFile;
import com.lanvifen.lanvifen_race.utils.ColorUtils;
import com.lanvifen.lanvifen_race.utils.DataUtils;
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil;
import com.lanvifen.lanvifen_race.utils.JsonBuilder;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.NetWorkFileReqVideoUtil;
import com.lanvifen.lanvifen_race.utils.SPManager;
import com.lanvifen.lanvifen_race.utils.StringUtils;
import com.lanvifen.lanvifen_race.utils.ToastUtil;
import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseLanvifenWebViewNewActSDK extends SDKSoundEngineAct {
    private ImmersionBar immersionBar;
    /**
     * Checked by AndPermission.hasPermissions in onActivityResult to decide whether the stored
     * race payload can run again.
     */
    private final String[] permissions = {"android.permission.RECORD_AUDIO"};
    /**
     * Request code passed to the settings screen in showPermissionDialog; onActivityResult matches
     * it to know the user is returning from that screen.
     */
    private static final int PERMISSION_CODE = 40001;
    /**
     * Created on the first downAll call and reused after that; the goback event cancels its
     * download if it is still showing.
     */
    public SDKOraltrainingDownLoadDialog mDownLoadDialog;
    private SDKCustomDialog mPermitDialog;
    //开启录音权限弹框
    private SDKCustomDialog mPermitIntroDialog;
    /**
     * Last payload received with the sdkStartRace event, kept so onActivityResult can call
     * startRace with it again.
     */
    private String mCurrentJson = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set for anything the superclass
        // runs during creation.
        mContext = this;
        super.onCreate(savedInstanceState);
        applyImmersion();
    }

    public void applyImmersion() {
        // Resets a bar left from an earlier call before a new one is bound to this activity, so
        // repeated calls start from a clean configuration.
        if (immersionBar != null) {
            immersionBar.reset();
        }
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.top_bar);
        // White is the int -1, which is above the -700000 threshold in setStatusBarColor, so the
        // default bar gets dark text.
        setStatusBarColor(getResources().getColor(R.color.white));
    }

    public void setCommonData(Context context) {
        // Fills the bridge data only when it is null; initViews sets it to null first, so each
        // initViews call rebuilds it with the current uid and token.
        if (mJsCommonData == null) {
            mJsCommonData = new EkwJsBridge.CommonData();

            mJsCommonData.uid = SPManager.getInstance(context).getUid();
            mJsCommonData.token = SPManager.getInstance(context).getToken();

            mJsCommonData.downloadPath = ConstantsKt.SOUND_ADDRESS;
            if (mJsCommonData.httpParams == null) {
                mJsCommonData.httpParams = new HashMap<>();
            }
            mJsCommonData.useHttps = false;
            // Cleared after creation so the map holds exactly the six entries put below.
            mJsCommonData.httpParams.clear();

            mJsCommonData.httpParams.put("v", SPManager.getInstance(mContext).getV());
            mJsCommonData.httpParams.put("model", Build.MODEL);
            mJsCommonData.httpParams.put("product", "sdk");
            mJsCommonData.httpParams.put("client", "sdk");
            mJsCommonData.httpParams.put("os", "Android");
            mJsCommonData.httpParams.put("driverCode", "1.3");
        }
    }

    //Sdk打开webview
    private void OpenView(String json) {
        // Parses the bridge payload once; its url and needRefresh fields set the extras of the new
        // page.
        EkwH5OpenViewData ekwH5OpenViewData = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, CommonWebActSDK.class);
        // Adds client=sdk to the target URL, for example "a.html" becomes "a.html?client=sdk" and
        // "a.html?x=1" becomes "a.html?x=1&client=sdk".
        intent.putExtra("url", addUrlParams(ekwH5OpenViewData.url, new String[]{"client"}, new String[]{"sdk"}));
        intent.putExtra("openViewJson", json);
        intent.putExtra("newJsType", true);
        intent.putExtra("newJsGobackKey", false);
        // retain defaults to true, so without a retain key the new page gets openViewFinish false.
        boolean finish = !judgeIsRetain(json);
        intent.putExtra("openViewFinish", finish);
        // Checks the raw JSON text, not a parsed key, so the word appearing anywhere in the text
        // selects the parsed value; otherwise the new page refreshes by default.
        if (json.contains("needRefresh")) {
            intent.putExtra("needRefresh", ekwH5OpenViewData.needRefresh);
        } else {
            intent.putExtra("needRefresh", true);
        }
        // Stops this page's load timer before leaving it, so the timer does not fire against a
        // page that is being replaced.
        cancelLoadTimer();
        startActivity(intent);
        // mFinishSelf is read from the superclass; when set, this page is finished and dropped
        // from ActManager so the stack count used by goback and removeHistory stays in step.
        if (mFinishSelf) {
            finish();
            ActManager.Companion.get().removeAct(this);
        }
    }

    private String addParam(String url) {
        String str_uid = SPManager.getInstance(mContext).getEKUid();
        String str_code = SPManager.getInstance(mContext).getCode();
        String str_token = SPManager.getInstance(mContext).getToken();
        return url + (url.contains("?") ? "&" : "?") + "uid=" + str_uid + "&code=" + str_code + "&token=" + str_token;
    }

    /**
     * @des 配置公共参数
     * @params [context, url, keys, params]
     * @return java.lang.String
     */
    public static String addUrlCommonDefaultParam(Context context, String url, String[] keys, String[] params) {
        // Null or empty URLs give an empty string, so callers never get a URL made only of
        // parameters.
        if (url == null || "".equals(url)) {
            return "";
        }
        String product = "sdk";
        String os = "Android";
        StringBuilder urlSBuilder = new StringBuilder();
        urlSBuilder.append(url);
        // Starts the query with "?" when the URL has none; for example "a.html" becomes
        // "a.html?product=sdk&os=Android&driverCode=1.3&v=…".
        if (!url.contains("?")) {
            urlSBuilder.append("?");
            urlSBuilder.append("product=").append(product).append("&os=").append(os);
            urlSBuilder.append("&driverCode=").append("1.3");
        } else {
            urlSBuilder.append("&product=").append(product).append("&os=").append(os);
            urlSBuilder.append("&driverCode=").append("1.3");
        }
        urlSBuilder.append("&v=" + SPManager.getInstance(context).getV());
        urlSBuilder.append("&token=").append(SPManager.getInstance(context).getToken());
        urlSBuilder.append("&uid=").append(SPManager.getInstance(context).getUid());
        // The same uid value is sent twice, as uid and as author_id.
        urlSBuilder.append("&author_id=").append(SPManager.getInstance(context).getUid());
        urlSBuilder.append("&model=").append(Build.MODEL);
        // Extra pairs are added only when both arrays are non-null, non-empty and the same length;
        // any other case skips them all without an error.
        if (params != null && keys != null && keys.length > 0 && keys.length == params.length) {
            for (int i = 0; i < keys.length; i++) {
                urlSBuilder.append("&").append(keys[i]).append("=").append(params[i]);
            }
        }
        return urlSBuilder.toString();
    }

    /**
     * @des 根据url?后面的参数 拼接字符串
     * @params [url, keys, params] 第二，三个参数数组要一一对应
     * @return java.lang.String
     */
    public static String addUrlParams(String url, String[] keys, String[] params) {
        if (url == null || "".equals(url)) {
            return "";
        }
        StringBuilder urlSBuilder = new StringBuilder();
        urlSBuilder.append(url);
        if (params != null && keys != null && keys.length > 0 && keys.length == params.length) {
            for (int i = 0; i < keys.length; i++) {
                // The builder is checked again on each pass, so the first pair takes "?" (or
                // nothing after a trailing "?") and every later pair takes "&"; for example
                // "a.html?" with keys {a,b} gives "a.html?a=1&b=2".
                if (urlSBuilder.toString().contains("?")) {
                    if (urlSBuilder.toString().endsWith("?")) {
                        urlSBuilder.append(keys[i]).append("=").append(params[i]);
                    } else {
                        urlSBuilder.append("&").append(keys[i]).append("=").append(params[i]);
                    }
                } else {
                    urlSBuilder.append("?").append(keys[i]).append("=").append(params[i]);
                }
            }
        }
        return urlSBuilder.toString();
    }

    public static String getStringByKey(String json, String key) {
        // Returns an empty string when the key is absent or the JSON cannot be parsed, so callers
        // can pass the result straight on without a null check.
        String keyStr = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                keyStr = jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyStr;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String strFile) {
        // Null or empty paths and any exception while building or checking the file all give
        // false.
        if (strFile != null && !strFile.isEmpty()) {
            try {
                File f = new File(strFile);
                return f.exists();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 获取保留参数，默认为true
     */
    private boolean judgeIsRetain(String json) {
        // Stays true when the key is absent, the JSON is invalid, or getBoolean cannot read the
        // value, since the exception is caught.
        boolean isRetain = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("retain")) {
                isRetain = jsonObject.getBoolean("retain");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRetain;
    }

    private void localVideoPlay(String param) {
        VideoDialogFragment videoDialogFragment = new VideoDialogFragment();
        Bundle bundle = new Bundle();
        // The whole event payload is handed to the fragment as its video argument, unparsed.
        bundle.putString("video", param);
        videoDialogFragment.setArguments(bundle);
        videoDialogFragment.show(getFragmentManager(), "fullframent");
    }

    /**
     * @des 回退并关闭指定数量的act页面
     */
    private void removeHistory(int index) {
        // With only one tracked activity there is nothing below this page to close.
        if (ActManager.Companion.get().getCount() == 1) {
            return;
        }
        Activity activity;
        // Each pass closes the activity just below the top one, so the current page stays; for
        // example with count 4 and index 2, positions 2 and then 1 are removed, leaving positions
        // 0 and 3.
        while (ActManager.Companion.get().getCount() >= 2 && index >= 1) {
            index--;
            activity = ActManager.Companion.get().getAct(ActManager.Companion.get().getCount() - 2);
            if (activity != null && !activity.isFinishing()) {
                // Before a MainActivity is closed, a login activity is started by reflection; if
                // that class cannot be loaded the error is printed and the close still goes ahead.
                if ("activity.MainActivity".equals(activity.getLocalClassName())) {
                    try {
                        activity.startActivity(new Intent(activity,
                                Class.forName("com.lanvifen.race.activity.thirdpartylogin.LoginOnlyStuAct")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.finish();
            }
            // Removal runs even for a null or already finishing activity, and index falls on each
            // pass, so the loop always ends.
            ActManager.Companion.get().removeAct(activity);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void setImmerBar(EkwColorData colorData) {
        try {
            // Without color data the bar is white with dark text; otherwise it uses a "#" color
            // built from the three channel hex strings.
            if (null == colorData) {
                // Builds a new local ImmersionBar instead of using the field, so later
                // setStatusBarColor calls do not carry these settings.
                ImmersionBar immersionBar = ImmersionBar.with(this);
                immersionBar.fitsSystemWindows(true);
                immersionBar.statusBarDarkFont(true, 0.5f);
                immersionBar.statusBarColor(R.color.white);
                immersionBar.keyboardEnable(true);
                immersionBar.navigationBarEnable(false);
                immersionBar.init();
            } else {
                String color = "#" + ColorUtils.getColorHex(colorData.getRed()) + ColorUtils.getColorHex(colorData.getGreen()) + ColorUtils.getColorHex(colorData.getBlue());
                ImmersionBar immersionBar = ImmersionBar.with(this);
                immersionBar.fitsSystemWindows(true);
                // Dark text is chosen when ColorUtils.isShenRGB returns false for the color.
                boolean isDarkFont = !ColorUtils.isShenRGB(colorData);
                immersionBar.statusBarDarkFont(isDarkFont, 0.5f);
                immersionBar.statusBarColor(color);
                immersionBar.navigationBarEnable(false);
                immersionBar.keyboardEnable(true);
                immersionBar.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断权限
    public void checkPermissions(PermissionIntroListener listener) {
        //判断录音权限授予情况
        boolean judge = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
        if (judge) {
            listener.hasPer();
        } else {
            showPermissionIntroDialog(listener);
        }
    }


    //开启录音权限弹框的回调
    public interface PermissionIntroListener {
        void agree();

        void refuse();

        void hasPer();
    }

    private void showPermissionIntroDialog(PermissionIntroListener permissionIntroListener) {
        mPermitIntroDialog = new SDKCustomDialog(this);
        mPermitIntroDialog.setModel(2);
        mPermitIntroDialog.setMessage("您需要开启录音权限，保障题目作答流程正常");
        // Cannot be dismissed by back or an outside tap, so the dialog only closes through one of
        // its two buttons.
        mPermitIntroDialog.setEkCancelable(false);
        mPermitIntroDialog.setEkCanceledOnTouchOutside(false);
        // Refuse dismisses before the callback runs, while agree below calls back first and
        // dismisses after.
        mPermitIntroDialog.setLeftBtnListener("拒绝", new SDKCustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, SDKCustomDialog dialog) {
                mPermitIntroDialog.dismiss();
                if (permissionIntroListener != null) {
                    permissionIntroListener.refuse();
                }
            }
        });
        mPermitIntroDialog.setRightBtnListener("同意", new SDKCustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, SDKCustomDialog dialog) {
                if (permissionIntroListener != null) {
                    permissionIntroListener.agree();
                }
                mPermitIntroDialog.dismiss();
            }
        });
        mPermitIntroDialog.show();
    }

    //打开录音
    public void openRecord(String json) {

    }

    //结束录音
    public void endRecord(String json) {

    }

    private void startRace(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // Missing url or id default to empty strings and retain defaults to true; a parse
            // error is caught and nothing starts.
            String jumpurl = object.has("url") ? object.getString("url") : "";
            String raceid = object.has("id") ? object.getString("id") : "";
            boolean retrain = object.has("retain") ? object.getBoolean("retain") : true;
            if (object.has("videoUrls")) {
                JSONArray urls = object.getJSONArray("videoUrls");
                if (null != urls && urls.length() > 0) {
                    ArrayList<String> urlList = new ArrayList<>();
                    for (int i = 0; i < urls.length(); i++) {
                        String url = urls.get(i).toString();
                        //判断是否有缓存
                        if (!TextUtils.isEmpty(url) && !isDubbingFileExists(url)) {
                            urlList.add(url);
                        }
                    }
                    // When every file is already cached, the race page opens at once without the
                    // download dialog.
                    if (urlList.size() > 0) {
                        downAll(urlList, jumpurl, raceid, retrain);
                    } else {
                        startRaceAct(jumpurl, raceid, retrain);
                    }
                } else {
                    startRaceAct(jumpurl, raceid, retrain);
                }
            } else {
                startRaceAct(jumpurl, raceid, retrain);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRaceAct(String jumpurl, String raceid, boolean retrain) {
        // An empty jump URL does nothing, so a payload without a url key never opens RaceActivity.
        if (TextUtils.isEmpty(jumpurl)) {
            return;
        }
        Intent intent = new Intent(this, RaceActivity.class);
        intent.putExtra("url", jumpurl);
        intent.putExtra("id", raceid);
        // A retained race page is not finished on leaving, matching the retain handling in
        // OpenView.
        intent.putExtra("openViewFinish", !retrain);
        intent.putExtra("newJsGobackKey", false);
        this.startActivity(intent);
    }

    //批量下载音视频文件
    public void downAll(ArrayList<String> urls, final String jumpurl, final String raceid, final boolean retrain) {
        if (mDownLoadDialog == null) {
            mDownLoadDialog = new SDKOraltrainingDownLoadDialog(this, mNetWorkReq);
        }
        // The anonymous subclass sends the downloader's success back into this activity to launch
        // the race.
        NetWorkFileReqVideoUtil downloadUtil = new NetWorkFileReqVideoUtil(this, mDownLoadDialog) {
            @Override
            public void downSuccess() {
                // Network is checked again after the downloads, and the race only opens while a
                // connection is present; otherwise a no-network toast shows.
                if (NetWorkUtil.checkNetWork(BaseLanvifenWebViewNewActSDK.this)) {
                    BaseLanvifenWebViewNewActSDK.this.startRaceAct(jumpurl, raceid, retrain);
                } else {
                    ToastUtil.getInstance().show(BaseLanvifenWebViewNewActSDK.this.mContext, R.string.no_net_hint);
                }
            }
        };
        // mNetWorkReq comes from the superclass and is the same request object goback passes to
        // cancelDownload.
        mDownLoadDialog.downBatchForDubbing(urls, mNetWorkReq, false, downloadUtil);
    }

    //判断本地是否缓存了该音频或视频
    public boolean isDubbingFileExists(String strUrl) {
        //判断文件是否存在
        Logger.d(TAG, "——isDubbingFileExists——>path=" + strUrl);
        Logger.d(TAG, "——isDubbingFileExists——>实际本地保存地址=" + ConstantsKt.SOUND_ADDRESS + StringUtils.convertAudioUrlToFileName(strUrl));
        // Uses the same directory as downloadPath in the bridge data, with a file name converted
        // from the URL, so this checks where the download dialog saves files.
        return isFileExists(ConstantsKt.SOUND_ADDRESS + StringUtils.convertAudioUrlToFileName(strUrl));
    }

    @Override
    public boolean customizedLocalEvent(String eventName, String json) {
        Logger.i(TAG, "customizedLocalEvent ===> type=" + eventName + " json=" + json);
        switch (eventName) {
            case "goback":
                // Stops a running batch download before this page closes.
                if (mDownLoadDialog != null && mDownLoadDialog.downDialogIsShowing()) {
                    mDownLoadDialog.cancelDownload(mNetWorkReq);
                }
                // When this is the last tracked activity, the host is told through the return
                // listener, the stack is cleared, the stored OssEntity and AccountEntity files are
                // removed, and the listener is released.
                if (ActManager.Companion.get().getCount() == 1) {
                    if (DataManager.INSTANCE.getReturnListener() != null) {
                        DataManager.INSTANCE.getReturnListener().onReturn();
                    }
                    ActManager.Companion.get().clearActivityList();
                    BinaryFile.removeFile(mContext, OssEntity.class);
                    BinaryFile.removeFile(mContext, AccountEntity.class);
                    DataManager.INSTANCE.setReturnListener(null);
                } else {
                    ActManager.Companion.get().removeActivity();
                }
                finish();
                // Returns true without calling super, as setNaviBar does; the other events fall
                // through to the superclass after their own handling.
                return true;
            case "startRecord":
                openRecord(json);
                break;
            case "endRecord":
                endRecord(json);
                break;
            case "sdkStartRace":
                // Stored before starting so that, if recording permission is granted later from
                // settings, onActivityResult can run the same payload again.
                mCurrentJson = json;
                // startRace opens activities and dialogs, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startRace(json);
                    }
                });
                break;
            case "setNaviBar":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EkwColorData data = JsonBuilder.toObject(json, EkwColorData.class);
                        if (data != null) {
                            setStatusBarColor(Color.rgb(data.getRed(), data.getGreen(), data.getBlue()));
                        }
                    }
                });
                return true;
            case "localVideoPlay":
                localVideoPlay(json);
                break;
            case "removeHistory":
                // The payload is converted with DataUtils.convertToInt using 1 as its second
                // argument, and the result sets how many pages below this one are closed.
                int index = DataUtils.convertToInt(json, 1);
                removeHistory(index);
                break;
            case "getRequestSign":
                DataUtils.getHeadData(mContext);
                break;
            case "is_app_installed"://判断是否安装了某款软件
                String pagename = getStringByKey(json, "pagename");
                // The answer goes back to the page as an appInstalled message with "true" or
                // "false", sent on the UI thread.
                if (DeviceInfoUtil.isAppInstalled(mContext, pagename) == true) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.send("appInstalled", "true");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.send("appInstalled", "false");
                        }
                    });
                }
                break;
            case "open_or_down_app"://已安装则打开某款软件，否则跳转下载
                String pagename2 = getStringByKey(json, "pagename");
                String schemeUri = getStringByKey(json, "schemeUri");
                String down_url = getStringByKey(json, "downUrl");
                // An installed app is opened by its scheme URI with uid, code and token added by
                // addParam; otherwise downUrl opens in the system browser.
                if (DeviceInfoUtil.isAppInstalled(mContext, pagename2) == true) {
                    schemeUri = addParam(schemeUri);
                    DeviceInfoUtil.openApp(mContext, schemeUri, pagename2);
                } else {
                    DataUtils.jumpSystemWeb(mContext, down_url, pagename2);
                }
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(eventName, json);
    }

    //授予录音权限后重新开始比赛
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request from showPermissionDialog is handled, and the race runs again
        // only when recording is now granted.
        if (requestCode == PERMISSION_CODE && AndPermission.hasPermissions(mContext, permissions)) {
            startRace(mCurrentJson);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Cleared so setCommonData builds fresh bridge data with the current stored values instead
        // of keeping an older copy.
        mJsCommonData = null;
        setCommonData(mContext);
    }

    @Override
    public void jsOpenView(String json) {
        // Called for the page's open-view request; all the work is done in OpenView.
        OpenView(json);
    }

    public void setStatusBarColor(int colorInt) {
        try {
            // Does nothing until applyImmersion has created the bar, and any exception from the
            // library is caught.
            if (this.immersionBar != null) {
                // Opaque colors are negative ints, so white (-1) is above the threshold and gets
                // dark text, while black (-16777216) is below it and gets light text.
                if (colorInt > -700000) {
                    this.immersionBar.statusBarDarkFont(true, 0.3f);
                } else {
                    this.immersionBar.statusBarDarkFont(false, 0.3f);
                }
                this.immersionBar.statusBarColorInt(colorInt);
                this.immersionBar.navigationBarEnable(false);
                this.immersionBar.keyboardEnable(true);
                this.immersionBar.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPermissionDialog() {
        // Shown when recording is denied; unlike the intro dialog, its right button opens the
        // system settings screen.
        mPermitDialog = new SDKCustomDialog(this);
        mPermitDialog.setModel(2);
        mPermitDialog.setMessage("你尚未开启录音、权限，无法进行题目作答");
        mPermitDialog.setEkCancelable(false);
        mPermitDialog.setEkCanceledOnTouchOutside(false);
        mPermitDialog.setLeftBtnListener("取消", new SDKCustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, SDKCustomDialog dialog) {
                mPermitDialog.dismiss();
            }
        });
        mPermitDialog.setRightBtnListener("去开启", new SDKCustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, SDKCustomDialog dialog) {
                mPermitDialog.dismiss();
                // Starts the settings screen with PERMISSION_CODE so that onActivityResult can
                // check the permission again when the user returns.
                AndPermission.with(mContext).runtime().setting().start(PERMISSION_CODE);
            }
        });
        mPermitDialog.show();
    }

}
