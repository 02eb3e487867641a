package com.lanvifen.ekwplugins.jsbridge.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

/**
 * The web view of the X5 kernel's layouts; the kernel here is android.webkit's (see WebInitManager).
 */
public class EkwX5WebView extends EkwWebViewBase {

    public EkwX5WebView(Context context) {
        super(context);
    }

    public EkwX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
