/*
 * Abstract FrameLayout base for a video player view. The subclass names its layout through
 * getLayoutId. init inflates it into this view, routes touches on it to a GestureDetector, and
 * caches the AudioManager and screen size. PlayerGestureListener logs taps, long presses and
 * scrolls and returns the default results. The remaining members are public fields with setters
 * that return this for chained configuration; start, onBackPressed and onConfigurationChanged are
 * empty hooks for subclasses.
 */
package com.lanvifen.ekplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseVideoView extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = "BaseVideoView";

    public boolean mEnableBrightness, mEnableProgress, mEnableVolume;

    private View mRootView;
    public AudioManager mAudioManger;
    public Context mContext;
    public int mScreenWidth, mScreenHeight;
    private GestureDetector mGestureDetector;


    public BaseVideoView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs inside the constructor, before a subclass's own field initializers, so a subclass
     * getLayoutId must not rely on its instance fields.
     */
    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * View.inflate with this as parent attaches the layout and returns this, so the value is this
     * view itself, or null when no layout was inflated.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void init(Context context) {
        // A layout id of 0 or less skips inflation, leaving mRootView null and no touch listener,
        // so the gesture detector never receives events.
        if (getLayoutId() > 0) {
            mRootView = View.inflate(context, getLayoutId(), this);
            mRootView.setOnTouchListener(this);
            mRootView.setFocusable(true);
            // onDown returns the default false, so onTouch returns false on ACTION_DOWN. Being
            // clickable lets the view's own onTouchEvent claim the gesture, so the later MOVE and
            // UP events still reach onTouch and the detector.
            mRootView.setClickable(true);
        }
        mAudioManger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mGestureDetector = new GestureDetector(context.getApplicationContext(), new PlayerGestureListener());
        //获取宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Captured once at construction; onConfigurationChanged is empty, so these values keep the
        // original orientation after a rotation.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    //重写OnGestureListener内的方法
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        //单击屏幕后触发。双击的第二下 Touch 屏幕后不会触发。
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("BaseVideoView", "===>onSingleTapConfirmed");
            return super.onSingleTapConfirmed(e);
        }

        //双击事件
        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            Log.i("BaseVideoView", "===>onDoubleTap");
            return super.onDoubleTap(e);
        }


        //触摸时产生
        @Override
        public boolean onDown(final MotionEvent e) {
            Log.i("BaseVideoView", "===>onDown");
            return super.onDown(e);
        }

        //长按事件
        @Override
        public void onLongPress(final MotionEvent e) {
            super.onLongPress(e);
            Log.i("BaseVideoView", "===>onLongPress");
        }

        //滑动事件
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the previous scroll point minus the current one, so they are
            // positive when the finger moves left or up.
            Log.i(TAG, "onScroll===> distanceX=" + distanceX + " distanceY=" + distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


    /**
     * 布局
     */
    public abstract int getLayoutId();

    public void start() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public String mTitle, mUrl;
    public boolean mIsFullScreen;
    /**
     * Defaults to true; the other flags and numbers default to false and 0.
     */
    public boolean mSoundTouch = true;//默认开启

    public int mRotate;
    public int mSpeed;
    public int mCurrPosition;

    public boolean isEnableBrightness() {
        return mEnableBrightness;
    }

    /**
     * Each setter returns this so calls chain, e.g. setEnableVolume(true).setTitle(t).setSpeed(s).
     */
    public BaseVideoView setEnableBrightness(boolean enableBrightness) {
        mEnableBrightness = enableBrightness;
        return this;
    }

    public boolean isEnableProgress() {
        return mEnableProgress;
    }

    public BaseVideoView setEnableProgress(boolean enableProgress) {
        mEnableProgress = enableProgress;
        return this;
    }

    public boolean isEnableVolume() {
        return mEnableVolume;
    }

    public BaseVideoView setEnableVolume(boolean enableVolume) {
        mEnableVolume = enableVolume;
        return this;
    }

    public int getCurrPosition() {
        return mCurrPosition;
    }

    public BaseVideoView setCurrPosition(int currPosition) {
        mCurrPosition = currPosition;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public BaseVideoView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public boolean isSoundTouch() {
        return mSoundTouch;
    }

    public BaseVideoView setSoundTouch(boolean soundTouch) {
        mSoundTouch = soundTouch;
        return this;
    }

    public int getSpeed() {
        return mSpeed;
    }


    /**
     * Stored as given, with no range check.
     */
    public BaseVideoView setSpeed(int speed) {
        mSpeed = speed;
        return this;
    }
}
