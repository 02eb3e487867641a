/*
 * Withdraws consent: resetting the show-privacy flag makes the launch screen show the first-run
 * dialog again next time, then every stacked activity finishes.
 */
package com.lanvifen.students.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.app.api.interfaces.PrivacyBackApi;

import app.activitystack.ActivityStack;
import app.prefs3.SpHelper;

@Route(path = "/appCore/service_privacyBack")
public class PrivacyBackApiImpl implements PrivacyBackApi {

    @Override
    public void init(Context context) {

    }

    @Override
    public void privacyBack() {
        SpHelper.setShowPrivacy(true);
        ActivityStack.getInstance().finishAll();
    }
}
