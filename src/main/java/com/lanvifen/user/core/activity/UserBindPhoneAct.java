/*
 * Lets the user enter a phone number and request a binding verification code, then opens the
 * validation screen once the server accepts the request. onCreate runs initViews, initEvents and
 * setupData in that order; setupData reads the "bind_type" extra, where "1" shows the already
 * bound phone if there is one and "2" shows the parent-binding input. The next button checks the
 * digits and calls requestBindCode, which throttles against the shared StateFlags.lastTipTime and
 * posts with request id 603. Some failure codes open a confirm dialog that resends with tagFlag
 * set; success records the send time and starts UserBindPhoneValidationAct.
 */
package com.lanvifen.user.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import app.callback2.RequestListener2;
import app.flags.StateFlags;
import app.speech.download.NetworkProbe;
import app.util2.AppContextHolder;
import app.util2.ButtonStyler;
import app.util2.EditTextHelper;
import app.util2.KeyboardUtil;
import app.util2.Logger3;
import app.util2.StringUtils2;
import app.util2.StringUtils3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.HashMap;

@Route(path = "/userCore/ui_userBindPhone")
public class UserBindPhoneAct extends UserBaseAct implements RequestListener2 {
    public ImageView titleLeftIcon;
    public LinearLayout firstViewLayout;
    public TextView nextView;
    public TextView topText;
    public EditText phoneInput;
    public ImageView deletePhoneIcon;
    public LinearLayout secondViewLayout;
    public LinearLayout thirdViewLayout;
    public TextView boundPhoneText;
    public TextView changePhoneText; // 改变已绑定手机的按钮
    public TextView studentPhoneText; // 显示学生的电话号码
    /**
     * Read from the "bind_type" intent extra in setupData; "1" and "2" pick the title and layout,
     * and the value is sent as the "type" request parameter. Several methods call equals on it, so
     * the extra is expected to be present.
     */
    public String bindType;
    /**
     * Input text with spaces removed, set when next is clicked; the dialog resends reuse it and it
     * is passed to the validation screen.
     */
    public String phone;
    /**
     * False for a plain send from the next button, true for resends confirmed in either dialog;
     * when true, requestBindCode adds the "flag" parameter, and the value is forwarded as the
     * "tag" extra.
     */
    public boolean tagFlag;
    public View tipsView;
    public UserInfoEntity userInfo;
    public OrdinaryDialogOne registerDialog;
    /**
     * Minimum milliseconds since StateFlags.lastTipTime before another request is allowed; set to
     * 60000 for bind type "1" and the unbind confirm, and 7000 for the register dialog.
     */
    public long sendIntervalMs;// 发送间隔时间


    /**
     * The clear view, when given, shows only while the input has both text and focus; both
     * listeners recompute that so it stays right whether focus or text changes.
     */
    public void addEditTextListener(final EditText input, final View clearView) {
        if (null != clearView) {
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input.setText("");
                }
            });
        }
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final String phone = EditTextHelper.getTrimmedText(input);
                final boolean hasText = !TextUtils.isEmpty(phone);
                if (null != clearView) {
                    clearView.setVisibility(hasText && hasFocus ? View.VISIBLE : View.GONE);
                }
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the sequence seen before the change; afterTextChanged reads its length to
                // decide the button style.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formatting is handed to StringUtils3 with the field itself, on every change.
                StringUtils3.formatPhoneInput(s.toString(), input);
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String phone = s.toString();
                final boolean hasText = !TextUtils.isEmpty(phone);
                final boolean focused = input.hasFocus();
                if (null != clearView) {
                    clearView.setVisibility(hasText && focused ? View.VISIBLE : View.GONE);
                }
                // A length of 13 matches the LengthFilter set in showPhoneInputState, so only a
                // full-length input gets the primary color; anything shorter keeps the faded style
                // that initViews applies.
                if (temp.length() == 13) {
                    ButtonStyler.styleButton(AppContextHolder.getContext(), nextView, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, 120f);
                } else {
                    ButtonStyler.styleButton(AppContextHolder.getContext(), nextView, R.color.white, R.color.white, R.color.user_color_4c05c3f9, R.color.user_color_4c05c3f9, 120f);
                }
            }
        });
    }

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        immersionBar.reset();
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardMode(0x25);
        immersionBar.init();
    }

    public final void initEvents() {
        // Opens the keyboard on the phone field at once so the user can type without tapping it.
        KeyboardUtil.showKeyboard(phoneInput);
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        deletePhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field also forces the faded button style directly.
                resetNextButton();
            }
        });


        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strips the spaces that formatting inserts, so a value like "123 4567 8901" is
                // checked and sent as "12345678901".
                phone = phoneInput.getText().toString().replaceAll(" ", "");
                Logger3.error(TAG, "电话-->" + phone);
                // A send from this button never carries the "flag" parameter; only the dialog
                // resends set it.
                tagFlag = false;
                if (StringUtils2.isEmpty(phone)) {
                    ToastUtils.showToastById(R.string.user_phone_non_empty);
                } else if (!StringUtils3.isPhoneNumber(phone)) {
                    ToastUtils.showToastById(R.string.user_phone_non_right);
                } else {
                    // Type "1" enforces a 60 s gap; other types keep whatever sendIntervalMs last
                    // held, which is 0 before any dialog sets it, so the throttle then passes.
                    if (bindType.equals("1")) {
                        sendIntervalMs = 60000L;
                    }
                    requestBindCode(sendIntervalMs, bindType, phone, "1", tagFlag);
                }
            }
        });

        changePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPhoneInput();
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        firstViewLayout = findViewById(R.id.banding_first_view_ll);
        nextView = findViewById(R.id.banding_next_tv);

        // The button starts in the faded style until the input reaches full length.
        ButtonStyler.styleButton(AppContextHolder.getContext(), nextView, R.color.white, R.color.white, R.color.user_color_4c05c3f9, R.color.user_color_4c05c3f9, 120f);
        topText = findViewById(R.id.banding_top_tv);
        phoneInput = findViewById(R.id.banding_input_phone_et);
        deletePhoneIcon = findViewById(R.id.banding_delete_error_phone);

        secondViewLayout = findViewById(R.id.banding_sec_view_ll);
        TextView finishText = findViewById(R.id.banding_finish_tv);
        TextView sendCodeText = findViewById(R.id.banding_send_val_code_tv);
        TextView codeLabel = findViewById(R.id.banding_val_tv);
        EditText codeEdit = findViewById(R.id.banding_val_code_et);

        thirdViewLayout = findViewById(R.id.banding_third_view_ll);
        boundPhoneText = findViewById(R.id.banding_phone_tv);
        changePhoneText = findViewById(R.id.banding_chage_phone_tv);
        titleLeftIcon = findViewById(R.id.title_iv_left);
        studentPhoneText = findViewById(R.id.tv_stu_phone);
        tipsView = findViewById(R.id.re_tips);
        TouchAnimator.attachPressAnimation(nextView);
    }

    /**
     * 返回上一个页面
     */
    public final void onBack() {
        KeyboardUtil.hideKeyboard(phoneInput);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews finds the views, and initEvents and setupData
        // both use the fields initViews fills.
        setContentView(R.layout.user_activity_bind_phone);
        initViews();
        initEvents();
        setupData();
    }

    /**
     * 网络请求失败回调方法
     *
     * @param code   返回码
     * @param result 返回结果
     */
    @Override
    public void onReqFailure(int code, String result, int reqId) {
        Logger3.error(TAG, "result------------------->" + result);
        // 10018 opens the register prompt, 23006 opens the unbind confirmation, and any other code
        // goes to NetworkProbe's generic handling.
        switch (code) {
            case 10018:
                showRegisterDialog();
                break;
            case 23006:
                Logger3.error("23006-->", "解绑逻辑");
                final Dialog dialog = new Dialog(this, R.style.CustomDialog_2);
                dialog.setContentView(R.layout.user_dialog_unbunding_phone);
                Button cancel = dialog.findViewById(R.id.bt_cancel);
                Button confirm = dialog.findViewById(R.id.bt_confirm);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming resends with a 60 s gap and the flag set; lastTipTime only
                        // moves on success, so the gap counts from the last accepted send.
                        sendIntervalMs = 60000L;
                        tagFlag = true;
                        requestBindCode(sendIntervalMs, bindType, phone, "1", tagFlag);
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            default:
                NetworkProbe.handleErrorResponse(code, result);
                break;
        }
    }


    @Override
    public void onReqSuccess(String result, int reqId) {
        switch (reqId) {
            // Only request id 603, used by requestBindCode, is handled; results for other ids are
            // ignored.
            case 603:
                Logger3.error(TAG, "result------------------->" + result);
                // Closes the register prompt if the success came from its resend.
                if (registerDialog != null && registerDialog.isShowing())
                    registerDialog.dismiss();
                // Storing the send time here is what lets requestBindCode reject a repeat request
                // within the interval.
                StateFlags.lastTipTime = System.currentTimeMillis();
                ToastUtils.showToastById(R.string.user_force_bind_valication);
                Intent intent = new Intent(this, UserBindPhoneValidationAct.class);
                intent.putExtra("phone", phone);
                intent.putExtra("tag", tagFlag);
                intent.putExtra("bind_type", bindType);
                startActivity(intent);
                break;
        }

    }

    /**
     * A null entity leaves the layouts untouched; an empty or null phone falls back to the input
     * state, otherwise only the third layout shows with the formatted bound number.
     */
    public final void showBoundState(UserInfoEntity userInfo) {
        if (null != userInfo) {
            String userPhone = userInfo.getUserPhone();
            if (null == userPhone || "".equals(userPhone)) {
                showPhoneInputState();
            } else {
                firstViewLayout.setVisibility(View.GONE);
                secondViewLayout.setVisibility(View.GONE);
                thirdViewLayout.setVisibility(View.VISIBLE);
                changePhoneText.setText(R.string.user_update_phone);
                boundPhoneText.setText("已绑定手机\n可以用它快捷登录及找回密码");
                StringUtils3.setFormattedPhone(userInfo.getUserPhone(), studentPhoneText);
            }
        }
    }

    /**
     * The parent flow always shows the input state, but only when user info is non-null.
     */
    public final void showParentBindState(UserInfoEntity userInfo) {
        if (null != userInfo) {
            showPhoneInputState();
        }
    }

    public void setupData() {
        bindType = getIntent().getStringExtra("bind_type");
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        // Bind types other than "1" and "2" leave the title and layouts as inflated.
        if (bindType.equals("1")) {
            setupTitleBar(getString(R.string.user_title_bind_phone));
            showBoundState(userInfo);
            tipsView.setVisibility(View.GONE);
        } else if (bindType.equals("2")) {
            setupTitleBar(getString(R.string.user_bind_parent));
            showParentBindState(userInfo);
        }
    }

    /**
     * Created once and reused, so the click listener is attached only the first time; title,
     * buttons and text are set again on each show. Only the confirm button resends, with a 7 s gap
     * and the flag set.
     */
    public void showRegisterDialog() {
        if (registerDialog == null)
            registerDialog = new OrdinaryDialogOne(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_confirm) {
                        sendIntervalMs = 7000L;
                        tagFlag = true;
                        requestBindCode(sendIntervalMs, bindType, phone, "1", tagFlag);
                    }
                }
            });
        registerDialog.setTitle("温馨提示");
        registerDialog.setLeftBtnName("放弃");
        registerDialog.setRightBtnName("确认继续");
        registerDialog.setDatas(getResources().getString(R.string.user_guide_register));
        registerDialog.show();
    }

    /**
     * Resets to the input layout; for type "2" the top text is INVISIBLE, so it keeps its space.
     * The filter caps input at 13 characters, the length the watcher treats as complete.
     */
    public final void showPhoneInputState() {
        firstViewLayout.setVisibility(View.VISIBLE);
        secondViewLayout.setVisibility(View.GONE);
        thirdViewLayout.setVisibility(View.GONE);
        if (bindType.equals("1")) {
            topText.setVisibility(View.VISIBLE);
        } else if (bindType.equals("2")) {
            topText.setVisibility(View.INVISIBLE);
        }
        phoneInput.setText("");
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        addEditTextListener(phoneInput, deletePhoneIcon);
    }

    public final void resetPhoneInput() {
        showPhoneInputState();
    }

    public final void resetNextButton() {
        phoneInput.setText("");
        ButtonStyler.styleButton(AppContextHolder.getContext(), nextView, R.color.white, R.color.white, R.color.user_color_4c05c3f9, R.color.user_color_4c05c3f9, 120f);
    }

    /**
     * Checks the network, then the gap since the last successful send, then posts. Example:
     * lastTipTime 20 s ago with a 60000 gap gives 20000 > 60000 false, so only the hint toast
     * shows. codeType is sent only when tagFlag is true.
     */
    public final void requestBindCode(long sendIntervalMs, String bindType, String account, String codeType, boolean tagFlag) {
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            long now = System.currentTimeMillis();
            final long interval = now - StateFlags.lastTipTime;
            // Strict comparison: a gap exactly equal to sendIntervalMs is still rejected.
            if (interval > sendIntervalMs) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", bindType);
                params.put("context", account);
                if (tagFlag)
                    params.put("flag", codeType);
                // Request id 603 and this listener route the response to onReqSuccess or
                // onReqFailure.
                reqPostParams("https://mapi.service.example/student/user/binding", params, 603, this, true);
            } else {
                ToastUtils.showToastById(R.string.user_nums_send_hint);
            }
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * 设置 标题栏
     */
    public final void setupTitleBar(final String title) {
        // Shows the title text, a white title bar and the back icon through base-class helpers.
        setTextStr(true, title);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }
}
