/*
 * Loads the exam start page from the start_url extra. When the page sends "startExam", it opens
 * ExamAct with exam_url and self_id passed on, then finishes itself. initViews reads the intent
 * extras and builds the page url before anything else uses them.
 */
package com.lanvifen.study.core.exam;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.study.core.base.StudyBaseWebViewActivity;

import app.base.UrlUtils;
import app.dialog3.LoadingPopupHelper;
import app.util2.Logger3;

@Route(path = "/studyCore/ui_examStart")
public class ExamStartPage extends StudyBaseWebViewActivity {

    public LoadingPopupHelper startHelper;
    public String selfId;
    public String startUrl;
    public String examUrl;

    @Override
    public void initViews() {
        super.initViews();
        // The extras and mMainUrl are set here, inside initViews, so they are ready before the
        // page loads.
        setData();
    }

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        Logger3.error("toLocalEventDo", "type:" + type + " ======json:" + json);
        switch (type) {
            case "startExam":
                startAct();
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    public final void setData() {
        initData();
        // Passing null name and value arrays adds no query parameters to start_url.
        mMainUrl = UrlUtils.buildRequestUrl(startUrl, null, null);
    }

    public final void initData() {
        handler = new Handler();
        if (null == startHelper) {
            startHelper = new LoadingPopupHelper(this);
        }
        startUrl = getIntent().getStringExtra("start_url");
        examUrl = getIntent().getStringExtra("exam_url");
        selfId = getIntent().getStringExtra("self_id");
    }


    public void startAct() {
        Intent intent = new Intent(this, ExamAct.class);
        intent.putExtra("exam_url", examUrl);
        intent.putExtra("self_id", selfId);
        // ExamAct gets newJsGobackKey set to false; this page finishes right away, so back does
        // not return to it.
        intent.putExtra("newJsGobackKey", false);
        startActivity(intent);
        finish();
    }
}
