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
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.login.core.R;

import org.json.JSONObject;

import app.util2.ToastUtils;
import cc.lkme.linkaccount.LinkAccount;
import cc.lkme.linkaccount.callback.TokenResultListener;
import login.event.LoginEventBus;
import login.fastlogin.FastLoginFragment;
import login.real.fragment.LoginRealFragment;
import login.store.LoginCache;

/**
 * 登录主页：真实姓名登录（LoginRealFragment）和账号登录（FastLoginFragment）两页，下方是隐私协议勾选。
 */
@Route(path = "/loginCore/ui_loginMain")
public class LoginMainActivity extends BaseRxActivity {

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
        if (savedInstanceState == null) {
            realFragment = LoginRealFragment.newInstance();
            fastFragment = FastLoginFragment.newInstance();
            manager.beginTransaction()
                    .add(R.id.fl_login_container, realFragment, "real")
                    .add(R.id.fl_login_container, fastFragment, "fast")
                    .commitNow();
        } else {
            realFragment = manager.findFragmentByTag("real");
            fastFragment = manager.findFragmentByTag("fast");
        }
        // 切换账号时打开该账号的登录方式，否则打开最近一次的登录方式
        LoginAccountBean switchAccount = UserAccountManager.getInstance().getSwitchAccount();
        int loginType = switchAccount != null ? switchAccount.getLoginType() : LoginCache.getRecentLoginType();
        selectPage(loginType == 1 ? PAGE_FAST : PAGE_REAL);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 两页的“一键登录”入口只在一键登录开启时显示
        LiveEventBus.get("EVENT_SHOW_ONE_KEY_LOGIN").post(LoginCache.oneKeyLoginEnabled);
    }

    public final void selectPage(int page) {
        realTab.setSelected(page == PAGE_REAL);
        fastTab.setSelected(page == PAGE_FAST);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (page == PAGE_REAL) {
            transaction.show(realFragment).hide(fastFragment);
        } else {
            transaction.show(fastFragment).hide(realFragment);
        }
        transaction.commitNow();
    }

    /**
     * 是否已勾选隐私协议
     */
    public boolean privacyCheckStatus() {
        return privacyCheck.isChecked();
    }

    /**
     * 一键登录：取本机号码（LinkAccount 预取号），结果交给 onOneKeyResult。
     */
    public void prefetchNumber() {
        LinkAccount.getInstance().setTokenResultListener(new TokenResultListener() {
            @Override
            public void onFailed(int resultType, String info) {
                onOneKeyResult(info);
            }
        });
        LinkAccount.getInstance().preLogin(5000);
    }

    public final void onOneKeyResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("resultCode", 1) != 0) {
                // 取号失败：收起一键登录入口，留在账号密码登录
                LiveEventBus.get("EVENT_SHOW_ONE_KEY_LOGIN").post(false);
                ToastUtils.showBottomToast(json.optString("resultMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程体验：以游客身份进入首页
     */
    public void loginTourist() {
        UserInfoManager.getInstance().login("", "", UserInfoManager.TYPE_VISITOR);
        LoginEventBus.postLogin();
        new AppApiImp().startMain();
        finish();
    }
}
