/*
 * Serves the generic web screen under a separate route. start passes the URL and two JS flags
 * without checks, so initViews gets no type or title and registers only jscomm.
 */
package com.lanvifen.user.core.activity.web;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/userCore/ui_userLevel")
public class UserLevelWebAct extends UserDefaultWebAct {

    public static void start(Context mContext, String url, boolean newJsType, boolean newJsGobackKey) {
        Intent intent = new Intent(mContext, UserLevelWebAct.class);
        intent.putExtra("url", url);
        intent.putExtra("newJsType", newJsType);
        intent.putExtra("newJsGobackKey", newJsGobackKey);
        mContext.startActivity(intent);
    }

}
