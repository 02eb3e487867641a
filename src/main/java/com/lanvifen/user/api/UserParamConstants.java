/*
 * Holds string keys and values passed as route extras: USER_BIND_TYPE is the extra key, and the
 * two type constants are its values.
 */
package com.lanvifen.user.api;

public class UserParamConstants {

    public static final String USER_CENTER_BANDING = "user_center_banding";

    /**
     * 绑定的类型
     */
    public static final String USER_BIND_TYPE = "bind_type";
    public static final String USER_MY_TYPE = "1";
    public static final String USER_PARENTS_TYPE = "2";

    private UserParamConstants() {
    }

}
