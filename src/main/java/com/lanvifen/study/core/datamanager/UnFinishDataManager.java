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

    public String getJson(String tag) {
        return jsonManager.getJson(tag);
    }


    /**
     * Saving goes through replaceJson under the same tag that getJson reads.
     */
    public void saveJson(String tag, String data) {
        jsonManager.replaceJson(tag, data);
    }

}
