/*
 * Screen where a signed-in user sets a new password: two entry fields are paired with clear
 * buttons and visibility toggles, and tapping finish validates both entries before posting a
 * change request tagged 600. Validation runs only when LoginApiImp returns a login token, and that
 * token is sent with the MD5 of the new password. The plain new password waits in newPassword
 * until the reply arrives. A successful reply stores the returned uid and token in
 * UserInfoManager, resets login state through LoginApiImp and closes the screen.
 */
package com.lanvifen.user.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import app.callback2.RequestListener2;
import app.speech.download.NetworkProbe;
import app.util2.EditTextHelper;
import app.util2.Md5Util;
import app.util2.StringUtils3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/userCore/ui_forceChangePassword")
public class UserAgainSettingPasswordAct extends UserBaseAct implements RequestListener2 {

    public EditText psw1Input, psw2Input;
    public ImageView backButton, deletePsw1Button, deletePsw2Button;
    public CheckBox psw1VisibleCheck, psw2VisibleCheck;
    public TextView finishButton;
    /**
     * Set on every finish tap, including taps that then fail validation, so it holds the last
     * attempted value; onReqSuccess reads it when calling setAccount.
     */
    public String newPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_setting_psw);

        // initViews must run first, because initEvents and setupData dereference the view fields
        // it fills and would throw a NullPointerException on null views.
        initViews();
        initEvents();
        setupData();

    }

    public final void initEvents() {
        // One listener is shared by all six views, but its onClick acts only on the back and
        // finish ids; clicks on the delete buttons and visibility boxes do nothing here.
        PasswordClickListener clickListener = new PasswordClickListener();
        backButton.setOnClickListener(clickListener);
        deletePsw1Button.setOnClickListener(clickListener);
        deletePsw2Button.setOnClickListener(clickListener);
        psw1VisibleCheck.setOnClickListener(clickListener);
        psw2VisibleCheck.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        TouchAnimator.attachPressAnimation(finishButton);
    }

    public class PasswordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_iv_left) {
                onBack(v);
            } else if (v.getId() == R.id.setting_psw_finish) {
                onFinish(v);
            }
        }
    }

    public void initViews() {
        psw1Input = findViewById(R.id.user_forget_et_psw1);
        psw2Input = findViewById(R.id.user_forget_et_psw2);
        deletePsw1Button = findViewById(R.id.delete_psw1);
        psw1VisibleCheck = findViewById(R.id.cb_psw1_visible);
        deletePsw2Button = findViewById(R.id.delete_psw2);
        psw2VisibleCheck = findViewById(R.id.cb_psw2_visible);
        finishButton = findViewById(R.id.setting_psw_finish);
        backButton = findViewById(R.id.title_iv_left);
    }

    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.user_agagin_seeting_psw);
    }

    public void setupData() {
        setTitle();
        // Each input is bound to its own delete button and visibility checkbox through
        // EditTextHelper.
        EditTextHelper.bindInputControls(psw1Input, deletePsw1Button, psw1VisibleCheck);
        EditTextHelper.bindInputControls(psw2Input, deletePsw2Button, psw2VisibleCheck);
    }

    public void onBack(View v) {
        finish();
    }

    public void onFinish(View v) {
        String psw1 = psw1Input.getText().toString().trim();
        String psw2 = psw2Input.getText().toString().trim();

        newPassword = psw1;

        String token = new LoginApiImp().getLoginToken();
        // Without a login token the tap ends here silently, before any field check or toast.
        if (TextUtils.isEmpty(token)) {
            return;
        }


        // Checks run in this order on trimmed text and stop at the first failure, each with one
        // toast: for example psw1 "abc12" has length 5 and fails the 6 to 20 range, while "abc123"
        // against "abc124" passes both range checks and fails equality.
        if ("".equals(psw1)) {
            ToastUtils.showToastById(R.string.common_psw_empty);
        } else if ("".equals(psw2)) {
            ToastUtils.showToastById(R.string.common_psw_empty);
        } else if (psw1.length() < 6 || psw1.length() > 20) {
            ToastUtils.showToastById(R.string.common_psw_failure);
        } else if (psw2.length() < 6 || psw2.length() > 20) {
            ToastUtils.showToastById(R.string.common_psw_failure);
        } else if (!psw1.equals(psw2)) {
            ToastUtils.showToastById(R.string.common_psw_not_same);
        } else if (!StringUtils3.isLetterAndDigit(psw2)) {
            ToastUtils.showToastById(R.string.common_psw_combination_letters_number);
        } else {
            // Tag 600 routes the reply to the matching branch of onReqSuccess; the new password
            // goes out only as its MD5 digest.
            reqPostParams("https://mapi.app.example/student/user/uppwd", new String[]{"oldPass", "newPass"}, new String[]{token, Md5Util.md5(psw1)}, 600, this, true);
        }
    }

    @Override
    public void onReqSuccess(String json, int headTag) {
        // Replies with any other tag are ignored.
        if (headTag == 600) {
            ToastUtils.showBottomToast("重新设置密码成功~");

            new LoginApiImp().setAccount(newPassword);
            // If the reply is not JSON or lacks uid or token, the stack trace is printed and the
            // screen still resets login state and closes.
            try {
                JSONObject result = new JSONObject(json);
                String userid = result.getString("uid");
                String token = result.getString("token");
                // Keeps the current user type while replacing the stored uid and token.
                UserInfoManager.getInstance().login(userid, token, UserInfoManager.getInstance().getUserType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new LoginApiImp().resetLogin();

            finish();
        }
    }

    @Override
    public void onReqFailure(int headTag, String content, int responseCode) {
        // Failures go to NetworkProbe with the tag and body; the response code is not passed on.
        NetworkProbe.handleErrorResponse(headTag, content);
    }
}
