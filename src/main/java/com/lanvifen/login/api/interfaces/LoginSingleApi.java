/*
 * Declares the login operations as an ARouter IProvider, so LoginApiImp can fetch an
 * implementation by route path and forward calls to it.
 */
package com.lanvifen.login.api.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

import login.event.callback.LoginCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface LoginSingleApi extends IProvider {
    void setAccount(String account);

    void login3(String account, String password, LifecycleProvider lifecycleProvider, LoginCallback loginCallback);

    String getLoginToken();

    void privacyBack();
}
