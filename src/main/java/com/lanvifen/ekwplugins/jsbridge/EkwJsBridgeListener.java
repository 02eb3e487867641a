package com.lanvifen.ekwplugins.jsbridge;

import org.json.JSONException;

/**
 * The screen's side of the bridge: events it handles itself, and the results of the pages' proxied requests.
 */
public interface EkwJsBridgeListener {
    /**
     * @return true when the screen handled the event, so the bridge does nothing more with it
     */
    boolean customizedLocalEvent(String name, String json) throws JSONException;

    void onNetProxySuccess(String path, String paramStr, String result, long lifetime);

    void onNetProxyFailed(String path, String paramStr, int errorCode, String message, long lifetime);
}
