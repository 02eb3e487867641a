/*
 * Provides the login service behind a router path: login3 posts the account with an MD5 hash of
 * the password, records the returned uid, token and user type with UserInfoManager and reports the
 * outcome to an optional callback. The other methods read or write values in LoginCache or close
 * the LinkAccount authorization screen.
 */
package com.lanvifen.login.core.apiimp;

import android.content.Context;

import cc.lkme.linkaccount.LinkAccount;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.api.interfaces.LoginSingleApi;
import com.lanvifen.login.core.entity.LoginEntity;
import com.lzy.okrx2.adapter.ObservableBody;

import app.http.HttpDataObserver;
import login.event.callback.LoginCallback;
import login.store.LoginCache;
import app.util2.Md5Util;

@Route(path = "/loginCore/service_loginSingle")
public class LoginSingleApiImp implements LoginSingleApi {


    @Override
    public void init(Context context) {

    }

    @Override
    public void setAccount(String account) {
        LoginCache.saveCurrentPsd(account);
    }

    @Override
    public void login3(String account, String psd, com.trello.rxlifecycle2.LifecycleProvider activity, LoginCallback callback) {
        // Only the MD5 digest of the password is sent in the request, never the plain text.
        String p = Md5Util.md5(psd);
        RxHttps.getInstance().post("https://mapi.service.example/student/User/login")
                .params("username", account)
                .params("password", p)
                .converter(new JsonConvert<HttpResult<LoginEntity>>() {
                })
                .adapt(new ObservableBody<HttpResult<LoginEntity>>())
                .compose(RxUtils.apply(activity))
                .subscribe(new HttpDataObserver<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity response) {
                        String uid = response.getUid();
                        String token = response.getToken();
                        String userType = response.getUserType();
                        // The session is recorded before the stored password is cleared and before
                        // the callback runs, so code run from the callback finds the uid, token
                        // and user type already stored.
                        UserInfoManager.getInstance().login(uid, token, userType);
                        //密码按类型清空
                        if (LoginCache.getRecentLoginType() == 1) {
                            // Recent login type 1 clears the stored fast password; any other type
                            // clears the real password, each saved as an empty string with 0.
                            LoginCache.saveFastPsd("", 0);
                        } else {
                            LoginCache.saveRealPsd("", 0);
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(ErrorEntity entity) {
                        // Both failure paths call the base handler first, then pass a message to
                        // the callback: the server's error message here, the exception's toast
                        // text for network errors.
                        super.onFailed(entity);
                        if (callback != null) {
                            callback.onFailed(entity.getErrorMsg());
                        }
                    }

                    @Override
                    public void onNetError(ResultException e) {
                        super.onNetError(e);
                        if (callback != null) {
                            callback.onFailed(e.getToast());
                        }
                    }
                });
    }

    @Override
    public String getLoginToken() {
        // Returns the value LoginCache holds as the recent password.
        return LoginCache.getRecentPsd();
    }

    @Override
    public void privacyBack() {
        // The instance is checked first so the call is skipped when LinkAccount returns null.
        if (LinkAccount.getInstance() != null) {
            LinkAccount.getInstance().quitAuthActivity();
        }
    }
}
