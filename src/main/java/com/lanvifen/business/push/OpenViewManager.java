/*
 * Turns a JSON payload that describes a target screen into navigation, and feeds it from
 * push-notification clicks and external links. Click and link payloads are first saved to AppPrefs
 * by addPushMessage and addLinkMessage. They are later taken out by handlePushMessage and
 * handleLinkMessage and passed to openView. openView parses the payload into an OpenParamsBean and
 * resolves a route, either given directly or looked up in the old-path table that the singleton
 * builds from @RouterMap fields when it is created. It then launches the race SDK, switches a main
 * tab, opens a WeChat mini program, or navigates through ARouter. Static fields carry extra tab
 * parameters to code that runs after a tab switch.
 */
package com.lanvifen.business.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.app.api.AppRouter;
import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.R;
import com.lanvifen.business.api.BusinessRouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.college.api.CollegeRouter;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.ReturnListener;
import com.lanvifen.intelligent.api.IntelligentRouter;
import com.lanvifen.moduleapi.annotation.RouterMap;
import com.lanvifen.study.api.StudyRouter;
import com.lanvifen.tutor.api.TutorRouter;
import com.lanvifen.user.api.UserRouter;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.ChannelChecks;
import app.main.common.config.AppConfig;
import app.prefs2.AppPrefs;
import app.json.JsonUtils;
import app.analytics.speech.ZhugeEventTracker;
import app.common.city.listener.CitySelectListener;
import app.util2.AppContextHolder;
import app.util2.ValueUtil;
import app.util2.StringUtils2;
import app.util2.Logger3;
import app.util2.ToastUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenViewManager {

    /**
     * Set only when an exam-start or homework-details payload carries a "type" key; openView
     * itself just switches to the study tab, so these values are left here for later reads.
     */
    public static String type;
    public static String gotoId;
    public static String archiveId;

    /**
     * -1 means no tutor sub-page was requested; openView overwrites it from "selectedIndex",
     * passing -1 as the fallback to ValueUtil.toInt.
     */
    public static int tutorFragmentIndex = -1;
    /**
     * 小程序服务跳转
     */
    private static final String SERVICE_MINIPROGRAM = "/service_miniprogram";

    /**
     * Created eagerly, so the constructor's init pass fills the old-path table before openView
     * first needs findRouter.
     */
    private static OpenViewManager sOurInstance = new OpenViewManager();

    public static OpenViewManager getInstance() {
        return sOurInstance;
    }

    // 路由跳转新路由配置
    private Map<String, String> oldPathMap = new HashMap<>();
    /**
     * Classes scanned by init; when two of them list the same old path, the later class in this
     * array wins, because HashMap.put overwrites.
     */
    private Class<?>[] routers = new Class<?>[]{
            CollegeRouter.class,
            StudyRouter.class,
            IntelligentRouter.class,
            TutorRouter.class,
            UserRouter.class,
            AppRouter.class,
            BusinessRouter.class
    };

    private OpenViewManager() {
        init(routers);
    }

    /**
     * Returns false only when the JSON can't be parsed into a bean or no route can be resolved;
     * true otherwise, even when the screen opened afterwards fails.
     */
    public static boolean openView(Context context, String json) {
        Logger3.error("push", "json->" + json);
        OpenParamsBean openParamsBean = null;
        try {
            openParamsBean = JsonUtils.fromJson(json, OpenParamsBean.class);
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
        if (openParamsBean == null) {
            return false;
        }
        Map<String, String> intentData = openParamsBean.intentData;
        String router = openParamsBean.getRouter();
        Logger3.error("push", "router->" + router);
        // An empty router falls back to the className lookup, which yields either null or a
        // non-empty route.
        if (StringUtils2.isEmpty(router)) {
            String className = openParamsBean.getClassName();
            router = OpenViewManager.getInstance().findRouter(className);
            Logger3.error("push", "findRouter->" + router);
        }
        String url = openParamsBean.url;
        // intentData must be non-null here and in every branch below, because it is read without a
        // check.
        String actType = intentData.get("act_type");
        // 针对跳转到比赛模块的特殊改造
        if ((StringUtils2.isNotEmpty(url) && url.contains("getracelist")) || (!TextUtils.isEmpty(actType) && actType.contains("race"))
                || ("/studyCore/ui_race".equals(router))) {
            // 启动比赛模块sdk
            String uid = UserInfoManager.getInstance().getUid();
            String token = UserInfoManager.getInstance().getToken();
            // When the user leaves the race module, the main screen is started again.
            RaceSDK.init().goToRace(GlobalApplication.getInstance(), uid, token, new ReturnListener() {
                @Override
                public void onReturn() {
                    // 返回事件监听
                    new AppApiImp().startMain();
                }
            });

            return true;
        }

        // Only a payload with no route and an http-style url reaches the default web page; a url
        // without "http" and no route ends with false.
        if (StringUtils2.isEmpty(router) && !StringUtils2.isEmpty(url) && url.contains("http")) {
            // 没有配置的统一跳转到defaultWeb
            router = "/business/ui_defaultWeb";
        }
        Logger3.error("push", "final router->" + router);
        // By this point router is either null or non-empty, so an empty string never reaches the
        // switch.
        if (router == null) {
            return false;
        }
        switch (router) {
            // Main-tab routes switch the bottom tab by fragment id instead of navigating to a new
            // screen.
            case "/userCore/ui_userMain":
                new AppApiImp().check(R.id.fragment_user);
                break;
            case "/studyCore/ui_studyMain":
                new AppApiImp().check(R.id.fragment_study);
                break;
            case "/collegeCore/ui_collegeMain":
                new AppApiImp().check(R.id.fragment_college);
                break;
            case "/intelligentCore/ui_intelligentMain":
                new AppApiImp().check(R.id.fragment_intelligent);
                break;
            case "/tutorCore/ui_tutorMain":
                tutorFragmentIndex = ValueUtil.toInt(intentData.get("selectedIndex"), -1);
                new AppApiImp().check(R.id.fragment_tutor);
                break;
            case SERVICE_MINIPROGRAM:
                jumpminiprogram(context, intentData.get("mp_id"), intentData.get("mp_path"));
                break;
            // Falls through on purpose: archiveId is stored, then the payload is handled exactly
            // like an exam start.
            case "/studyCore/ui_hwDetailsList":
                archiveId = intentData.get("archiveId");
            case "/studyCore/ui_examStart":
                // With a "type" key, type and goto_id are stashed and only the study tab is shown;
                // without it, the route is opened as a normal screen.
                if(intentData.containsKey("type")){
                    type = intentData.get("type");
                    gotoId = intentData.get("goto_id");
                    new AppApiImp().check(R.id.fragment_study);
                } else {
                    commonOpen(json, intentData, openParamsBean, router);
                }
                break;
            default:
                commonOpen(json, intentData, openParamsBean, router);
                break;
        }
        return true;
    }

    /**
     * Copies every intentData entry into a Bundle after trimming it. Keys containing "className"
     * and the key "jump" are skipped, and the strings "true"/"false" become booleans. Trimmed
     * "title" and "fullScreen" values are also written to the top level of the JSON passed on, so
     * {"title":" Home "} arrives as "Home" in both places.
     */
    private static void commonOpen(String json, Map<String, String> intentData, OpenParamsBean openParamsBean, String router) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
            jsonObject = null;
        }
        Bundle intent = new Bundle();
        for (Map.Entry<String, String> entry : intentData.entrySet()) {
            String key = entry.getKey().trim();
            String value = entry.getValue().trim();
            if (key.contains("className") || key.equals("jump")) {
                continue;
            }
            if (value.equals("false") || value.equals("true")) {
                intent.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                intent.putString(key, value);
            }
            try {
                if ("title".equals(key) || "fullScreen".equals(key)) {
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
                if (AppConfig.debug) {
                    e.printStackTrace();
                }
            }
        }
        // If the payload couldn't be reparsed, the untouched original string is forwarded instead.
        intent.putString("openViewJson", null != jsonObject ? jsonObject.toString() : json);// 传json串
        // localTitleBar is inverted for newJsType but passed as is for newJsGobackKey; retain is
        // likewise inverted into openViewFinish.
        intent.putBoolean("newJsType", !openParamsBean.localTitleBar);// 是否是新js中的标题栏
        intent.putBoolean("newJsGobackKey", openParamsBean.localTitleBar);// 是否接受系统后退键
        intent.putBoolean("openViewFinish", !openParamsBean.retain);
        intent.putBoolean("needRefresh", openParamsBean.needRefresh);
        // navigation() gets no context here, so FLAG_ACTIVITY_NEW_TASK lets the activity start
        // outside an activity context.
        ARouter.getInstance()
                .build(router)
                .with(intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * mp_id is used as the mini program's id and mp_path as its page; without WeChat installed,
     * only a toast is shown and nothing opens.
     */
    private static void jumpminiprogram(Context context, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;  //小程序原始id
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else {
            ToastUtils.showToastAt("当前设备未安装微信APP~ ", true);
        }
    }

    /**
     * For the flavor checked here, push is stopped and no alias or receiver is set up. Otherwise
     * the alias "lanvifen_" + uid is kept in step with the user id, and a receiver records
     * notification clicks for handlePushMessage.
     */
    public void registerPush() {
        boolean isZsdz = "lanvifen_zsdz".equals(ChannelChecks.currentFlavor());
        if (isZsdz) {
            //关闭推送
            MobPush.stopPush();
            return;
        }


        // Sets the alias at once for a user who is already logged in; the observer below then
        // tracks logins and logouts.
        String uid = UserInfoManager.getInstance().getUidLiveData().getValue();
        if (StringUtils2.isNotEmpty(uid)) {
            MobPush.setAlias("lanvifen_" + uid);
        }

        UserInfoManager.getInstance().getUidLiveData().observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                // A logout (empty uid) removes the alias so pushes for the old user stop arriving
                // on this device.
                if (StringUtils2.isEmpty(uid)) {
                    MobPush.deleteAlias();
                    return;
                }
                MobPush.setAlias("lanvifen_" + uid);
                Logger3.error("Push", "push Alias->lanvifen_" + uid);
            }
        });
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String registrationId) {
                Logger3.error("Push", "push 设备id->" + registrationId);
            }
        });

        MobPush.addPushReceiver(new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
                try {
                    Logger3.error("Push", "onCustomMessageReceive:" + JsonUtils.toJson(mobPushCustomMessage));
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                try {
                    Logger3.error("Push", "onNotifyMessageReceive:" + JsonUtils.toJson(mobPushNotifyMessage));
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                Logger3.error("Push", "onNotifyMessageOpenedReceive");
                //判断状态栏点击跳转回调只走一次
                if (!AppPrefs.isPushNotificationClicked()) {
                    HashMap<String, String> map = mobPushNotifyMessage.getExtrasMap();
                    // The "mobpush_link_k" extra holds a URI whose "data" query parameter carries
                    // the payload that addPushMessage stores.
                    if (map != null && map.containsKey("mobpush_link_k")) {
                        Uri uri = Uri.parse(map.get("mobpush_link_k"));
                        addPushMessage(uri);//保存推送点击参数
                    }
                }
            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
                try {
                    Logger3.error("Push", "onTagsCallback:" + JsonUtils.toJson(tags));
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
                Logger3.error("Push", "onAliasCallback:" + alias);
            }
        });
    }

    public void init(Class<?>[] clazzs) {
        for (Class<?> clazz : clazzs) {
            try {
                Object object = clazz.newInstance();
                for (Field field : clazz.getFields()) {
                    RouterMap routerOld = field.getAnnotation(RouterMap.class);
                    if (null == routerOld) {
                        continue;
                    }
                    String value = field.get(object).toString();
                    String[] list = routerOld.oldPath();
                    if (null != list) {
                        for (String key : list) {
                            oldPathMap.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.warn("Exception", e.toString());
            }
        }
    }

    /**
     * Returns null both for an empty class name and for a name that has no mapping or maps to an
     * empty route.
     */
    public String findRouter(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        String router = oldPathMap.get(className);
        if (TextUtils.isEmpty(router)) {
            return null;
        }
        return router;
    }

    /**
     * 保存推送消息数据
     */
    public void addPushMessage(Uri uri) {
        // The "data" query parameter must be JSON. Its inner "data" string becomes the stored
        // openView payload and raises the clicked flag only when it is non-empty. push_id is
        // tracked whether or not a payload was found, and parse errors are logged in debug builds
        // only.
        if (null == uri) {
            return;
        }
        try {
            String pushData = Uri.decode(uri.getQueryParameter("data"));
            Logger3.error("push", "pushData->" + pushData);
            if (StringUtils2.isEmpty(pushData)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(pushData);
            String data = jsonObject.optString("data");
            Logger3.error("push", "data->" + data);
            if (StringUtils2.isNotEmpty(data)) {
                AppPrefs.setPushNotificationClicked(true);//表示点击通知栏跳转
                AppPrefs.setPushMessage(data);
            }
            String pushId = jsonObject.optString("push_id");
            if (StringUtils2.isNotEmpty(pushId)) {
                ZhugeEventTracker.trackFilteredEvent("student_push", new String[]{"push_id"}, new String[]{pushId});
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Logger3.error("Push", "addPushMessage error:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理推送参数
     */
    public void handlePushMessage(Context context) {
        // A context that implements CitySelectListener is skipped and the stored payload is kept
        // for a later call.
        if (null != context && context instanceof CitySelectListener) {
            return;
        }
        if (!AppPrefs.isPushNotificationClicked()) {
            return;
        }
        String pushMessage = AppPrefs.getPushMessage();
        Logger3.error("push", "pushMessage->" + pushMessage);
        if (StringUtils2.isEmpty(pushMessage)) {
            return;
        }
        Context cxt = context != null ? context : AppContextHolder.getContext();
        // Both prefs are cleared before openView runs, so a payload that fails to open is not
        // replayed on the next call.
        AppPrefs.setPushNotificationClicked(false);
        AppPrefs.setPushMessage(null);
        openView(cxt, pushMessage);
    }

    /**
     * 保存链接消息数据
     */
    public void addLinkMessage(Map<String, Object> extMap) {
        // The "url" entry must convert to a JSON object; otherwise getJSONObject throws, and the
        // error is logged and nothing is stored.
        if (null != extMap && extMap.containsKey("url")) {
            try {
                JSONObject joData = new JSONObject(extMap);
                String data = joData.getJSONObject("url").optString("data");
                Logger3.error("Link", "data->" + data);
                if (StringUtils2.isNotEmpty(data)) {
                    AppPrefs.setLinkMessage(data);
                }
            } catch (Exception e) {
                Logger3.error("Link", "addLinkMessage error:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理链接参数
     */
    public void handleLinkMessage(Context context) {
        // Unlike push handling, no clicked flag is needed: any non-empty stored link is consumed
        // and opened once, then cleared before opening.
        if (null != context && context instanceof CitySelectListener) {
            return;
        }
        String linkMessage = AppPrefs.getLinkMessage();
        Logger3.error("Link", "linkMessage->" + linkMessage);
        if (StringUtils2.isEmpty(linkMessage)) {
            return;
        }
        Context cxt = context != null ? context : AppContextHolder.getContext();
        AppPrefs.setLinkMessage(null);
        openView(cxt, linkMessage);
    }
}
