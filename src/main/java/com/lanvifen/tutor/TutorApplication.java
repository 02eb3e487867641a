/*
 * Module application hook registered with ARouter under a route path. Its only effect is to record
 * itself as the static instance when attachApplication is called; all other lifecycle and memory
 * callbacks do nothing.
 */
package com.lanvifen.tutor;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.interfaces.IApplication;

@Route(path = "/tutorCore/service_application")
public class TutorApplication implements IApplication {
    /**
     * Null until attachApplication has run, so getInstance returns null before then.
     */
    public static TutorApplication instance;
    public static TutorApplication getInstance() {
        return instance;
    }

    public void onMemoryPressure(int level) {

    }

    public void onMemoryReleased(int level) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void attachApplication(Application application) {
        instance = this;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void init2() {

    }
}
