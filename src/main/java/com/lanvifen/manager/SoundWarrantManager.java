/*
 * Holds the current engine warrant in LiveData for observers, and the shown methods only ever
 * clear it by posting null.
 */
package com.lanvifen.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * 评测引擎授权管理：SSoundEngine 观察这里的授权，登录、启动与授权出错时刷新，登出时清除。
 * 刷新时去掉已过期的授权（强制刷新时不论是否过期）。
 */
public class SoundWarrantManager {
    /**
     * Volatile so the double-checked lock below never hands out a half-built instance.
     */
    private static volatile SoundWarrantManager instance;

    private final MutableLiveData<SoundWarrantEntity> warrantLiveData = new MutableLiveData<>();

    public static SoundWarrantManager getInstance() {
        if (instance == null) {
            synchronized (SoundWarrantManager.class) {
                if (instance == null) {
                    instance = new SoundWarrantManager();
                }
            }
        }
        return instance;
    }

    public LiveData<SoundWarrantEntity> getWarrantLiveData() {
        return warrantLiveData;
    }

    /**
     * @param needForce true drops the current warrant even when it has not expired yet
     */
    public void update(boolean needForce) {
        SoundWarrantEntity warrant = warrantLiveData.getValue();
        // expire_at is in seconds, so it is scaled to milliseconds. For example, expire_at 100
        // becomes 100000 ms, and the warrant is dropped once the clock reaches it.
        if (warrant != null && (needForce || warrant.getExpire_at() * 1000 <= System.currentTimeMillis())) {
            // postValue delivers later on the main thread, so a getValue right after may still
            // return the old warrant.
            warrantLiveData.postValue(null);
        }
    }

    public void logout() {
        warrantLiveData.postValue(null);
    }
}
