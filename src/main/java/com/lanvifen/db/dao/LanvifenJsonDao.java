package com.lanvifen.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.db.LanviFenDataBaseOpenHelper;

/**
 * id → json 文本的存取（表 LanviFenDataBaseOpenHelper.TABLE_EKWINF_JSON）
 */
public class LanvifenJsonDao {

    public LanviFenDataBaseOpenHelper dbHelper;

    public LanvifenJsonDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    public void replaceLanvifenJsonData(String id, String json) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("json", json);
            db.replace(LanviFenDataBaseOpenHelper.TABLE_EKWINF_JSON, null, values);
        }
    }

    /**
     * @return 没有该 id 时为 null
     */
    public String queryLanvifenJsonData(String id) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(LanviFenDataBaseOpenHelper.TABLE_EKWINF_JSON, new String[]{"json"},
                    "id=?", new String[]{id}, null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
    }

    public void deleteLanvifenJsonDataById(String id) {
        synchronized (dbHelper) {
            dbHelper.getWritableDatabase().delete(LanviFenDataBaseOpenHelper.TABLE_EKWINF_JSON, "id=?",
                    new String[]{id});
        }
    }

    public void deleteAllLanvifenJsonData() {
        synchronized (dbHelper) {
            dbHelper.getWritableDatabase().delete(LanviFenDataBaseOpenHelper.TABLE_EKWINF_JSON, null, null);
        }
    }
}
