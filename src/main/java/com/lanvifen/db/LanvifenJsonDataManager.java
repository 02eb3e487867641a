/*
 * Keeps JSON strings keyed by id through LanvifenJsonDao, with reads on the calling thread and
 * deletes and replacements queued on one background thread. A read-write lock keeps getJson from
 * overlapping a replace, so reads wait while a write is in progress.
 */
package com.lanvifen.db;

import android.content.Context;

import com.lanvifen.db.dao.LanvifenJsonDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 本地存储管理器
 */
public class LanvifenJsonDataManager {

    private LanvifenJsonDao           mJsonDao;
    private ReentrantReadWriteLock  mRWLock = new ReentrantReadWriteLock();
    /**
     * A single worker runs queued writes one at a time in submission order, so a delete queued
     * after a replace for the same id runs after it.
     */
    private ExecutorService         mWriteThread = Executors.newFixedThreadPool(1);

    public LanvifenJsonDataManager(Context context) {
        mJsonDao = new LanvifenJsonDao(context);
    }

    /**
     * 删除所有json数据
     */
    public void deleteAllJson() {
        mWriteThread.execute(new Runnable() {
            @Override
            public void run() {
                mJsonDao.deleteAllLanvifenJsonData();
            }
        });
    }

    /**
     * 根据id删除数据
     */
    public void deleteJsonById(final String id) {
        mWriteThread.execute(new Runnable() {
            @Override
            public void run() {
                mJsonDao.deleteLanvifenJsonDataById(id);
            }
        });
    }

    /**
     * 根据id取json
     * 注意：json过大时，可能会出现线程等待的情况
     */
    public String getJson(String id) {
        // Blocks while a replace holds the write lock. It can still return the old value if the
        // replace is queued but not yet run.
        mRWLock.readLock().lock();
        try {
            return mJsonDao.queryLanvifenJsonData(id);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * 根据id替换json（在写线程中执行）
     */
    public void replaceJson(final String id, final String json) {
        mWriteThread.execute(new Runnable() {
            @Override
            public void run() {
                mRWLock.writeLock().lock();
                try {
                    // A null json is dropped silently, so the existing row for that id stays in
                    // place.
                    if (null != json) {
                        mJsonDao.replaceLanvifenJsonData(id, json);
                    }
                } finally {
                    mRWLock.writeLock().unlock();
                }
            }
        });

    }

}
