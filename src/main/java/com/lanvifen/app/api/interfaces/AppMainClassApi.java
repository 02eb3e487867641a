/*
 * ARouter provider contract that returns the Activity class serving as the app's main screen.
 */
package com.lanvifen.app.api.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @Name：AppMainClassApi
 */
public interface AppMainClassApi extends IProvider {
    Class<? extends Activity> getMainClass();
}
