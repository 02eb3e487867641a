/*
 * Defines ARouter paths for the user module's pages and services, each built as the "/userCore"
 * group plus a suffix; for example, UI_USER_MAIN is "/userCore/ui_userMain". Pages are opened by
 * navigating to these paths. Services are looked up the same way and cast to their interface, as
 * UserApiImp does. Many page paths also carry a RouterMap annotation naming an older class, and
 * UI_USER_MAIN adds a transfer path in the "/appCore" group.
 */
package com.lanvifen.user.api;

import com.lanvifen.moduleapi.annotation.RouterMap;

public class UserRouter {
    public static final String GROUP = "/userCore";

// -------------------------- Activity --------------------------

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserCenterMainAct",
            transfer = "/appCore/ui_mainActivity"
    )
    public static final String UI_USER_MAIN = GROUP + "/ui_userMain";

    /**
     * The web page paths from here down to UI_USER_QR_CODE_WEB carry no RouterMap annotation.
     */
    public static final String UI_USER_WEB = GROUP + "/ui_userDefaultWeb";

    public static final String UI_USER_FLAG_WEB = GROUP + "/ui_userFlag";

    public static final String UI_USER_EBEAN_WEB = GROUP + "/ui_userEbean";

    public static final String UI_USER_EBEAN_MALL_WEB = GROUP + "/ui_userEbenMall";

    public static final String UI_USER_VIP_PRIVILEGE_WEB = GROUP + "/ui_vipPrivilege";

    public static final String UI_USER_LEVEL_WEB = GROUP + "/ui_userLevel";

    public static final String UI_USER_USECAUSE_WEB = GROUP + "/ui_userUseCause";

    public static final String UI_USER_QR_CODE_WEB = GROUP + "/ui_userQRCode";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserInformationAct"
    )
    public static final String UI_USER_INFORMATION = GROUP + "/ui_userInformation";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserSettingPageAct"
    )
    public static final String UI_USER_SETTING_PAGE = GROUP + "/ui_userSetting";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserModifyPasswordAct"
    )
    public static final String UI_USER_MODIFY_PASSWORD = GROUP + "/ui_userChangePassword";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserBandingParentsAct"
    )
    public static final String UI_USER_BOUND_PARENTS = GROUP + "/ui_userBoundParent";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserBandingPhoneAct"
    )
    public static final String UI_USER_BIND_PHONE = GROUP + "/ui_userBindPhone";

    /**
     * Shares its RouterMap oldPath with UI_USER_BIND_PHONE. UserApiImp.toBindParents opens this
     * path with bind_type set to USER_PARENTS_TYPE.
     */
    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserBandingPhoneAct"
    )
    public static final String UI_USER_BIND_PARENTS = GROUP + "/ui_userBindParent";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserBandingEmailAct"
    )
    public static final String UI_USER_BIND_EMAIL = GROUP + "/ui_userBindEmail";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserForceBandingPhoneAct"
    )
    public static final String UI_USER_FORCE_BIND_PHONE = GROUP + "/ui_foreBindPhone";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserAgainSettingPasswordAct"
    )
    public static final String UI_USER_AGAIN_SETTING_PASSWORD = GROUP + "/ui_forceChangePassword";

    /**
     * UserApiImp.startClassInfo opens this path with the class name in the "class" extra.
     */
    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserClassesInfoAct"
    )
    public static final String UI_USER_CLASSES_INFO = GROUP + "/ui_userAddClass";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.SwitchUserAct"
    )
    public static final String UI_USER_SWITCH_PAGE = GROUP + "/ui_userSwitch";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserServiceH5Act"
    )
    public static final String UI_USER_SERVICE = GROUP + "/ui_userService";

    /**
     * Opened by UserApiImp.toVipCenter with no extras.
     */
    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserVipCenterAct"
    )
    public static final String USER_VIPCENTER = GROUP + "/ui_userPay";

    @RouterMap(
            oldPath = "com.lanvifen.students.activity.usercenter.UserMessageBoxAct"
    )
    public static final String UI_USER_MESSAGE_BOX = GROUP + "/ui_userMyMessage";

// -------------------------- Service --------------------------

    public static final String SERVICE_APPLICATION = GROUP + "/service_application";

    /**
     * Looked up by UserApiImp.setClassDynamicTime and cast to UserClassDynamicTimeApi, so whatever
     * is routed here must implement that interface.
     */
    public static final String USER_CLASSTIME = GROUP + "/service_classLastTime";

    /**
     * Looked up by both cache methods of UserApiImp and cast to CacheApi.
     */
    public static final String SERVICE_CLEAR_CACHE = GROUP + "/service_clearCache";
}
