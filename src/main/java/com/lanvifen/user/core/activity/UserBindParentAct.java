/*
 * Reuses UserBindPhoneAct under its own route; start() launches it with the string extra bind_type
 * set to "2".
 */
package com.lanvifen.user.core.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/userCore/ui_userBindParent")
public class UserBindParentAct extends UserBindPhoneAct {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserBindParentAct.class);
        intent.putExtra("bind_type", "2");
        context.startActivity(intent);
    }

}
