/*
 * Registers an IApplication implementation under SERVICE_APPLICATION so that
 * CollegeApiImp.getApplication can obtain it through ARouter. Every lifecycle hook it implements
 * has an empty body, so calls to it have no effect.
 */
package com.lanvifen.college.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.college.api.CollegeRouter;
import com.lanvifen.moduleapi.interfaces.IApplication;

@Route(path = CollegeRouter.SERVICE_APPLICATION)
public class CollegeApplication implements IApplication {

    @Override
    public void init(Context context) {

    }

    @Override
    public void attachApplication(Application application) {

    }

    @Override
    public void init2() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
