package com.lanvifen.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.lanvifen.business.entity.UploadBean;
import com.lanvifen.db.dao.UploadDao;

import d.s.n0;

@Database(entities = {UploadBean.class},version = 1)
public abstract class UploadDaoDataBase extends RoomDatabase {

    public abstract UploadDao uploadDao();
    private static volatile UploadDaoDataBase sInstance;
    // Double-checked locking on the volatile field builds at most one instance. Later calls return
    // it whatever context they pass.
    public static UploadDaoDataBase getDatabase(Context context) {
        if (sInstance == null) {
            synchronized (UploadDaoDataBase.class) {
                if (sInstance == null) {
                    RoomDatabase.a builder = n0.a(context, UploadDaoDataBase.class,
                            "upload_data_db.db");
                    builder.a();
                    builder.c();
                    sInstance = (UploadDaoDataBase) builder.b();
                }
            }
        }
        return sInstance;
    }
}
