/*
 * Deletes homework list rows and their paging records from the shared database, either all at once
 * or by type. Each method locks on the helper, runs both deletes in one transaction, and rolls
 * back both if either throws.
 */
package com.lanvifen.study.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.db.LanviFenDataBaseOpenHelper;

/**
 * 作业列表数据库存取相关
 */
public class HwListDao {
    public LanviFenDataBaseOpenHelper dbHelper;

    public HwListDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    /**
     * 清空所有
     */
    public void clearAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("TABLE_HW_LIST_NEW", null,
                        null);
                // Only paging rows whose common_id is '0' or '1' are cleared here.
                db.execSQL("delete from TABLE_HW_PAGE where common_id in ('0','1')");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 根据类型删除
     */
    public void deleteByType(String type) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("TABLE_HW_LIST_NEW",
                        "type=?",
                        new String[]{type});
                // The type value doubles as the paging key, so paging rows whose common_id equals
                // the type are removed with it.
                db.execSQL("delete from TABLE_HW_PAGE where common_id=?", new Object[]{type});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
