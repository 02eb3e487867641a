/*
 * Serves the generic web screen under its own route. start passes only the URL and two JS flags,
 * unchecked, so no type or title reaches initViews and only jscomm is registered.
 */
package com.lanvifen.user.core.activity.web;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/userCore/ui_userUseCause")
public class UserUseCauseActivity extends UserDefaultWebAct{

    public static void start(Context mContext, String url, boolean newJsType, boolean newJsGobackKey) {
        Intent intent = new Intent(mContext, UserUseCauseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("newJsType", newJsType);
        intent.putExtra("newJsGobackKey", newJsGobackKey);
        mContext.startActivity(intent);
    }

    @Override
    public void setupData() {
        super.setupData();
    }
}
