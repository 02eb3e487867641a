/*
 * Password login screen. When the view is created it builds the view model, binds the widgets,
 * pre-fills a stored account, wires the listeners, and logs in at once if a switch account with a
 * non-zero login type is pending. A login click is checked by the inner click handler;
 * requestLogin then posts the account with an MD5 of the password and, on status 0, fetches user
 * info and config together, saves them and opens the next screen. The autoFilled flag is shared by
 * these paths: while it is set, the password field shows a prefix of the stored hash, and
 * cachedPsdMd5 is sent without rehashing.
 */
package login.fastlogin;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.entity.LoginAccountBean;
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
import com.lanvifen.login.core.entity.LoginEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.analytics.speech.ZhugeEventTracker;
import app.http.HttpObserver;
import login.event.LoginEventBus;
import login.store.LoginCache;
import login.base.fragment.BaseBindingFragment;
import login.databinding.BaseLoginBinding;
import app.common.login.core.dialog.LoginDialogHelper;
import login.province.cache.ProvinceCache;
import app.common.login.core.widget.SimpleTextWatcher;
import app.util2.EditTextHelper;
import app.util2.EmuiUtils;
import app.util2.KeyboardUtil;
import app.util2.Md5Util;
import app.util2.StringUtils2;
import app.util2.StringUtils3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.List;

public class FastLoginFragment extends BaseBindingFragment<BaseLoginBinding> {

    public EditText accountInput, passwordInput;
    public View loginButton, deleteAccountButton, deletePswButton;
    public CheckBox showPswCheck;
    public FastLoginViewModel viewModel;

    /**
     * True while the fields hold a stored account. requestLogin then sends cachedPsdMd5 unchanged
     * instead of hashing the field text. The first edit, visibility toggle, clear or clean event
     * sets it back to false.
     */
    public boolean autoFilled;
    /**
     * Copied from the login response; onNext uses it to choose which screen to start after a
     * successful login.
     */
    public boolean showRace;
    /**
     * Hash sent as the password parameter: the stored one while autoFilled, otherwise the MD5 of
     * the trimmed field text. saveFastLogin stores this same value afterwards.
     */
    public String cachedPsdMd5;
    public View oneKeyLoginView;

    @Override
    public int getLayoutId() {
        return R.layout.login_fragment_login_fast;
    }

    /**
     * Created with null arguments; all state comes from the login cache and the account manager
     * when the view is created.
     */
    public static Fragment newInstance() {
        Bundle args = null;
        Fragment fragment = new FastLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews must fill the view fields before fillSavedAccount and
        // initListeners use them.
        initViewModel();
        bindViews(view);
        fillSavedAccount();
        initListeners();
        // A pending switch account with a non-zero login type logs in at once with the pre-filled
        // fields. This needs clickHandler, which initListeners has just created.
        if (UserAccountManager.getInstance().getSwitchAccount() != null && UserAccountManager.getInstance().getSwitchAccount().getLoginType() != 0)
            clickHandler.onLoginClick();
    }


    public final void initListeners() {
        clickHandler = new LoginClickHandler();
        // The layout binding receives the handler, so click actions declared in the layout reach
        // LoginClickHandler methods.
        binding.setViewModel(clickHandler);
        TouchAnimator.attachPressAnimation(loginButton);
        EditTextHelper.bindInputControls(accountInput, deleteAccountButton, null);
        showPswCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling visibility while the field holds the pre-filled hash prefix clears the
                // field, so those characters are never shown as text and the user must type the
                // password.
                if (autoFilled) {
                    autoFilled = false;
                    passwordInput.setText(null);
                }
                EditTextHelper.setPasswordVisible(passwordInput, isChecked);
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // isEmpty is true when the trimmed password has text. The clear button and the
                // show-password box appear only for a focused field with text.
                boolean isEmpty = !TextUtils.isEmpty(EditTextHelper.getTrimmedText(passwordInput));
                deletePswButton.setVisibility(isEmpty && hasFocus ? View.VISIBLE : View.GONE);
                showPswCheck.setVisibility(isEmpty && hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            // Holds the characters inserted by the edit that ends autofill, so afterTextChanged
            // can replace the whole pre-filled value with just them.
            private String typed = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoFilled) {
                    // For example, typing "x" at the end of a pre-filled 8-character field gives
                    // start 8 and count 1, so typed becomes "x". A deletion gives count 0, so
                    // typed becomes "".
                    typed = s.subSequence(start, start + count).toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (autoFilled) {
                    autoFilled = false;
                    // Replacing the text runs this watcher again. autoFilled is cleared before the
                    // replace, so the nested call only refreshes visibility. The example above
                    // leaves the field holding "x".
                    s.replace(0, s.length(), typed);
                }
                // The raw text is tested here, while the focus listener tests the trimmed text.
                boolean isEmpty = !TextUtils.isEmpty(s.toString());
                boolean isFocus = passwordInput.hasFocus();
                deletePswButton.setVisibility(isEmpty && isFocus ? View.VISIBLE : View.GONE);
                showPswCheck.setVisibility(isEmpty && isFocus ? View.VISIBLE : View.GONE);
            }
        });
        // A clean event posted on the bus empties both fields and the stored quick-login data.
        // autoFilled is reset first so the watcher skips its autofill replacement.
        LiveEventBus.get("EVENT_CLEAN_PSD1").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object t) {
                autoFilled = false;
                //删除账号和密码
                accountInput.setText(null);
                passwordInput.setText(null);
                LoginCache.clearFastLogin();
            }
        });
        // Other screens show or hide the one-key login entry through this event. Both observers
        // are bound to this fragment's lifecycle.
        LiveEventBus.get("EVENT_SHOW_ONE_KEY_LOGIN", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                oneKeyLoginView.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
    }

    public final void bindViews(@NonNull View view) {
        accountInput = view.findViewById(R.id.et_login_account);
        passwordInput = view.findViewById(R.id.et_login_psw);
        loginButton = view.findViewById(R.id.tv_login);
        deleteAccountButton = view.findViewById(R.id.image_del_account);
        deletePswButton = view.findViewById(R.id.image_del_psw);
        showPswCheck = view.findViewById(R.id.check_psw_monitor);
        //忘记密码
        view.findViewById(R.id.tv_forget_psw);
        // The email-address input type suits the account check in onLoginClick, which accepts an
        // email or a string of digits.
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // 一键登陆
        oneKeyLoginView = view.findViewById(R.id.tv_one_key_login);
        // Below Lollipop the checkbox's button is replaced with an empty state list, so no default
        // box is drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showPswCheck.setButtonDrawable(new StateListDrawable());
        }
    }

    public final void fillSavedAccount() {
        accountInput.setHint(R.string.login_et_account_hint);
        // Reads the cached quick-login account, hash and typed length. A switch account with login
        // type 1 overrides all three.
        String account = LoginCache.getFastAccount();
        String psdMd5 = LoginCache.getFastPsdMd5();
        int psdLength = LoginCache.getFastPsdLength();
        LoginAccountBean accountBean = UserAccountManager.getInstance().getSwitchAccount();
        if (accountBean != null && accountBean.getLoginType() == 1) {
            account = accountBean.getAccount();
            psdMd5 = accountBean.getPsd_md5();
            psdLength = accountBean.getPsd_length();
        }
        // Pre-fills only if the account is not blank and either the current user is not normal or
        // a switch is pending. The password field gets the first psdLength characters of the hash,
        // so an 8-character password shows 8 masked characters.
        if ((!UserInfoManager.getInstance().isNormal() || UserAccountManager.getInstance().getSwitchAccount() != null) && StringUtils2.isNotBlank(account)) {
            autoFilled = true;
            accountInput.setText(account);
            cachedPsdMd5 = psdMd5;
            passwordInput.setText(psdMd5.substring(0, psdLength));
        }
    }

    public final void initViewModel() {
        // Scoped to this fragment, so the same instance survives configuration changes. The
        // binding receives it as its presenter.
        viewModel = new ViewModelProvider(this).get(FastLoginViewModel.class);
        binding.setPresenter(viewModel);
    }

    public final void requestLogin(final String account, final String psd) {
        // While autoFilled, the field text is not the real password, so the stored hash is reused.
        // Otherwise the typed password is hashed.
        if (!autoFilled) {
            cachedPsdMd5 = Md5Util.md5(psd);
        }
        RxHttps.getInstance().post("https://api.learning.example/student/User/login")
                .params("username", account)
                .params("password", cachedPsdMd5)
                .converter(new JsonConvert<HttpResult<LoginEntity>>() {
                })
                .adapt(new com.lzy.okrx2.adapter.ObservableBody<HttpResult<LoginEntity>>())
                .flatMap(new Function<HttpResult<LoginEntity>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(HttpResult<LoginEntity> result) throws Exception {
                        LoginEntity entity = result.getData();
                        // Any status other than 0 ends the chain with a FailedException carrying
                        // the response entity.
                        if (result.getStatus() == 0) {
                            showRace = entity.isShow_race();
                            String uid = entity.getUid();
                            String token = entity.getToken();
                            String userType = entity.getUserType();
                            UserInfoManager.getInstance().login(uid, token, userType);
                            // zip waits for both follow-up responses. The result is 0 only when
                            // both have status 0, otherwise 1, which onNext reports as a failed
                            // login.
                            return Observable.zip(UserInfoManager.observable(), ConfigManager.observable(), new BiFunction<HttpResult<UserInfoEntity>, HttpResult<List<ConfigEntity>>, Integer>() {
                                @Override
                                public Integer apply(HttpResult<UserInfoEntity> userInfoResult, HttpResult<List<ConfigEntity>> configEntities) throws Exception {
                                    if (userInfoResult.getStatus() == 0 && configEntities.getStatus() == 0) {
                                        UserInfoManager.getInstance().getLiveData().setValue(userInfoResult.getData());
                                        // Only the first config entry is published.
                                        ConfigManager.getInstance().getLiveData().setValue(configEntities.getData().get(0));
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        }
                        return Observable.error(new FailedException(entity));
                    }
                })
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer result) throws Exception {
                        if (result == 0) {
                            // Saving happens only on 0, so a partly failed fetch leaves user info
                            // and config unsaved.
                            UserInfoManager.getInstance().save();
                            ConfigManager.getInstance().save();
                        }
                        return result;
                    }
                })
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<Integer>() {

                    @Override
                    public void onNext(Integer response) {
                        super.onNext(response);
                        if (response == 0) {
                            LoginEventBus.postLogin();
                            // The login response's show_race value picks the drainage screen over
                            // the main screen.
                            if (showRace) {
                                new AppApiImp().startDrainage();
                            } else {
                                new AppApiImp().startMain();
                            }
                            getActivity().finish();
                        } else {
                            ToastUtils.showBottomToast("登录失败，请重试");
                        }
                        // Runs for both results of a completed chain. It stores the account, the
                        // hash actually sent and the length of psd. When autoFilled, psd is the
                        // displayed prefix, so the stored length stays the same.
                        LoginCache.saveFastLogin(account, cachedPsdMd5, psd.length());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress text differs between a first login and an account switch.
                        if (UserAccountManager.getInstance().getSwitchAccount() == null)
                            showProgress(R.string.login_loading);
                        else
                            showProgress(R.string.login_loading_switch);
                    }

                    @Override
                    public void onNetError(ResultException errorInfo) {
                        super.onNetError(errorInfo);
                        ToastUtils.showBottomToast(errorInfo.getToast());
                    }

                    @Override
                    public void onFailed(ErrorEntity e) {
                        super.onFailed(e);
                        // Without a pending switch, each failure increments the shared counter in
                        // ProvinceCache.
                        if (UserAccountManager.getInstance().getSwitchAccount() == null) {
                            // 失败计数达到 2 次时弹窗
                            ProvinceCache.provinceIndex++;
                            // Only the exact value 2 opens the dialog. Counts 1 and 3 onward show
                            // the server message.
                            if (ProvinceCache.provinceIndex == 2) {
                                LoginDialogHelper.show(hostActivity, 1);
                            } else {
                                ToastUtils.showBottomToast(e.getErrorMsg());
                            }
                        } else {
                            // A failed switch shows a one-button dialog. Confirming deletes the
                            // saved switch account, clears the switch and empties the password so
                            // the user types it again.
                            final OrdinaryDialogOne one = new OrdinaryDialogOne(getActivity());
                            one.setMode(1);
                            one.setRightBtnName("确认");
                            one.setDatas("切换失败，请重新输入密码登录。");
                            one.show();
                            one.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (one != null && one.isShowing()) {
                                        one.dismiss();
                                        UserAccountManager.getInstance().deleteAccount(UserAccountManager.getInstance().getSwitchAccount());
                                        UserAccountManager.getInstance().setSwitchAccount(null);
                                        passwordInput.setText(null);
                                    }
                                }
                            });
                        }
                    }

                });
    }

    /**
     * Its methods are called from layout click bindings. clearPassword and onLoginClick read the
     * fragment's views, so they need bindViews to have run.
     */
    public class LoginClickHandler {

        public void clearPassword() {
            // Clearing autoFilled makes the next login hash the typed text instead of sending the
            // stored hash.
            autoFilled = false;
            passwordInput.setText(null);
        }

        public void openForgetPsw() {
            ForgetPsdActivity.startIntent(getContext(), 1);
        }

        public void onLoginClick() {
            if (EmuiUtils.isEmui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && passwordInput.hasFocus()) {
                KeyboardUtil.hideKeyboard(passwordInput);
            }
            // The privacy-consent check applies only to a fresh login hosted in LoginMainActivity;
            // a switch login skips it.
            if (UserAccountManager.getInstance().getSwitchAccount() == null)
                if (getActivity() != null && getActivity() instanceof LoginMainActivity && !((LoginMainActivity) getActivity()).privacyCheckStatus()) {
                    ToastUtils.showToastById(R.string.login_privacy_toast, true);
                    return;
                }
            String account = EditTextHelper.getTrimmedText(accountInput);
            String psd = EditTextHelper.getTrimmedText(passwordInput);
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToastById(R.string.login_account_empty, true);
                return;
            }
            // The account must be an email or digits only. Because the checks run in this order,
            // an empty account reports emptiness, not a format error.
            if (!StringUtils3.isEmail(account) && !StringUtils3.isDigits(account)) {
                ToastUtils.showToastById(R.string.login_account_error, true);
                return;
            }
            if (TextUtils.isEmpty(psd)) {
                ToastUtils.showToastById(R.string.login_psw_empty, true);
                return;
            }
            // Length is measured after trimming and must be 6 to 20 inclusive, so 5 or 21
            // characters fail.
            if (psd.length() < 6 || psd.length() > 20) {
                ToastUtils.showToastById(R.string.login_psw_length_error, true);
                return;
            }
            requestLogin(account, psd);
        }

        //一键登录事件
        public void onOneKeyLoginClick() {
            FragmentActivity activity = getActivity();
            // Only a LoginMainActivity host fetches the number and records the analytics event;
            // with any other host the click does nothing.
            if (activity != null && activity instanceof LoginMainActivity) {
                ((LoginMainActivity) activity).prefetchNumber();
                ZhugeEventTracker.trackPlainEvent("student_one_clickLogin");
            }
        }
    }

    /**
     * Set in initListeners and null before that.
     */
    public LoginClickHandler clickHandler;
}
