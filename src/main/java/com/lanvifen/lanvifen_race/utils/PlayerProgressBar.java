/*
 * An ImageView that draws a progress arc over its image, coloured by the process_type attribute.
 * Most public methods start an Android CountDownTimer that moves progress from 0 toward 100 over a
 * given duration. When the timer finishes, it resets progress to 0, sometimes swaps the image, and
 * reports through a Handler Message or a listener. All timers share the one timer field and the
 * percent counter. autoAddPlay_R_Progress only stores a duration, handler and flag, which a later
 * setPlayRecordDuration call uses to start the timer. The setCancle* methods stop the stored timer
 * and reset the bar.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvifen.lanvifen_race.R;

public class PlayerProgressBar extends ImageView {

    private int maxProgress = 100;        // 总进度
    private int progress = 0;            // 当前进度
    private int progressStrokeWidth = 6; // 进度条圆弧的宽度
    private int percent = 0;
    /**
     * Any value other than "ek" or "exam", including null when the attribute is absent or the
     * one-argument constructor is used, draws with the default light blue.
     */
    private String type;                // 类型：ek、exam
    public RectF oval = new RectF();
    public Paint paint = new Paint();
    private boolean isCollection;
    /**
     * Only the most recently assigned timer is kept here, and it is the only one the cancel
     * methods can stop.
     */
    private CountDownTimer timer;
    /**
     * This duration is set by autoAddPlay_R_Progress or by a positive argument to
     * setPlayRecordDuration or autoSentencePlayRecordProgress, and reused when a later call passes
     * 0 or less.
     */
    private int r_duration;
    /**
     * The handler stored by autoAddPlay_R_Progress; setPlayRecordDuration's finish message is sent
     * only when it is non-null.
     */
    private Handler mHandler;

    public PlayerProgressBar(Context context) {
        super(context);
    }

    public PlayerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        // 自定义属性
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressBar);
        type = typed.getString(R.styleable.PlayerProgressBar_process_type);
        typed.recycle();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        // Two dp in pixels; this scales the inset below, so the ring shrinks more on denser
        // screens.
        int padding = DensityUtil.dip2px(getContext(), 2);

        // 绘制圆弧进度条
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawColor(Color.TRANSPARENT);  // 清空画布为透明

        paint.setStrokeWidth(progressStrokeWidth); // 圆弧的宽度
        paint.setStyle(Paint.Style.STROKE);        // 空心
        oval.set(progressStrokeWidth / 2, progressStrokeWidth / 2,
                width - progressStrokeWidth / 2, height - progressStrokeWidth / 2);
        // With stroke 6, (int)(3 + 0.5f) is 3, so the inset is 3 * padding; at density 2, padding
        // is 4 px and the oval moves in 12 px on each side.
        float inset = padding * (int) (progressStrokeWidth / 2 + 0.5f);
        oval.inset(inset, inset); // 向内缩进

        // Only the exam type draws a full light-grey track under the arc; the other types draw the
        // progress arc alone.
        if ("ek".equals(type)) {
            paint.setColor(Color.rgb(213, 253, 209));
        } else if ("exam".equals(type)) {
            paint.setColor(Color.rgb(245, 245, 245));  // 画背景圆弧
            canvas.drawArc(oval, -90, 360, false, paint); // 画整圈背景圆弧
            paint.setColor(Color.rgb(5, 180, 230));
        } else {
            paint.setColor(Color.rgb(136, 229, 255));
        }

        // The sweep is progress/maxProgress*360 degrees from 12 o'clock, so 50 of 100 draws a half
        // ring on the right side.
        canvas.drawArc(oval, -90, progress / (float) maxProgress * 360, false, paint); // 根据进度画圆弧
    }

    /**
     * cancel() does not run onFinish, so no finish message is sent and the timer's own image
     * change is skipped; this method sets its own idle image instead.
     */
    public void setCanclePOProgressNoFinish() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(0);
        setImageResource(R.mipmap.hw_play_o_normal);
    }

    public void setCanclePRProgressNoFinish() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(0);
        setImageResource(R.mipmap.hw_play_r_normal);
    }

    /**
     * Here onFinish is called directly before cancel, so the timer's finish work (resetting
     * progress, and any image swap or message it was built with) happens at once. If no timer is
     * stored, only the bar is reset.
     */
    public void setCancleProgress() {
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(0);
    }

    public void setCancleREProgressNoFinish() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(0);
        setImageResource(R.mipmap.hw_record_normal);
    }

    public void setImageAndTime(int imageType, int time) {
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * If the argument is 0 or less, the stored r_duration is used. An exception thrown while
     * building or starting the timer is swallowed, which leaves the bar at 0.
     */
    public void setPlayRecordDuration(int playRecordMillis) {
        if (playRecordMillis > 0)
            r_duration = playRecordMillis;
        try {
            // 开启自动更新进度条的倒计时
            percent = 0;
            setProgress(0);
            // A tick interval of duration/100 gives roughly one tick per percent.
            timer = new CountDownTimer(r_duration, r_duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The elapsed fraction is truncated to a whole percent; for a 3000 ms run with
                    // 1800 ms left, this gives 40.
                    percent = (int) ((float) (r_duration - millisUntilFinished) / r_duration * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    percent = 0;
                    setProgress(percent);

                    // what 135 carries the isCollection flag as a Boolean for whatever handler was
                    // stored.
                    Message message = new Message();
                    message.what = 135;
                    message.obj = isCollection;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            }.start();

        } catch (Exception e) {
        }
    }

    public void setProgress(int newProgress) {
        this.progress = newProgress;
        invalidate(); //刷新进度条
    }

    public void setProgressNotInUiThread(int newProgress) {
        this.progress = newProgress;
        this.postInvalidate(); //刷新进度条
    }

    /**
     * 自动地模拟进度增加
     */
    public void autoAddExamRecordProgress(final Handler handler, int time, final boolean iscollection) {
        // Durations below 1500 ms are raised to 1500, so time 800 runs for 1.5 s with 15 ms ticks.
        final int duration = time < 1500 ? 1500 : time;
        percent = 0;
        setProgress(0);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                percent = (int) ((float) (duration - millisUntilFinished) / duration * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                percent = 0;
                setProgress(percent);

                // The handler is used without a null check, so callers must pass one. It receives
                // what 138 with the iscollection flag.
                setImageResource(R.mipmap.ks_record);
                Message message = new Message();
                message.what = 138;
                message.obj = iscollection;
                handler.sendMessage(message);

            }

        }.start();
    }

    /**
     * 自动地模拟进度增加
     */
    public void autoAddRecordProgress(final Handler handler, int time, final boolean iscollection) {
        final int duration = time < 1500 ? 1500 : time;
        percent = 0;
        setProgress(0);
        // The recording image is shown while the timer runs, and onFinish restores
        // hw_record_normal.
        setImageResource(R.mipmap.hw_record_ing);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                percent = (int) ((float) (duration - millisUntilFinished) / duration * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                percent = 0;
                setProgress(percent);

                setImageResource(R.mipmap.hw_record_normal);
                Message message = new Message();
                message.what = 138;
                message.obj = iscollection;
                handler.sendMessage(message);

            }

        }.start();
    }

    /**
     * 自动地模拟进度增加
     */
    public void autoAddRecordDubbingProgress(final Handler handler, int time, final boolean iscollection) {
        final int duration = time < 1500 ? 1500 : time;
        percent = 0;
        setProgress(0);
        // This method neither cancels an earlier timer nor changes the image at start; it only
        // swaps to hw_record_normal when it finishes.
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                percent = (int) ((float) (duration - millisUntilFinished) / duration * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                percent = 0;
                setProgress(percent);

                setImageResource(R.mipmap.hw_record_normal);
                Message message = new Message();
                message.what = 138;
                message.obj = iscollection;
                handler.sendMessage(message);

            }

        }.start();
    }

    //-----------------------------发音对比--------------------------
    public void autoAddPlay_O_Progress(final Handler handler, final int time, final boolean iscollection) {
        try {
            percent = 0;
            setProgress(percent);

            // Unlike the recording methods, time is used as given, with no 1500 ms floor.
            timer = new CountDownTimer(time, time / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    percent = (int) ((float) (time - millisUntilFinished) / time * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    percent = 0;
                    setProgress(percent);

                    // what is left at 0, so the receiver can tell this message apart only by its
                    // handler or obj.
                    Message message = new Message();
                    message.obj = iscollection;
                    handler.sendMessage(message);
                }

            }.start();

        } catch (Exception e) {
        }
    }

    /**
     * This only records its arguments; no timer starts until setPlayRecordDuration is called,
     * which reads r_duration, mHandler and isCollection.
     */
    public void autoAddPlay_R_Progress(Handler handler, int time, final boolean iscollection) {
        r_duration = time;
        mHandler = handler;
        isCollection = iscollection;
    }

    //---------------------------------------------------------------

    //------------------------考试平台----------------------------
    public void autoAddExamRecordProgress(final int time, final onProgressFinishListener listener) {
        // The same timing as the Handler overload, but completion is reported through the
        // listener, which must be non-null.
        final int duration = time < 1500 ? 1500 : time;
        percent = 0;
        setProgress(0);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                percent = (int) ((float) (duration - millisUntilFinished) / duration * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                percent = 0;
                setProgress(percent);

                setImageResource(R.mipmap.ks_record);
                listener.finish();
            }

        }.start();
    }

    /**
     * Called once from onFinish of the timer started by the listener overload of
     * autoAddExamRecordProgress.
     */
    public interface onProgressFinishListener {
        void finish();
    }

    //-------------------------------语音句子评测------------------------
    public void autoSentencePlayRecordProgress(int time, final Handler handler) {
        // The handler comes from the argument, but the obj flag is the isCollection field last set
        // by autoAddPlay_R_Progress.
        if (time > 0)
            r_duration = time;
        try {
            // 开启自动更新进度条的倒计时
            percent = 0;
            setProgress(0);
            timer = new CountDownTimer(r_duration, r_duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    percent = (int) ((float) (r_duration - millisUntilFinished) / r_duration * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    percent = 0;
                    setProgress(percent);

                    Message message = new Message();
                    message.what = 135;
                    message.obj = isCollection;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }.start();

        } catch (Exception e) {
        }
    }

    /**
     * It behaves like autoAddPlay_O_Progress: time is used as given, the message has what 0 with
     * the iscollection flag, and the handler must be non-null.
     */
    public void headPlay_O_Progress(final Handler handler, final int time, final boolean iscollection) {
        try {
            // 开启自动更新进度条的倒计时
            percent = 0;
            setProgress(percent);

            timer = new CountDownTimer(time, time / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    percent = (int) ((float) (time - millisUntilFinished) / time * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    percent = 0;
                    setProgress(percent);

                    Message message = new Message();
                    message.obj = iscollection;
                    handler.sendMessage(message);
                }

            }.start();

        } catch (Exception e) {
        }
    }
}
