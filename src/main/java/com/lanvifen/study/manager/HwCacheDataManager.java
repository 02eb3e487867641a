/*
 * Wraps HwCacheDao so that cache rows are saved and removed on one background thread while reads
 * run on the caller's thread. saveJson and saveRecord build a full HwCacheEntity and pass it to
 * the dao under the write lock. getJson2 reads under the read lock, so a read waits for a save
 * that is already running but not for one still queued. deleteAsync uses the same queue, while
 * delete runs at once on the caller's thread without the lock.
 */
package com.lanvifen.study.manager;

import android.content.Context;

import com.lanvifen.study.db.dao.HwCacheDao;
import com.lanvifen.study.entity.HwCacheEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HwCacheDataManager {
    public HwCacheDao dao;
    /**
     * With a single worker thread, queued tasks run one at a time in the order they were
     * submitted, so a saveJson followed by deleteAsync is applied in that order.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public HwCacheDataManager(Context context) {
        this.dao = new HwCacheDao(context);
    }

    public void deleteAsync(final String hid) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HwCacheDataManager.this.dao.deleteByHid(hid);
            }
        });
    }

    public void delete(String id) {
        this.dao.deleteById(id);
    }

    public String getJson2(String id) {
        this.lock.readLock().lock();
        try {
            // If queryById yields null, this line throws NullPointerException, and the finally
            // block still releases the read lock.
            return this.dao.queryById(id).getJson();
        } finally {
            this.lock.readLock().unlock();
        }
    }

    public void saveJson(final String id, final String json) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HwCacheDataManager.this.lock.writeLock().lock();
                // Every column other than id and json gets an empty string or 0, so a row stored
                // by this path carries no null values.
                HwCacheEntity hwCacheEntity = new HwCacheEntity();
                hwCacheEntity.setId(id);
                hwCacheEntity.setH_id("");
                hwCacheEntity.setHid("");
                hwCacheEntity.setHw_type("");
                hwCacheEntity.setBiz("");
                hwCacheEntity.setAuto_sub_time(0L);
                hwCacheEntity.setRecord_path_name("");
                hwCacheEntity.setJson(json);
                hwCacheEntity.setClass_name("");
                hwCacheEntity.setReturn_s("");
                hwCacheEntity.setCache_sys_time(0L);
                HwCacheDataManager.this.dao.saveEntity(hwCacheEntity);
                HwCacheDataManager.this.lock.writeLock().unlock();
            }
        });
    }

    public void saveRecord(final String id, final String hId, final String hid, final int hwType, final String biz, final String startTime, final String recordPathName, final String json, final String className, final String returnS, final long cacheSysTime) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                long autoSubTime;
                HwCacheDataManager.this.lock.writeLock().lock();
                try {
                // Auto-submit one day after the given time (seconds), or six days from now if none is given
                if (startTime == null || "".equals(startTime)) {
                    // For example, a current time of 2000 s gives 2000 + 518400 = 520400.
                    autoSubTime = (System.currentTimeMillis() / 1000) + 518400;
                } else {
                    // startTime must be numeric text; "1000" gives 87400. A non-numeric value
                    // throws NumberFormatException inside the task, and the finally block still
                    // releases the write lock.
                    autoSubTime = Long.valueOf(startTime).longValue() + 86400;
                }
                HwCacheEntity hwCacheEntity = new HwCacheEntity();
                hwCacheEntity.setId(id);
                hwCacheEntity.setH_id(hId);
                hwCacheEntity.setHid(hid);
                // hwType is stored as its decimal text, so 3 becomes "3".
                hwCacheEntity.setHw_type(hwType + "");
                hwCacheEntity.setBiz(biz);
                hwCacheEntity.setAuto_sub_time(autoSubTime);
                hwCacheEntity.setRecord_path_name(recordPathName);
                hwCacheEntity.setJson(json);
                hwCacheEntity.setClass_name(className);
                hwCacheEntity.setReturn_s(returnS);
                hwCacheEntity.setCache_sys_time(cacheSysTime);
                HwCacheDataManager.this.dao.saveEntity(hwCacheEntity);
                } finally {
                    HwCacheDataManager.this.lock.writeLock().unlock();
                }
            }
        });
    }
}
