/*
 * Logs in again under one account name chosen from several after a binding flow, then submits the
 * bind verification with the new session, then loads user info and config together and stores
 * both. onCreate reads the phone and token extras written by startIntent, and login2 reads them
 * back through getPhone and getToken, so onCreate must have run before login2 is called. The
 * request chain yields an Integer in which 0 means everything was stored and 1 means the final
 * info or config fetch reported a non-zero status. Any earlier non-zero status ends the chain with
 * a FailedException, which is shown as a toast.
 */
package com.lanvifen.login.core.activity.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.httpplus.observer.FailedException;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.LoginMainActivity;
import com.lanvifen.login.core.activity.OverNameActivity;
import com.lanvifen.login.core.entity.LoginEntity;
import com.lanvifen.login.core.entity.OverNameEntity;

import app.http.HttpObserver;
import login.event.LoginEventBus;
import app.activitystack.ActivityStack;
import app.util2.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class BindOverNameActivity extends OverNameActivity {

    /**
     * Filled from the launching intent in onCreate and sent by login2 as the verify request's
     * context and code; each stays null when its extra is absent.
     */
    public String phone, token;

    /**
     * In this class only the "phone" and "token" extras are read back; the other four keys are not
     * read here.
     */
    public static void startIntent(Context context, String account, String psdMd5, int psdLength, ArrayList<OverNameEntity> overNameEntities, String phone, String token) {
        Intent intent = new Intent(context, BindOverNameActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("psdMd5", psdMd5);
        intent.putExtra("psdLength", psdLength);
        intent.putParcelableArrayListExtra("list", overNameEntities);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    /**
     * Chains three stages into one Observable: the login, then the verify call, then a paired info
     * and config fetch. Each later stage starts only after the one before it reports status 0.
     */
    @Override
    public void login2(String account) {
        RxHttps.getInstance().post("https://mapi.example/student/User/login")
                .params("username", account)
                .params("password", md5Password)
                .converter(new JsonConvert<HttpResult<LoginEntity>>() {
                })
                .adapt(new com.lzy.okrx2.adapter.ObservableBody<HttpResult<LoginEntity>>())
                .flatMap(new Function<HttpResult<LoginEntity>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(HttpResult<LoginEntity> loginHttpResult) throws Exception {
                        LoginEntity dataEntity = loginHttpResult.getData();
                        // A non-zero status skips the verify and info stages. The response data
                        // goes into a FailedException, which the observer receives in onFailed.
                        if (loginHttpResult.getStatus() == 0) {
                            final String uId, token, userType;
                            uId = dataEntity.getUid();
                            token = dataEntity.getToken();
                            userType = dataEntity.getUserType();
                            // 重新登录成功使用新登录的token以及uid
                            UserInfoManager.getInstance().login(uId, token, userType);
                            // The new uid and token are passed here explicitly, with the uid sent
                            // as both author_id and uid.
                            return RxHttps.getInstance().post("https://mapi.example/student/user/verify")
                                    .params("context", getPhone(BindOverNameActivity.this))
                                    .params("code", getToken(BindOverNameActivity.this))
                                    .params("type", 1)
                                    .params("flag", 0)
                                    .params("method", 1)
                                    .params("author_id", uId)
                                    .params("uid", uId)
                                    .params("token", token)
                                    .converter(new JsonConvert<HttpResult<ErrorEntity>>() {
                                    })
                                    .adapt(new com.lzy.okrx2.adapter.ObservableBody<HttpResult<ErrorEntity>>())
                                    .flatMap(new Function<HttpResult<ErrorEntity>, ObservableSource<Integer>>() {
                                        @Override
                                        public ObservableSource<Integer> apply(HttpResult<ErrorEntity> errorEntityHttpResult) throws Exception {
                                            if (errorEntityHttpResult.getStatus() == 0) {
                                                // zip waits for both requests and emits a single
                                                // value. It is 0 only when both statuses are 0, and
                                                // 1 otherwise; an error from either source errors
                                                // the whole chain.
                                                return Observable.zip(UserInfoManager.observable(), ConfigManager.observable(),
                                                        new BiFunction<HttpResult<UserInfoEntity>, HttpResult<List<ConfigEntity>>, Integer>() {

                                                            @Override
                                                            public Integer apply(HttpResult<UserInfoEntity> stringHttpResult,
                                                                                 HttpResult<List<ConfigEntity>> stringHttpResult2) throws Exception {
                                                                if (stringHttpResult.getStatus() == 0 && stringHttpResult2.getStatus() == 0) {
                                                                    // Each result is set on its live data and then
                                                                    // saved, for both user info and config.
                                                                    UserInfoManager.getInstance().getLiveData().setValue(stringHttpResult.getData());
                                                                    UserInfoManager.getInstance().save();
                                                                    // Only the first config entry is kept, so this step
                                                                    // expects the list to hold at least one entry.
                                                                    ConfigManager.getInstance().getLiveData().setValue(stringHttpResult2.getData().get(0));
                                                                    ConfigManager.getInstance().save();
                                                                    return 0;
                                                                } else {
                                                                    return 1;
                                                                }
                                                            }
                                                        });
                                            } else {
                                                return Observable.error(new FailedException(errorEntityHttpResult.getData()));
                                            }
                                        }
                                    });
                        } else {
                            return Observable.error(new FailedException(loginHttpResult.getData()));
                        }
                    }
                })
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<Integer>() {
                    @Override
                    public void onNext(Integer o) {
                        super.onNext(o);
                        // On 0, the login event is posted, the main screen is started and the
                        // activity stack is finished down to LoginMainActivity. On 1, a toast is
                        // shown and the user stays on this screen.
                        if (o == 0) {
                            LoginEventBus.postLogin();
                            new AppApiImp().startMain();
                            ActivityStack.getInstance().finishUntilClass(LoginMainActivity.class,true);
                        } else {
                            ToastUtils.showBottomToast("获取配置或用户信息失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onFailed(ErrorEntity errorEntity) {
                        super.onFailed(errorEntity);
                        ToastUtils.showBottomToast(errorEntity.getErrorMsg());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress bar is shown when the request starts and hidden in
                        // onComplete.
                        showProgressBar(R.string.login_loading);
                    }
                });
    }

    /**
     * Static accessors that return the instance fields as they are, including null when the extras
     * were missing.
     */
    public static String getPhone(BindOverNameActivity bindOverNameActivity) {
        return bindOverNameActivity.phone;
    }

    public static String getToken(BindOverNameActivity bindOverNameActivity) {
        return bindOverNameActivity.token;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Read on every onCreate, so a recreated activity gets the same values from its intent
        // again.
        this.phone = intent.getStringExtra("phone");
        this.token = intent.getStringExtra("token");
    }
}
