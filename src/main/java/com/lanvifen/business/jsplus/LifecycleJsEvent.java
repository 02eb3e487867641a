package com.lanvifen.business.jsplus;

import android.content.Intent;
import android.view.KeyEvent;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

/**
 * A page's event that lives with the web screen (LifecycleEventDispatcher keeps one per event name): it handles
 * the page's call and then hears the screen's results and keys.
 */
public abstract class LifecycleJsEvent {

    /**
     * @return true when the event was handled
     */
    public abstract boolean handleEvent(String method, BaseLanvifenWebViewAct activity, EkwWebViewBase webView,
                                        EkwJsBridge ekwJsBridge, String data);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    public void onDestroy() {
    }
}
