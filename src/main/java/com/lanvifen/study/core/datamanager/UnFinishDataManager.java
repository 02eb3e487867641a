package com.lanvifen.study.core.datamanager;

import android.content.Context;

import com.lanvifen.db.LanvifenJsonDataManager;

/**
 * Stores and reads JSON strings keyed by tag through LanvifenJsonDataManager.
 */
public class UnFinishDataManager {
    public LanvifenJsonDataManager jsonManager;

    public UnFinishDataManager(Context context) {
        this.jsonManager = new LanvifenJsonDataManager(context);
    }

    /**
     * A tag with nothing stored reads as "", which the list loaders take as "nothing saved".
     */
    public String getJson(String tag) {
        String json = jsonManager.getJson(tag);
        return json == null ? "" : json;
    }


    /**
     * Saving goes through replaceJson under the same tag that getJson reads.
     */
    public void saveJson(String tag, String data) {
        jsonManager.replaceJson(tag, data);
    }

}
