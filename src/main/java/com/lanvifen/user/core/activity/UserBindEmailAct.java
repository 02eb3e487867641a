/*
 * Lets the user bind an email address or remove the one already bound, choosing the layout from
 * the UserInfoEntity held in UserInfoManager's LiveData. The activity observes that LiveData
 * forever and rebuilds its state through setupData on each change, so the observer must be removed
 * in onDestroy. Sending checks the address locally and posts a binding request tagged 603;
 * unbinding goes through a confirmation dialog and posts tag 605. onReqSuccess switches on those
 * tags, and onBack reports through result code 24010 whether a send succeeded.
 */
package com.lanvifen.user.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogTwo;
import com.lanvifen.dialog.interfacee.OnDialogClickListener;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import app.callback2.RequestListener2;
import app.speech.download.NetworkProbe;
import app.util2.EditTextHelper;
import app.util2.KeyboardUtil;
import app.util2.ToastUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/userCore/ui_userBindEmail")
public class UserBindEmailAct extends UserBaseAct implements RequestListener2, Observer<UserInfoEntity> {
    /**
     * Becomes true only after a 603 success; onBack hands it to the caller and then clears it.
     */
    public boolean emailBound = false;
    public ImageView backIcon, clearEmailButton;
    public EditText emailInput;
    public TextView sendView, unbindView, bindingTipView, emailLine;
    //userinfo
    public UserInfoEntity userInfo;

    /**
     * Routes the title back icon, the title right text (unbind) and the send button; the clear
     * button gets its own listener in initViews.
     */
    public class EmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_iv_left) {
                onBack();
            } else if (v.getId() == R.id.title_tv_rigth) {
                onUnbanding();
            } else if (v.getId() == R.id.email_send_tv) {
                onsend();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email);

        initViews();
        initEvents();
        setupData();
    }

    public final void initViews() {
        bindingTipView = findViewById(R.id.email_banding_ts);
        emailInput = findViewById(R.id.email_input_et);
        clearEmailButton = findViewById(R.id.banding_delete_error_email);
        clearEmailButton.setOnClickListener(new View.OnClickListener() {//清除邮箱输入
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
        emailLine = findViewById(R.id.email_line);

        sendView = findViewById(R.id.email_send_tv);

        backIcon = findViewById(R.id.title_iv_left);
        unbindView = findViewById(R.id.title_tv_rigth);
    }

    public void setupData() {
        setTitle();
        // When the LiveData is null, userInfo keeps its previous value and nothing is observed.
        LiveData<UserInfoEntity> userInfoLiveData = UserInfoManager.getInstance().getLiveData();
        if (null != userInfoLiveData) {
            userInfo = userInfoLiveData.getValue();
            // setupData also runs from onChanged, so this line is reached again on each update;
            // LiveData keeps a single registration per observer instance, so repeats add no
            // duplicates.
            userInfoLiveData.observeForever(this);
        }
        // An email counts as bound only when non-null and non-empty; after an unbind sets it to
        // "", the entry form is shown again.
        if (userInfo != null && userInfo.getUserEmail() != null && !"".equals(userInfo.getUserEmail())) {
            setRightTextInt(true, R.string.user_unbind);
            bindingTipView.setText(getString(R.string.user_binded_email_able) + userInfo.getUserEmail());
            emailInput.setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
        } else {
            bindingTipView.setText(R.string.user_bind_email_able);
            emailInput.setVisibility(View.VISIBLE);
            emailLine.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.VISIBLE);
        }
    }

    public final void initEvents() {
        EmailClickListener emailClickListener = new EmailClickListener();
        backIcon.setOnClickListener(emailClickListener);
        unbindView.setOnClickListener(emailClickListener);
        sendView.setOnClickListener(emailClickListener);
        //限制性按钮显示逻辑
        EditTextHelper.bindClearButton(emailInput, clearEmailButton);
    }

    public final void setTitle() {
        setTextInt(true, R.string.user_bind_email);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void onBack() {
        KeyboardUtil.hideKeyboard(emailInput);
        Intent intent = new Intent(UserBindEmailAct.this, UserInformationAct.class);
        intent.putExtra("user_center_banding", emailBound);
        // Result code 24010 with extra user_center_banding tells the caller whether a verification
        // mail was sent during this visit.
        setResult(24010, intent);
        emailBound = false;
        finish();
    }

    /**
     * 校验邮箱格式是否合法.
     */
    public final boolean isEmailValid(String inStr) {
        String formatRegEx = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@[A-Za-z0-9-_]+(\\.[A-Za-z0-9-_]+)*\\.([A-Za-z]{2,})"; //正则表达式字符串
        Pattern pattern = Pattern.compile(formatRegEx);
        Matcher m = pattern.matcher(inStr);
        return m.matches();
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 603://发送验证码
                // After a successful send the button is made unclickable and greyed, and nothing
                // in this class makes it clickable again.
                this.bindingTipView.setText(R.string.user_email_to_validation);
                sendView.setClickable(false);
                sendView.setText(R.string.user_emailed);
                sendView.setBackgroundResource(R.drawable.user_round40_press);
                emailBound = true;
                ToastUtils.showToastById(R.string.user_email_to_validation);
                break;
            case 605://解除绑定
                setRightTextInt(false, R.string.user_unbind);
                ToastUtils.showToastById(R.string.user_email_bind_success);
                // The cached entity's email is cleared before update(), and the form is switched
                // back to entry mode directly below rather than waiting for a LiveData change.
                userInfo.setUserEmail("");
                UserInfoManager.getInstance().update();
                bindingTipView.setText(R.string.user_bind_email_able);
                emailInput.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.VISIBLE);
                emailLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int whichRequest, String result, int responseCode) {
        NetworkProbe.handleErrorResponse(whichRequest, result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // observeForever is not tied to the lifecycle, so without this removal the LiveData would
        // keep a reference to the destroyed activity and keep calling onChanged.
        LiveData<UserInfoEntity> userInfoLiveData = UserInfoManager.getInstance().getLiveData();
        if (null != userInfoLiveData) {
            userInfoLiveData.removeObserver(this);
        }
    }

    public final void showUnbindDialog() {
        final OrdinaryDialogTwo ordinaryDialogTwo = new OrdinaryDialogTwo(this);
        ordinaryDialogTwo.setCancleText("关闭");
        ordinaryDialogTwo.setSureText("解除绑定");
        ordinaryDialogTwo.setContent("你确定解除该账号的邮箱绑定？");
        ordinaryDialogTwo.setTitle("解除邮箱绑定");

        ordinaryDialogTwo.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onCancel(Dialog dialog) {
                ordinaryDialogTwo.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                ordinaryDialogTwo.dismiss();
                // Sends no parameters; tag 605 selects the unbind branch in onReqSuccess.
                reqPostParams("https://mapi.app.example/student/user/unbind", null, 605, UserBindEmailAct.this, true);
            }
        });
        ordinaryDialogTwo.show();
    }

    public void onUnbanding() {
        showUnbindDialog();
    }

    public void onsend() {
        String email = this.emailInput.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty input, bad format, then no
        // network, each with its own toast.
        if ("".equals(email)) {
            ToastUtils.showToastById(R.string.user_email_not_empty);
            return;
        }
        if (!isEmailValid(email)) {
            ToastUtils.showToastById(R.string.user_email_not_right);
            return;
        }
        if (!NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("context", email);
        // The address goes under the key "context" with type "3", tagged 603 so the reply reaches
        // the send branch.
        params.put("type", "3");
        reqPostParams("https://mapi.app.example/student/user/binding", params, 603, this, true);
    }

    @Override
    public void onChanged(@Nullable UserInfoEntity infoEntity) {
        // Any change to the user info reruns the whole setup, including the title and the observer
        // registration.
        setupData();
    }
}
