/*
 * Declares route path strings for two web screens; each constant's @RouterMap annotation lists the
 * older class names that are mapped onto that path.
 */
package com.lanvifen.business.api;

import com.lanvifen.moduleapi.annotation.RouterMap;

public class BusinessRouter {

    @RouterMap(oldPath = {"com.lanvifen.ekwplugins.EkwWebBaseAct", "com.lanvifen.students.activity.webpage.AllH5WebAct", "com.lanvifen.students.activity.base.BaseLanvifenWebViewAct"})
    public final static String DEFAULT_WEB_ACTIVITY = "/business/ui_defaultWeb";

    /**
     * (学生)默认需签署隐私协议的Act
     */
    @RouterMap(oldPath = "com.lanvifen.business.activity.BaseAndroidWebViewAct")
    public final static String DEFAULT_PRIVACY_WEB_ACTIVITY = "/business/ui_privacyDefaultWeb";

}
