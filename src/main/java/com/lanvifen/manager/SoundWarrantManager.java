package com.lanvifen.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * 评测引擎授权管理：SSoundEngine 观察这里的授权，登录、启动与授权出错时刷新，登出时清除。
 * The warrant is issued by the scoring vendor's licence service, which is not part of this app
 * and is not rebuilt here: no warrant is ever granted, so a refresh can only drop one that has
 * expired (or all of them, when forced), and the engine keeps refusing to score under the new
 * auth scheme.
 */
public class SoundWarrantManager {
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
        if (warrant != null && (needForce || warrant.getExpire_at() * 1000 <= System.currentTimeMillis())) {
            warrantLiveData.postValue(null);
        }
    }

    public void logout() {
        warrantLiveData.postValue(null);
    }
}
