/*
 * Shows a like icon with an optional count, inflating a horizontal or vertical layout chosen by
 * the orientation attribute. A tap on the inflated content asks the registered
 * OnLikeViewClickListener whether to intercept. When it does not intercept, the view plays a scale
 * bounce on the icon and, if not yet liked, a one-shot particle burst of the like drawables.
 * Tapping never changes liked or the count itself; callers do that through setLiked,
 * setLikeNumber, like, cancelLike or setLikeState. The bounce animator is built lazily and torn
 * down on detach.
 */
package com.lanvifen.tutor.customview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.tutor.core.R;

import com.plattysoft.leonids.ParticleSystem;

/**
 * @Description 点赞布局</br>
 */
public class LikeView extends LinearLayout implements View.OnClickListener {
    /**
     * Hidden until setLikeNumber receives a value other than "0"; like and cancelLike read their
     * base count back from this view's text.
     */
    public TextView countText;
    public ImageView likeIcon;
    public int[] likeDrawables = {R.drawable.tutor_like_enjoy1, R.drawable.tutor_like_enjoy2, R.drawable.tutor_like_enjoy3,
            R.drawable.tutor_like_enjoy4, R.drawable.tutor_like_enjoy5, R.drawable.tutor_like_enjoy6};
    public OnLikeViewClickListener clickListener;

    /**
     * Kept in step with the icon by setLiked; onClick reads it to decide whether the particle
     * burst plays.
     */
    public boolean liked = false;
    public Long burstDuration = 800L;
    public Long animDuration = 200L;
    /**
     * Created on the first playBounce and reused after that; onDetachedFromWindow cancels it and
     * sets it back to null, so the next bounce builds a fresh one.
     */
    public ValueAnimator scaleAnimator;


    public LikeView(Context context) {
        super(context);
        initView(context, null);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        // Orientation comes from the LikeView styleable and defaults to horizontal when the
        // attribute is absent or attrs is null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LikeView);
        int orientation = typedArray.getInt(R.styleable.LikeView_android_orientation, LinearLayout.HORIZONTAL);

        typedArray.recycle();

        View view = null;
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
                view = LayoutInflater.from(getContext()).inflate(R.layout.tutor_view_like_horizontal, this, true);
                break;
            case LinearLayout.VERTICAL:
                view = LayoutInflater.from(getContext()).inflate(R.layout.tutor_view_like_vertical, this, true);
                break;
        }

        likeIcon = view.findViewById(R.id.iv_like);
        countText = view.findViewById(R.id.tx_number);
        countText.setVisibility(View.GONE);
        // With attachToRoot true, inflate returns this view itself, so the whole view receives the
        // click.
        view.setOnClickListener(this);
    }


    public void setLikeNumber(String number) {
        // Only the exact string "0" hides the count; other text such as "00" is shown.
        if ("0".equals(number)) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
        }
        countText.setText(number);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        if (liked) {
            likeIcon.setImageResource(R.drawable.tutor_icon_like_pressed);
            countText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            likeIcon.setImageResource(R.drawable.tutor_icon_like_normal);
            countText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.tutor_color_666666));
        }
    }


    /**
     * The cast requires this view to live in an Activity context; oneShot emits ten particles from
     * this view at once.
     */
    public final void showConfetti() {
        // The count 100, the six like drawables and burstDuration (800 ms) are passed to ParticleSystem.
        final ParticleSystem confetti = new ParticleSystem((Activity) getContext(), 100, likeDrawables, burstDuration);
        confetti.setScaleRange(0.7f, 1.3f);
        // Angles from 180 to 360 degrees fan the particles over the upper half, while the
        // acceleration at 90 degrees pulls them back down.
        confetti.setSpeedModuleAndAngleRange(0.1f, 0.5f, 180, 360);
        confetti.setAcceleration(0.0001f, 90);
        confetti.setRotationSpeedRange(90f, 180f);
        confetti.setFadeOut(200, new AccelerateInterpolator());
        confetti.oneShot(LikeView.this, 10, new DecelerateInterpolator());
    }

    public final void playBounce() {
        if (scaleAnimator == null) {
            // Scale runs 1 → 1.2 → 1 over animDuration (200 ms) with a linear interpolator, so the
            // icon is 20% larger at about 100 ms and back to normal size at the end.
            scaleAnimator = ValueAnimator.ofFloat(1, 1.2f, 1);
            scaleAnimator.setDuration(animDuration);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cScale = (float) animation.getAnimatedValue();
                    likeIcon.setScaleX(cScale);
                    likeIcon.setScaleY(cScale);
                }
            });
        }
        // A tap during a running bounce does not restart it.
        if (!scaleAnimator.isStarted()) {
            scaleAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing, and intercept returning true also suppresses both
        // animations.
        if (clickListener != null && !clickListener.intercept()) {
            if (!liked) {
                showConfetti();
                playBounce();
            } else {
                playBounce();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scaleAnimator != null) {
            if (scaleAnimator.isStarted()) {
                scaleAnimator.cancel();
            }
            // Dropping the update listener and the reference releases the animator's hold on
            // likeIcon after the view leaves the window.
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator = null;
        }
    }

    public interface OnLikeViewClickListener {
        boolean intercept();
    }

    public interface SupportListener {

    }


    public void setOnSupportLisenter(SupportListener supportLisenter) {
    }

    public void setOnLikeViewClickListener(OnLikeViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows the like at once, before the server answers: the icon turns liked and the count goes
     * up by one. cancelLike undoes it.
     */
    public void like() {
        setLiked(true);
        // Example: count text "12" becomes "13", and setLikeNumber shows it because it is not "0".
        setLikeNumber(String.valueOf(app.util2.ValueUtil.toInt(countText.getText().toString(), 0) + 1));
    }

    public void cancelLike() {
        setLiked(false);
        // Math.max keeps the count from going below zero: "1" becomes "0", which hides the count,
        // and "0" stays "0".
        setLikeNumber(String.valueOf(Math.max(0, app.util2.ValueUtil.toInt(countText.getText().toString(), 0) - 1)));
    }

    /**
     * The history bindings' adapter for the liked flag and the like count.
     */
    public static void setLikeState(LikeView view, boolean liked, String count) {
        view.setLiked(liked);
        // A null count becomes "0", so the count text is hidden instead of being set to null.
        view.setLikeNumber(count == null ? "0" : count);
    }
}
