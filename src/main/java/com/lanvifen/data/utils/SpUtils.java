/*
 * Opens the single app-private preferences file where UserInfoManager keeps uid, token and user
 * type.
 */
package com.lanvifen.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE);
    }
}
