/*
 * Stores and removes cached homework entries in TABLE_HW_CACHE, each row keyed by id and grouped
 * by hid, with a recording file path and a JSON payload. Every method locks on the helper, opens
 * the writable database, does its work, and closes the database in finally, so nothing stays open
 * between calls. Writes run in transactions that commit only if no exception occurs; errors are
 * printed and logged rather than thrown. Removing by hid also deletes the recording files named in
 * the matched rows.
 */
package com.lanvifen.study.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.study.entity.HwCacheEntity;

import app.main.common.config.StoragePaths;
import app.util2.FileUtil2;
import app.util2.Logger3;

/**
 * 作业缓存数据库存取相关
 */
public class HwCacheDao {
    public LanviFenDataBaseOpenHelper dbHelper;

    public HwCacheDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    /**
     * 清空所有
     */
    public void clearAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // beginTransaction sits inside the try here, so endTransaction below is wrapped in
                // its own try in case the transaction never began.
                db.beginTransaction();
                db.delete("TABLE_HW_CACHE", null,
                        null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The database is closed after every call; the next call reopens it through
                    // the helper.
                    db.close();
                }
            }
        }
    }

    /**
     * 删除作业缓存
     */
    public void deleteById(String id) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Removing a row by id leaves its recording file on disk; within this class only
                // deleteByHid removes files.
                db.delete("TABLE_HW_CACHE", "id=?", new String[]{id});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error("HwCacheDao", "deleteHwCacheById: Exception----------------->" + e.toString());
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * 删除录音缓存
     */
    public void deleteByHid(String hid) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Cursor c = null;
            try {
                Logger3.error("HwCacheDao", "deleteVoiceAndCacheByHid: hid----------------->" + hid);
                c = db.query("TABLE_HW_CACHE",
                        new String[]{"id", "record_path_name"}, "hid=?",
                        new String[]{hid}, null, null, null);
                // For each row of this hid, the file at the recording dir plus record_path_name is
                // deleted, then the row by its id. File deletions are not undone if the
                // transaction later rolls back.
                while (c.moveToNext()) {
                    FileUtil2.deleteFile(StoragePaths.getInstance().getRecordDir() + c.getString(1));
                    db.delete("TABLE_HW_CACHE", "id=?",
                            new String[]{c.getString(0)});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error("HwCacheDao", "deleteVoiceAndCacheByHid: Exception----------------->" + e.toString());
            } finally {
                // The cursor is closed before the transaction ends and the database closes.
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * 获得作业缓存大小
     */
    public long getTotalSize() {
        long totallength = 0;
        synchronized (dbHelper) {
            // 获取数据库的操作对象
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 游标 管理一行一行遍历的
            Cursor c = null;
            try {
                c = db.query("TABLE_HW_CACHE",
                        new String[]{"json"}, null, null, null, null, null);
                // A NULL json column adds the four characters "null" through string concatenation.
                String sumStr = "";
                while (c.moveToNext()) {
                    sumStr += c.getString(0);
                }

                // The result is the byte count of the joined text in the platform default charset
                // divided by 8, truncated: for example three rows of 10 ASCII characters give 30
                // bytes and a size of 3.
                totallength = sumStr.getBytes().length / 8;
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return totallength;
    }


    /**
     * 通过id查询已缓存的作业
     */
    public HwCacheEntity queryById(String id) {
        synchronized (dbHelper) {
            // The entity is created before the query, so a missing id or a failure returns an
            // empty entity, never null.
            HwCacheEntity entity = new HwCacheEntity();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = null;
            try {
                c = db.query("TABLE_HW_CACHE",
                        new String[]{"id", "hid", "auto_sub_time", "record_path_name", "json", "class_name"}, "id=?",
                        new String[]{id}, null, null, null);
                // If several rows share the id, the fields of the last one win.
                while (c.moveToNext()) {
                    entity.setId(c.getString(0));
                    entity.setHid(c.getString(1));
                    // Only six columns are read back; h_id, hw_type, biz, return_s and cache_time
                    // written by saveEntity are left unset.
                    entity.setAuto_sub_time(c.getLong(2));
                    entity.setRecord_path_name(c.getString(3));
                    entity.setJson(c.getString(4));
                    entity.setClass_name(c.getString(5));
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error("HwCacheDao", "queryHwCacheData: Exception----------------->" + e.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return entity;
        }
    }

    /**
     * 数据库缓存作业
     */
    public void saveEntity(HwCacheEntity entity) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            ContentValues values = new ContentValues();
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // A null entity writes nothing but still commits an empty transaction.
                if (entity != null) {
                    Logger3.error("HwCacheDao", "replaceHwCacheData: -----auto_sub_time------------------>" + entity.getAuto_sub_time());
                    values.put("id", entity.getId());
                    // Both the h_id and hid columns are written, each from its own getter.
                    values.put("h_id", entity.getH_id());
                    values.put("hid", entity.getHid());
                    values.put("hw_type", entity.getHw_type());
                    values.put("biz", entity.getBiz());
                    values.put("auto_sub_time", entity.getAuto_sub_time());
                    values.put("record_path_name", entity.getRecord_path_name());
                    values.put("json", entity.getJson());
                    values.put("class_name", entity.getClass_name());
                    values.put("return_s", entity.getReturn_s());
                    values.put("cache_time", entity.getCache_sys_time());
                    // replace inserts the row or, when it conflicts on a unique key, deletes the
                    // old row and inserts this one; a failed replace returns -1 without throwing,
                    // so the transaction still commits.
                    db.replace("TABLE_HW_CACHE", null, values);
                    values.clear();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error("HwCacheDao", "replaceHwCacheData: exception----------------------->" + e.toString());
            } finally {
                values.clear();
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.close();
                }
            }
        }
    }
}
