/*
 * Lets a user set a new password after a phone verification step, using the phone number, sid and
 * verification code passed in the intent. doNext checks both fields locally and then posts the MD5
 * of the new password together with those three values to the forgot-password endpoint. On success
 * it posts a clean-password event whose key depends on the login type and unwinds the activity
 * stack to LoginMainActivity. Touches outside the two password fields hide the soft keyboard.
 */
package com.lanvifen.login.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.business.activity.BaseRxActivity;
import app.activitystack.ActivityStack;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.core.R;
import app.common.view.helper.touch.TouchAreaUtil;
import app.common.city.listener.CitySelectListener;
import app.http.HttpDataObserver;
import app.util2.EditTextHelper;
import app.util2.KeyboardUtil;
import app.util2.Md5Util;
import app.util2.StringUtils3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 修改密码界面
 */
public class ResetPsdActivity extends BaseRxActivity implements CitySelectListener {

    public ImageView topLeftIcon;
    public EditText firstPsw;
    public CheckBox firstMonitor;
    public ImageView firstDelIcon;
    public EditText secondPsw;
    public CheckBox secondMonitor;
    public ImageView secondDelIcon;
    public TextView nextView;

    public String phone;
    public String sid;
    public String code;
    /**
     * Used only as the suffix of the event key posted after a successful reset; it defaults to 0
     * when the extra is missing.
     */
    public int loginType;

    /**
     * The extra keys written here must match those read in initExtras, including the upper-case
     * LOGIN_TYPE key.
     */
    public static void startIntent(Context context, String phone, String sid, String code, int loginType) {
        Intent intent = new Intent(context, ResetPsdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("sid", sid);
        intent.putExtra("code", code);
        intent.putExtra("LOGIN_TYPE", loginType);
        context.startActivity(intent);
    }

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        setStatusBarColor(getResources().getColor(R.color.color_b0ecff));
    }

    public final void initExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");//手机号
            sid = intent.getStringExtra("sid");//sid
            code = intent.getStringExtra("code");//验证码
            loginType = intent.getIntExtra("LOGIN_TYPE", 0);
        }
    }

    /**
     * Both password rows come from the same included layout and share view ids, so each lookup is
     * scoped to its own include root to get separate widgets.
     */
    public final void initView() {
        topLeftIcon = findViewById(R.id.image_top_left);
        View includePswFirst = findViewById(R.id.include_psw_first);
        View includePswSecond = findViewById(R.id.include_psw_second);
        firstPsw = includePswFirst.findViewById(R.id.et_login_psw);
        secondPsw = includePswSecond.findViewById(R.id.et_login_psw);
        firstPsw.setHint("请输入新密码");
        secondPsw.setHint("请再次输入新密码");
        firstDelIcon = includePswFirst.findViewById(R.id.image_del_psw);
        secondDelIcon = includePswSecond.findViewById(R.id.image_del_psw);
        firstMonitor = includePswFirst.findViewById(R.id.check_psw_monitor);
        secondMonitor = includePswSecond.findViewById(R.id.check_psw_monitor);
        TextView tvHint = findViewById(R.id.tv_hint);
        nextView = findViewById(R.id.tv_next);
        firstPsw.setFocusable(true);
        firstPsw.setFocusableInTouchMode(true);
        firstPsw.requestFocus();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_reset_psd);
        // Extras load first, then views, then listeners, because initEvents binds to the views
        // that initView finds.
        initExtras();
        initView();
        initEvents();
    }

    /**
     * On each touch down outside both password fields the keyboard is hidden; the event is then
     * passed on unchanged so normal touch handling still happens.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!TouchAreaUtil.isTouchInsideViews(ev.getRawX(), ev.getRawY(),firstPsw,secondPsw)) {
                KeyboardUtil.hideKeyboard(nextView);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void initEvents() {
        topLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
        EditTextHelper.bindInputControls(firstPsw, firstDelIcon, firstMonitor);
        EditTextHelper.bindInputControls(secondPsw, secondDelIcon, secondMonitor);
        TouchAnimator.attachPressAnimation(nextView);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty first field,
     * empty second field, length of each, letters and digits only, then equality. For example,
     * "abc12" fails the length check before the match is compared.
     */
    public void doNext() {
        String password1 = EditTextHelper.getTrimmedText(firstPsw);
        String password2 = EditTextHelper.getTrimmedText(secondPsw);
        if (TextUtils.isEmpty(password1)) {
            ToastUtils.showToastById(R.string.login_input_new_psd, true);
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            ToastUtils.showToastById(R.string.login_sure_new_psd, true);
            return;
        }
        // Lengths from 6 to 20 inclusive pass; a 5-character or 21-character entry shows the
        // password error.
        if (password1.length() < 6 || password1.length() > 20) {
            ToastUtils.showToastById(R.string.login_psw_error, true);
            return;
        }
        if (password2.length() < 6 || password2.length() > 20) {
            ToastUtils.showToastById(R.string.login_psw_error, true);
            return;
        }
        if (!StringUtils3.isLetterAndDigit(password2) || !StringUtils3.isLetterAndDigit(password1)) {
            ToastUtils.showToastById(R.string.login_psw_error, true);
            return;
        }
        if (!password1.equals(password2)) {
            ToastUtils.showToastById(R.string.login_psd_not_equals, true);
            return;
        }
        // The request carries the MD5 of the new password rather than the typed text, together
        // with the code, sid and phone received in the intent.
        RxHttps.getInstance()
                .post("https://mapi.school.example/student/user/forgetverify")
                .params("code", code)
                .params("newpass", Md5Util.md5(password1))
                .params("sid", sid)
                .params("phone", phone)
                .converter(new JsonConvert<HttpResult<ErrorEntity>>() {
                })
                .adapt(new com.lzy.okrx2.adapter.ObservableBody<HttpResult<ErrorEntity>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<ErrorEntity>() {
                    @Override
                    public void onSuccess(@NonNull ErrorEntity entity) {
                        ToastUtils.showBottomToast("修改密码成功");
                        // The key includes the login type, so with loginType 2 the event goes to
                        // "EVENT_CLEAN_PSD2" and only listeners for that key receive it.
                        LiveEventBus.get("EVENT_CLEAN_PSD" + loginType).post(null);
                        ActivityStack.getInstance().finishUntil(LoginMainActivity.class);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressBar();
                    }
                });
    }
}
