/*
 * Makes the user bind a phone number by way of a verification code. onAgain validates the number
 * and posts a binding request (604). A successful reply records the send time and starts a
 * 60-second countdown that disables the send button. onFinish checks for a six-character code and
 * posts a verify request (609); on success the phone is stored in the cached user entity, saved,
 * and the screen closes. A 23006 failure opens a dialog whose confirm button resends the binding
 * request with flag "1" for the number held in the phone field.
 */
package com.lanvifen.user.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import app.flags.StateFlags;
import app.base.ChannelChecks;
import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.util2.EditTextHelper;
import app.util2.IntentUtil;
import app.util2.Logger3;
import app.util2.StringUtils3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.HashMap;

@Route(path = "/userCore/ui_foreBindPhone")
public class UserForceBindPhoneAct extends UserBaseAct implements RequestListener2 {
    public ImageView deletePhoneIcon;
    public TextView sendCodeBtn;
    /**
     * Created in setupData during onCreate, before any request can be sent, so onReqSuccess starts
     * it without a null check.
     */
    public ValidationCountDown countDownTimer;
    public EditText phoneInput, codeInput;

    public TextView finishBtn, serverTel;
    /**
     * Holds the last trimmed number taken when sending or verifying. The 609 success handler and
     * the rebind dialog use it instead of re-reading the input.
     */
    public String phone;

    public UserInfoManager userInfoManager;
    public UserInfoEntity userInfo;

    public OrdinaryDialogOne bindDialog;

    /**
     * Does nothing when the channel disables phone service. Any failure while dialling the number
     * from resources is swallowed.
     */
    public void callPhone() {
        try {
            if (ChannelChecks.isPhoneServiceDisabled()) return;
            String flavorNo = getResources().getString(R.string.common_call_phone);
            IntentUtil.dialPhone(flavorNo);
        } catch (Exception e) {
        }
    }

    public void initViews() {
        phoneInput = findViewById(R.id.banding_input_phone_et);
        deletePhoneIcon = findViewById(R.id.banding_delete_error_phone);
        serverTel = findViewById(R.id.uc_server_tel);
        finishBtn = findViewById(R.id.banding_finish_tv);
        sendCodeBtn = findViewById(R.id.banding_send_val_code_tv);
        codeInput = findViewById(R.id.banding_val_code_et);
        // Clears the phone input; setupData also passes this icon and the field to
        // EditTextHelper.bindClearButton.
        deletePhoneIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        TouchAnimator.attachPressAnimation(finishBtn);
        findViewById(R.id.banding_send_val_code_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAgain();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onFinish();
            }
        });
        serverTel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callPhone();
            }
        });
        findViewById(R.id.title_tv_rigth).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Before a code is sent, the number must be non-empty and pass StringUtils3.isPhoneNumber, and
     * the network must be available.
     */
    public void onAgain() {
        String phoneTxt = phoneInput.getText().toString().trim();
        phone = phoneTxt;
        if ("".equals(phoneTxt)) {
            ToastUtils.showToastById(R.string.user_phone_non_empty);
            return;
        }

        if (!StringUtils3.isPhoneNumber(phoneTxt)) {
            ToastUtils.showToastById(R.string.user_phone_non_right);
            return;
        }

        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            long nowTime = System.currentTimeMillis();

            // StateFlags.lastTipTime is static and is only updated after a successful send, so the
            // throttle holds across screens. For example, a send at 10000 ms followed by a tap at
            // 10800 ms gives 800, which shows the wait toast.
            if ((nowTime - StateFlags.lastTipTime) > 1000) { // 1000毫秒内不允
                // 许连续获取
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "1");
                params.put("context", phoneTxt);
                reqPostParams("https://api.edu.example/student/user/binding", params, 604, this, true);
            } else {
                ToastUtils.showToastById(R.string.user_nums_send_hint);
            }
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersion(48);
        setContentView(R.layout.user_activity_force_bind);
        initViews();
        setupData();
    }

    /**
     * Cancelled here so the ticks stop updating the button once the activity is gone.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Repeats onAgain's phone checks, then requires a non-empty code before checking its length.
     */
    public void onFinish() {
        String phoneTxt = phoneInput.getText().toString().trim();
        phone = phoneTxt;
        String codeTxt = codeInput.getText().toString().trim();

        if ("".equals(phoneTxt)) {
            ToastUtils.showToastById(R.string.user_phone_non_empty);
            return;
        }

        if (!StringUtils3.isPhoneNumber(phoneTxt)) {
            ToastUtils.showToastById(R.string.user_phone_non_right);
            return;
        }

        if ("".equals(codeTxt)) {
            ToastUtils.showToastById(R.string.user_validation_non_empty);
            return;
        }

        // The two bounds make this an exact six-character check, so "12345" or "1234567" gets the
        // length toast.
        if (codeTxt.length() >= 6 && codeTxt.length() <= 6) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "1");
            params.put("context", phoneTxt);
            params.put("code", codeTxt);
            reqPostParams("https://api.edu.example/student/user/verify", params, 609, this, true);
        } else {
            ToastUtils.showToastById(R.string.user_valication_non_nums);
        }
    }

    public void onReqFailure(int reqCode, String error, int serverCode) {
        // Judging by the dialog text, 23006 means the number is already bound to another student
        // account. Every other failure goes to the shared error handler.
        if (reqCode == 23006) {
            // The dialog is built once and reused; later 23006 failures show it again only if it
            // is not already visible.
            if (bindDialog == null) {
                bindDialog = new OrdinaryDialogOne(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.tv_cancel) {
                            bindDialog.dismiss();
                        } else if (id == R.id.tv_confirm) {
                            bindDialog.dismiss();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("type", "1");
                            params.put("context", phone);
                            // flag "1" asks to bind anyway, which the dialog warns will unbind the
                            // other account. The reply comes back to onReqSuccess as 604 and
                            // starts the countdown.
                            params.put("flag", "1");
                            reqPostParams("https://api.edu.example/student/user/binding", params, 604, UserForceBindPhoneAct.this, true);
                        }
                    }
                });
                // The text says the number is bound to another student account and that continuing
                // will unbind it; the buttons read "later" and "bind now".
                bindDialog.setDatas("该手机号已绑定其他学生账号,\n继续操作将解除已绑定账号");
                bindDialog.setLeftBtnName("下次再说");
                bindDialog.setRightBtnName("现在绑定");
            }
            if (!bindDialog.isShowing()) {
                bindDialog.show();
            }
        } else {
            NetworkProbe.handleErrorResponse(reqCode, error);
        }
    }

    public void onReqSuccess(String result, int reqCode) {
        if (reqCode == 604) {
            // The send time recorded here is what the one-second throttle in onAgain compares
            // against.
            StateFlags.lastTipTime = System.currentTimeMillis();
            Logger3.error(TAG, "result------------------->" + result);
            ToastUtils.showBottomToast("发送验证码成功，请注意查收！");

            countDownTimer.start();
        } else if (reqCode == 609) {
            Logger3.error(TAG, "result------------------->" + result);
            // userInfo is null when the live data had no value at setup. In that case nothing is
            // stored locally, but the success toast and finish still happen.
            if (userInfo != null) {
                userInfo.setUserPhone(phone);
                UserInfoManager.getInstance().save();
            }
            ToastUtils.showToastById(R.string.user_bind_success_str);
            finish();
        }
    }

    public final void setTitle() {
        setTextInt(true, R.string.user_title_bind_phone);
        settitleBG(Color.rgb(255, 255, 255));
        setRightTextInt(true, R.string.common_cancel);
    }

    public void setupData() {
        setTitle();
        userInfoManager = UserInfoManager.getInstance();
        userInfo = userInfoManager.getLiveData().getValue();
        countDownTimer = new ValidationCountDown(60 * 1000, 1000);
        EditTextHelper.bindClearButton(phoneInput, deletePhoneIcon);
        sendCodeBtn.setText(R.string.user_obtain_validation);
    }

    /**
     * Drives the send button: each tick greys and disables it and shows the remaining seconds, and
     * finishing restores the white style and makes it clickable again.
     */
    public class ValidationCountDown extends CountDownTimer {

        public ValidationCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeBtn.setBackgroundColor(getResources().getColor(R.color.white));
            sendCodeBtn.setTextColor(getResources().getColor(R.color.user_selector_main));
            sendCodeBtn.setText(R.string.user_validation_again);
            sendCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeBtn.setBackgroundResource(R.drawable.user_bg_circle_grey_normal);
            sendCodeBtn.setTextColor(getResources().getColor(R.color.white));
            sendCodeBtn.setClickable(false);
            // Integer division floors the seconds, so 42500 ms left shows "(42)".
            sendCodeBtn.setText(getString(R.string.user_validation_again) + "(" + millisUntilFinished / 1000 + ")");
        }

    }
}
