/*
 * Drives the student login screen, where a school, an account and a password are entered and
 * posted to a school-login endpoint. onViewCreated binds the views, refills the school and
 * credentials from a pending account switch or from LoginCache, and wires the listeners. When a
 * switch of login type 0 is pending, it logs in at once. login4 validates the fields and hashes
 * the password unless it was refilled. It posts the request, and on success zips the user-info and
 * config requests and saves both. The subscriber turns the outcome into navigation, toasts, a
 * dialog or the duplicate-name screen, and stores the credentials. The listeners share
 * pswAutoFilled and pswMd5, so a refilled hash is sent as is and is dropped as soon as the user
 * touches the field.
 */
package login.real.fragment;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.entity.LoginAccountBean;
import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserAccountManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.httpplus.observer.FailedException;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.ForgetPsdActivity;
import com.lanvifen.login.core.activity.LoginMainActivity;
import com.lanvifen.login.core.activity.OverNameActivity;
import com.lanvifen.login.core.activity.selectschool.SelectCountyActivity;
import com.lanvifen.login.core.activity.selectschool.SelectSchoolActivity;
import com.lanvifen.login.core.entity.LoginEntity;
import com.lanvifen.login.core.exception.OverNameException;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.request.PostRequest;

import app.base.ChannelChecks;
import app.util2.TouchAnimator;
import app.util2.StringUtils2;
import app.util2.KeyboardUtil;
import app.util2.Md5Util;
import app.util2.EmuiUtils;
import app.util2.EditTextHelper;
import app.util2.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import app.ui.fragment.BaseRxFragment;
import app.analytics.speech.ZhugeEventTracker;
import app.http.HttpObserver;
import login.event.LoginEventBus;
import login.store.LoginCache;
import login.province.cache.ProvinceCache;
import app.common.login.core.widget.SimpleTextWatcher;
import app.common.login.core.dialog.LoginDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端真实账号登录
 */
public class LoginRealFragment extends BaseRxFragment {

    /**
     * Written inside the flatMap from the login response and read later in onNext, so it carries a
     * value between two stages of the same request.
     */
    private boolean drainageFlag;   // 登录后是否跳转到引流页的标志。

    private TextView schoolView;   //选择学校
    private EditText accountInput;    //账号
    private EditText pswInput;   //密码
    private View loginButton;   //登录
    private View delAccountButton;                          //账号清除
    private View delPswButton;                              //密码清除
    private CheckBox pswMonitorCheck;                           //密码显示
    private View forgetPswView;        //忘记密码
    private View oneKeyLoginView; //一键登录。

    /**
     * While true, the password field shows a prefix of a stored hash rather than typed text, and
     * pswMd5 already holds the value to send. Editing or clearing the field, toggling visibility,
     * choosing a school or the clean event each reset it to false.
     */
    private boolean pswAutoFilled;  // 密码自动显示的标志。true:密码已自动填充
    /**
     * Value sent as the pwd parameter. It is either restored from the cache or the switch account,
     * or computed in login4 from the typed password.
     */
    private String pswMd5;

    /**
     * Null means no school is chosen yet. Tapping the school then opens county selection, and
     * login4 stops with a toast.
     */
    private LoginSchoolBean selectedSchool_;

    public static Fragment newInstance() {
        Fragment fragment = new LoginRealFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_fragment_login_real;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // Views must be bound before restoreSavedAccount fills them. Restoring before
        // initListeners also keeps the programmatic setText on the password from reaching
        // beforeTextChanged, which would wipe the refilled text again.
        super.onViewCreated(rootView, savedInstanceState);

        // 初始化View
        initViews(rootView);

        // 取出上次登录的用户信息，及切换账号时的用户信息。
        restoreSavedAccount();

        // 绑定事件
        initListeners();

        // This uses the switch credentials that restoreSavedAccount has just placed in the fields,
        // so login starts without a tap.
        if (UserAccountManager.getInstance().getSwitchAccount() != null &&  UserAccountManager.getInstance().getSwitchAccount().getLoginType() == 0) {
            // 当前正在进行切换账号且是当前类型的账号
            login4();
        }
    }

    private void initViews(View rootView) {
        schoolView = rootView.findViewById(R.id.tv_select_school);
        accountInput = rootView.findViewById(R.id.et_login_account);
        pswInput = rootView.findViewById(R.id.et_login_psw);
        loginButton = rootView.findViewById(R.id.tv_login);

        delAccountButton = rootView.findViewById(R.id.image_del_account);
        delPswButton = rootView.findViewById(R.id.image_del_psw);

        pswMonitorCheck = rootView.findViewById(R.id.check_psw_monitor);
        forgetPswView = rootView.findViewById(R.id.tv_forget_psw);

        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        oneKeyLoginView = rootView.findViewById(R.id.tv_one_key_login);

        // Below API 21 the check box gets an empty StateListDrawable as its button graphic, so no
        // default box is drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pswMonitorCheck.setButtonDrawable(new StateListDrawable());
        }

    }

    /**
     * A pending switch account of login type 0 takes priority over the cached last real login for
     * the school, account, hash and length. The views are filled only when
     * UserInfoManager.isNormal() is false or a switch account of any type is pending.
     */
    private void restoreSavedAccount() {
        String acc = LoginCache.getRealAccount();
        String psw = LoginCache.getRealPsdMd5();
        int pswLen = LoginCache.getRealPsdLength();

        // 1. 检查切换账号。
        LoginAccountBean switchAccount = UserAccountManager.getInstance().getSwitchAccount();
        if (switchAccount != null && switchAccount.getLoginType() == 0) {
            selectedSchool_ = switchAccount.getLoginSchoolBean();
            acc = switchAccount.getAccount();
            psw = switchAccount.getPsd_md5();
            pswLen = switchAccount.getPsd_length();
        } else {
            selectedSchool_ = LoginCache.getSelectedSchool();
        }
        // 1. 学校名称。
        if (!UserInfoManager.getInstance().isNormal() || UserAccountManager.getInstance().getSwitchAccount() != null) {
            if (selectedSchool_ != null) {
                schoolView.setTextColor(getResources().getColor(R.color.color_333333));
                schoolView.setText(selectedSchool_.getName());
            }
        }
        // 2. 账号和密码
        if (!UserInfoManager.getInstance().isNormal() || UserAccountManager.getInstance().getSwitchAccount() != null) {
            if (StringUtils2.isNotEmpty(acc)) {
                accountInput.setText(acc);
                pswMd5 = psw;    // 密码是MD5串，直接赋值给"pswMd5"。
                pswAutoFilled = true;
                // Only the first pswLen characters of the hash are shown, so the field is as long
                // as the original password. For example, a stored hash with length 8 shows 8
                // characters. pswLen must not exceed the hash length.
                pswInput.setText(psw.substring(0, pswLen));
            }
        }
    }

    private void initListeners() {
        // 1. 登录按钮点击动效
        TouchAnimator.attachPressAnimation(loginButton);

        // 2. 账号的文本变化清除按钮联动
        EditTextHelper.bindInputControls(accountInput, delAccountButton, null);

        // 3. 点击‘选择学校’。
        schoolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no school, selection starts at the county list; with one, it jumps to that
                // school's county and zone. Either way the choice comes back through
                // EVENT_SELECT_SCHOOL_REAL_LOGIN.
                if (selectedSchool_ == null) {
                    SelectCountyActivity.start(getActivity());
                } else {
                    SelectSchoolActivity.start(getActivity(), selectedSchool_.getCountyId(), selectedSchool_.getZone());
                }
            }
        });

        // 4. 点击‘登录’。
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login4();
            }
        });

        // 5. 点击‘忘记密码’。
        forgetPswView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPsdActivity.startIntent(getContext(), 0);
            }
        });

        // 6. 登录页面选择学校的结果接收。
        LiveEventBus.get("EVENT_SELECT_SCHOOL_REAL_LOGIN", LoginSchoolBean.class).observe(this, new Observer<LoginSchoolBean>() {
            @Override
            public void onChanged(@Nullable LoginSchoolBean bean) {
                // A new school makes the earlier credentials invalid, so the account and password
                // are cleared. bean must be non-null because its name is read unconditionally.
                selectedSchool_=bean;
                schoolView.setTextColor(getResources().getColor(R.color.color_333333));
                schoolView.setText(bean.getName());

                // The flag is dropped before the text is cleared, so the password watcher does not
                // start a second, nested clear.
                pswAutoFilled = false;
                accountInput.setText(null);
                pswInput.setText(null);
            }
        });

        // 清除账号、密码及保存的登录信息。
        LiveEventBus.get("EVENT_CLEAN_PSD0").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                pswAutoFilled = false;
                accountInput.setText(null);
                pswInput.setText(null);
                // Unlike the school event, this also erases the stored real login, so the next
                // visit starts empty.
                LoginCache.clearRealLogin();
            }
        });

        // 7. 密码清除按钮点击。
        delPswButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is reset first, for the same reason as in the other clearing paths.
                pswAutoFilled = false;
                pswInput.setText(null);
            }
        });

        // 8. 密码明文显示按钮处理。
        pswMonitorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A refilled hash is wiped before the visibility changes, so the hash prefix is
                // never shown as plain text. The user must then type the password.
                if (pswAutoFilled) {
                    pswAutoFilled = false;
                    pswInput.setText(null);
                }
                EditTextHelper.setPasswordVisible(pswInput, isChecked);
            }
        });

        pswInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button and the visibility toggle appear only when the field has focus
                // and non-blank trimmed text. Here whitespace alone counts as empty.
                boolean hasContent = !TextUtils.isEmpty(EditTextHelper.getTrimmedText(pswInput));
                delPswButton.setVisibility((hasContent && hasFocus) ? View.VISIBLE : View.GONE);
                pswMonitorCheck.setVisibility((!hasContent || !hasFocus) ? View.GONE : View.VISIBLE);
            }
        });

        pswInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same visibility rule on each text change, but the text is not trimmed here, so a
                // field of spaces counts as content.
                boolean hasContent = !TextUtils.isEmpty(s.toString());
                boolean hasFocus = pswInput.hasFocus();
                delPswButton.setVisibility((hasContent && hasFocus) ? View.VISIBLE : View.GONE);
                pswMonitorCheck.setVisibility((!hasContent || !hasFocus) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to a refilled field first empties it and drops the flag, so login4
                // later hashes the typed text instead of sending the old hash.
                if (pswAutoFilled) {
                    pswAutoFilled = false;
                    pswInput.setText(null);
                }
            }
        });

        // 一键登录入口的显示控制
        LiveEventBus.get("EVENT_SHOW_ONE_KEY_LOGIN", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean flag) {
                        // The bus event shows or hides the one-key login entry.
                        oneKeyLoginView.setVisibility(flag ? View.VISIBLE : View.GONE);
                    }
                });

        oneKeyLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Only a LoginMainActivity host can prefetch the number. With a detached fragment
                // or any other host, the tap does nothing and is not tracked.
                if (activity == null || !(activity instanceof LoginMainActivity)) {
                    return ;
                }
                ((LoginMainActivity)activity).prefetchNumber();
                ZhugeEventTracker.trackPlainEvent("student_one_clickLogin");
            }
        });
    }

    /**
     * Order: hide the keyboard on some devices, divert one build flavor to tourist login, require
     * privacy consent outside account switching, validate school, account and password, then send
     * the request. Each failed check shows a toast and returns before any request.
     */
    private void login4() {
        // On EMUI devices at API 27 or higher, the keyboard is hidden when the password field has
        // focus.
        if (EmuiUtils.isEmui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (pswInput.hasFocus()) {
                KeyboardUtil.hideKeyboard(pswInput);
            }
        }
        // In this flavor every login attempt becomes a tourist login on the host.
        // appCompatActivity is cast without a type check.
        if (ChannelChecks.isYuntestFlavor()) {
            ((LoginMainActivity)appCompatActivity).loginTourist();
            return;
        }

        // Consent is checked only for a manual login in a LoginMainActivity. An account switch
        // skips it.
        if (UserAccountManager.getInstance().getSwitchAccount() == null && getActivity() != null && getActivity() instanceof LoginMainActivity) {
            if (!((LoginMainActivity)getActivity()).privacyCheckStatus()) {
                ToastUtils.showToastById(R.string.login_privacy_toast, true);
                return;
            }
        }

        final String school_name = selectedSchool_ != null ? selectedSchool_.getName() : null;
        final String school_id = selectedSchool_ != null ? selectedSchool_.getId() : null;

        final String account = EditTextHelper.getTrimmedText(accountInput);
        final String psw = EditTextHelper.getTrimmedText(pswInput);

        // The school must have both a name and an id; either one missing shows the same toast.
        if (TextUtils.isEmpty(school_name) || TextUtils.isEmpty(school_id)) {
            ToastUtils.showToastById(R.string.login_school_empty, true);
            return ;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToastById(R.string.login_et_name_hint, true);
            return ;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showToastById(R.string.login_psw_empty, true);
            return;
        }
        // Length is measured on the trimmed text, 6 to 20 inclusive, so 5 characters are rejected
        // and 6 pass. A refilled field passes because its shown length equals the original
        // password length.
        if (psw.length() < 6 || psw.length() > 20) {
            ToastUtils.showToastById(R.string.login_psw_length_error, true);
            return;
        }
        // A refilled field already holds the hash in pswMd5. Hashing the displayed prefix instead
        // would send the wrong value.
        if (!pswAutoFilled) {
            pswMd5 = Md5Util.md5(psw);
        }

        // 登录后获取用户信息和配置，完成后发送登录事件。
        ((Observable) ((PostRequest)((PostRequest)((PostRequest)((PostRequest)((PostRequest) RxHttps.getInstance()
                .post("https://mapi.learning.example/student/User/loginschool")
                .params("nicename", account))
                .params("pwd", pswMd5))
                .params("schoolName", school_name))
                .params("schoolId", school_id))
                .converter(new JsonConvert<HttpResult<LoginEntity>>(){}))
                .adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                .flatMap(new Function<HttpResult<LoginEntity>, io.reactivex.ObservableSource<Integer>>() {
                    @Override
                    public io.reactivex.ObservableSource<Integer> apply(HttpResult<LoginEntity> result) throws Exception {
                        // Outer status 0 means the login succeeded. The session is recorded, then
                        // user info and config are fetched together with zip, which emits 0 only
                        // when both report status 0, and 1 otherwise.
                        LoginEntity loginEntity = result.getData();
                        if (result.getStatus() == 0) {
                            drainageFlag = loginEntity.isShow_race();

                            String uid = loginEntity.getUid();
                            String token = loginEntity.getToken();
                            String type = loginEntity.getUserType();

                            // Called before the zip is built, so both follow-up requests start
                            // after the new uid, token and type are recorded.
                            UserInfoManager.getInstance().login(uid, token, type);
                            return Observable.zip(UserInfoManager.observable(), ConfigManager.observable(),
                                    new BiFunction<HttpResult<UserInfoEntity>, HttpResult<List<ConfigEntity>>, Integer>() {
                                        @Override
                                        public Integer apply(HttpResult<UserInfoEntity> userInfoEntityHttpResult, HttpResult<List<ConfigEntity>> listHttpResult) throws Exception {
                                            if (userInfoEntityHttpResult.getStatus() == 0 && listHttpResult.getStatus() == 0) {
                                                UserInfoManager.getInstance().getLiveData().setValue(userInfoEntityHttpResult.getData());
                                                // Only the first config entry is kept, so this
                                                // branch needs a non-empty list.
                                                ConfigEntity configEntity = listHttpResult.getData().get(0);
                                                ConfigManager.getInstance().getLiveData().setValue(configEntity);
                                                return 0;
                                            }
                                            return 1;
                                        }
                                    });
                        } else if (result.getStatus() == 1 && loginEntity.getStatus() == 10001) {   // 重名。
                            // Outer status 1 with inner status 10001 marks duplicate names. The
                            // exception carries the candidate list that onError forwards to
                            // OverNameActivity.
                            return Observable.error(new OverNameException(loginEntity, loginEntity.getOvername()));
                        } else {    // 其它错误。
                            // Any other status pair becomes a FailedException built from the
                            // response entity.
                            return Observable.error(new FailedException(loginEntity));
                        }
                    }
                })
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer rs) throws Exception {
                        // User info and config are persisted only when both fetches succeeded. A 1
                        // passes through unsaved so onNext can report it.
                        if (rs == 0) {
                            UserInfoManager.getInstance().save();
                            ConfigManager.getInstance().save();
                        }
                        return rs;
                    }
                })
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<Integer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress text tells a fresh login apart from an account switch.
                        if (UserAccountManager.getInstance().getSwitchAccount() == null) {
                            showProgress(R.string.login_loading);
                        } else {
                            showProgress(R.string.login_loading_switch);
                        }
                    }

                    @Override
                    public void onNetError(ResultException exception) {
                        super.onNetError(exception);
                        ToastUtils.showBottomToast(exception.getToast());
                    }

                    @Override
                    public void onFailed(ErrorEntity entity) {
                        super.onFailed(entity);
                        if (UserAccountManager.getInstance().getSwitchAccount() == null) {
                            // 登录失败
                            if (entity.getStatus() != 10001) {  // 失败2次后弹出对话框
                                ProvinceCache.provinceIndex++;
                            }
                            // Outside switching, each failure other than 10001 increments the
                            // shared ProvinceCache.provinceIndex. The dialog shows only when the
                            // counter equals 2: starting from 0, the second such failure opens it,
                            // and a third failure (counter 3) falls back to the toast.
                            if (ProvinceCache.provinceIndex == 2) {
                                LoginDialogHelper.showLoginDialog(appCompatActivity, 0);
                            } else {
                                ToastUtils.showBottomToast(entity.getErrorMsg());
                            }
                        } else if (entity.getStatus() != 10001) {   // 重名时在OverNameActivity中处理。
                            // 切换账号失败
                            final OrdinaryDialogOne singleDialog = new OrdinaryDialogOne(getActivity());
                            // A failed switch shows a one-button dialog. Confirming deletes the
                            // switch account, clears the pending switch and empties the password,
                            // so the next attempt goes through the normal login path.
                            singleDialog.setMode(1);
                            singleDialog.setRightBtnName("确认");
                            singleDialog.setDatas("切换失败，请重新输入密码登录。");
                            singleDialog.show();
                            singleDialog.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The showing check means only the first confirm tap performs
                                    // the cleanup.
                                    if (singleDialog != null && singleDialog.isShowing()) {
                                        singleDialog.dismiss();
                                        UserAccountManager.getInstance().deleteAccount(UserAccountManager.getInstance().getSwitchAccount());
                                        UserAccountManager.getInstance().setSwitchAccount(null);
                                        pswInput.setText(null);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Progress is hidden when the stream completes normally.
                        hideProgress();
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        super.onNext(integer);
                        // On 0 the login event is posted, and drainageFlag from the login response
                        // picks the drainage page or the main page before this activity finishes.
                        if (integer == 0) {  // 登录正常。
                            // 1. 发送登录事件。
                            LoginEventBus.postLogin();

                            // 2. 跳转到主页或引流页。
                            if (drainageFlag) {
                                new AppApiImp().startDrainage();
                            } else {
                                new AppApiImp().startMain();
                            }
                            // 3. 登录页面退出。
                            getActivity().finish();
                        } else {    // 取配置和用户信息错误。
                            // The credentials and school are saved after both branches, so even
                            // when the follow-up fetches fail, the next visit refills them.
                            // psw.length() is the length later used to cut the shown hash prefix.
                            ToastUtils.showBottomToast("获取配置或用户信息失败");
                        }
                        // 4. 保存登录信息
                        LoginCache.saveRealLogin(account, pswMd5, psw.length());
                        // 5. 存储当前登录学校的信息
                        LoginCache.saveSelectedSchool(selectedSchool_);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // For duplicate names, the account, hash, password length, candidate list
                        // and school are handed to OverNameActivity to finish the login there.
                        if (e instanceof OverNameException) {
                            OverNameException overNameException = (OverNameException) e;
                            if (overNameException.getErrorEntity().getStatus() == 10001) {
                                //跳转重复用户页面
                                OverNameActivity.startIntent(getContext(), account, pswMd5, psw.length(), (ArrayList) overNameException.getNameEntities(), selectedSchool_);
                            }
                        }
                    }
                });
    }
}
