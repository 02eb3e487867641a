// Stand-in for OkGo 3's com.lzy.okgo.db.DownloadManager: the saved Progress of each download task, by tag, so a
// task can be rebuilt (OkDownload.restore) with what it had downloaded, also after the app was stopped. The records
// are kept on disk, in the "download" table of the app's okgo.db, each Progress (with its request) serialized.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final String TABLE = "download";

    private SQLiteOpenHelper helper;
    private Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private synchronized SQLiteDatabase db() {
        if (helper == null || context != OkGo.getInstance().getContext()) {
            context = OkGo.getInstance().getContext();
            helper = new SQLiteOpenHelper(context, "okgo.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, progress BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public synchronized Progress get(String tag) {
        if (tag == null) return null;
        try (Cursor cursor = db().query(TABLE, new String[]{"progress"}, "tag = ?", new String[]{tag}, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)))) {
                return (Progress) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // a record this build can't read: download again
                return null;
            }
        }
    }

    public synchronized void replace(Progress progress) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(progress);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save the download record of " + progress.tag, e);
        }
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("progress", bytes.toByteArray());
        db().replace(TABLE, null, values);
    }

    public synchronized void delete(String tag) {
        db().delete(TABLE, "tag = ?", new String[]{tag});
    }
}
