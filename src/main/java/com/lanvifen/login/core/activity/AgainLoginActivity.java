/*
 * Runs a second-step login from a ticket and sysCode passed in by a URI or by extras, and shows a
 * confirm screen, a loading spinner or a failure screen while it works. If a user is already
 * signed in, setupData waits for the login button; otherwise it starts the scan request at once.
 * requestLoginScan posts the ticket, stores the returned uid and token, then chains
 * createLoginObservable, which fetches user info and config together and saves both. The
 * loginState field records which step failed, so the next button press either repeats the whole
 * scan or only the second step. LoginObserver turns the final result into navigation or the
 * failure screen.
 */
package com.lanvifen.login.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.httpplus.observer.FailedException;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.entity.LoginScanEntity;

import app.activitystack.ActivityStack;
import app.common.city.listener.CitySelectListener;
import app.http.HttpObserver;
import login.event.LoginEventBus;
import app.util2.TouchAnimator;

import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * <p>Describe: 二次登录界面</p>
 */
public class AgainLoginActivity extends BaseRxActivity implements CitySelectListener {

    @Nullable
    public LinearLayout againLoginLayout; // 二次登录界面
    @Nullable
    public LinearLayout failedLayout; // 登录失败界面

    @Nullable
    public TextView cancelButton; // 取消登录
    @Nullable
    public TextView loginButton; // 确认登录按钮

    @Nullable
    public ImageView loadingView; // 加载控件
    @Nullable
    public ImageView backButton; // 返回按钮

    @Nullable
    public LoginScanEntity scanEntity; // 登录参数
    /**
     * Holds -1 until a request fails, 0 after the scan step fails, and 1 after the user-info or
     * config step fails; the login button switches on it.
     */
    public int loginState = -1; // 0表示登录扫码的失败
    // 当前用户是否已经登录
    public boolean loggedIn = false;

    // 扫码接口地址
    private final String loginScan = "https://api.example/student/User/loginscan";

    // 当前状态未知
    private final int UNKNOWN = -1;

    public String ticket;
    public String sysCode;

    // 启动二次登录界面
    public static void startIntent(Context context, @NonNull String ticket, @NonNull String sysCode) {
        Intent intent = new Intent(context, AgainLoginActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("sysCode", sysCode);
        context.startActivity(intent);
    }

    public final void initViews() {
        againLoginLayout = findViewById(R.id.ll_again_login);
        failedLayout = findViewById(R.id.ll_again_failed);
        cancelButton = findViewById(R.id.tv_again_cancel);
        loginButton = findViewById(R.id.tv_again_login);
        loadingView = findViewById(R.id.iv_loading);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLogin();
            }
        });

        // Only the login button gets the press animation; the cancel and back buttons do not.
        TouchAnimator.attachPressAnimation(loginButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.setVisibility(View.GONE);
                againLoginLayout.setVisibility(View.GONE);
                // setFailedViews forces the back button visible, so hiding it again on the
                // following line must come after this call.
                setFailedViews(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                ((AnimationDrawable) loadingView.getBackground()).start();
                // A state of 1 means the scan already succeeded and UserInfoManager already holds
                // the uid and token, so only the user-info and config step is repeated; 0 or -1
                // repeats the scan itself.
                switch (loginState) {
                    case 0:
                    case -1:
                        requestLoginScan();
                        break;
                    case 1:
                        retryLogin();
                        break;
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 取消登录直接结束
            }
        });
    }

    // 取消登录
    public final void finishLogin() {
        // Posts a logout only when a user was signed in on entry and a request on this screen has
        // failed; with loginState still -1 the screen just closes.
        if (loggedIn && loginState != UNKNOWN) { // 已经登录成功了
            LoginEventBus.postLogout(); // 直接发送退出登录的事件
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_again_login);
        // Must run before setupData, because setupData can call requestLoginScan at once and that
        // request reads ticket and sysCode.
        parseIntentData();
        // Views must be bound before setupData, which changes their visibility.
        initViews();
        setupData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the back button, so a failed attempt can still
        // post a logout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 重新登录
    public final void retryLogin() {
        createLoginObservable()
                .compose(RxUtils.apply(this))
                .subscribe(new LoginObserver());
    }

    // 创建登录的组合事件
    public final Observable<Boolean> createLoginObservable() {
        return Observable
                .zip(UserInfoManager.observable(), ConfigManager.observable(), new BiFunction<HttpResult<UserInfoEntity>, HttpResult<List<ConfigEntity>>, Boolean>() {
                    @Override
                    public Boolean apply(HttpResult<UserInfoEntity> userInfoEntityHttpResult, HttpResult<List<ConfigEntity>> listHttpResult) throws Exception {
                        // Both responses need status 0; if either is non-zero, false flows on to
                        // LoginObserver, which shows the failure screen.
                        if (userInfoEntityHttpResult.getStatus() == 0 && listHttpResult.getStatus() == 0) {
                            UserInfoManager.getInstance().getLiveData().setValue(userInfoEntityHttpResult.getData());
                            // Only the first config entry is kept; an empty list makes get(0)
                            // throw, and the error path below then sets loginState to 1.
                            ConfigManager.getInstance().getLiveData().setValue(listHttpResult.getData().get(0));
                            return true;
                        } else {
                            loginState = 1; // 第二步失败
                            return false;
                        }
                    }
                })
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        UserInfoManager.getInstance().save();
                        ConfigManager.getInstance().save();
                        return aBoolean;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loginState = 1; // 第二步失败
                    }
                });
    }

    // 解析二次登录的数据
    public final void parseIntentData() {
        // Exceptions are printed and swallowed, for example a URI with no scheme, where
        // getScheme() returns null; ticket and sysCode then stay null.
        try {
            Intent intent = getIntent();
            Uri intentData = intent.getData();
            // URI data with the expected scheme wins over extras; in the extras branch, a missing
            // key becomes an empty string.
            if (intentData != null && intentData.getScheme().equals("ekwingstudent")) {
                intentData.getQuery();
                ticket = intentData.getQueryParameter("ticket");
                sysCode = intentData.getQueryParameter("sysCode");
            } else if (intent.getExtras() != null) {
                ticket = getIntent().getExtras().getString("ticket", "");
                sysCode = getIntent().getExtras().getString("sysCode", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 请求登录扫码
    public final void requestLoginScan() {
        ((Observable<HttpResult<LoginScanEntity>>) RxHttps
                .getInstance()
                .post(loginScan)
                .params("ticket", ticket)
                .params("sysCode", sysCode)
                .converter(new JsonConvert<HttpResult<LoginScanEntity>>() {
                })
                .adapt(new ObservableBody()))
                .map(new Function<HttpResult<LoginScanEntity>, Boolean>() {
                    @Override
                    public Boolean apply(HttpResult<LoginScanEntity> loginScanEntityHttpResult) throws Exception {
                        // scanEntity is stored even on failure, so the FailedException below and
                        // LoginObserver can use what the server returned.
                        boolean success = loginScanEntityHttpResult.getStatus() == 0;
                        scanEntity = loginScanEntityHttpResult.getData();
                        if (success) {
                            String uid = scanEntity.getUid();
                            String token = scanEntity.getToken();
                            String userType = scanEntity.getUserType();
                            // Signing in here is what lets a later retryLogin skip the scan step.
                            UserInfoManager.getInstance().login(uid, token, userType);
                        }
                        return success;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return createLoginObservable();
                        } else {
                            loginState = 0; // 扫码失败
                            return Observable.error(new FailedException(scanEntity));
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (loginState != 1) {
                            loginState = 0; // 扫码失败
                        }
                    }
                })
                .compose(RxUtils.apply(this))
                .subscribe(new LoginObserver());
    }

    // 初始化界面
    public final void setupData() {
        // Picks between the two start paths; a signed-in user must press the button before any
        // request is sent.
        loggedIn = UserInfoManager.getInstance().isLogin();
        if (loggedIn) {
            againLoginLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            loginButton.setText(getResources().getString(R.string.login));
            loginButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE); // 失败界面不显示
            backButton.setVisibility(View.VISIBLE);
        } else { // 未登录则直接调用扫码接口
            failedLayout.setVisibility(View.GONE);
            againLoginLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            ((AnimationDrawable) loadingView.getBackground()).start();
            requestLoginScan();
        }
    }

    // 设置失败界面相关控件
    public final void setFailedViews(int visibility) {
        // The back button ends visible whatever visibility is passed, and the button text becomes
        // the retry label.
        backButton.setVisibility(View.VISIBLE);
        loginButton.setText(getResources().getString(R.string.login_again));
        failedLayout.setVisibility(visibility); // 失败界面
        loginButton.clearAnimation();
        loginButton.setVisibility(visibility);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    // 登录的观察者类
    public class LoginObserver extends HttpObserver<Boolean> {
        @Override
        public void onNext(Boolean aBoolean) {
            super.onNext(aBoolean);
            // A null scanEntity covers the case where the scan returned no data; a false result
            // covers a non-zero status in the second step.
            if (scanEntity == null || !aBoolean) {
                setFailedViews(View.VISIBLE);
            } else {
                // A first login goes to the screen that shows the account and password; otherwise
                // the login event is posted, the main screen starts and the login activities are
                // cleared from the stack.
                if (scanEntity.getIsFirstLogin() == 1) { // 首次登录时展示授权信息
                    AuthorInfoActivity.startIntent(AgainLoginActivity.this, scanEntity.getUname(), scanEntity.getPassword());
                } else {
                    LoginEventBus.postLogin();
                    new AppApiImp().startMain();
                    ActivityStack.getInstance().finishUntilClass(LoginMainActivity.class, true);
                }
                // Runs on both success branches, so this screen never stays behind the next one.
                finish();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            hideProgressBar();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Covers network errors, the FailedException from a failed scan and exceptions thrown
            // in the chain, and shows the retry screen in each case.
            setFailedViews(View.VISIBLE);
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar(R.string.login_loading);
        }
    }
}
