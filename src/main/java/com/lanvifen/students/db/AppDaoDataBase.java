/*
 * Keeps one process-wide Room database over the footprint table. It is built on the first
 * getInstance call and shared by every later caller.
 */
package com.lanvifen.students.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.footprint.db.FootprintDao;

import com.lanvifen.students.entity.FootprintBean;

import androidx.room.Room;

@Database(entities = {FootprintBean.class}, version = 1)//需要创建表的class 数组
public abstract class AppDaoDataBase extends RoomDatabase {

    public static volatile AppDaoDataBase instance;

    // This uses double-checked locking. Because the field is volatile, the unlocked check can skip
    // the lock once the database exists. The second check inside the lock stops two threads that
    // both saw null from each building a database.
    public static AppDaoDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDaoDataBase.class) {//同步锁
                if (instance == null) {
                    RoomDatabase.Builder builder = Room.databaseBuilder(context, AppDaoDataBase.class, "app_data_db.db");
                    // Without this, Room throws when a DAO query runs on the main thread.
                    builder.allowMainThreadQueries();
                    // If the version changes and no migration is given, Room drops and recreates
                    // the tables instead of failing, so stored footprints are lost.
                    builder.fallbackToDestructiveMigration();
                    instance = (AppDaoDataBase) builder.build();//创建实例
                }
            }
        }
        return instance;
    }

    public abstract FootprintDao getFootprintDao();

}
