/*
 * Exposes two local tables through content URIs under one authority: the path user_info reads and
 * writes TABLE_USERINFO_CACHE, and user_account reads and writes TABLE_ACCOUNT_INFO. Every data
 * call resolves the URI to a table through getTableName, throws IllegalArgumentException for any
 * other URI, and runs under a lock on the helper. Successful inserts, and deletes or updates that
 * touch at least one row, notify observers registered on the same URI.
 */
package com.lanvifen.study.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lanvifen.db.LanviFenDataBaseOpenHelper;

/**
 * 描述：个人信息存取
 */
public class UserInfoContentProvider extends ContentProvider {
    public LanviFenDataBaseOpenHelper dbHelper = null;
    public Context context;

    /**
     * Match codes are 1 for user_info and 2 for user_account; any other URI yields NO_MATCH (-1).
     */
    public static final UriMatcher uriMatcher;

    private static final int TABLE1_DIR = 1;
    private static final int TABLE2_DIR = 2;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.lanvifen.students.db.UserInfoContentProvider", "user_info", TABLE1_DIR);
        uriMatcher.addURI("com.lanvifen.students.db.UserInfoContentProvider", "user_account", TABLE2_DIR);
    }

    /**
     * Returns the table for a matched URI, or null when the URI matches neither path, which the
     * data methods turn into an exception.
     */
    public final String getTableName(Uri uri) {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case TABLE1_DIR:
                tableName = "TABLE_USERINFO_CACHE";
                break;
            case TABLE2_DIR:
                tableName = "TABLE_ACCOUNT_INFO";
            default:
                break;
        }
        return tableName;
    }

    @Override
    public boolean onCreate() {
        // The context is kept so later calls can reach the helper and the content resolver.
        context = getContext();
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
        int deletedRows = 0;
        // All four data methods lock the same helper object, so provider calls and other code
        // locking that helper instance run one at a time.
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName(uri);
            if (tableName != null) {
                deletedRows = db
                        .delete(tableName, selection, selectionArgs);
            } else {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
            // Observers are notified only when rows were actually removed, so a delete that
            // matches nothing stays silent.
            if (deletedRows > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return deletedRows;
    }


    @Override
    public String getType(Uri uri) {
        // Both paths report directory (multi-row) MIME types; an unknown URI gives null instead of
        // an exception.
        String result;
        switch (uriMatcher.match(uri)) {
            case TABLE1_DIR:
                result = "vnd.android.cursor.dir/com.lanvifen.students.db.UserInfoContentProvider/user_info";
                break;
            case TABLE2_DIR:
                result = "vnd.android.cursor.dir/com.lanvifen.students.db.UserInfoContentProvider/user_account";
                break;
            default:
                result = null;
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName(uri);
            if (tableName != null) {
                long rowId = db.insert(tableName, null, values);
                // A rowId of -1 means the insert failed; null is returned and no change is
                // notified.
                if (rowId == -1) {
                    return null;
                }
                // Observers are notified only when db.insert succeeds. The returned URI is the input
                // URI, with no row id appended.
                context.getContentResolver().notifyChange(uri, null);
            } else {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName(uri);
            if (tableName != null) {
                // The open cursor goes to the caller, who must close it; no grouping, having or
                // limit is applied.
                return db.query(tableName, projection, selection,
                        selectionArgs, null, null, sortOrder, null);
            } else {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
        int updatedRows = 0;
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName(uri);
            if (tableName != null) {
                updatedRows = db.update(tableName, values, selection,
                        selectionArgs);
            } else {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
            // Same rule as delete: a change is broadcast for the URI only if some row was updated.
            if (updatedRows > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return updatedRows;
    }
}
