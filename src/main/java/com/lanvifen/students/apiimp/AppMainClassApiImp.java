/*
 * Tells other modules, through an ARouter service path, that MainActivity is the app's main screen
 * class; init does nothing.
 */
package com.lanvifen.students.apiimp;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.app.api.interfaces.AppMainClassApi;
import com.lanvifen.students.activity.MainActivity;

@Route(path = "/appCore/service_mainActivity")
public class AppMainClassApiImp implements AppMainClassApi {
    @Override
    public void init(Context context) {

    }

    @Override
    public Class<? extends Activity> getMainClass() {
        return MainActivity.class;
    }
}
