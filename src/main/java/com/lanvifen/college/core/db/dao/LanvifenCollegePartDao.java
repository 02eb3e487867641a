/*
 * Stores and reads JSON text for each lesson in the "SP_EK_COLLEGE_FILE" preferences, keyed by
 * "SP_EK_PART" followed by the current user id and the lesson or part id. Readers first check that
 * the prefs XML file exists. getMapBean and getLevelEntity pass the stored text to their parsers.
 */
package com.lanvifen.college.core.db.dao;

import android.content.Context;

import com.lanvifen.college.core.entity.EkMapBean;
import com.lanvifen.college.core.entity.LevelEntity;
import com.lanvifen.data.user.UserInfoManager;

import app.common.ui.widget.helper.CollegeHelper;
import app.json.JsonUtils;

import java.io.File;

/**
 * sp库的数据存储
 */

public class LanvifenCollegePartDao {

    public Context context;

    public LanvifenCollegePartDao(Context context) {
        this.context = context;
    }

    public static boolean fileExists(Context context, String strFile) {
        // An empty name is rejected before any file lookup.
        if (strFile.isEmpty()) {
            return false;
        }

        try {
            // Looks for the prefs XML under <app data dir>/shared_prefs. If it is absent,
            // readers return "" without opening the prefs.
            File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs"
                    , strFile + ".xml");

            return file.exists();
        } catch (Exception e) {
            return false;
        }

    }

    public String getPartString(String lessonId) {

        // The key includes the user id, so each user sees only the data saved under their own id.
        String uid = UserInfoManager.getInstance().getUid();
        return fileExists(context, "SP_EK_COLLEGE_FILE") ?
                context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE).getString("SP_EK_PART" + uid + lessonId, "") :
                "";
    }

    public EkMapBean getMapBean(String lessonId) {
        return CollegeHelper.parseMapBean(getPartString(lessonId));
    }

    public LevelEntity getLevelEntity(String lessonId) {
        LevelEntity entity = new LevelEntity();


        try {
            // If parsing throws, the new empty LevelEntity made above is returned instead.
            entity = JsonUtils.parseObject(getPartString(lessonId), LevelEntity.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }


    public void savePart(String partId, String data) {
        String uid = UserInfoManager.getInstance().getUid();
        // Uses commit, so the write runs synchronously on the calling thread.
        context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE).edit().putString("SP_EK_PART" + uid + partId,  data).commit();
    }
}
