/*
 * Opens an image viewer for the page. "url" holds a string that itself contains a JSON array of
 * image addresses, and "position" is the index to start at; both go to AppHelper.loadImages.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.AppHelper;
import app.jsbridge.api.JsHandler;

public class ImagePreviewHandler implements JsHandler {

    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity,
                          EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        ArrayList<String> urls = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(msg);
            if (object.has("url")) {
                String url = object.getString("url");
                // For example, {"url":"[\"a.jpg\",\"\",\"b.jpg\"]","position":1} gives the list
                // [a.jpg, b.jpg] and start index 1. Blanks are dropped, and position is used as
                // sent against the filtered list.
                JSONArray array = new JSONArray(url);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        if (array.getString(i) == null || "".equals(array.getString(i))) {
                            continue;
                        }
                        urls.add(array.getString(i));
                    }
                }
            }
            int i = 0;
            if (object.has("position")) {
                i = object.getInt("position");
            }
            AppHelper.loadImages(activity, urls, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
