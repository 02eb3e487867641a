/*
 * Shows answer-analysis content in a web view, taken from the intent as either a URL (type 121) or
 * inline HTML. Every touch on the window is also watched, and a horizontal swipe longer than a
 * third of the screen width is sent to the page as a "slide" event.
 */
package com.lanvifen.study.core.studyweb;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwHtmlBean;

/**
 * 答案解析页面
 */
public class StudyCenterWebAnalysisAct extends BaseLanvifenWebViewAct implements View.OnTouchListener {

    public HwHtmlBean htmlBean;
    public String title;
    /**
     * Set on ACTION_DOWN and compared with the lift-off position in cotor.
     */
    public float downX;
    /**
     * Read from the default display in setData and used for the swipe threshold.
     */
    public int screenWidth;
    public int contentType;


    @Override
    public void againLoadView() {
        // Without a bean nothing is loaded; otherwise the loading view replaces the retry view
        // before type 121 loads the URL and any other type loads the HTML.
        super.againLoadView();
        if (htmlBean != null) {
            mAgainLoadingView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            if (contentType == 121) {
                mWebView.loadURL(htmlBean.getUrl());
            } else {
                mWebView.loadData(htmlBean.getHtml());
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        return super.customizedLocalEvent(type, json);
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.send("ToPauseAudio", "");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                cotor(x);
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event passes through onTouch before normal dispatch, so swipes are seen even when
        // the web view takes the touch.
        onTouch(getWindow().getDecorView(), ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据起始和结束坐标的位移，判断左右滑动
     *
     * @param x 结束坐标
     */
    public final void cotor(float x) {
        // The threshold uses integer division: for a width of 1080 it is 360. A movement of +400
        // sends "left", -400 sends "right", and 200 sends nothing; rightward finger motion maps to
        // "left".
        if (mWebView != null)
            if (x - downX > screenWidth / 3) {
                mWebView.send("slide", "left");
            } else if ((x - downX) < -(screenWidth / 3)) {
                mWebView.send("slide", "right");
            }
    }

    public final void setData() {
        htmlBean = (HwHtmlBean) getIntent().getSerializableExtra("html");
        title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("from");
        contentType = getIntent().getIntExtra("type", 0);
        // Replaces handler with a fresh Handler before the content loads.
        handler = new Handler();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        setTitle();
        loadContent();
    }

    public final void setTitle() {
        if (TextUtils.isEmpty(title)) {
            // An empty or missing title falls back to "答案解析" ("answer analysis").
            setTitleText("答案解析");
        } else {
            setTitleText(title);
        }
        setTitleBgColor(Color.rgb(255, 255, 255));
        setLeftIC(R.drawable.selector_common_btn_back);
    }

    public final void loadContent() {
        // The JS interface is named "jscomm" and is registered before any content loads.
        setJsInterface("jscomm");
        againLoadView();
    }
}
