/*
 * Declares the Room database for the three cache tables and hands out a single shared instance,
 * from which callers reach each table through its DAO accessor.
 */
package com.lanvifen.ekwplugins.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lanvifen.ekwplugins.db.dao.AnswerDao;
import com.lanvifen.ekwplugins.db.dao.FirmDao;
import com.lanvifen.ekwplugins.db.dao.TempDao;
import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;
import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;
import com.lanvifen.ekwplugins.db.entity.TempCacheEntity;

/**
 * 数据缓存库 db
 */

@Database(
        entities = {
                AnswerCacheEntity.class,
                FirmCacheEntity.class,
                TempCacheEntity.class},
        version = 1)
public abstract class CacheDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "lanvifen_js_cache.db";
    // volatile so a thread that reads a non-null value also sees the fully built database.
    private static volatile CacheDatabase mInstance;

    public static CacheDatabase getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CacheDatabase.class) {
                if (mInstance == null) {
                    // Built only on the first call, with the application context so no Activity is
                    // held; any context passed on a later call is ignored.
                    mInstance = Room.databaseBuilder(
                            context.getApplicationContext(),
                            CacheDatabase.class, DATABASE_NAME
                    ).build();
                }
            }
        }
        return mInstance;
    }

    public abstract FirmDao firmDao();

    public abstract AnswerDao answerDao();

    public abstract TempDao tempDao();
}
