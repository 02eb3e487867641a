/*
 * Shows the account and password passed in by the caller, and lets the user leave only through the
 * open button. That button posts the login event, starts the drainage screen and then finishes
 * this activity.
 */
package com.lanvifen.login.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.login.core.R;

import app.common.city.listener.CitySelectListener;
import login.event.LoginEventBus;
import app.util2.TouchAnimator;

/**
 * <p>Describe: 授权信息</p>
 */
public class AuthorInfoActivity extends BaseActivity implements CitySelectListener {

    public String account; // 登录的账户
    public String password; // 密码

    public TextView accountView; // 账户
    public TextView passwordView; // 密码
    public TextView openStudentButton; // 立即开通

    // 跳转到当前页
    public static void startIntent(Context context, String account, String password) {
        Intent intent = new Intent(context, AuthorInfoActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("psd", password);
        context.startActivity(intent);
    }

    // 解析参数
    public final void parseIntent() {
        Intent intent = getIntent();
        // A missing extra leaves the field null, and the text view is then set with null.
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("psd");
    }

    public final void initViews() {
        accountView = findViewById(R.id.tv_author_account);
        passwordView = findViewById(R.id.tv_author_pw);
        openStudentButton = findViewById(R.id.tv_open_stu);
        accountView.setText(account);
        passwordView.setText(password);
        TouchAnimator.attachPressAnimation(openStudentButton);
        openStudentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the login event before navigating, so listeners see the login before the
                // next screen starts.
                LoginEventBus.postLogin(); // 发送登录成功的事件
                new AppApiImp().startDrainage(); // 跳转分流页
                AuthorInfoActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_author_info);
        parseIntent();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that the open button is the only way off this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // 禁止返回键
        }
        return super.onKeyDown(keyCode, event);
    }
}
