/*
 * Builds the Room database for UploadBean rows, stored in upload_data_db.db, as one shared
 * instance per process.
 */
package com.lanvifen.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.lanvifen.business.entity.UploadBean;
import com.lanvifen.db.dao.UploadDao;

import androidx.room.Room;

@Database(entities = {UploadBean.class},version = 1)
public abstract class UploadDaoDataBase extends RoomDatabase {

    public abstract UploadDao uploadDao();
    private static volatile UploadDaoDataBase sInstance;
    public static UploadDaoDataBase getDatabase(Context context) {
        // Double-checked locking with the volatile field means concurrent first callers build only
        // one database.
        if (sInstance == null) {
            synchronized (UploadDaoDataBase.class) {
                if (sInstance == null) {
                    RoomDatabase.Builder builder = Room.databaseBuilder(context, UploadDaoDataBase.class,
                            "upload_data_db.db");
                    // Queries may run on the main thread. A schema version change wipes the data
                    // instead of migrating it.
                    builder.allowMainThreadQueries();
                    builder.fallbackToDestructiveMigration();
                    sInstance = (UploadDaoDataBase) builder.build();
                }
            }
        }
        return sInstance;
    }
}
