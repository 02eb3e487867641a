/*
 * Web activity that shows an analysis page from an HwHtmlBean in the intent, loaded either by URL
 * or as HTML depending on the "type" extra. setupData reads the extras, measures the screen width,
 * sets the title and registers the JS interface, and that last step triggers the first load
 * through againLoadView. Every touch is also fed to onTouch, which turns a horizontal swipe longer
 * than a third of the screen into a "slide" message to the page. With from set to "wtb_desc", it
 * may also open WTBDescTranslucentAct.
 */
package com.lanvifen.intelligent.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.intelligent.core.R;
import com.lanvifen.intelligent.core.entity.HwHtmlBean;
import intelligent.wtb.prefs.WtbPrefs;

public class StudyCenterWebAnalysisAct extends BaseLanvifenWebViewAct implements View.OnTouchListener {
    public int webType;//121 时按url加载，其它加载html

    public HwHtmlBean htmlBean;
    public String title;
    public String from;

    public float touchDownX;
    public int screenWidth;


    @Override
    public void againLoadView() {
        super.againLoadView();
        // Without a bean nothing is loaded, and the retry view stays as the base class left it.
        if (null != htmlBean) {
            mAgainLoadingView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            if (121 == webType) {  //按url重新加载
                mWebView.loadURL(htmlBean.getUrl());
            } else {// 重新加载html
                mWebView.loadData(htmlBean.getHtml());
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(String type, String message) {
        return super.customizedLocalEvent(type, message);
    }

    public final void cotor(float touchUpX) {
        EkwWebViewBase mWebView = this.mWebView;
        if (mWebView != null) {
            // The threshold is integer division. For example, a screenWidth of 1080 gives 360:
            // down at 100 and up at 500 moves 400 and sends "left"; down at 800 and up at 300
            // moves -500 and sends "right"; any move within ±360 sends nothing.
            if (touchUpX - touchDownX > screenWidth / 3) {
                mWebView.send("slide", "left");
            } else if (touchUpX - touchDownX < 0 - screenWidth / 3) {
                mWebView.send("slide", "right");
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止音频
        if (mWebView != null) {
            mWebView.send("ToPauseAudio", "");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float touchMoveX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                cotor(event.getX());
                break;
                default:
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds each event to onTouch before normal dispatch, so swipes are seen even when child
        // views such as the web view handle the touch.
        onTouch(getWindow().getDecorView(), ev);
        return super.dispatchTouchEvent(ev);
    }

    public final void setTitle() {
        if (TextUtils.isEmpty(title)) {
            setTitleText("答案解析");
        } else {
            setTitleText(title);
        }
        setTitleBgColor(Color.rgb(255, 255, 255));
        setLeftIC(R.drawable.selector_common_btn_back);

    }

    @Override
    public void setupData() {
        super.setupData();
        // htmlBean and webType must be read before setupJsInterface, because that call runs
        // againLoadView, which loads nothing while htmlBean is null.
        htmlBean = (HwHtmlBean) getIntent().getSerializableExtra("html");
        title = getIntent().getStringExtra("title");
        from = getIntent().getStringExtra("from");
        webType = getIntent().getIntExtra("type", 0);

        handler = new Handler();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // This width sets the swipe threshold used in cotor.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        setTitle();
        setupJsInterface();
        openWtbDescIfNeeded();
    }

    /**
     * 如果是错题本的解析界面，并且 是第一次进入的界面，弹出描述介绍
     */
    public final void openWtbDescIfNeeded() {
        if (!TextUtils.isEmpty(from) && "wtb_desc".equals(from)) {
            // WTBDescTranslucentAct clears this flag when it closes, so the description keeps
            // opening only until the user dismisses it once.
            if (WtbPrefs.getInstance().isDescFirstState()) {
                startActivity(new Intent(StudyCenterWebAnalysisAct.this, WTBDescTranslucentAct.class));
            }
        }
    }

    /**
     * 设置js接口;
     */
    public final void setupJsInterface() {
        String jsName = "jscomm";
        // An intent whose "wtb_type" is "exam" gets the "jsExam" interface name; every other
        // intent gets "jscomm".
        if ("exam".equals(getIntent().getStringExtra("wtb_type"))) {
            jsName = "jsExam";
        }
        setJsInterface(jsName);
        againLoadView();
    }

}
