/*
 * Registers the userCore group's 26 routes into the map passed to loadInto, keyed by path, with
 * each value a RouteMeta naming the kind of target and its class. ARouter$$Root$$user_core links
 * the group name userCore to this class. The three service entries reappear in
 * ARouter$$Providers$$user_core with the same classes, keyed there by interface name. The class
 * keeps no state, so calling loadInto twice on one map just replaces each of its own entries with
 * an equal one.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.user.core.UserApplication;
import com.lanvifen.user.core.UserMainFragment;
import com.lanvifen.user.core.activity.SwitchUserAct;
import com.lanvifen.user.core.activity.UserAgainSettingPasswordAct;
import com.lanvifen.user.core.activity.UserBindEmailAct;
import com.lanvifen.user.core.activity.UserBindParentAct;
import com.lanvifen.user.core.activity.UserBindPhoneAct;
import com.lanvifen.user.core.activity.UserBoundParentsAct;
import com.lanvifen.user.core.activity.UserClassesInfoAct;
import com.lanvifen.user.core.activity.UserForceBindPhoneAct;
import com.lanvifen.user.core.activity.UserInformationAct;
import com.lanvifen.user.core.activity.UserMessageBoxAct;
import com.lanvifen.user.core.activity.UserModifyPasswordAct;
import com.lanvifen.user.core.activity.UserSettingPageAct;
import com.lanvifen.user.core.activity.UserVipCenterAct;
import com.lanvifen.user.core.activity.web.UserDefaultWebAct;
import com.lanvifen.user.core.activity.web.UserEbeanMallWebAct;
import com.lanvifen.user.core.activity.web.UserEbeanWebAct;
import com.lanvifen.user.core.activity.web.UserFlagWebAct;
import com.lanvifen.user.core.activity.web.UserLevelWebAct;
import com.lanvifen.user.core.activity.web.UserQRCodeWebAct;
import com.lanvifen.user.core.activity.web.UserServiceWebAct;
import com.lanvifen.user.core.activity.web.UserUseCauseActivity;
import com.lanvifen.user.core.activity.web.UserVipPrivilegeWebAct;
import com.lanvifen.user.core.apiimp.CacheApiImp;
import com.lanvifen.user.core.apiimp.UserClassDynamicTimeApiImp;

import java.util.Map;

public class ARouter$$Group$$userCore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteMeta.build takes, in order, the route type, destination class, path, group, a
    // parameter-type map, a priority and an extra value. Every entry here passes null for the map,
    // -1 for priority and -2147483648, which is Integer.MIN_VALUE, for extra. These first three
    // are PROVIDER routes.
    atlas.put("/userCore/service_application", RouteMeta.build(RouteType.PROVIDER, UserApplication.class, "/usercore/service_application", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/service_classLastTime", RouteMeta.build(RouteType.PROVIDER, UserClassDynamicTimeApiImp.class, "/usercore/service_classlasttime", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/service_clearCache", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/usercore/service_clearcache", "usercore", null, -1, -2147483648));
    // Entries are sorted by key, which has no effect on keyed lookups. Callers must match a key
    // exactly, case and spelling included, and the class name need not follow the key:
    // ui_forceChangePassword leads to UserAgainSettingPasswordAct.
    atlas.put("/userCore/ui_forceChangePassword", RouteMeta.build(RouteType.ACTIVITY, UserAgainSettingPasswordAct.class, "/usercore/ui_forcechangepassword", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_foreBindPhone", RouteMeta.build(RouteType.ACTIVITY, UserForceBindPhoneAct.class, "/usercore/ui_forebindphone", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userAddClass", RouteMeta.build(RouteType.ACTIVITY, UserClassesInfoAct.class, "/usercore/ui_useraddclass", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userBindEmail", RouteMeta.build(RouteType.ACTIVITY, UserBindEmailAct.class, "/usercore/ui_userbindemail", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userBindParent", RouteMeta.build(RouteType.ACTIVITY, UserBindParentAct.class, "/usercore/ui_userbindparent", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userBindPhone", RouteMeta.build(RouteType.ACTIVITY, UserBindPhoneAct.class, "/usercore/ui_userbindphone", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userBoundParent", RouteMeta.build(RouteType.ACTIVITY, UserBoundParentsAct.class, "/usercore/ui_userboundparent", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userChangePassword", RouteMeta.build(RouteType.ACTIVITY, UserModifyPasswordAct.class, "/usercore/ui_userchangepassword", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userDefaultWeb", RouteMeta.build(RouteType.ACTIVITY, UserDefaultWebAct.class, "/usercore/ui_userdefaultweb", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userEbean", RouteMeta.build(RouteType.ACTIVITY, UserEbeanWebAct.class, "/usercore/ui_userebean", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userEbenMall", RouteMeta.build(RouteType.ACTIVITY, UserEbeanMallWebAct.class, "/usercore/ui_userebenmall", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userFlag", RouteMeta.build(RouteType.ACTIVITY, UserFlagWebAct.class, "/usercore/ui_userflag", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userInformation", RouteMeta.build(RouteType.ACTIVITY, UserInformationAct.class, "/usercore/ui_userinformation", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userLevel", RouteMeta.build(RouteType.ACTIVITY, UserLevelWebAct.class, "/usercore/ui_userlevel", "usercore", null, -1, -2147483648));
    // This is the only FRAGMENT route in the group, with UserMainFragment as its destination.
    // Every other entry from ui_forceChangePassword on is an ACTIVITY route, so code reading this
    // one must treat its destination as a fragment.
    atlas.put("/userCore/ui_userMain", RouteMeta.build(RouteType.FRAGMENT, UserMainFragment.class, "/usercore/ui_usermain", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userMyMessage", RouteMeta.build(RouteType.ACTIVITY, UserMessageBoxAct.class, "/usercore/ui_usermymessage", "usercore", null, -1, -2147483648));
    // Key and class name differ here as well: /userCore/ui_userPay resolves to UserVipCenterAct,
    // just as /userCore/ui_userAddClass above resolves to UserClassesInfoAct.
    atlas.put("/userCore/ui_userPay", RouteMeta.build(RouteType.ACTIVITY, UserVipCenterAct.class, "/usercore/ui_userpay", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userQRCode", RouteMeta.build(RouteType.ACTIVITY, UserQRCodeWebAct.class, "/usercore/ui_userqrcode", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userService", RouteMeta.build(RouteType.ACTIVITY, UserServiceWebAct.class, "/usercore/ui_userservice", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userSetting", RouteMeta.build(RouteType.ACTIVITY, UserSettingPageAct.class, "/usercore/ui_usersetting", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userSwitch", RouteMeta.build(RouteType.ACTIVITY, SwitchUserAct.class, "/usercore/ui_userswitch", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_userUseCause", RouteMeta.build(RouteType.ACTIVITY, UserUseCauseActivity.class, "/usercore/ui_userusecause", "usercore", null, -1, -2147483648));
    atlas.put("/userCore/ui_vipPrivilege", RouteMeta.build(RouteType.ACTIVITY, UserVipPrivilegeWebAct.class, "/usercore/ui_vipprivilege", "usercore", null, -1, -2147483648));
  }
}
