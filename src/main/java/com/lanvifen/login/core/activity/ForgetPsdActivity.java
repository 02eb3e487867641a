/*
 * Drives a password-recovery screen in two stages: sending an SMS code behind an image captcha,
 * then checking that code before opening ResetPsdActivity. Tapping the send control validates the
 * phone and chains four requests: fetch a captcha token, load the captcha image into a dialog,
 * check the typed captcha for a key, then post the phone with that key to send the SMS, which
 * returns a sid. Tapping next posts the phone, the typed code and that sid, and success passes
 * them plus the launch type onward. The fields phone, graphicToken, tokenTimestamp and
 * verificationSid carry state between these callbacks, while the resend timer locks the send
 * control for sixty seconds.
 */
package com.lanvifen.login.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.entity.GraphicCheckEntity;
import com.lanvifen.login.core.entity.GraphicTokenEntity;
import com.lanvifen.login.core.entity.VerificationEntity;
import com.lanvifen.login.core.widget.GraphicVerificationDialog;
import com.lzy.okgo.convert.BitmapConvert;
import com.lzy.okrx2.adapter.ObservableBody;

import app.speech.download.NetworkProbe;
import app.base.ChannelChecks;
import app.base.KfChatHelper;
import app.http.HttpDataObserver;
import app.common.city.listener.CitySelectListener;
import app.util2.EditTextHelper;
import app.util2.IntentUtil;
import app.util2.KeyboardUtil;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.common.utils.ValidateUtils;
import app.common.view.helper.touch.TouchAreaUtil;

public class ForgetPsdActivity extends BaseRxActivity implements View.OnClickListener, CitySelectListener {

    /**
     * Reassigned from the input by the send tap, doNext and sendVerificationCode; the captcha
     * check and the SMS post each read whichever value was stored last.
     */
    public String phone;
    /**
     * Starts empty and is set only when the SMS send succeeds, so a next tap before any send posts
     * an empty sid.
     */
    public String verificationSid = "";
    public String verificationCode;
    public int loginType;
    public ImageView topLeftImage, clearAccountImage;
    public TextView captureText, nextText, hintText,
            callServiceText, callPhoneText, titleText;
    public EditText phoneInput, codeInput;
    // 图形验证码Token及其获取时间
    public String graphicToken;
    /**
     * Wall-clock milliseconds of the last successful token fetch; the dialog's refresh handler
     * compares it with the current time to decide whether the token is older than five minutes.
     */
    public long tokenTimestamp;
    /**
     * Created lazily on the first captcha image and then reused, so its change and confirm
     * listeners are attached only once.
     */
    public GraphicVerificationDialog graphicDialog;
    /**
     * Created in initTitle, so sendVerificationCode, which starts it without a null check, must
     * not run before onCreate finishes; cancelled in onDestroy.
     */
    public ResendTimer countDownTimer;

    /**
     * The type is stored under the LOGIN_TYPE key, read back in initExtras and later forwarded by
     * doNext to ResetPsdActivity.
     */
    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, ForgetPsdActivity.class);
        intent.putExtra("LOGIN_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        if (itemId == R.id.image_top_left) {
            finish();
        } else if (itemId == R.id.tv_capture) {
            // Only local phone checks happen here; the SMS itself is sent later, after the captcha
            // dialog yields a key.
            phone = String.valueOf(phoneInput.getText());
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToastById(R.string.login_phone_non_empty, true);
                return;
            }
            if (!ValidateUtils.isPhoneNumber(phone)) {
                ToastUtils.showToastById(R.string.login_phone_non_right, true);
                return;
            }
            // Shows the spinner for this first token fetch, whereas the dialog's refresh passes
            // false.
            requestGraphicToken(true);
        } else if (itemId == R.id.tv_next) {
            doNext();
        } else if (itemId == R.id.tv_call_service) {
            // Returns without any message when this channel is disabled.
            if (ChannelChecks.isOnlineServiceDisabled()) return;
            KfChatHelper.startChat(this);
        } else if (itemId == R.id.tv_call_phone) {
            if (ChannelChecks.isPhoneServiceDisabled()) return;
            IntentUtil.dialPhone(getResources().getString(R.string.common_service_tel));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_forget_psd);
        initExtras();
        // Views must be looked up before initEvents and initTitle, which dereference them.
        initViews();
        initEvents();
        // initTitle also creates the resend timer, so it has to run before any send can start.
        initTitle();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending onTick and onFinish callbacks from writing to views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public final void initTitle() {
        titleText.setText("找回密码");
        // Sixty seconds in one-second steps; ResendTimer decides the text each tick shows.
        countDownTimer = new ResendTimer(60 * 1000, 1000);
    }

    public final void initExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 0 when the extra is missing.
            loginType = intent.getIntExtra("LOGIN_TYPE", 0);
        }
    }

    public final void initViews() {
        topLeftImage = findViewById(R.id.image_top_left);
        phoneInput = findViewById(R.id.et_login_account);
        clearAccountImage = findViewById(R.id.image_del_account);
        codeInput = findViewById(R.id.et_login_captcha);
        captureText = findViewById(R.id.tv_capture);
        hintText = findViewById(R.id.tv_hint);
        nextText = findViewById(R.id.tv_next);
        callServiceText = findViewById(R.id.tv_call_service);
        callPhoneText = findViewById(R.id.tv_call_phone);
        titleText = findViewById(R.id.tv_top_title);
    }

    public final void initEvents() {
        topLeftImage.setOnClickListener(this);
        captureText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        callServiceText.setOnClickListener(this);
        callPhoneText.setOnClickListener(this);
        TouchAnimator.attachPressAnimation(nextText);
        EditTextHelper.bindClearButton(phoneInput, clearAccountImage);
    }

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        setStatusBarColor(getResources().getColor(R.color.color_b0ecff));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, so a drag that starts inside either input
        // keeps the keyboard open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!TouchAreaUtil.isTouchInsideViews(event.getRawX(), event.getRawY(), phoneInput, codeInput)) {
                KeyboardUtil.hideKeyboard(nextText);
            }
        }
        // The event is still dispatched normally, so the tap reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 验证码验证
     */
    public final void doNext() {
        // Reads both inputs afresh, overwriting the phone stored by the send flow, so the reset
        // screen receives what is currently typed.
        phone = String.valueOf(phoneInput.getText());
        verificationCode = String.valueOf(codeInput.getText());
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastById(R.string.login_phone_non_empty, true);
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showToastById(R.string.login_phone_non_right, true);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showToastById(R.string.login_validation_non_empty, true);
            return;
        }
        // The code must be exactly six characters long, so "12345" and "1234567" both stop here.
        if (verificationCode.length() != 6) {
            ToastUtils.showToastById(R.string.login_validation_non_nums, true);
            return;
        }
        // Posts code, sid and phone; the sid ties this check to the SMS sent by
        // sendVerificationCode.
        RxHttps.getInstance()
                .post("https://mapi.school.example/student/user/forgetcode")
                .params("code", verificationCode)
                .params("sid", verificationSid)
                .params("phone", phone)
                .converter(new JsonConvert<HttpResult<ErrorEntity>>() {
                }).adapt(new ObservableBody<HttpResult<ErrorEntity>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<ErrorEntity>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onSuccess(ErrorEntity response) {
                        // Only success is handled here; it forwards phone, sid, code and loginType
                        // to the reset screen.
                        ResetPsdActivity.startIntent(ForgetPsdActivity.this, phone, verificationSid, verificationCode, loginType);
                    }
                });
    }

    /**
     * 获取图形验证码的Token
     *
     * @param showProgress 是否显示加载进度
     */
    public final void requestGraphicToken(boolean showProgress) {
        // Fetches a fresh token; on success it stamps the time and immediately chains
        // loadGraphicCaptcha.
        RxHttps.getInstance().get("https://mapi.school.example/student/user/getcaptchatoken")
                .converter(new JsonConvert<HttpResult<GraphicTokenEntity>>() {
                }).adapt(new ObservableBody<HttpResult<GraphicTokenEntity>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<GraphicTokenEntity>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // showProgress only gates showing the spinner; onComplete hides it either
                        // way.
                        if (showProgress)
                            showProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onFailed(ErrorEntity error) {
                        super.onFailed(error);
                        ToastUtils.showToastAt(error.getErrorMsg(), true);
                    }

                    @Override
                    public void onSuccess(GraphicTokenEntity response) {
                        // A null body or empty token counts as failure and leaves the previous
                        // token and timestamp unchanged.
                        if (response != null && !TextUtils.isEmpty(response.getToken())) {
                            // 记录Token及获取时间，再用Token获取图形验证码
                            tokenTimestamp = System.currentTimeMillis();
                            graphicToken = response.getToken();
                            // The image load always passes true, so a refresh that needs a new
                            // token still shows the spinner for the image.
                            loadGraphicCaptcha(true);
                        } else {
                            ToastUtils.showToastAt("获取图形码Token失败", true);
                        }
                    }
                });
    }

    /**
     * 根据Token获取图形验证码图片
     *
     * @param showProgress 是否显示加载进度
     */
    public final void loadGraphicCaptcha(boolean showProgress) {
        // Requests the captcha image for the current token, decoded straight into a Bitmap rather
        // than JSON.
        RxHttps.getInstance().get("https://mapi.school.example/student/user/createcaptcha")
                .params("token", graphicToken)
                .converter(new BitmapConvert() {
                })
                .adapt(new ObservableBody<Bitmap>())
                .compose(RxUtils.apply(this))
                .subscribe(new RxObserver<Bitmap>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showProgress)
                            showProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // Clearing the token makes the dialog's next refresh fetch a new token
                        // instead of reusing this one.
                        graphicToken = null;
                        ToastUtils.showToastAt("获取图形码失败", true);
                    }

                    @Override
                    public void onNext(Bitmap t) {
                        super.onNext(t);
                        if (t != null) {
                            // The dialog must exist before the bitmap is set, which
                            // showGraphicDialog ensures by creating it on first use.
                            showGraphicDialog();
                            graphicDialog.setGraphicBitmap(t);
                        } else {
                            graphicToken = null;
                            // A null image is handled like a failed load: the token is dropped so
                            // the next refresh starts over.
                            ToastUtils.showToastAt("获取图形码无效", true);
                        }
                    }
                });
    }

    /**
     * 显示图形验证码弹框
     */
    public final void showGraphicDialog() {
        if (graphicDialog == null) {
            graphicDialog = new GraphicVerificationDialog(mContext);
            graphicDialog.setChangeClickListener(v -> {
                // Token age in whole seconds: fetched 200 s ago gives 200, so only a new image
                // loads; 301 s, or a cleared token, fetches a new token first.
                long diff = (System.currentTimeMillis() - tokenTimestamp) / 1000L;
                Log.i(TAG, "showGraphicDialog: ====>" + diff);
                if (graphicToken == null || diff > 5 * 60) {
                    requestGraphicToken(false);
                } else {
                    loadGraphicCaptcha(false);
                }
            });
            graphicDialog.setConfirmClickListener(v -> {
                // The typed captcha goes to checkGraphicCaptcha, and the dialog stays open until
                // the SMS send succeeds.
                String captcha = graphicDialog.getGraphicCode();
                checkGraphicCaptcha(captcha);
            });
        }
        graphicDialog.show();
    }

    /**
     * 校验图形验证码，正确后返回发送短信所需的captcha_key
     */
    public final void checkGraphicCaptcha(String captcha) {
        // Sends the stored token and the phone captured when the send control was tapped, not the
        // input's current text.
        RxHttps.getInstance().get("https://mapi.school.example/student/user/checkcaptcha")
                .params("token", graphicToken)
                .params("phone", phone)
                .params("captcha", captcha)
                .converter(new JsonConvert<HttpResult<GraphicCheckEntity>>() {
                }).adapt(new ObservableBody<HttpResult<GraphicCheckEntity>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<GraphicCheckEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onFailed(ErrorEntity error) {
                        super.onFailed(error);
                        ToastUtils.showToastAt(error.getErrorMsg(), true);
                    }

                    @Override
                    public void onSuccess(GraphicCheckEntity response) {
                        // A success without a captcha_key counts as a wrong captcha; the dialog
                        // stays open so the user can retry or refresh.
                        if (response == null || TextUtils.isEmpty(response.getCaptcha_key())) {
                            ToastUtils.showToastAt("图形验证码错误", true);
                        } else {
                            String key = response.getCaptcha_key();
                            sendVerificationCode(key);
                        }
                    }
                });
    }

    /**
     * The null check covers a dismiss requested before any captcha image was shown.
     */
    public final void dismissGraphicDialog() {
        if (graphicDialog != null) {
            graphicDialog.dismiss();
        }
    }

    public final void sendVerificationCode(String captchaKey) {
        // Re-reads and re-validates the phone from the input, which may differ from the one sent
        // with the captcha check if it was edited meanwhile.
        phone = String.valueOf(phoneInput.getText());
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastById(R.string.login_phone_non_empty, true);
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.showToastById(R.string.login_phone_non_right, true);
            return;
        }
        // Checked before the timer starts, so an offline tap leaves the send control enabled.
        if (!NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToastAt("网络异常，请检查网络设置后重试", true);
            return;
        }
        // The control locks and the countdown starts before the request, not after the response;
        // both failure paths below undo this.
        captureText.setEnabled(false);
        countDownTimer.start();
        hintText.setText("");
        RxHttps.getInstance()
                .post("https://mapi.school.example/student/user/forgetpwd")
                .params("phone", phone)
                .params("captcha_key", captchaKey)
                .converter(new JsonConvert<HttpResult<VerificationEntity>>() {
                }).adapt(new ObservableBody<HttpResult<VerificationEntity>>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<VerificationEntity>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onFailed(ErrorEntity error) {
                        super.onFailed(error);
                        // Restores the idle state: clears the hint, stops the countdown and
                        // re-enables the control with its first-send label.
                        hintText.setText("");
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        captureText.setEnabled(true);
                        captureText.setText("发送验证码");
                    }

                    @Override
                    public void onSuccess(VerificationEntity response) {
                        if (response != null) {
                            hintText.setText(String.format("请输入%s收到的验证码", phone));
                            ToastUtils.showToastAt("验证码发送成功", true);
                            // Stored for doNext; a later resend replaces it.
                            verificationSid = response.getSid();
                            // The captcha dialog closes only once the SMS is reported sent.
                            dismissGraphicDialog();
                        } else {
                            hintText.setText("");
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            captureText.setEnabled(true);
                            captureText.setText("发送验证码");
                            ToastUtils.showToastAt("遇到问题，请重试", true);
                        }
                    }
                });
    }

    /**
     * 重新发送验证码倒计时
     */
    public class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the label switches to a resend text rather than the
            // first-send text.
            captureText.setEnabled(true);
            captureText.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 59,400 ms left shows "59s后重新发送".
            captureText.setText(String.format("%ds后重新发送", millisUntilFinished / 1000));
        }
    }
}
