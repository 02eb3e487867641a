/*
 * Serves the generic web screen under a separate route. start sends the URL and two JS flags
 * without checks, so initViews sets no title and registers only jscomm.
 */
package com.lanvifen.user.core.activity.web;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/userCore/ui_vipPrivilege")
public class UserVipPrivilegeWebAct extends UserDefaultWebAct {

    public static void start(Context mContext, String url, boolean newJsType, boolean newJsGobackKey) {
        Intent intent = new Intent(mContext, UserVipPrivilegeWebAct.class);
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
