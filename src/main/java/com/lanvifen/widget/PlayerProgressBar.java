/*
 * Draws a circular progress ring over an image button and drives it with a CountDownTimer for
 * recording, playback and auto-play modes. Each start method resets progress to zero, cancels any
 * running timer and starts a new one. Each tick turns elapsed time into a 0 to 100 percent and
 * passes it to setProgress, which triggers onDraw to paint the arc. When a timer finishes, the
 * ring is cleared, the button image may be switched, and a Message goes to the given or configured
 * Handler. The timer, percent and finished flag are shared by all modes, so starting one mode ends
 * whichever was running.
 */
package com.lanvifen.widget;

import com.lanvifen.business.R;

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

import androidx.appcompat.widget.AppCompatImageView;

import app.util2.Logger3;
import app.util2.ScreenUtil;

/**
 * 录音播放的进度条
 */
public class PlayerProgressBar extends AppCompatImageView {

    /**
     * Set only by configure; the finish callback of setPlayRecordDuration sends its message here.
     */
    private Handler handler;
    /**
     * The one active countdown; every start and reset method cancels it before replacing or
     * clearing it, so two timers never drive the ring at once.
     */
    private CountDownTimer timer;
    /**
     * Playback length in ms used by startPlayRecord and setPlayRecordDuration; those methods
     * overwrite it only with a positive value, so a zero or negative argument reuses the previous
     * length.
     */
    private int duration;// 录音时长，ms
    /**
     * Set to false when a timer starts and to true at the end of onFinish, so tick and finish
     * callbacks do nothing once that timer's finish work has run.
     */
    private boolean finished;
    /**
     * Stored by configure and sent as the message object by startPlayRecord and
     * setPlayRecordDuration, which take no tag argument.
     */
    private boolean tag;
    private int maxProgress = 100;
    private int progress = 0;
    private int strokeWidth = 6; //弧环的宽度
    /**
     * Holds the millisUntilFinished of the latest tick in startRecordingProgress, so it is the
     * time still remaining, which onFinish subtracts from the total.
     */
    private long elapsedTime = 0;//计时剩余时间
    /**
     * Recomputed on every draw; the extra length of the longer side, used to shift the square arc
     * area.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private String processType;

    private RectF arcRect = new RectF();
    private Paint paint = new Paint();
    /**
     * Last computed percent, reset to 0 whenever a timer starts, ends or is reset.
     */
    private int percent = 0;

    public PlayerProgressBar(Context context) {
        super(context);
    }

    public PlayerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Smaller screens get a thinner ring; the one-argument constructor skips this and the
        // attribute read, so it keeps width 6 and the default colour.
        if (ScreenUtil.getScreenHeight() <= 960) {
            strokeWidth = 3;
        }
        readStyledAttributes(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        offsetX = 0;
        offsetY = 0;
        // For a non-square view the ring uses the shorter side; e.g. 200x300 gives offsetY 100 and
        // both sides become 200.
        if (width != height) {
            int min = Math.min(width, height);
            if (min == width) {
                offsetY = height - width;
            } else {
                offsetX = width - height;
            }
            width = min;
            height = min;
        }

        paint.setAntiAlias(true);    //消除锯齿
        paint.setColor(Color.WHITE);
        canvas.drawColor(Color.TRANSPARENT);
        //设置paint
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);  //设置空心

        // Half the stroke is kept inside the bounds so the stroke is not clipped; with stroke 6
        // and a 200x300 view (offsetY 100), integer division gives left 3, top 53, right 197,
        // bottom 247.
        arcRect.set((strokeWidth + offsetX) / 2, (strokeWidth + offsetY) / 2, width - strokeWidth / 2 + offsetX / 2, height - strokeWidth / 2 + offsetY / 2);    //设置弧形的大小区域


        //弧形的圆环 ：SDK文档中描述，空心圆环的进度条用得是 arc
        int strokeWidth = this.strokeWidth / 2;
        // Compound assignment casts back to int, so 3 + 0.5 truncates to 3 and the value stays
        // half the stroke width.
        strokeWidth += 0.5f;
        // The rectangle is shrunk further on every side by px2sp(2.0F) times half the stroke
        // width.
        int Inset = ScreenUtil.px2sp(2.0F) * strokeWidth;
        arcRect.inset(Inset, Inset);


        // The colour comes from the process_type XML attribute; a null or unknown value falls
        // through to the last colour.
        if ("ek".equals(processType)) {
            paint.setColor(Color.parseColor("#d5fdd1"));
        } else if ("exam".equals(processType)) {
            paint.setColor(Color.parseColor("#05b4e6"));
        } else {
            paint.setColor(Color.parseColor("#88e5ff"));
        }
        /**
         * 参数[0]:arcRect 用来绘制弧线路径的一个RectF矩形
         * 参数[1]:-90 起始角度（这里是12点钟方向）
         * 参数[2]:(float) progress / (float) maxProgress * 360; 扫过的角度，这里根据百分比progress计算
         * 参数[3]:false 是否有中心线，true有中线，false无中线
         * 参数[4]:paint 绘制用的画笔
         */
        canvas.drawArc(arcRect, -90, (float) progress / (float) maxProgress * 360, false, paint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Only stores the value; the ring changes on the next redraw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    /**
     * Must run on the UI thread because it calls invalidate; with maxProgress 100, progress 25
     * draws a 90-degree arc from 12 o'clock to 3 o'clock.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate queues the redraw, so this variant may be called from a background thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 录制进度条
     *
     * @param handler  　ＵＩ线程消息通知
     * @param duration 　录制总时间ms
     */
    public void startRecordProgress(final Handler handler, int duration, final boolean tag) {
        percent = 0;
        // Durations under 1500 ms are raised to 1500, so the ring always runs at least that long.
        if (duration < 1500) {
            duration = 1500;
        }
        final int time = duration;
        setProgress(0);
        setClickable(true);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        finished = false;
        // About 100 ticks per run; e.g. 3000 ms ticks every 30 ms.
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) return;
                // With time 3000 and 1500 ms left: (3000 - 1500) / 3000 * 100 = 50.
                percent = (int) ((time - millisUntilFinished) / (float) time * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                if (finished) return;
                percent = 0;
                setProgress(percent);
                // Restores the idle record icon before notifying the handler, with message code
                // 0x7c and the tag argument as its object.
                setImageResource(R.drawable.widget_ic_record_normal);
                Message mMessage = new Message();
                mMessage.what = 0x7c;
                mMessage.obj = tag;
                if (handler != null) {
                    handler.sendMessage(mMessage);
                }
                finished = true;
            }
        }.start();
    }

    /**
     * 录音进度条，准备录制
     */
    public void startRecordingProgress(final Handler handler, final int duration, final boolean tag) {
        // Clicks are ignored until a tick reports more than 5 percent, so an immediate second tap
        // cannot stop the recording.
        setClickable(false);//进度超过5%前点击无效
        percent = 0;
        int time = duration;
        if (time < 1500) {
            time = 1500;
        }
        final int totalDuration = time;
        setProgress(0);
        setImageResource(R.drawable.widget_ic_record_ing);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        finished = false;
        timer = new CountDownTimer(time, time / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) return;
                // Keeps the remaining time so onFinish can report how long the recording ran.
                elapsedTime = millisUntilFinished;
                percent = (int) ((totalDuration - millisUntilFinished) / (float) totalDuration * 100);
                setProgress(percent);
                if (percent > 5) {
                    setClickable(true);
                }
            }

            @Override
            public void onFinish() {
                if (finished) return;
                percent = 0;
                setProgress(percent);
                setImageResource(R.drawable.widget_ic_record_normal);
                setClickable(true);
                // arg1 is the total minus the remaining time at the last tick; e.g. 3000 total
                // with 40 ms left at the last tick gives 2960.
                long time = totalDuration - elapsedTime;
                Message mMessage = new Message();
                mMessage.what = 0x7c;
                mMessage.obj = tag;
                mMessage.arg1 = (int) time;
                if (handler != null) {
                    handler.sendMessage(mMessage);
                }
                finished = true;
            }
        }.start();
    }

    /**
     * ＬＲ播放进度条
     */
    public void startPlayRecord(int duration, final Handler handler) {
        // Unlike the record methods there is no 1500 ms floor; the stored duration is used as
        // given.
        if (duration > 0) this.duration = duration;
        try {
            percent = 0;
            setProgress(percent);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            setClickable(true);

            finished = false;
            timer = new CountDownTimer(this.duration, this.duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finished) return;
                    // Reads the field, so a later configure call changes the percent math of a
                    // running timer.
                    percent = (int) ((PlayerProgressBar.this.duration - millisUntilFinished) / (float) PlayerProgressBar.this.duration * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    if (finished) return;
                    percent = 0;
                    setProgress(percent);
                    Message mMessage = new Message();
                    mMessage.what = 0x79;
                    // Message code 0x79 carries the tag stored by configure, not a parameter.
                    mMessage.obj = tag;
                    if (handler != null) {
                        handler.sendMessage(mMessage);
                    }
                    finished = true;
                }
            }.start();
        } catch (Exception e) {
            Logger3.error("PlayerProgressBar", "========e:" + e.toString());
        }
    }

    private void readStyledAttributes(Context context, AttributeSet attrs) {
        // 1. 通过 context.obtainStyledAttributes 获得 TypeArray 对象
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressBar);
        // 2. 调用 getXxx 方法获得对应的属性值.
        processType = ta.getString(R.styleable.PlayerProgressBar_process_type);
        // 3. 调用 TypeArray 对象的 recycle()
        ta.recycle();
    }

    /**
     * 播放大" O "进度条
     */
    public void startAutoPlayProgress(final Handler handler, final int duration, final boolean tag) {
        try {
            // Code 136 is sent at once, before the timer starts; the finish message later uses
            // code 123.
            Message mMessage = new Message();
            mMessage.what = 136;
            if (handler != null) {
                handler.sendMessage(mMessage);
            }
            percent = 0;
            setProgress(percent);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            setClickable(true);
            finished = false;
            // Uses the argument directly, with no 1500 ms floor and no stored duration.
            timer = new CountDownTimer(duration, duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finished) return;
                    percent = (int) ((duration - millisUntilFinished) / (float) duration * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    if (finished) return;
                    percent = 0;
                    setProgress(percent);
                    Message mMessage = new Message();
                    mMessage.what = 123;
                    mMessage.obj = tag;
                    if (handler != null) {
                        handler.sendMessage(mMessage);
                    }
                    finished = true;
                }
            }.start();
        } catch (Exception e) {
            Logger3.error("PlayerProgressBar", "=autoAddPlay_O_Progress=======e:" + e.toString());
        }

    }

    /**
     * 设置录音的进度条时间
     *
     * @param duration 录音时长，ms
     */
    public void setPlayRecordDuration(int duration) {
        // Same timer as startPlayRecord, but the handler also comes from configure, so configure
        // must run first for a message to be sent.
        if (duration > 0) {
            this.duration = duration;
        }
        try {
            percent = 0;
            setProgress(percent);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            setClickable(true);
            finished = false;
            timer = new CountDownTimer(this.duration, this.duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finished) return;
                    percent = (int) ((PlayerProgressBar.this.duration - millisUntilFinished) / (float) PlayerProgressBar.this.duration * 100);
                    setProgress(percent);
                }

                @Override
                public void onFinish() {
                    if (finished) return;
                    percent = 0;
                    setProgress(percent);
                    Message mMessage = new Message();
                    mMessage.what = 0x79;
                    mMessage.obj = tag;
                    if (handler != null) {
                        handler.sendMessage(mMessage);
                    }
                    finished = true;
                }
            }.start();
        } catch (Exception e) {
            Logger3.error("PlayerProgressBar", "====setPlayRecordDuration====e:" + e.toString());
        }
    }

    /*
      快速点击跟读句子
     */
    public void startKsProgress(final Handler handler, final int duration, final boolean tag) {
        percent = 0;

        // Clamped to 1500 ms like the other record modes; on finish it switches to its own icon.
        int time = duration;
        if (time < 1500) {
            time = 1500;
        }
        final int totalDuration = time;
        setProgress(0);
        setClickable(true);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        finished = false;
        timer = new CountDownTimer(time, time / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) return;
                percent = (int) ((totalDuration - millisUntilFinished) / (float) totalDuration * 100);
                setProgress(percent);
            }

            @Override
            public void onFinish() {
                if (finished) return;
                percent = 0;
                setProgress(percent);
                setImageResource(R.drawable.widget_ic_ks_record);
                Message mMessage = new Message();
                mMessage.what = 0x7c;
                mMessage.obj = tag;
                if (handler != null) {
                    handler.sendMessage(mMessage);
                }
                finished = true;
            }
        }.start();
    }

    /*
        重置到大播放按钮
     */
    public void resetToPlayO() {
        // Cancelling without calling onFinish means no handler message is sent.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
        setImageResource(R.drawable.widget_ic_play_o_normal);
        setClickable(true);
    }

    /**
     * 重置到小播放按钮
     */
    public void resetToPlayR() {
        // Same as resetToPlayO apart from the icon.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
        setImageResource(R.drawable.widget_ic_play_r_normal);
        setClickable(true);
    }

    /*
        重置到开始录音样式
     */
    public void resetToRecordNormal() {
        // Same reset, restoring the idle record icon.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
        setImageResource(R.drawable.widget_ic_record_normal);
        setClickable(true);
    }

    /*
        立即结束取消状态
     */
    public void finishNow() {
        if (timer != null) {
            // onFinish is called by hand before cancel, so the current mode's icon change and
            // handler message happen now, then the timer is dropped; with no timer only the ring
            // is cleared.
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        percent = 0;
        setProgress(percent);
    }

    /**
     * Only stores values and starts nothing; startPlayRecord reads tag, and setPlayRecordDuration
     * reads handler and tag, from here.
     */
    public void configure(Handler handler, int duration, boolean tag) {
        this.duration = duration;
        this.handler = handler;
        this.tag = tag;
    }
}
