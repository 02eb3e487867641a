package com.lanvifen.ekwplugins.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.ekwplugins.db.CacheDatabase;
import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;
import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;
import com.lanvifen.ekwplugins.db.entity.TempCacheEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pages' local cache (getLocalCache / setLocalCache / clearLocalCache), kept in CacheDatabase: type
 * "answerCache", "firmCache" or "tempCache" (the default) picks the table. The work runs off the main thread; the
 * callbacks come back on it.
 */
public class EkCacheManager {
    public static final String TYPE_ANSWER = "answerCache";
    public static final String TYPE_FIRM = "firmCache";
    public static final String TYPE_TEMP = "tempCache";

    private static volatile EkCacheManager sInstance;

    private final CacheDatabase mDb;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private EkCacheManager(Context context) {
        mDb = CacheDatabase.getInstance(context);
    }

    public static EkCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EkCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new EkCacheManager(context);
                }
            }
        }
        return sInstance;
    }

    public interface CacheCallback {
        void handleCallback(String callBack, String result);
    }

    public interface CacheSizeCallback {
        void cacheSize(long localCacheSize);
    }

    private String read(String type, String key) {
        if (TYPE_ANSWER.equals(type)) {
            AnswerCacheEntity e = mDb.answerDao().queryByKey(key);
            return e == null ? null : e.getValue();
        } else if (TYPE_FIRM.equals(type)) {
            FirmCacheEntity e = mDb.firmDao().queryByKey(key);
            return e == null ? null : e.getValue();
        }
        TempCacheEntity e = mDb.tempDao().queryByKey(key);
        return e == null ? null : e.getValue();
    }

    private void write(String type, String key, String value) {
        if (TYPE_ANSWER.equals(type)) {
            mDb.answerDao().insert(new AnswerCacheEntity(key, value));
        } else if (TYPE_FIRM.equals(type)) {
            mDb.firmDao().insert(new FirmCacheEntity(key, value));
        } else {
            mDb.tempDao().insert(new TempCacheEntity(key, value));
        }
    }

    private void post(final CacheCallback cb, final String callBack, final String result) {
        if (cb == null) return;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                cb.handleCallback(callBack, result);
            }
        });
    }

    /**
     * Answers callBack with the value under key ("" when there is none).
     */
    public void getData(final String type, final String key, final String callBack, final CacheCallback cb) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String value = key == null ? null : read(type, key);
                post(cb, callBack, value == null ? "" : value);
            }
        });
    }

    /**
     * Answers with the key and its value ("" when there is none).
     */
    public void getData(String type, String key, CacheCallback cb) {
        getData(type, key, key, cb);
    }

    /**
     * Stores value under key; with cover false a key that holds a value keeps it. Answers callBack with
     * {"status":"0"}, or {"status":"1","error":...} when nothing was stored. persistent is the page's wish that
     * the value outlive its session: every value here stays until it is cleared.
     */
    public void setData(final String type, final String key, final String value, final boolean cover,
                        boolean persistent, final String callBack, final CacheCallback cb) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (key == null) {
                    post(cb, callBack, "{\"status\":\"1\",\"error\":\"no key\"}");
                } else if (!cover && read(type, key) != null) {
                    post(cb, callBack, "{\"status\":\"1\",\"error\":\"key exists\"}");
                } else {
                    write(type, key, value);
                    post(cb, callBack, "{\"status\":\"0\"}");
                }
            }
        });
    }

    /**
     * Removes key, or the whole type when key is empty. Answers callBack with {"status":"0"}.
     */
    public void removeData(final String type, final String key, final String callBack, final CacheCallback cb) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    clear(type);
                } else if (TYPE_ANSWER.equals(type)) {
                    mDb.answerDao().deleteByKey(key);
                } else if (TYPE_FIRM.equals(type)) {
                    mDb.firmDao().deleteByKey(key);
                } else {
                    mDb.tempDao().deleteByKey(key);
                }
                post(cb, callBack, "{\"status\":\"0\"}");
            }
        });
    }

    private void clear(String type) {
        if (TYPE_ANSWER.equals(type)) {
            mDb.answerDao().deleteAll();
        } else if (TYPE_FIRM.equals(type)) {
            mDb.firmDao().deleteAll();
        } else {
            mDb.tempDao().deleteAll();
        }
    }

    public void clearLocalCache(final String type) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                clear(type);
            }
        });
    }

    /**
     * Answers with the size of the type's values, in characters.
     */
    public void getCacheSize(final String type, final CacheSizeCallback cb) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final long size;
                if (TYPE_ANSWER.equals(type)) {
                    size = mDb.answerDao().getSize();
                } else if (TYPE_FIRM.equals(type)) {
                    size = mDb.firmDao().getSize();
                } else {
                    size = mDb.tempDao().getSize();
                }
                if (cb == null) return;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.cacheSize(size);
                    }
                });
            }
        });
    }
}
