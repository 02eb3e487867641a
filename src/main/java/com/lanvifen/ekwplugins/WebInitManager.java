package com.lanvifen.ekwplugins;

import android.content.Context;
import android.webkit.CookieManager;

import com.lanvifen.ekwplugins.utils.LogUtils;

/**
 * Sets up the web kernel the pages run in. The pages run in android.webkit's WebView here (the X5 kernel is not
 * used), so set-up is the cookie policy of that kernel.
 */
public class WebInitManager {
    private static final String TAG = "WebInitManager";

    /**
     * @param acceptCookie        pages keep their cookies
     * @param acceptFileSchemeCookie pages loaded from local files keep theirs too
     */
    @SuppressWarnings("deprecation")
    public static void initX5Web(Context context, boolean acceptCookie, boolean acceptFileSchemeCookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(acceptCookie);
        CookieManager.setAcceptFileSchemeCookies(acceptFileSchemeCookie);
        LogUtils.i(TAG, "initX5Web--->> webkit ready, cookies=" + acceptCookie);
    }
}
