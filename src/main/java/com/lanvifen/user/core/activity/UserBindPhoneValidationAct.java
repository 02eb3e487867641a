/*
 * Runs the second step of phone binding: the screen reads the number and bind type from its
 * Intent, starts a 60-second resend countdown and asks for the six-digit SMS code. A text watcher
 * on the code field makes the finish button active only while the field holds digits. Pressing it
 * posts type, number and code to the verify endpoint under tag 608. When ResendTimer ends, the
 * resend button is unlocked; pressing it restarts the timer and posts to the binding endpoint
 * under tag 604. onReqSuccess switches on those tags, and after a successful verify it writes the
 * number into the shared UserInfoEntity, saves it and asks ActivityStack to finish the bind-flow
 * activities.
 */
package com.lanvifen.user.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import app.activitystack.ActivityStack;
import app.callback2.RequestListener2;
import app.speech.download.NetworkProbe;
import app.user.helper.CustomServiceDialog;
import app.util2.AppContextHolder;
import app.util2.ButtonStyler;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserBindPhoneValidationAct extends UserBaseAct implements RequestListener2 {


    public LinearLayout firstViewLayout;
    public LinearLayout secondViewLayout;
    public TextView finishText;
    public TextView sendCodeText;
    public EditText codeEdit;
    public LinearLayout thirdViewLayout;
    public ImageView leftIcon;
    /**
     * Both come from the Intent extras "phone" and "bind_type"; bindType "1" writes the number as
     * the user's phone and "2" as the parent phone on success.
     */
    public String phone, bindType;
    /**
     * Created and started in setupData, and cancelled in onDestroy.
     */
    public ResendTimer resendTimer;
    public TextView noCodeText;
    /**
     * Snapshot of UserInfoManager's live data taken in setupData; onReqSuccess mutates it and then
     * saves through the manager.
     */
    public UserInfoEntity userInfo;
    public TextView parentCodeText;
    /**
     * Read from the "tag" extra; only onAgain uses it, to decide whether the resend request
     * carries flag=1.
     */
    public boolean withFlag;

    /**
     * setupData calls this only for bind types "1" and "2"; any other type leaves the title bar
     * without text, background or back icon.
     */
    public final void initTitleBar(String title) {
        setTextStr(true, title);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public final void initEvents() {
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgain();
            }
        });

        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        // setOnClickListener makes a view clickable, so this must come after it; the button stays
        // inert until the code watcher enables it.
        finishText.setClickable(false);

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        noCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomServiceDialog.showNoCodeDialog(UserBindPhoneValidationAct.this);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            // Holds the CharSequence passed to beforeTextChanged, which afterTextChanged then
            // tests.
            public CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches() needs the whole sequence to be digits, and "[0-9]*" also accepts an
                // empty string, so the length check is what keeps an empty field dimmed. For
                // example "123" activates the button and "12a" dims it.
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher matcher = pattern.matcher(lastText);
                if (lastText.length() > 0 && matcher.matches()) {
                    ButtonStyler.styleButton(
                            AppContextHolder.getContext(),
                            finishText,
                            R.color.white,
                            R.color.white,
                            R.color.colorPrimary,
                            R.color.colorPrimary,
                            120
                    );
                    finishText.setClickable(true);
                } else {
                    // Same dimmed style that initViews applies, paired with making the button
                    // unclickable.
                    ButtonStyler.styleButton(
                            AppContextHolder.getContext(),
                            finishText,
                            R.color.white,
                            R.color.white,
                            R.color.user_color_4c05c3f9,
                            R.color.user_color_4c05c3f9,
                            120
                    );
                    finishText.setClickable(false);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initEvents and setupData use the views it looks up.
        setContentView(R.layout.user_activity_bind_phone);
        initViews();
        initEvents();
        setupData();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy before setupData assigned the timer; cancelling stops
        // further ticks from touching this activity's views.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    public void initViews() {
        firstViewLayout = findViewById(R.id.banding_first_view_ll);
        secondViewLayout = findViewById(R.id.banding_sec_view_ll);
        finishText = findViewById(R.id.banding_finish_tv);
        // The finish button starts in the dimmed style, matching the unclickable state set in
        // initEvents.
        ButtonStyler.styleButton(
                AppContextHolder.getContext(),
                finishText,
                R.color.white,
                R.color.white,
                R.color.user_color_4c05c3f9,
                R.color.user_color_4c05c3f9,
                120
        );

        sendCodeText = findViewById(R.id.banding_send_val_code_tv);
        codeEdit = findViewById(R.id.banding_val_code_et);
        thirdViewLayout = findViewById(R.id.banding_third_view_ll);
        leftIcon = findViewById(R.id.title_iv_left);
        noCodeText = findViewById(R.id.no_code_tv);
        parentCodeText = findViewById(R.id.tv_parent_validate_code);
        parentCodeText = findViewById(R.id.tv_parent_validate_code);
        // Numeric keyboard plus a length filter of 6, so the field can never hold more characters
        // than onFinish accepts.
        codeEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        codeEdit.setFilters(filters);

        TouchAnimator.attachPressAnimation(finishText);

    }

    public void onBack() {
        finish();
    }

    public void onFinish() {
        // Trimmed code must be exactly six characters; "12345" or an empty field shows the same
        // validation toast and sends nothing.
        String strCode = codeEdit.getText().toString().trim();
        //校验码不能为空
        if ("".equals(strCode)) {
            ToastUtils.showToastById(R.string.user_validation_error);
            return;
        }
        //判断验证码是否为6位
        if (strCode.length() < 6 || strCode.length() > 6) {
            ToastUtils.showToastById(R.string.user_validation_error);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", bindType);
        map.put("context", phone);
        map.put("code", strCode);
        // The parent flag here depends on bindType, while onAgain decides it from withFlag.
        if (bindType.equals("2")) {
            map.put("flag", "1");
        }
        // Tag 608 selects the verify-success branch of onReqSuccess.
        reqPostParams("https://api.school.example/student/user/verify", map, 608, this, true);
    }


    public void setupData() {
        // Only the code-entry section of the shared layout is shown on this screen.
        firstViewLayout.setVisibility(View.GONE);
        thirdViewLayout.setVisibility(View.GONE);
        secondViewLayout.setVisibility(View.VISIBLE);
        phone = getIntent().getStringExtra("phone");
        bindType = getIntent().getStringExtra("bind_type");
        withFlag = getIntent().getBooleanExtra("tag", false);
        //60倒计时
        resendTimer = new ResendTimer(60 * 1000, 1000);
        resendTimer.start();
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        // Masks the middle digits, e.g. "13812345678" shows as "138****5678". The number must be
        // present and at least four characters long, or substring throws.
        parentCodeText.setText("请输入" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()) + "\n" + "收到的短信验证码");
        if (bindType.equals("1")) {
            initTitleBar(getString(R.string.user_title_bind_phone));
        } else if (bindType.equals("2")) {
            initTitleBar(getString(R.string.user_bind_parent));

        }
    }

    /**
     * Inner class, so its callbacks can restyle sendCodeText and read the activity's resources.
     */
    public class ResendTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setBackgroundResource(R.drawable.user_bg_circle_grey_normal);
            sendCodeText.setTextColor(getResources().getColor(R.color.white));
            sendCodeText.setClickable(false);
            // Integer division truncates the remaining time, e.g. 45300 ms shows as "重新发送(45s)".
            sendCodeText.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }

        /**
         * Restores the active style and clickability so the user can request a new code.
         */
        @Override
        public void onFinish() {
            TouchAnimator.attachPressAnimation(sendCodeText);
            sendCodeText.setBackgroundResource(R.drawable.user_bg_again_validate);
            sendCodeText.setTextColor(getResources().getColor(R.color.color_05c3f9));
            sendCodeText.setText(R.string.user_validation_again);
            sendCodeText.setClickable(true);
        }
    }

    public final void onAgain() {
        // Restarting the countdown first locks the resend button again through onTick before the
        // request goes out.
        resendTimer.start();

        HashMap<String, String> map = new HashMap<>();
        map.put("type", bindType);
        map.put("context", phone);
        if (withFlag) {
            map.put("flag", "1");
        }
        // Tag 604 selects the resend branch of onReqSuccess, which only logs and shows a toast.
        reqPostParams("https://api.school.example/student/user/binding", map, 604, this, true);
    }

    @Override
    public void onReqSuccess(String result, int tagCode) {
        switch (tagCode) {
            case 604:
                Logger3.error(TAG, "result------------------->" + result);
                ToastUtils.showToastById(R.string.user_again_send_valication);
                break;
            case 608:
                Logger3.error(TAG, "result------------------->" + result + "成功");
                // Bind type "1" always overwrites the user's phone, while type "2" stores the
                // parent phone only when none is set yet.
                if (bindType.equals("1")) {
                    ToastUtils.showToastById(R.string.user_bind_phone_success);
                    userInfo.setUserPhone(phone);
                } else if (bindType.equals("2")) {
                    ToastUtils.showToastById(R.string.user_bind_parent_phone_success);
                    if (userInfo.getParentPhone() == null || "".equals(userInfo.getParentPhone()))
                        userInfo.setParentPhone(phone);
                }
                // Saved before the activities close, so screens opened later read the updated user
                // data.
                UserInfoManager.getInstance().save();
                ActivityStack.getInstance().finishClassInstances(UserBindPhoneAct.class, true);
                ActivityStack.getInstance().finishClassInstances(UserBoundParentsAct.class, true);
                ActivityStack.getInstance().finishClassInstances(UserBindPhoneValidationAct.class, true);
                break;
        }
    }


    @Override
    public void onReqFailure(int errorCode, String errorMsg, int tag) {
        // Both request tags share this failure handler.
        NetworkProbe.handleErrorResponse(errorCode, errorMsg);
    }
}
