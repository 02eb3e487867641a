/*
 * Shows a full-screen level-up dialog and plays its animation sequence. showRiseLevel stores the
 * level text in a static field, builds a dialog unless one is already showing, and calls
 * playRiseAnimation. That method hides every animated view, starts the first ripple view at once,
 * posts the second ripple at 400 ms, and posts the level badge and stars at 500 ms. The badge
 * grows in, then a listener starts a shake on it. Only the ok button dismisses the dialog, and it
 * clears currentDialog so the next call can show a new one.
 */
package com.lanvifen.user.core.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.user.core.R;
import com.lanvifen.user.core.customview.ClickAnimationTextView;
import com.lanvifen.user.core.customview.WhewView;

public class RiseLevelAnimationDialog extends Dialog {
    /**
     * Must be an Activity, because adjustWindowSize casts it to read the display metrics.
     */
    public Context context;
    /**
     * Both stay zero until adjustWindowSize fills them from the display metrics.
     */
    public int screenHeight;
    public int screenWidth;

    /**
     * Bound to the looper of the thread that builds the dialog, and runs the delayed steps of
     * playRiseAnimation there.
     */
    public Handler handler;

    public WhewView whewView;
    public WhewView secondWhewView;

    public View riseView;
    public View riseStarView;
    public TextView levelTextView;
    public ImageView riseStar1, riseStar3;

    public ClickAnimationTextView okTextView;

    public AnimatorSet riseAnimatorSet;
    public AlphaAnimation star1Animation, star3Animation;

    /**
     * Holds the dialog being shown, so a second request is skipped while it is showing. Cleared
     * when the dialog is dismissed, so it does not keep the closed dialog and its activity.
     */
    public static RiseLevelAnimationDialog currentDialog;

    /**
     * Level text read when the 500 ms step runs; showRiseLevel sets it even when that request is
     * skipped.
     */
    public static String riseLevel;

    public RiseLevelAnimationDialog(Context context) {
        super(context, R.style.user_animation_dialog);
        // The layout must be set before initViews, because initViews finds every view in it.
        setContentView(R.layout.user_dialog_rise_level);

        this.context = context;

        handler = new Handler();
        initViews();
    }

    public static String getRiseLevel() {
        return riseLevel;
    }

    public final void initViews() {
        adjustWindowSize();
        // With both flags off, neither the back key nor an outside touch closes the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        whewView = findViewById(R.id.wv);
        secondWhewView = findViewById(R.id.wv1);
        riseView = findViewById(R.id.ek_rise_view);
        riseStarView = findViewById(R.id.ek_rise_star_view);
        riseStar1 = findViewById(R.id.ek_rise_star1);
        riseStar3 = findViewById(R.id.ek_rise_star3);

        okTextView = findViewById(R.id.ek_rise_ok);

        levelTextView = findViewById(R.id.ek_rise_level_tv);

        riseAnimatorSet = new AnimatorSet();
        // Both axes scale together from 0 to full size over 500 ms, speeding up toward the end.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(riseView, "scaleX", 0.0F, 1.0F);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(riseView, "scaleY", 0.0F, 1.0F);
        riseAnimatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        riseAnimatorSet.setDuration(500);
        riseAnimatorSet.setInterpolator(new AccelerateInterpolator());

        star1Animation = new AlphaAnimation(0.3f, 1f);
        // A repeat count of 100 gives 101 passes, about 101 s for this 1000 ms fade and about 202
        // s for the 2000 ms fade below.
        star1Animation.setRepeatCount(100);
        star1Animation.setStartTime(500);
        star1Animation.setDuration(1000);

        star3Animation = new AlphaAnimation(0.3f, 1f);
        star3Animation.setStartTime(500);
        star3Animation.setRepeatCount(100);
        star3Animation.setDuration(2000);

        riseAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the grow ends, the shake plays on the same view, loaded with the dialog's
                // stored context.
                Animation shakeAnimation = AnimationUtils.loadAnimation(getDialogContext(RiseLevelAnimationDialog.this), R.anim.user_widgets_shake_anim);
                riseView.startAnimation(shakeAnimation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The caller must pass an Activity and call from a thread with a Looper, because the
     * constructor creates a Handler.
     */
    public static void showRiseLevel(Context context,String levelText) {
        riseLevel = levelText;
        // While a dialog is still showing, only the stored level changes. A call made before that
        // dialog's 500 ms step therefore changes the text it shows.
        if ((currentDialog != null && currentDialog.isShowing())) {
            return;
        }
        currentDialog = new RiseLevelAnimationDialog(context);
        currentDialog.playRiseAnimation();
    }

    /**
     * Sets every animated view to GONE so that each one appears only at its own step.
     */
    public final void hideViews() {
        secondWhewView.setVisibility(View.GONE);
        whewView.setVisibility(View.GONE);
        riseView.setVisibility(View.GONE);
        riseStarView.setVisibility(View.GONE);
    }

    public final void adjustWindowSize() {
        // The display is read only while a dimension is still zero.
        if (screenHeight == 0 || screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }

        // Writes the full screen size into the window's layout attributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = screenHeight;
        params.width = screenWidth;
    }

    public void playRiseAnimation() {
        // The reset has to come first. Without it, views visible in the layout would show before
        // their delayed steps.
        hideViews();

        whewView.setVisibility(View.VISIBLE);
        whewView.startAnimating();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondWhewView.setVisibility(View.VISIBLE);
                secondWhewView.startAnimating();
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                riseView.setVisibility(View.VISIBLE);
                // A level of "5" shows "LV5"; a null level shows "LVnull".
                levelTextView.setText("LV" + getRiseLevel());
                riseAnimatorSet.start();

                riseStarView.setVisibility(View.VISIBLE);
                riseStar1.startAnimation(star1Animation);
                riseStar3.startAnimation(star3Animation);
            }
        }, 500);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clearing the field after dismiss lets the next showRiseLevel build a new dialog
                // rather than return early.
                currentDialog = null;
            }
        });

        // The dialog appears right away, while the 400 ms and 500 ms steps are still pending.
        show();
    }

    public static Context getDialogContext(RiseLevelAnimationDialog dialog) {
        return dialog.context;
    }

}
