/*
 * Stores and reads JSON lists of choices for each word in the same "SP_EK_COLLEGE_FILE"
 * preferences, under the key "SP_EK_SELECT" followed by the word id. Unlike the part data, the key
 * has no user id.
 */
package com.lanvifen.college.core.db.dao;

import android.content.Context;

import com.lanvifen.college.core.entity.SelectEntity;

import app.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * sp库的选项数据存储
 */
public class LanvifenCollegeSelectDao {

    public Context context;

    public LanvifenCollegeSelectDao(Context context) {
        this.context = context;
    }

    public static boolean fileExists(Context context, String strFile) {
        if (strFile.isEmpty()) {
            return false;
        }

        try {
            File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs"
                    , strFile + ".xml");

            return file.exists();
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Returns "" when the prefs file does not exist yet or the key has no value.
     */
    public final String getSelectString(int wordId){
        return fileExists(context, "SP_EK_COLLEGE_FILE") ?
                context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE).getString("SP_EK_SELECT" +wordId, "") :
                "";
    }

    public ArrayList<SelectEntity> getSelectList(int wordId){

        ArrayList<SelectEntity> data = new ArrayList<>();

        try {
            // If parsing throws, the empty list made above is returned.
            data = (ArrayList) JsonUtils.parseList(getSelectString(wordId),  SelectEntity.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public void saveSelect(int wordId, String data) {

        // Written synchronously with commit. The file-existence check in the readers passes once
        // any value has been saved here or by the part data.
        context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE).edit().putString("SP_EK_SELECT" + wordId,  data).commit();
    }


}
