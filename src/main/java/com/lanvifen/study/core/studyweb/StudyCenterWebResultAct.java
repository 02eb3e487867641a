/*
 * Shows a homework result page in a WebView and turns JavaScript events from that page into
 * follow-up requests and new screens. setData reads the launch Intent extras, creates the Handler
 * and loads the page, so it runs from initViews before the page can raise events. Page events post
 * work to that Handler, which sends a POST tagged with a request code. onReqSuccess uses the code
 * to open the content screen (codes 130 and 132) or the analysis screen (codes 134 and 166), and
 * onReqFailure uses it to pick an error dialog. Type 121 and type 104 homework take separate
 * request paths throughout.
 */
package com.lanvifen.study.core.studyweb;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwHtmlBean;
import com.lanvifen.study.entity.HwListEntity;

import app.main.common.config.AppConfig;
import app.speech.download.NetworkProbe;
import app.base.UrlUtils;
import app.common.request.listener.RequestListener;
import app.homework.parse.StudyDialogs;
import app.json.JsonUtils;
import com.lanvifen.lanvifen_race.utils.Logger;
import app.util2.PackageUtil;
import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 成绩页
 */
public class StudyCenterWebResultAct extends BaseLanvifenWebViewAct implements RequestListener {
    public HwDetailListEntity hwDetail;
    public HwHtmlBean html;
    /**
     * Read from the "type" and "UNFINISH_OR_HISTORY" extras; unfinishOrHistory defaults to 201,
     * and a value of 202 makes the redo requests send is_exercise as "1".
     */
    public int hwType, unfinishOrHistory;
    public HwListEntity hwList;
    /**
     * Holds the last Intent built in onReqSuccess and is replaced on each successful request.
     */
    public Intent intent;
    /**
     * Set from "FLAG_FROM_SUBMIT"; it picks LAST rather than MAX for type 104 results, and
     * together with 201 it raises the study level in setData.
     */
    public boolean fromSubmit = false;

    @Override
    public void initViews() {
        super.initViews();
        // The left title button only closes this screen.
        this.findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after super.initViews because loadWebUrl then uses mWebView and mLoadingView.
        setData();
    }

    @Override
    public void onPageLoadStarted(String url) {
        super.onPageLoadStarted(url);
        // For type 104 the token info is injected at every page start, so each loaded page can
        // read window.tokenInfo.
        if (104 == hwType) {
            mWebView.sendWindow("javascript:window.tokenInfo=" + getCommonParams());
        }
    }

    public final void setData() {
        hwType = getIntent().getIntExtra("type", -1);
        // Also copied into the inherited mHwType field.
        mHwType = hwType;
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        fromSubmit = getIntent().getBooleanExtra("FLAG_FROM_SUBMIT", false);
        html = (HwHtmlBean) getIntent().getSerializableExtra("html");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        // customizedLocalEvent posts all its work to this Handler, and it is created before
        // loadWebUrl starts the page.
        handler = new Handler();
        loadWebUrl();
        // The study level is set only for a result reached by submitting unfinished work,
        // including when the extra is absent and 201 is the default.
        if (fromSubmit && unfinishOrHistory == 201)
            StudyApplication.getInstance().setStudyLevel(2);
    }

    public final void loadWebUrl() {
        // The "jscomm" interface is registered before the null check, so it exists even when there
        // is no page to load.
        setJsInterface("jscomm");
        if (html == null) return;
        mLoadingView.setVisibility(View.VISIBLE);
        // The archiveId parameter is added only when a list entry was passed; otherwise the URL
        // gets no extra parameters.
        if (hwList != null) {
            mWebView.loadURL(UrlUtils.buildRequestUrl(html.getUrl(),
                    new String[]{"archiveId"}, new String[]{hwList.getArchiveId()}));
        } else {
            mWebView.loadURL(UrlUtils.buildRequestUrl(html.getUrl(), new String[0], new String[0]));
        }
    }

    @Override
    public void againLoadView() {
        super.againLoadView();
        if (html == null) return;
        mAgainLoadingView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        // Unlike loadWebUrl, the reload always sends archiveId, as an empty string when there is
        // no list entry.
        mWebView.loadURL(UrlUtils.buildRequestUrl(html.getUrl(),
                new String[]{"archiveId"}, new String[]{hwList == null ? "" : hwList.getArchiveId()}));
    }

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        Logger.error(simpleClassName, "customizedLocalEvent——>type=" + type + " " +
                "\n——>json:" + json);
        // Each handled event only posts work; control then always reaches the super call below,
        // whose result is returned.
        switch (type) {
            case "hw_js_exercise":
            case "doAgain":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (121 == hwType) {
                            Map<String, String> map = new HashMap<>();
                            map.put("uid", UserInfoManager.getInstance().getUid());
                            map.put("book_id", hwDetail.getBook_id());
                            map.put("unit_id", hwDetail.getUnit_id());
                            map.put("type", hwDetail.getType());
                            map.put("record_id", hwDetail.getRecord_id());
                            // Sends is_exercise as "1" only for 202; every other value, including
                            // the default 201, sends "0".
                            map.put("is_exercise", unfinishOrHistory == 202 ? "1" : "0");
                            map.put("self_id", hwDetail.getHid());
                            map.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                            requestJsTrainContent(130, map);
                        } else if (104 == hwType) {
                            Map<String, String> map = new HashMap<>();
                            map.put("hid", hwDetail.getHid());
                            map.put("hwcid", hwDetail.getId());
                            map.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                            map.put("is_exercise", unfinishOrHistory == 202 ? "1" : "0");
                            requestHwCount(132, map);
                        }
                    }
                });
                break;
            case "showJsResult":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (121 == hwType) {
                            String cptId = "";
                            // content_id is taken from the event JSON only while the homework's
                            // finish flag is "n"; otherwise an empty string is sent.
                            if (hwDetail.getFinish().equals("n"))
                                cptId = ValueUtil.getJsonString(json, "content_id");
                            Map<String, String> map = new HashMap<>();
                            map.put("uid", UserInfoManager.getInstance().getUid());
                            map.put("book_id", hwDetail.getBook_id());
                            map.put("unit_id", hwDetail.getUnit_id());
                            map.put("type", hwDetail.getType());
                            map.put("record_id", hwDetail.getRecord_id());
                            map.put("content_id", cptId);
                            map.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                            requestJsItems(134, map);
                        } else if (104 == hwType) {
                            Map<String, String> map = new HashMap<>();
                            map.put("hid", hwDetail.getHid());
                            map.put("hwcid", hwDetail.getId());
                            map.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                            String method;
                            // For example, a result opened right after submitting asks for the
                            // LAST attempt, while one opened from a list asks for the MAX.
                            if (fromSubmit) {
                                method = "LAST";
                            } else {
                                method = "MAX";
                            }
                            map.put("method", method);
                            // Code 166 routes the response to the analysis branch of onReqSuccess.
                            reqPostParams("https://mapi.homework.example/student/hw/jsresult", map, 166, StudyCenterWebResultAct.this, true);
                        }
                    }
                });
                break;
            case "vipPop":// 开通VIP
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VIPDialog.createAndShow(StudyCenterWebResultAct.this);
                    }
                });
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    public String getCommonParams() {
        // Builds a JavaScript object literal with single-quoted string values, which
        // onPageLoadStarted assigns to window.tokenInfo.
        return "{os:'Android',driverCode:'" + PackageUtil.getVersionName() + "',token:'" + UserInfoManager.getInstance().getToken() + "',is_http:'0',v:'" + AppConfig.versionCode + "',uid:'" + UserInfoManager.getInstance().getUid() + "'}";
    }

    @Override
    public void onReqSuccess(String result, int methodCode) {
        switch (methodCode) {
            // Code 130 falls through into 132, so both redo requests open the content screen in
            // the same way.
            case 130:
                Logger.error(simpleClassName, "onReqSuccess——>js doagain——>\nresult=" + result);
            case 132:
                Logger.error(simpleClassName, "onReqSuccess——>js doagain——>\nresult=" + result);
                try {
                    // A parse failure is caught and logged, and the screen stays open.
                    HwHtmlBean h = JsonUtils.fromJson(result, HwHtmlBean.class);
                    intent = new Intent(this, StudyCenterWebContentAct.class);
                    intent.putExtra("html", h);
                    intent.putExtra("hw", hwDetail);
                    intent.putExtra("type", hwType);
                    if (hwList != null)
                        intent.putExtra("hw_list", hwList);
                    intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
                    intent.putExtra("newJsType", false);
                    startActivity(intent);
                    // The result page closes after starting the content screen, so Back does not
                    // return to it.
                    finish();
                } catch (Exception e) {
                    Logger.error(simpleClassName, "onReqSuccess——cnt——>e=" + e.toString());
                }
                break;
            // Code 134 falls through into 166; the analysis screen opens without closing this
            // page, and it gets no "hw_list" or "UNFINISH_OR_HISTORY" extras.
            case 134:
                Logger.error(simpleClassName, "onReqSuccess——>GET_XL_ANS_INT_JS——>\nresult=" + result);
            case 166:
                Logger.error(simpleClassName, "onReqSuccess——>GET_HW_CNT_INT_JS_PASER——>\nresult=" + result);
                try {
                    HwHtmlBean h = JsonUtils.fromJson(result, HwHtmlBean.class);
                    intent = new Intent(this, StudyCenterWebAnalysisAct.class);
                    intent.putExtra("html", h);
                    intent.putExtra("hw", hwDetail);
                    intent.putExtra("type", hwType);
                    intent.putExtra("newJsType", false);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(simpleClassName, "onReqSuccess——ans——>e=" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String failureMsg, int methodCode) {
        Logger.error("onReqFailure", "errorCode======>" + errorCode + "\nresult:" + failureMsg);
        // Exam error codes get a dedicated dialog only for the redo requests (132 with the
        // homework id and 1001, 130 with 1002); all other cases use the shared NetworkProbe
        // handling.
        if (StudyDialogs.isExamErrorCode(errorCode)) {
            if (methodCode == 132) {
                StudyDialogs.showDialogWithAction(this, hwDetail.getHid(), errorCode, failureMsg, true, 1001);
            } else if (methodCode == 130) {
                StudyDialogs.showDialog(this, errorCode, failureMsg, true, 1002);
            } else {
                NetworkProbe.handleErrorResponse(errorCode, failureMsg);
            }
        } else {// 其他错误 走通用处理
            NetworkProbe.handleErrorResponse(errorCode, failureMsg);
        }
    }

    /**
     * 获取作业内容
     *
     * @param reqCode 请求标志码
     * @param map     请求参数
     */
    public final void requestHwCount(int reqCode, Map<String, String> map) {
        // Posts with the given code and this activity as listener, so the reply comes back to
        // onReqSuccess or onReqFailure under that code.
        reqPostParams("https://mapi.homework.example/student/Hw/gethwcnt", map, reqCode, this, true);
    }

    /**
     * 获取题目答案
     *
     * @param reqCode 请求标志码
     * @param map     请求参数
     */
    public final void requestJsItems(int reqCode, Map<String, String> map) {
        // Used with code 134; its reply opens the analysis screen.
        reqPostParams("https://mapi.homework.example/student/train/getjsitemans", map, reqCode, this, true);
    }

    public final void requestJsTrainContent(int reqCode, Map<String, String> map) {
        // Used with code 130 for type 121 redo; its reply opens the content screen.
        reqPostParams("https://mapi.homework.example/student/train/getjstraincontent", map, reqCode, this, true);
    }

}
