/*
 * Shows the wrong-question detail web page under a fixed title and turns horizontal swipes into
 * "slide" messages sent to the page. onTouch records where a touch starts, and on release cotor
 * compares the distance moved with a third of the screen width captured in initViews.
 */
package com.lanvifen.intelligent.core.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.intelligent.core.R;

import app.util2.ScreenUtil;

/**
 * 错题详情页.
 */
@Route(path = "/intelligentCore/ui_questionDetailWeb")
public class WrongTopicDetailWebAct extends BaseLanvifenWebViewAct implements View.OnTouchListener {
    public int screenWidth;

    public float downX;

    @Override
    public void initViews() {
        super.initViews();
        setTitle();
        screenWidth = ScreenUtil.getScreenWidth();
    }

    @Override
    public boolean customizedLocalEvent(String action, String param) {
        return super.customizedLocalEvent(action, param);
    }

    public final void setTitle() {
        setTitleText("错题详情");
        setTitleBgColor(Color.rgb(255, 255, 255));
        setLeftIC(R.drawable.selector_common_btn_back);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                cotor(upX);
                break;
        }
        // Returns false so the touch still reaches the view's own handling.
        return false;
    }

    // 横向滑动超过屏幕宽度的三分之一时通知网页翻页
    public final void cotor(float value) {
        if (null != mWebView) {
            // Uses integer division: with a width of 1080 the threshold is 360. Moving right by
            // more than 360 sends "left", moving left by more than 360 sends "right", and shorter
            // swipes send nothing.
            if (value - downX > screenWidth / 3) {
                mWebView.send("slide", "left");
            } else if (value - downX < -screenWidth / 3) {
                mWebView.send("slide", "right");
            }
        }
    }

}
