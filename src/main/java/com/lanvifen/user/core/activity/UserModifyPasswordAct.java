/*
 * Changes the signed-in user's password and then signs in again with it. Old, new and repeat
 * fields each get a clear icon and a show-password checkbox. The finish button runs onModify,
 * which validates locally before changePassword posts MD5 hashes of the old and new passwords.
 * After the server accepts, login3 runs with the current username and the plain new password; on
 * its success a dialog bound to the new password offers re-login, which closes this screen and
 * resets login.
 */
package com.lanvifen.user.core.activity;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.user.core.R;

import app.certificate.PasswordPicDialog;
import app.http.HttpDataObserver;
import app.util2.CollectionUtils;
import app.util2.EditTextHelper;
import app.util2.KeyboardUtil;
import app.util2.Md5Util;
import app.util2.StringUtils3;
import app.util2.ToastUtils;
import io.reactivex.Observable;
import login.event.callback.LoginCallback;

/**
 * Description: 设置密码
 */
@Route(path = "/userCore/ui_userChangePassword")
public class UserModifyPasswordAct extends BaseRxActivity implements View.OnClickListener {
    public EditText oldPswEt;
    public EditText newPswEt1;
    public EditText newPswEt2;
    public ImageView deleteOldPswIv;
    public ImageView deleteNewPsw1Iv;
    public ImageView deleteNewPsw2Iv;
    public CheckBox oldPswVisibleCb;
    public CheckBox newPsw1VisibleCb;
    public CheckBox newPsw2VisibleCb;
    public TextView finishTv;
    public ImageView titleLeftIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_modify_psw);
        initViews();
        initEvents();
        setupData();
    }

    public void initViews() {
        oldPswEt = findViewById(R.id.user_et_old_psw);
        newPswEt1 = findViewById(R.id.user_et_new_psw1);
        newPswEt2 = findViewById(R.id.user_et_new_psw2);
        deleteOldPswIv = findViewById(R.id.delete_old_psw_iv);
        deleteNewPsw1Iv = findViewById(R.id.delete_new_psw1_iv);
        deleteNewPsw2Iv = findViewById(R.id.delete_new_psw2_iv);
        oldPswVisibleCb = findViewById(R.id.cb_old_psw_visible);
        newPsw1VisibleCb = findViewById(R.id.cb_new_psw1_visible);
        newPsw2VisibleCb = findViewById(R.id.cb_new_psw2_visible);
        finishTv = findViewById(R.id.tv_finish);
        titleLeftIv = findViewById(R.id.title_iv_left);
        // Below Lollipop the three toggles get an empty StateListDrawable, so they have no button
        // drawable on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            oldPswVisibleCb.setButtonDrawable(new StateListDrawable());
            newPsw1VisibleCb.setButtonDrawable(new StateListDrawable());
            newPsw2VisibleCb.setButtonDrawable(new StateListDrawable());
        }
    }

    public final void initEvents() {
        finishTv.setOnClickListener(this);
        titleLeftIv.setOnClickListener(this);
    }

    public final void setTitle() {
        setTextInt(true, R.string.user_again_set_psw);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void setupData() {
        setTitle();
        // Each field is paired with its own clear icon and visibility checkbox.
        EditTextHelper.bindInputControls(oldPswEt, deleteOldPswIv, oldPswVisibleCb);
        EditTextHelper.bindInputControls(newPswEt1, deleteNewPsw1Iv, newPsw1VisibleCb);
        EditTextHelper.bindInputControls(newPswEt2, deleteNewPsw2Iv, newPsw2VisibleCb);
    }

    public void onBack() {
        // The keyboard is hidden through oldPswEt's window before the activity closes.
        KeyboardUtil.hideKeyboard(oldPswEt);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finish) {
            onModify();
        } else if (v.getId() == R.id.title_iv_left) {
            onBack();
        }
    }

    public void onModify() {
        // Trimmed, so spaces at either end are not part of the password that is checked, hashed or
        // sent.
        final String oldPsw = oldPswEt.getText().toString().trim();
        final String newPsw1 = newPswEt1.getText().toString().trim();
        final String newPsw2 = newPswEt2.getText().toString().trim();
        // Checks stop at the first failure, in this order: all filled, each 6 to 20 characters,
        // both new entries equal, then the letter-and-digit rule; "abc12" fails length at 5, while
        // old "abc123" with new "abc1234" twice passes length and equality.
        if (CollectionUtils.isEmpty(oldPsw) || CollectionUtils.isEmpty(newPsw1) || CollectionUtils.isEmpty(newPsw2)) {
            ToastUtils.showToastById(R.string.user_psw_empty);
            return;
        }
        if (oldPsw.length() < 6 || oldPsw.length() > 20) {
            ToastUtils.showToastById(R.string.user_psw_failure);
            return;
        }
        if (newPsw1.length() < 6 || newPsw1.length() > 20) {
            ToastUtils.showToastById(R.string.user_psw_failure);
            return;
        }
        if (newPsw2.length() < 6 || newPsw2.length() > 20) {
            ToastUtils.showToastById(R.string.user_psw_failure);
            return;
        }
        if (!newPsw1.equals(newPsw2)) {
            ToastUtils.showToastById(R.string.user_psw_not_same);
            return;
        }
        // newPsw2 already equals newPsw1 here, so checking either gives the same result.
        if (!StringUtils3.isLetterAndDigit(newPsw2)) {
            ToastUtils.showToastById(R.string.user_psw_combination_letters_number);
            return;
        }
        changePassword(oldPsw, newPsw1);
    }

    public final void changePassword(String oldPsw, final String newPsw) {
        // Only MD5 hashes are posted here; the plain new password is kept for the second login
        // below.
        Observable observable = (Observable) RxHttps.<HttpResult<ErrorEntity>>getInstance()
                .post("https://api.learning.example/student/user/uppwd")
                .params("oldPass", Md5Util.md5(oldPsw))
                .params("newPass", Md5Util.md5(newPsw)).converter(new JsonConvert<HttpResult<ErrorEntity>>() {
        }).adapt(new com.lzy.okrx2.adapter.ObservableBody());
        observable.compose(RxUtils.apply(this)).subscribe(new HttpDataObserver<ErrorEntity>() {
            @Override
            public void onSuccess(ErrorEntity errorEntity) {
                // The progress bar spans the second login and is hidden in both of its callbacks.
                showProgressBar();
                final LoginApiImp imp = new LoginApiImp();
                // Needs the user info live data to hold a value, because its username is read
                // directly.
                imp.login3(UserInfoManager.getInstance().getLiveData().getValue().getUsername(), newPsw, UserModifyPasswordAct.this, new LoginCallback() {
                    @Override
                    public void onFailed(String msg) {
                        hideProgressBar();
                    }

                    @Override
                    public void onSuccess() {
                        hideProgressBar();
                        ToastUtils.showBottomToast("修改密码成功！");
                        final PasswordPicDialog dialog = new PasswordPicDialog(UserModifyPasswordAct.this);
                        dialog.bindUserInfo(newPsw);
                        dialog.setReLoginListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The screen is finished first, then login state is reset.
                                finish();
                                imp.resetLogin();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        });
    }
}
