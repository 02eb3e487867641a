/*
 * Animates a score label from its own position to a target view: it first scales up with an
 * overshoot, then slides to the target's screen location, then hides itself and reports the score
 * to the listener. Completion comes from whichever happens first, the slide's end callback or a
 * fallback timer. The two shared flags are guarded by a lock on the view, so only the first of the
 * two notifies. Both paths post their work to the main thread, because the timer runs on its own
 * thread.
 */
package com.lanvifen.draveto.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.oral.span.OralSpanHelper;
import app.oral.common.listener.ScoreAnimEndListener;

import java.util.Timer;
import java.util.TimerTask;

public class ScoringTextview extends AppCompatTextView {

    /**
     * Bound to the main looper, so hideAndNotify updates the view and calls the listener on the UI
     * thread even when the timer thread triggers it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both arrays are filled by getLocationOnScreen as x, y pairs.
     */
    public int[] ownLocation = new int[2];
    public int[] targetLocation = new int[2];

    public AnimationSet animationSet;
    public Animation translateAnimation;
    public Animation scaleAnimation;
    public int score;

    public boolean animationEnded;
    public boolean delayElapsed;
    public Timer timer;
    public TimerTask timerTask;
    public ScoreAnimEndListener listener;

    public ScoringTextview(Context context) {
        super(context);
    }

    public ScoringTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoringTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Posted rather than run directly, because the timer task calls this off the main thread.
     */
    public final void hideAndNotify(final int score) {
        Log.e("aslhad", "----Move onAnimationEnd");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onScoreAnimEnd(score);
                }
            }
        });
    }

    public void startScoringAnimation(int score, View targetContainer, boolean addGold) {
        Log.e("tojudge", "startScoringAnima");
        this.score = score;
        setVisibility(VISIBLE);
        OralSpanHelper.INSTANCE.setScoreText(this, score, addGold);
        // For example, own (100,800) and target (300,200) make the slide move +200 px in x and
        // -600 px in y.
        getLocationOnScreen(ownLocation);
        targetContainer.getLocationOnScreen(targetLocation);
        animationSet = new AnimationSet(true);
        // Grows from half size to full size; with no pivot given, it scales about the view's
        // top-left corner.
        scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1);
        translateAnimation = new TranslateAnimation(0, targetLocation[0] - ownLocation[0], 0, targetLocation[1] - ownLocation[1]);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());

        animationSet.addAnimation(translateAnimation);
        // Only the set reports completion; the scale listener below just starts the set.
        animationSet.setAnimationListener(new ScoreAnimationListener(score, targetContainer));
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        // Reset before each run so that flags left by a previous run cannot suppress this run's
        // notification.
        animationEnded = false;
        delayElapsed = false;
        // The 850 ms fallback is 50 ms longer than the 500 ms scale plus the 300 ms slide.
        startAnimation(scaleAnimation);
        // 动画结束回调未触发时，由定时器兜底
        scheduleDelayTimer(850);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("aslhad", animation.toString() + "----Scale onAnimationEnd");
                // Chaining here makes the slide start only after the scale has finished.
                startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public class ScoreAnimationListener implements Animation.AnimationListener {
        public int score;

        public ScoreAnimationListener(int score, View targetContainer) {
            this.score = score;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (listener != null) {
                Log.e("aslhad", animation.toString() + "----start");
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ScoringTextview.this) {
                animationEnded = true;
                // If the timer fired first, it has already notified, so the score is not reported
                // twice.
                if (!delayElapsed) {
                    hideAndNotify(score);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Log.e("aslhad", animation.toString() + "----onAnimationRepeat");
        }
    }


    /**
     * Cancels only the slide set; the scale animation and the fallback timer are left running.
     */
    public void cancelAnimation() {
        if(animationSet != null) {
            animationSet.cancel();
        }
    }

    public void scheduleDelayTimer(long delay) {
        // Replaces any pending timer so that an earlier run's fallback cannot fire during this
        // run.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        // The local final copy lets the task cancel the timer it was scheduled on, even if the
        // field has since been replaced.
        final Timer delayTimer = new Timer();
        timer = delayTimer;
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (ScoringTextview.this) {
                    delayElapsed = true;
                    if (!animationEnded) {
                        hideAndNotify(score);
                    }
                }
                // Cancelling ends this timer's thread after its single task has run.
                delayTimer.cancel();
            }
        };
        timer.schedule(timerTask, delay);
    }

    public void setScoreAnimaEndListener(ScoreAnimEndListener listener) {
        this.listener = listener;
    }
}
