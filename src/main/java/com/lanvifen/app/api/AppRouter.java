/*
 * Route path constants for ARouter, each built by prefixing GROUP, so APP_UI_MAIN resolves to
 * "/appCore/ui_mainActivity". The UI entries carry a RouterMap oldPath naming a class, and the
 * SERVICE_ entries address provider lookups.
 */
package com.lanvifen.app.api;

import com.lanvifen.moduleapi.annotation.RouterMap;

/**
 * @Name：AppRouter
 * @Desc：路由跳转路径
 */
public class AppRouter {
    /**
     * 组件path
     */
    public static final String GROUP = "/appCore";
    @RouterMap(oldPath = "com.lanvifen.students.activity.DrainageActivity")
    public static final String APP_UI_DRAINAGE = GROUP + "/ui_drainageActivity";
    @RouterMap(oldPath = "com.lanvifen.students.activity.MainActivity")
    public static final String APP_UI_MAIN = GROUP + "/ui_mainActivity";

    public static final String SERVICE_CLEAR_CACHE = GROUP + "/service_clearCache";
    public static final String SERVICE_MAIN_CLASS = GROUP + "/service_mainActivity";
    public static final String SERVICE_PRIVACY_BACK = GROUP + "/service_privacyBack";
}
