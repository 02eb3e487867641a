/*
 * Opens the online customer-service chat and asks the chat SDK for the unread message count. Each
 * entry point picks the access key from AppConfig.debug, then fills the shared static appKey, uid
 * and nickName from login state: the logged-in user's uid and nickname, or the Android ID and a
 * guest name. The two start methods also build a JSON object of device and student profile fields,
 * URL-encode it into the SDK's static Constants.otherParams and set the avatar. They call
 * initSdkChat last, so everything the SDK reads must be in place before that call.
 */
package app.base;

import android.app.Activity;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.constant.Constants;
import com.m7.imkfsdk.view.IStartChatListener;
import com.moor.imkf.IMChatManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.common.config.AppConfig;
import app.util2.AppInfoUtils;
import app.util2.DeviceInfo;
import app.util2.StringUtils2;

/**
 * 在线客服工具类
 */
public class KfChatHelper {

    /**
     * These three statics are shared by all methods and overwritten on every call, so they hold
     * whatever identity was sent most recently.
     */
    public static String nickName = "";
    public static String uid = "";
    public static String appKey = "";

    public static void startChat(final Activity activity) {
        // The entity can be null when user info has not loaded yet, so every profile read below is
        // guarded by a null check.
        final UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();
        KfStartHelper helper = new KfStartHelper(activity);
        helper.closeLog();
        helper.setOpenBrowser(false);

        // The debug build and the release build use different access IDs, and every method repeats
        // this choice before talking to the SDK.
        appKey = AppConfig.debug ? "YOUR_DEBUG_ACCESS_ID" : "YOUR_RELEASE_ACCESS_ID";
        // Device fields are added for guests too. A JSONException is only printed, which can leave
        // a partially filled object that is still sent.
        JSONObject customField = new JSONObject();
        try {
            customField.put("身份", "学生");
            customField.put("设备信息", "AndroidAPP");
            customField.put("设备厂商", DeviceInfo.getBrand());
            customField.put("设备型号", DeviceInfo.getDeviceModel());
            customField.put("Android版本", DeviceInfo.getOsRelease());
            customField.put("APP版本", AppInfoUtils.getAppVersionName(activity));
            customField.put("渠道", ChannelChecks.currentFlavor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String head = "default";

        if (UserInfoManager.getInstance().isLogin()) {
            uid = UserInfoManager.getInstance().getUid();
            // Falls back to the Android ID when the stored uid is empty, so the SDK always gets
            // some identifier for a logged-in user.
            if (StringUtils2.isEmpty(uid)) uid = DeviceInfo.getAndroidId();
            // A missing entity or an empty nickname gives a generic student placeholder name
            // instead.
            if (entity == null || "".equals(entity.getNicename())) {
                nickName = "同学";
            } else {
                nickName = entity.getNicename();
            }

            // "default" is passed on as the avatar whenever no avatar URL is known.
            if (entity == null || "".equals(entity.getAvatar())) {
                head = "default";
            } else {
                head = entity.getAvatar();
            }

            if (entity != null) {
                try {
                    customField.put("学校", entity.getSchool());
                    customField.put("姓名", entity.getNicename());
                    String nianji = "初中";
                    // Maps school-period codes to a grade label. Unknown codes fall back to the
                    // same middle-school label used as the starting value.
                    switch (entity.getSchool_period()) {
                        case "school_primary":
                            nianji = "小学";
                            break;
                        case "school_middle":
                            nianji = "初中";
                            break;
                        case "school_high":
                            nianji = "高中";
                            break;
                        default:
                            nianji = "初中";

                    }
                    customField.put("学段", nianji);
                    customField.put("班级", entity.getClasses());
                    customField.put("性别", entity.getSex());
                    customField.put("学生电话", entity.getUserPhone());
                    customField.put("家长电话", entity.getParentPhone());
                    customField.put("翼课号", entity.getUsername());
                    customField.put("UID", uid);
                    customField.put("是否是Vip", entity.getVipPower().isVipStatus() ? "是" : "否");
                    customField.put("vip类型", entity.getVipPower().getVip_type());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Guests are identified by the device's Android ID, so repeat visits from one device
            // share one identity.
            uid = DeviceInfo.getAndroidId();
            nickName = "游客";
        }

        JSONObject jbjo = new JSONObject();
        try {
            // The profile object is serialized, URL-encoded and wrapped as {"customField": "..."}
            // before being stored in the SDK's static field, ahead of initSdkChat.
            jbjo.put("customField", URLEncoder.encode(customField.toString()));
            Constants.otherParams = jbjo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 分渠道进行判断
        if (ChannelChecks.isFsdzFlavor()) helper.setIsShowAddMore(false);

        // 设置头像
        helper.setUserIcon(head);
        helper.initSdkChat(appKey, nickName, uid);
    }

    // 获取未读信息
    public static void getUnreadCount(final IMChatManager.HttpUnReadListen listener) {
        // Unlike the start methods, this has no empty-uid fallback. The nickname only changes when
        // the entity exists, so otherwise it keeps the value from the previous call.
        final UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();
        appKey = AppConfig.debug ? "YOUR_DEBUG_ACCESS_ID" : "YOUR_RELEASE_ACCESS_ID";
        if (UserInfoManager.getInstance().isLogin()) {
            uid = UserInfoManager.getInstance().getUid();
            if (entity != null) nickName = entity.getNicename();
        } else {
            uid = DeviceInfo.getAndroidId();
            nickName = "游客";
        }
        // Wraps the caller's listener so that a null listener simply drops the count.
        IMChatManager.getInstance().getMsgUnReadCountFromService(appKey, nickName, uid, new IMChatManager.HttpUnReadListen() {
            @Override
            public void getUnRead(int unread) {
                // 获取到 unread 信息
                if (listener != null) listener.getUnRead(unread);
            }
        });
    }

    public static void startChatWithListener(Activity activity, String head, final IStartChatListener myListener) {
        // Builds the same profile as startChat, except that the device-info field reads "Android"
        // and there is no flavor-specific option.
        final UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();
        KfStartHelper helper = new KfStartHelper(activity);
        helper.closeLog();
        helper.setOpenBrowser(false);

        appKey = AppConfig.debug ? "YOUR_DEBUG_ACCESS_ID" : "YOUR_RELEASE_ACCESS_ID";
        JSONObject customField = new JSONObject();
        try {
            customField.put("身份", "学生");
            customField.put("设备信息", "Android");
            customField.put("设备厂商", DeviceInfo.getBrand());
            customField.put("设备型号", DeviceInfo.getDeviceModel());
            customField.put("Android版本", DeviceInfo.getOsRelease());
            customField.put("APP版本", AppInfoUtils.getAppVersionName(activity));
            customField.put("渠道", ChannelChecks.currentFlavor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userHead = "default";

        if (UserInfoManager.getInstance().isLogin()) {
            uid = UserInfoManager.getInstance().getUid();
            if (StringUtils2.isEmpty(uid)) uid = DeviceInfo.getAndroidId();
            if (entity == null || "".equals(entity.getNicename())) {
                nickName = "同学";
            } else {
                nickName = entity.getNicename();
            }

            if (entity == null || "".equals(entity.getAvatar())) {
                userHead = "default";
            } else {
                userHead = entity.getAvatar();
            }

            if (entity != null) {
                try {
                    customField.put("学校", entity.getSchool());
                    customField.put("姓名", entity.getNicename());
                    String nianji = "初中";
                    switch (entity.getSchool_period()) {
                        case "school_primary":
                            nianji = "小学";
                            break;
                        case "school_middle":
                            nianji = "初中";
                            break;
                        case "school_high":
                            nianji = "高中";
                            break;
                        default:
                            nianji = "初中";

                    }
                    customField.put("学段", nianji);
                    customField.put("班级", entity.getClasses());
                    customField.put("性别", entity.getSex());
                    customField.put("学生电话", entity.getUserPhone());
                    customField.put("家长电话", entity.getParentPhone());
                    customField.put("翼课号", entity.getUsername());
                    customField.put("UID", uid);
                    customField.put("是否是Vip", entity.getVipPower().isVipStatus() ? "是" : "否");
                    customField.put("vip类型", entity.getVipPower().getVip_type());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            uid = DeviceInfo.getAndroidId();
            nickName = "游客";
        }

        JSONObject jbjo = new JSONObject();
        try {
            jbjo.put("customField", URLEncoder.encode(customField.toString()));
            Constants.otherParams = jbjo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 设置头像
        helper.setUserIcon(userHead);
        helper.initSdkChat(appKey, nickName, uid);
    }
}
