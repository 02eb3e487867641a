/*
 * Lists the navigation actions other modules may call on the user module.
 */
package com.lanvifen.user.api.interfaces;

/**
 * 用户模块外界可以访问的API
 * <p>
 */
public interface UserApi {

    void startClassInfo(String className);

    void toBindParents();

    void toVipCenter();

    void toWebAct(String url, String title, boolean isNewJs);
}
