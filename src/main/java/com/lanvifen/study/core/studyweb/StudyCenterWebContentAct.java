/*
 * Shows an HTML exercise in a WebView and submits the answers the page produces. setData reads the
 * intent extras, builds the hint dialog, registers the "jscomm" bridge and loads the HTML. A tap
 * on the title-bar button sends closeKeyBoard and runs submit() 150 ms later: if the page has
 * reported completion through chgSbmt, doSubmit runs at once; otherwise a hint dialog appears, and
 * its click also leads to doSubmit. doSubmit sends "train_submit" (type 121) or "submit" (type
 * 104) to the page, and the page replies through customizedLocalEvent with JSON that is posted
 * under request code 140 or 30084. On success the result screen opens and this one finishes; on
 * failure the button is made clickable again.
 */
package com.lanvifen.study.core.studyweb;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwHtmlBean;
import com.lanvifen.study.entity.HwListEntity;

import app.base.DialogHelper;
import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.StudyDialogs;
import app.json.JsonUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: StudyCenterWebContentAct
 * @description: 可交互 WebView 作答 Act
 */
public class StudyCenterWebContentAct extends BaseLanvifenWebViewAct implements RequestListener2 {
    /**
     * Page HTML from the "html" extra; againLoadView loads it, and when it is null nothing is
     * loaded.
     */
    public HwHtmlBean htmlBean;
    public HwDetailListEntity hwDetail;
    public HwListEntity hwList;
    /**
     * From the "UNFINISH_OR_HISTORY" extra, defaulting to 201; the value 202 turns on
     * historyExercise, and the raw value is passed on to the result screen.
     */
    public int reqMode;
    /**
     * Picks the flow: 121 is training and 104 is homework. Any other value, including the default
     * -1, sends no bridge message from doSubmit.
     */
    public int type;
    public ImageView submitButton;
    // 弹框
    public OrdinaryDialogFive exitDialog;
    public OrdinaryDialogOne hintDialog;
    public Intent resultIntent;
    /**
     * Changes the exit and hint texts and is sent to the server as the is_exercise flag.
     */
    public boolean historyExercise;
    public CommonVIPPowerEntity vipEntity;
    /**
     * Written only by the page's chgSbmt event and false at start, so a tap shows the hint dialog
     * until the page reports "1".
     */
    public boolean canSubmit;
    /**
     * Kept between submits: a later submit JSON that lacks either key reuses the earlier values,
     * and while both are still null the request is skipped.
     */
    public String url;
    public String data;

    /**
     * Confirming the hint dialog is how answers that are not yet complete still get submitted.
     */
    public View.OnClickListener hintDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doSubmit();
        }
    };

    public OrdinaryDialogFive.OnClickListener exitDialogClickListener = new OrdinaryDialogFive.OnClickListener() {
        @Override
        public void cancle() {
            exitDialog.dismiss();
        }

        @Override
        public void sure() {
            exitDialog.dismiss();
            finish();
        }
    };

    /**
     * Sends toCache to the page before the dialog opens, so the page is told to cache whichever
     * button is then chosen; both branches build the same dialog and differ only in the message.
     */
    public void showExitDialog() {
        try {
            if (mWebView != null) {
                mWebView.send("toCache");
            }
            String message;
            if (historyExercise) {
                message = getString(R.string.study_hw_histroy_exercise_exit);
                exitDialog = new OrdinaryDialogFive(this, exitDialogClickListener);
            } else {
                message = getString(R.string.study_hw_cache_back_hint);
                exitDialog = new OrdinaryDialogFive(this, exitDialogClickListener);
            }
            exitDialog.setContent(message);
            exitDialog.show();
        } catch (Exception nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * chgSbmt
     */
    public final void handleChgSubmit(final String value) {
        // Posted through the handler made in setData; any value other than "0" or "1" leaves
        // canSubmit as it was.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.error("web", "para=======chgSbmt=========>" + value);
                if ("0".equals(value)) {
                    canSubmit = false;
                } else if ("1".equals(value)) {
                    canSubmit = true;
                }
            }
        });
    }

    /**
     * jsbridge
     */
    public final void initJsBridge() {
        // The bridge is registered before the page loads, so the page's script can reach it once
        // loaded.
        setJsInterface("jscomm");
        againLoadView();
    }

    /**
     * 作业作业提交
     */
    public final void handleSubmitJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both keys must be present; if either is missing, url and data keep their earlier
            // values.
            if (jsonObject.has("url") && jsonObject.has("data")) {
                url = jsonObject.getString("url");
                data = jsonObject.getString("data");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HwDetailListEntity script_list = new HwDetailListEntity();
                    // The constant tk_biz is set only so it can be passed as the last argument of
                    // the request below.
                    script_list.setTk_biz("jsjsjsjsjsjsjsjsjsjsj");
                    if (url != null && data != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("data", data);
                        // A null hwList sends an empty archiveId.
                        params.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                        params.put("is_exercise", HomeworkJsonParser.boolToFlag(StudyCenterWebContentAct.this.historyExercise));
                        StudyCenterWebContentAct.this.reqPostParamsHwDoItem(url, params, 30084, StudyCenterWebContentAct.this, true, script_list.getTk_biz());
                    } else {
                        ToastUtils.showBottomToast("服务器连接不稳定，请稍后再试");
                        // No request was sent, so the button is enabled again here.
                        submitButton.setClickable(true);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param reqType
     * @param params  post 请求
     */
    public final void postItemParams(int reqType, Map<String, String> params) {
        // The fixed endpoint gets the given request code, and this activity receives the
        // callbacks.
        super.reqPostParams("https://mapi.study.example/student/train/jsitemsubmit?",
                params, reqType, this, true);
    }

    public final void doSubmit() {
        // hintDialog is built in setData, so it exists even when submit() calls this without
        // showing it first.
        hintDialog.dismiss();
        // The button stays unclickable until a request callback re-enables it, or at once when
        // offline or when no request can be sent, so one tap cannot send twice.
        submitButton.setClickable(false);
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            // The message to the page depends on type; the page answers with the matching event
            // handled in customizedLocalEvent.
            if (121 == type) {
                //先调用js的提交，js在启动本地web的提交事件
                mWebView.send("train_submit", "");
            } else if (104 == type) {
                //先调用js的提交，js在启动本地web的提交事件
                mWebView.send("submit", "");
            }
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            submitButton.setClickable(true);
        }
    }

    /**
     * Xl_work_submit
     */
    public final void handleTrainSubmit(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("url") && jsonObject.has("data")) {
                // Only "data" is read, although "url" must also be present; the request goes to
                // the fixed URL in postItemParams.
                data = jsonObject.getString("data");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only type 121 posts here, and it needs hwDetail to be non-null.
                    if (121 == type) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("book_id", hwDetail.getBook_id());
                        params.put("unit_id", hwDetail.getUnit_id());
                        params.put("type", hwDetail.getType());
                        params.put("record_id", hwDetail.getRecord_id());
                        params.put("answer", data);
                        params.put("is_exercise", HomeworkJsonParser.boolToFlag(StudyCenterWebContentAct.this.historyExercise));
                        params.put("self_id", hwDetail.getHid());
                        params.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                        postItemParams(140, params);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void againLoadView() {
        super.againLoadView();
        // Shows the loading view and hides the retry view only when there is HTML to load.
        if (htmlBean != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mAgainLoadingView.setVisibility(View.GONE);
            mWebView.loadData(htmlBean.getHtml());
        }
    }


    @Override
    public boolean customizedLocalEvent(String type, final String json) {
        Logger2.error("customizedLocalEvent", "local---type:" + type + " ======json:" + json);
        // The three events are handled here and then always passed to super as well.
        switch (type) {
            case "submit":
                handleSubmitJson(json);
                break;
            case "train_submit": // 训练作业提交
                handleTrainSubmit(json);
                break;
            case "chgSbmt": // 是否可直接提交
                handleChgSubmit(json);
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    /**
     * 完成提示
     */
    public void hwHintDialog() {
        // pre starts from the type's default text; cloud VIP or cloud non-VIP replaces it, and the
        // again-do flag replaces it last. For example, type 104 with a cloud VIP and hw_again_do
        // true ends with study_common_pre. Exclusive or basic users get a fixed text instead, and
        // historyExercise overrides everything. vipEntity is set in onResume.
        if (121 == type) {
            String pre = getString(R.string.study_xl_vip_no_submit_hint);
            if (vipEntity.type == VipDataManager.VIPType.mCloudVIP || vipEntity.type == VipDataManager.VIPType.mCloudNonVIP) {
                pre = getString(R.string.study_hw_cloud_submit_hint);
            }
            if (vipEntity.training_again_do) {
                pre = getString(R.string.study_common_pre);
            }
            if (ConfigManager.getInstance().isExclusive() || UserInfoManager.getInstance().isBasic()) {
                hintDialog.setDatas(String.format(getString(R.string.study_not_vip_submit_hint_exclusive), "拓展", "拓展"));
            } else {
                String content = String.format(getString(R.string.study_xl_common_pre), pre);
                hintDialog.setDatas(content);
            }
        } else if (104 == type) {
            String pre = getString(R.string.study_hw_vip_no_submit_hint);
            if (vipEntity.type == VipDataManager.VIPType.mCloudVIP || vipEntity.type == VipDataManager.VIPType.mCloudNonVIP) {
                pre = getString(R.string.study_hw_cloud_submit_hint);
            }
            if (vipEntity.hw_again_do) {
                pre = getString(R.string.study_common_pre);
            }
            if (ConfigManager.getInstance().isExclusive() || UserInfoManager.getInstance().isBasic()) {
                hintDialog.setDatas(String.format(getString(R.string.study_not_vip_submit_hint_exclusive), "训练", "训练"));
            } else {
                String content = String.format(getString(R.string.study_hw_common_pre), pre);
                hintDialog.setDatas(content);
            }
        }
        //历史练习作答完成
        if (historyExercise) {
            String content = getString(R.string.study_hw_histroy_exercise_submit);
            hintDialog.setDatas(content);
        }
        hintDialog.show();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        submitButton = (ImageView) findViewById(R.id.title_iv_rigth);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {  // 处理点击事件
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {  // 处理点击事件
            @Override
            public void onClick(View v) {
                mWebView.send("closeKeyBoard", "");
                // submit runs 150 ms after closeKeyBoard is sent, so canSubmit is read after the
                // page has had that long to react.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                }, 150);
            }
        });
        // Intent data, the handler, the hint dialog and the bridge are all set up only after both
        // listeners are attached.
        setData();
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super; the back key only opens the exit
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Tells the page to pause its audio whenever the activity pauses.
            mWebView.send("ToPauseAudio", "");
        }
    }

    @Override
    public void onReqFailure(int code, String message, int requestCode) {
        // Enabled before any dialog is shown, so the user can retry whatever the error is.
        this.submitButton.setClickable(true);
        // For exam error codes, a homework submit (30084) gets a dialog with an action and the
        // homework id, a training submit (140) gets a plain dialog, and any other request falls
        // back to the generic handler, as do all non-exam codes.
        if (StudyDialogs.isExamErrorCode(code)) {
            if (requestCode == 30084) {//作业提交
                StudyDialogs.showDialogWithAction(StudyCenterWebContentAct.this, hwDetail.getHid(), code, message, true, 1001);
            } else if (requestCode == 140) {//训练提交
                StudyDialogs.showDialog(StudyCenterWebContentAct.this, code, message, true, 1002);
            } else
                NetworkProbe.handleErrorResponse(code, message);
            return;
        } else
            NetworkProbe.handleErrorResponse(code, message);
    }

    @Override
    public void onReqSuccess(final String result, int requestCode) {
        // Only the two submit request codes are handled. The result is parsed into HwHtmlBean and
        // passed with the task extras, and finish() removes the answered page from the back stack.
        // Parse errors are only logged.
        if (requestCode == 140 || requestCode == 30084) {
            Logger2.error("webhw", "result--------------js-------->" + result);
            try {
                this.submitButton.setClickable(true);
                HwHtmlBean html = JsonUtils.fromJson(result, HwHtmlBean.class);
                resultIntent = new Intent(StudyCenterWebContentAct.this,
                        StudyCenterWebResultAct.class);
                resultIntent.putExtra("html", html);
                resultIntent.putExtra("hw", hwDetail);
                if (hwList != null) {
                    resultIntent.putExtra("hw_list", hwList);
                }
                resultIntent.putExtra("type", type);
                resultIntent.putExtra("UNFINISH_OR_HISTORY", reqMode);
                resultIntent.putExtra("FLAG_FROM_SUBMIT", true);
                startActivity(resultIntent);
                finish();
            } catch (Exception e) {
                Logger2.error(this.simpleClassName, "onReqSuccess——>e=" + e.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume so the hint dialog uses the current VIP settings.
        vipEntity = VipDataManager.getInstance().getConfigEntity();
    }

    /**
     * 初始化数据
     */
    public final void setData() {
        // mHwType mirrors type for the base class.
        type = getIntent().getIntExtra("type", -1);
        mHwType = type;
        reqMode = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        // Only 202 counts as history; the default 201 and any other value do not.
        historyExercise = reqMode == 202;

        htmlBean = (HwHtmlBean) getIntent().getSerializableExtra("html");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");

        // Replaces the handler, so the bridge callbacks and the delayed submit post to this one.
        handler = new Handler();

        setTitle();

        hintDialog = new OrdinaryDialogOne(this, hintDialogClickListener);
        initJsBridge();
        // 音量键控制媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置标题
     */
    public final void setTitle() {
        if (hwDetail != null) {
            setTitleText(hwDetail.getType_name());
        }
        // The title text is set only when hwDetail exists; the icons and background are always
        // set.
        setRightIC(R.drawable.study_selector_hw_js_complete);
        setTitleBgColor(Color.rgb(255, 255, 255));
        setLeftIC(R.drawable.selector_common_btn_back);
    }

    /**
     * 提交答案
     */
    public void submit() {
        // Goes on only when no visitor-login dialog was shown.
        if (!DialogHelper.showVisitorLoginDialog(this)) {
            if (canSubmit) {//作答完成
                doSubmit();
            } else {//作答不完成提
                hwHintDialog();
            }
        }
    }
}
