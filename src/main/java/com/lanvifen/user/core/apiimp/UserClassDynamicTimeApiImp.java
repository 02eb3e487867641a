/*
 * Exposes, under an ARouter service path, a UserClassDynamicTimeApi whose one real action stores
 * the given last class-message time through the UserPrefs singleton; init does nothing.
 */
package com.lanvifen.user.core.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.user.api.interfaces.UserClassDynamicTimeApi;

import app.user.helper.UserPrefs;

@Route(path = "/userCore/service_classLastTime")
public class UserClassDynamicTimeApiImp implements UserClassDynamicTimeApi {

    @Override
    public void init(Context context) {

    }

    @Override
    public void setClassDynamicTime(String lastTime) {
        UserPrefs.getInstance().setClassMsgLastTime(lastTime);
    }
}
