/*
 * Module lifecycle object that ARouter registers at SERVICE_APPLICATION, where
 * IntelligentApiImp.getApplication finds it. Every IApplication callback, from init and
 * attachApplication to the memory callbacks, has an empty body, so this module does no startup or
 * trimming work here.
 */
package com.lanvifen.intelligent.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.intelligent.api.IntelligentRouter;
import com.lanvifen.moduleapi.interfaces.IApplication;

@Route(path = IntelligentRouter.SERVICE_APPLICATION)
public class IntelligentApplication implements IApplication {
    @Override
    public void init(Context context) {

    }

    @Override
    public void init2() {

    }

    @Override
    public void attachApplication(Application application) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

}
