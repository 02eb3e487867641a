package com.lanvifen.moduleapi.interfaces;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A module's application part: each module registers one as an ARouter provider
 * (SERVICE_APPLICATION), and GlobalApplication attaches it and passes on the memory callbacks.
 */
public interface IApplication extends IProvider {

    void init2();

    void attachApplication(Application application);

    default void onTerminate() {
    }

    void onLowMemory();

    void onTrimMemory(int level);
}
