/*
 * Plays an animated GIF decoded into an android.graphics.Movie, scaled down to fit the measure
 * limits and centered in the view. onMeasure picks the scale and the scaled size, onLayout turns
 * that size into the centered draw offset, and onDraw either advances the frame time or keeps the
 * paused one before drawing. While playing, each draw posts the next redraw, so frames keep coming
 * only while the visible flag, set by the screen and visibility callbacks, stays true.
 * setMovieResource decodes a new GIF and requests layout so the scale and offset are worked out
 * again.
 */
package com.lanvifen.college.core.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示gif的view
 */
public class GifMovieView extends View {

    /**
     * Null until setMovieResource decodes something; onDraw and onMeasure skip GIF handling while
     * it is null.
     */
    public Movie movie;             //Gif图片mMovie对象
    /**
     * Scaled size in pixels, set by onMeasure and read by onLayout to center the frame.
     */
    public int movieWidth, movieHeight;        //Gif宽度，高度
    /**
     * Uptime in milliseconds of the first animated frame; zero means not started yet.
     */
    public long movieStartTime;                //开始播放时间
    public int movieTime = 0;                //Gif当前播放时刻
    /**
     * Offset in view pixels, worked out in onLayout as half the free space on each axis.
     */
    public float movieX, movieY;     //绘制后的Gif的位置
    /**
     * Set only by onMeasure to a value in (0, 1], so a GIF is shrunk to fit and never enlarged.
     */
    public float scale;             //缩放比例
    public int movieResId;            //Gif图片资源
    /**
     * When true, onDraw keeps redrawing the frame at movieTime without advancing it or scheduling
     * the next frame.
     */
    public volatile boolean paused = false;         //是否暂停播放
    public boolean visible = true;               //GifView是否可见

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 解析gif播放的一帧并显示
     *
     * @param canvas 画布
     */
    public final void drawMovieFrame(Canvas canvas) {
        // The canvas is scaled before drawing, so the view-pixel offset is divided by scale to
        // land in the same place. For example, movieX 50 with scale 0.5 draws at 100 in movie
        // units, which is 50 on screen.
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, movieX / scale, movieY / scale);
        canvas.restore();
    }

    /**
     * 刷新界面
     */
    @SuppressLint("NewApi")
    public final void invalidateView() {
        if (visible) {

            // On API 16 and later the redraw is tied to the next display frame. Older versions
            // invalidate right away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * 初始化，使用软件绘制图层
     *
     * @param context  上下文
     * @param attrs    属性集合
     * @param defStyle 默认风格
     */
    @SuppressLint("NewApi")
    public final void init(Context context, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Forces a software layer so the Movie frames are drawn in software rather than
            // through hardware acceleration.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 更新时间
     */
    public final void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        // The first call after decoding fixes the start point, so the first frame shown is time 0.
        if (movieStartTime == 0) {
            movieStartTime = now;
        }

        int dur = movie.duration();
        if (dur == 0) {
            // A duration of 0 would make the modulo below divide by zero, so a one-second loop is
            // used instead.
            dur = 1000;
        }

        // Elapsed time wraps around the duration to loop the animation. For example, duration 1500
        // and 3200 ms elapsed give frame time 200.
        movieTime = (int) ((now - movieStartTime) % dur);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateMovieTime();
                // Draws and then posts the next invalidate, which forms the animation loop. The
                // loop stops only when paused or not visible.
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        movieX = (getWidth() - movieWidth) / 2.0f; //获取到Gif图显示的位置
        movieY = (getHeight() - movieHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();//动态加载进来的gif的宽高
            int movieHeight = movie.height();

            //对尺寸进行测绘，粗略进行宽、高的单独判断
            float scaleH = 1f;
            float scaleW = 1f;

            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {//MeasureSpec.UNSPECIFIED表示不用考虑
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);//getSize获取View的实际大小
                // Only an oversized axis gets a factor above 1. For example, a 400 px wide GIF
                // with a 200 px limit gives scaleW 2.
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }//MeasureSpec.UNSPECIFIED =  0<<30
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            // The tighter axis decides the scale, which keeps the aspect ratio. In the 400x200
            // example with a 200 px width limit, the scale is 0.5 and the measured size is
            // 200x100.
            scale = 1f / Math.max(scaleW, scaleH);
            this.movieWidth = (int) (movieWidth * scale);
            this.movieHeight = (int) (movieHeight * scale);

            setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else {
            // With no GIF loaded the view falls back to its minimum size.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        invalidateView();
    }

    /**
     * 设置播放gif资源
     *
     * @param movieResId
     */
    public void setMovieResource(int movieResId) {
        this.movieResId = movieResId;
        try (InputStream is = getResources().openRawResource(this.movieResId)) {
            movie = Movie.decodeStream(is);
        } catch (IOException ignored) {
        }
        // A new GIF can have a different size, so measurement and centering must run again.
        requestLayout();
    }

    /**
     * 设置播放时刻
     *
     * @param time
     */
    public void setMovieTime(int time) {
        // Sets the frame shown while paused. While playing, the next onDraw overwrites it from the
        // clock.
        movieTime = time;
        invalidate();
    }

}
