/*
 * Plays a reward animation: a closed box, optionally with a looping hand-and-wave prompt, opens to
 * fly out experience and/or bean icons with captions and ribbons, and a final tap dismisses.
 * Constructors store the two counts and call initViews, which binds views, prepares hidden
 * captions and decides how the sequence starts: mode 2 after a 250ms timer, other modes on a tap
 * of the root view, with mode 0 also starting the hand loop. playRewardSequence picks the single
 * or double layout, and show refuses to display when both counts are zero.
 */
package com.lanvifen.business.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.lanvifen.business.R;
import com.m7.imkfsdk.utils.DensityUtil;

import app.util2.ScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ObtainBonusAnimDialog extends Dialog {
    public ViewGroup rootView;
    public ImageView boxClosedView;
    public ImageView handView;
    public ImageView waveView;
    public ImageView boxOpenedView;

    public ImageView singleEkbeanIcon;
    public TextView singleEkbeanText;
    public ImageView singleExpIcon;
    public TextView singleExpText;

    public ImageView doubleEkbeanIcon;
    public TextView doubleEkbeanText;
    public ImageView doubleExpIcon;
    public TextView doubleExpText;
    public ImageView ribbonView1;
    public ImageView ribbonView2;
    public ImageView ribbonView3;

    /**
     * Amounts shown in the captions. A zero count means that reward is not flown, and show() needs
     * at least one count above zero.
     */
    public int ekbeanCount;
    public int expCount;

    //动画播放用
    public float translationOffset;

    public Activity activity;

    /**
     * Allowed values for the type argument. Retention is source only, so this is a lint hint with
     * no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({"EXP", "BEAN"})
    public @interface Type {

    }

    /**
     * "BEAN" sets only ekbeanCount, while "EXP" and any other string set only expCount, leaving
     * the other count at 0.
     */
    public ObtainBonusAnimDialog(@NonNull Activity activity, int value, int mode, @Type String type) {
        super(activity, R.style.CustomProgressDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.lanvifen.business.R.layout.common_dialog_obtain_bonus);
        this.activity = activity;
        switch (type) {
            case "BEAN":
                this.ekbeanCount = value;
                break;
            case "EXP":
            default:
                this.expCount = value;
                break;
        }
        initViews(mode);

        if (mode == 0) {
            animateHand();
        }
    }

    public ObtainBonusAnimDialog(@NonNull Activity activity, int ekbeanCount, int expCount, int mode) {
        super(activity, R.style.CustomProgressDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.lanvifen.business.R.layout.common_dialog_obtain_bonus);
        this.activity = activity;
        this.ekbeanCount = ekbeanCount;
        this.expCount = expCount;
        initViews(mode);

        if (mode == 0) {
            animateHand();
        }
    }

    public ObtainBonusAnimDialog(@NonNull Activity activity, int expCount, int mode) {
        this(activity, expCount, mode, "EXP");
    }

    /**
     * The first leg moves the hand 40dp up and to the left. handView.animate() returns the view's
     * single ViewPropertyAnimator, which keeps the listener, delay and interpolator set here. So
     * each leg's end starts the next leg, and the loop runs until cancelled.
     */
    public final void animateHand() {
        translationOffset = 0 - ScreenUtil.dp2px(40f);

        handView.animate()
                .translationXBy(translationOffset)
                .translationYBy(translationOffset)
                .setDuration(700L)
                .setStartDelay(100L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // showOpenedBox cancels the hand animation, which fires onAnimationCancel
                        // and then onAnimationEnd. The flag makes that end stop the loop instead
                        // of starting another leg.
                        if (cancelled) {
                            return;
                        }
                        translationOffset = 0 - translationOffset;
                        // After the outward leg, -40dp becomes +40dp: the wave grows and fades
                        // while the hand returns. After the return leg the offset becomes -40dp
                        // again, the wave is reset small and opaque, and the hand goes out once
                        // more.
                        if (translationOffset > 0) {
                            waveView.animate()
                                    .alpha(0)
                                    .scaleX(125f)
                                    .scaleY(125f)
                                    .setDuration(700L)
                                    .start();
                        } else {
                            waveView.setScaleX(0.04f);
                            waveView.setScaleY(0.04f);
                            waveView.setAlpha(1f);
                        }
                        handView.animate()
                                .translationXBy(translationOffset)
                                .translationYBy(translationOffset)
                                .setDuration(700L)
                                .setStartDelay(100L)
                                .start();
                    }
                })
                .start();
    }

    public final void initViews(int mode) {
        rootView = findViewById(R.id.cl_anim_dialog_root);
        boxClosedView = findViewById(com.lanvifen.business.R.id.iv_box_closed);
        handView = findViewById(com.lanvifen.business.R.id.iv_hand);
        waveView = findViewById(com.lanvifen.business.R.id.iv_wave);
        boxOpenedView = findViewById(com.lanvifen.business.R.id.iv_box_opened);
        singleEkbeanIcon = findViewById(com.lanvifen.business.R.id.iv_single_ekbean);
        singleEkbeanText = findViewById(com.lanvifen.business.R.id.tv_single_ekbean);
        singleExpIcon = findViewById(com.lanvifen.business.R.id.iv_single_exp);
        singleExpText = findViewById(com.lanvifen.business.R.id.tv_single_exp);
        doubleEkbeanIcon = findViewById(com.lanvifen.business.R.id.iv_double_ekbean);
        doubleEkbeanText = findViewById(com.lanvifen.business.R.id.tv_double_ekbean);
        doubleExpIcon = findViewById(com.lanvifen.business.R.id.iv_double_exp);
        doubleExpText = findViewById(com.lanvifen.business.R.id.tv_double_exp);
        ribbonView1 = findViewById(com.lanvifen.business.R.id.iv_ribbon_1);
        ribbonView2 = findViewById(com.lanvifen.business.R.id.iv_ribbon_2);
        ribbonView3 = findViewById(com.lanvifen.business.R.id.iv_ribbon_3);

        // Captions start invisible and fade in only when their icon's flight ends. The \r\n puts
        // the label and the amount on separate lines, e.g. ekbeanCount 5 shows the label with "+5"
        // on the next line.
        singleEkbeanText.setAlpha(0f);
        singleExpText.setAlpha(0f);
        singleEkbeanText.setText("获得环保值\r\n+" + ekbeanCount);
        singleExpText.setText("获得经验值\r\n+" + expCount);
        doubleEkbeanText.setAlpha(0f);
        doubleExpText.setAlpha(0f);
        doubleEkbeanText.setText("获得环保值\r\n+" + ekbeanCount);
        doubleExpText.setText("获得经验值\r\n+" + expCount);
        // Mode 2 skips the prompt: hand and wave are hidden, and the sequence plays once the 250ms
        // timer finishes (onTick does nothing). Other modes wait for a tap on the root view.
        if (mode == 2) {
            handView.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
            new CountDownTimer(250, 250) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    playRewardSequence();
                }
            }.start();
        } else {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playRewardSequence();
                }
            });
        }
        matchWindowToScreen();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * With both counts above zero, the double icons fly with offsets of 60dp left and 70dp right,
     * and three large ribbons play. Otherwise each positive count flies its single icon with no
     * horizontal offset, and two small ribbons play.
     */
    public final void playRewardSequence() {
        if (ekbeanCount > 0 && expCount > 0) {
            animateRewardFly(doubleEkbeanIcon, doubleEkbeanText, -60, 200);
            animateRewardFly(doubleExpIcon, doubleExpText, 70, 170);
            animateRibbons(1001);
        } else {
            if (expCount > 0) {
                animateRewardFly(singleExpIcon, singleExpText, 0, 170);
            }
            if (ekbeanCount > 0) {
                animateRewardFly(singleEkbeanIcon, singleEkbeanText, 0, 170);
            }
            animateRibbons(1000);
        }
    }

    public final void animateRewardFly(View iconView, View textView, float xOffset, float yOffset) {
        // Each call opens the box and ends the hand loop, so the second call in the double layout
        // changes nothing further.
        showOpenedBox();
        iconView.setVisibility(View.VISIBLE);
        // dp2px is applied to the magnitude and the sign is put back afterwards, e.g. -60 becomes
        // -dp2px(60).
        int xOffsetPx = xOffset > 0 ? ScreenUtil.dp2px(xOffset) : -ScreenUtil.dp2px(-xOffset);
        DisplayMetrics dm = new DisplayMetrics();
        int width = dm.widthPixels;
        int centerX = width / 2;
        // The still-invisible caption moves in 100ms by (yOffset - 70)dp upward, e.g. 100dp for
        // 170. It ends 70dp below its icon, which rises the full yOffset.
        textView.animate().translationYBy(-DensityUtil.dip2px(yOffset - 70))
                .translationXBy(centerX + xOffsetPx)
                .setDuration(100)
                .start();
        iconView.animate()
                .scaleX(70f)
                .scaleY(70f)
                .translationYBy(-DensityUtil.dip2px(yOffset))
                .translationXBy(centerX + xOffsetPx)
                .setDuration(500L)
                .setStartDelay(200L)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    // Clearing the root listener during the flight stops a tap from replaying the
                    // sequence. When the flight ends, the caption fades in and a root tap
                    // dismisses.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        rootView.setOnClickListener(null);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        textView.animate().alpha(1f).setDuration(100L).start();
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                    }
                })
                .start();
    }

    public final void showOpenedBox() {
        waveView.animate().cancel();
        waveView.setVisibility(View.GONE);
        handView.animate().cancel();
        handView.setVisibility(View.GONE);
        boxClosedView.setVisibility(View.GONE);
        boxOpenedView.setVisibility(View.VISIBLE);
    }

    /**
     * 1001 plays three large ribbons staggered at 0, 100 and 200ms; 1000 plays two small ones at 0
     * and 100ms; any other value plays nothing.
     */
    public final void animateRibbons(int ribbon) {
        if (ribbon == 1001) {
            ribbonView1.setImageResource(com.lanvifen.business.R.drawable.common_ic_ribbon_large_1);
            ribbonView2.setImageResource(com.lanvifen.business.R.drawable.common_ic_ribbon_large_2);
            ribbonView3.setImageResource(com.lanvifen.business.R.drawable.common_ic_ribbon_large_3);
            animateRibbon(ribbonView1, 0);
            animateRibbon(ribbonView2, 100);
            animateRibbon(ribbonView3, 200);
        }
        if (ribbon == 1000) {
            ribbonView1.setImageResource(com.lanvifen.business.R.drawable.common_ic_ribbon_small_1);
            ribbonView2.setImageResource(com.lanvifen.business.R.drawable.common_ic_ribbon_small_2);
            animateRibbon(ribbonView1, 0);
            animateRibbon(ribbonView2, 100);
        }
    }

    public final void animateRibbon(View view, long delay) {
        ObjectAnimator translationY = new ObjectAnimator();
        translationY.setPropertyName("translationY");
        // Both endpoints are read from ribbonView1, so every ribbon moves from ribbonView1's
        // current translationY to 170dp above it, whichever view is the target.
        translationY.setFloatValues(ribbonView1.getTranslationY(), ribbonView1.getTranslationY() - ScreenUtil.dp2px(170f));
        translationY.setDuration(400);
        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1, 250);
        scaleX.setDuration(500);
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setFloatValues(1, 250);
        scaleY.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        // The 400ms translation runs inside the 500ms scale from 1 to 250. setTarget on the set
        // passes the view to all three animators.
        set.playTogether(scaleX, scaleY, translationY);
        set.setTarget(view);
        set.setStartDelay(delay);
        set.start();
    }

    /**
     * Reads the display size from the activity and writes it into the window's layout params, so
     * the dialog can span the whole screen.
     */
    public final void matchWindowToScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        params.width = width;
    }

    @Override
    public void show() {
        // Nothing is shown when both counts are zero, when the dialog is already showing or when
        // the activity is finishing. Exceptions from the framework show are caught and printed.
        if (expCount > 0 || ekbeanCount > 0) {
            if (!isShowing() && !activity.isFinishing()) {
                try {
                    super.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
