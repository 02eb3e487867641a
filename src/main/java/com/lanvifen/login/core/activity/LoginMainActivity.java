/*
 * Hosts the login screen: two fragments share one container, and a tab tap shows one and hides the
 * other, so both keep their state. The first page shown comes from the switched-to account's login
 * type, or else the last type used. One-key login runs in steps. prefetchNumber pre-fetches the
 * number, opens the authorization page and hands the token it returns to loginByCarrierToken,
 * which logs in or opens account binding. A successful carrier or tourist login stores the
 * session, posts the login event, opens the main screen and finishes this activity.
 */
package com.lanvifen.login.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.business.entity.LoginAccountBean;
import com.lanvifen.data.user.UserAccountManager;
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
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.bind.BindAccountActivity;
import com.lanvifen.login.core.entity.LoginEntity;
import com.lanvifen.login.core.entity.PhoneNumEntity;
import com.lzy.okrx2.adapter.ObservableBody;

import org.json.JSONObject;

import java.util.List;

import app.http.HttpDataObserver;
import app.http.HttpObserver;
import app.util2.ToastUtils;
import cc.lkme.linkaccount.LinkAccount;
import cc.lkme.linkaccount.callback.AbilityType;
import cc.lkme.linkaccount.callback.TokenResult;
import cc.lkme.linkaccount.callback.TokenResultListener;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import login.event.LoginEventBus;
import login.fastlogin.FastLoginFragment;
import login.onekey.OneLoginConfigFactory;
import login.real.fragment.LoginRealFragment;
import login.store.LoginCache;

/**
 * 登录主页：真实姓名登录（LoginRealFragment）和账号登录（FastLoginFragment）两页，下方是隐私协议勾选。
 */
@Route(path = "/loginCore/ui_loginMain")
public class LoginMainActivity extends BaseRxActivity {

    /**
     * Page indices for selectPage; any value other than PAGE_REAL shows the account page.
     */
    public static final int PAGE_REAL = 0, PAGE_FAST = 1;

    public TextView realTab, fastTab;
    public CheckBox privacyCheck;
    public Fragment realFragment, fastFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_main);
        initView(savedInstanceState);
    }

    public final void initView(Bundle savedInstanceState) {
        realTab = findViewById(R.id.tv_tab_real);
        fastTab = findViewById(R.id.tv_tab_fast);
        privacyCheck = findViewById(R.id.cb_privacy);
        realTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(PAGE_REAL);
            }
        });
        fastTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(PAGE_FAST);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        // Only a fresh start adds the fragments; after recreation the fragment manager has
        // restored them, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            realFragment = LoginRealFragment.newInstance();
            fastFragment = FastLoginFragment.newInstance();
            // commitNow attaches both fragments before selectPage below shows one and hides the
            // other.
            manager.beginTransaction()
                    .add(R.id.fl_login_container, realFragment, "real")
                    .add(R.id.fl_login_container, fastFragment, "fast")
                    .commitNow();
        } else {
            // The tags "real" and "fast" tie these lookups to the add above.
            realFragment = manager.findFragmentByTag("real");
            fastFragment = manager.findFragmentByTag("fast");
        }
        // 切换账号时打开该账号的登录方式，否则打开最近一次的登录方式
        LoginAccountBean switchAccount = UserAccountManager.getInstance().getSwitchAccount();
        int loginType = switchAccount != null ? switchAccount.getLoginType() : LoginCache.getRecentLoginType();
        // Login type 1 opens the account page; every other value opens the real-name page.
        selectPage(loginType == 1 ? PAGE_FAST : PAGE_REAL);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so both fragments are already in place when the flag below is
        // posted.
        super.onPostCreate(savedInstanceState);
        // 两页的“一键登录”入口只在一键登录开启时显示
        LiveEventBus.get("EVENT_SHOW_ONE_KEY_LOGIN").post(LoginCache.oneKeyLoginEnabled);
    }

    public final void selectPage(int page) {
        // The tabs' selected state follows the page, keeping the tab bar and the visible fragment
        // in step.
        realTab.setSelected(page == PAGE_REAL);
        fastTab.setSelected(page == PAGE_FAST);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (page == PAGE_REAL) {
            transaction.show(realFragment).hide(fastFragment);
        } else {
            transaction.show(fastFragment).hide(realFragment);
        }
        // Commits synchronously without throwing if state was already saved, as can happen when an
        // authorization-page button switches pages.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * 是否已勾选隐私协议
     */
    public boolean privacyCheckStatus() {
        return privacyCheck.isChecked();
    }

    /**
     * 一键登录：取本机号码（LinkAccount 预取号）。取到号码后打开运营商授权页，授权页登录拿到的 token 交给服务器；
     * 取号失败交给 onOneKeyResult。
     */
    public void prefetchNumber() {
        // The listener is set before preLogin because both the pre-fetch result and the token
        // result come through it; resultType tells them apart.
        LinkAccount.getInstance().setTokenResultListener(new TokenResultListener() {
            @Override
            public void onSuccess(int resultType, TokenResult tokenResult, String originResult) {
                // An access-code result means the pre-fetch succeeded: configure the authorization
                // page with this activity's buttons and ask for the token, which returns to this
                // same listener.
                if (resultType == AbilityType.ABILITY_ACCESS_CODE) {
                    LinkAccount.getInstance().setAuthUIConfig(
                            OneLoginConfigFactory.buildAuthUiConfig(LoginMainActivity.this, oneKeyClickListener));
                    LinkAccount.getInstance().getLoginToken(5000);
                } else {
                    // Any other success carries the token, so the authorization page is closed
                    // before the server login.
                    LinkAccount.getInstance().quitAuthActivity();
                    loginByCarrierToken(tokenResult.getAccessToken());
                }
            }

            @Override
            public void onFailed(int resultType, String info) {
                // A failure in either step passes the raw result text on, and onOneKeyResult
                // parses it as JSON.
                onOneKeyResult(info);
            }
        });
        LinkAccount.getInstance().preLogin(5000);
    }

    public final void onOneKeyResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A missing resultCode defaults to 1 and counts as failure; only 0 is success, which
            // needs nothing here.
            if (json.optInt("resultCode", 1) != 0) {
                // 取号失败：收起一键登录入口，留在账号密码登录
                LiveEventBus.get("EVENT_SHOW_ONE_KEY_LOGIN").post(false);
                ToastUtils.showBottomToast(json.optString("resultMsg"));
            }
        } catch (Exception e) {
            // Text that is not JSON is only logged: no toast appears and the one-key entry stays
            // visible.
            e.printStackTrace();
        }
    }

    /**
     * 授权页上的自定义按钮：关闭授权页，按 id 去实名登录页、账号登录页、扫学生码或课程体验
     */
    public final View.OnClickListener oneKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button closes the authorization page first, then acts on its view id; an
            // unknown id only closes the page.
            LinkAccount.getInstance().quitAuthActivity();
            int id = v.getId();
            if (id == R.id.tv_real_shanyan) {
                selectPage(PAGE_REAL);
            } else if (id == R.id.tv_fast_shanyan || id == R.id.tv_intro_login) {
                selectPage(PAGE_FAST);
            } else if (id == R.id.tv_scan) {
                new LoginApiImp().openScanLogin();
            } else if (id == R.id.tv_tourist) {
                loginTourist();
            }
        }
    };

    /**
     * 本机号码登录：服务器用运营商 token 换出号码。号码已绑定账号则登录该账号，未绑定则去绑定账号
     */
    public final void loginByCarrierToken(String accessToken) {
        RxHttps.getInstance().post("https://mapi.service.example/student/User/onekeylogin")
                .params("accessToken", accessToken)
                .converter(new JsonConvert<HttpResult<PhoneNumEntity>>() {
                })
                .adapt(new ObservableBody<HttpResult<PhoneNumEntity>>())
                .flatMap(new Function<HttpResult<PhoneNumEntity>, ObservableSource<PhoneNumEntity>>() {
                    @Override
                    public ObservableSource<PhoneNumEntity> apply(HttpResult<PhoneNumEntity> result) throws Exception {
                        PhoneNumEntity entity = result.getData();
                        // A non-zero status turns the reply into an Rx error carrying the entity.
                        if (result.getStatus() != 0) {
                            return Observable.error(new FailedException(entity));
                        }
                        // An unbound number skips the login and passes the entity straight to
                        // onNext, which opens the bind screen.
                        if (!entity.isIsbinding()) {
                            return Observable.just(entity);
                        }
                        // The new uid and token are put in place before the zip below fetches this
                        // account's user info and config.
                        UserInfoManager.getInstance().login(entity.getUid(), entity.getToken(), entity.getUserType());
                        // zip waits for both replies, so the entity is emitted and the screen left
                        // only after both have arrived and been saved.
                        return Observable.zip(UserInfoManager.observable(), ConfigManager.observable(), new BiFunction<HttpResult<UserInfoEntity>, HttpResult<List<ConfigEntity>>, PhoneNumEntity>() {
                            @Override
                            public PhoneNumEntity apply(HttpResult<UserInfoEntity> userInfo, HttpResult<List<ConfigEntity>> config) throws Exception {
                                UserInfoManager.getInstance().getLiveData().setValue(userInfo.getData());
                                // Only the first config entry is used.
                                ConfigManager.getInstance().getLiveData().setValue(config.getData().get(0));
                                UserInfoManager.getInstance().save();
                                ConfigManager.getInstance().save();
                                return entity;
                            }
                        });
                    }
                })
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<PhoneNumEntity>() {
                    @Override
                    public void onNext(PhoneNumEntity entity) {
                        super.onNext(entity);
                        // Unbound: the bind screen gets the phone number and the token it needs,
                        // and this activity stays open.
                        if (!entity.isIsbinding()) {
                            BindAccountActivity.Companion.start(LoginMainActivity.this, entity.getPhone(), entity.getSyToken());
                            return;
                        }
                        // Bound: announce the login, open the main screen and close the login
                        // screen.
                        LoginEventBus.postLogin();
                        new AppApiImp().startMain();
                        finish();
                    }

                    @Override
                    public void onFailed(ErrorEntity entity) {
                        super.onFailed(entity);
                        // After the base handling, the server's error text is shown as a bottom
                        // toast.
                        ToastUtils.showBottomToast(entity.getErrorMsg());
                    }
                });
    }

    /**
     * 课程体验：服务器给出游客账号，以游客身份进入首页
     */
    public void loginTourist() {
        // Guest login sends no parameters, and there is no failure override here.
        RxHttps.getInstance().post("https://mapi.service.example/student/User/touristlogin")
                .converter(new JsonConvert<HttpResult<LoginEntity>>() {
                })
                .adapt(new ObservableBody<HttpResult<LoginEntity>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity entity) {
                        // Unlike the carrier login, user info and config are refreshed through
                        // update() instead of being fetched and saved here before moving on.
                        UserInfoManager.getInstance().login(entity.getUid(), entity.getToken(), entity.getUserType());
                        UserInfoManager.getInstance().update();
                        ConfigManager.getInstance().update();
                        LoginEventBus.postLogin();
                        new AppApiImp().startMain();
                        finish();
                    }
                });
    }
}
