/*
 * Drives a WebView screen that shows exam answer analysis, either as one answer-card HTML document
 * or as a sequence of per-model pages reached by URL. currentIndex selects what is shown: -1 means
 * the answer-card HTML, and any other value indexes the model list taken from the serialized
 * "model" intent extra. The page sends named events into customizedLocalEvent, which switches
 * models, changes the header, plays audio through one shared MediaPlayer, or posts a draft answer
 * to the server. Native code replies through mWebView.send callbacks keyed by the id of the
 * current audio request, and after each page load it injects the token and VIP flag.
 */
package com.lanvifen.study.core.exam;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyBaseWebViewActivity;
import com.lanvifen.study.entity.ExamH5Entity;
import com.lanvifen.study.entity.ExamH5ModelEntity;

import app.speech.download.NetworkProbe;
import app.base.AppHelper;
import app.base.UrlUtils;
import app.json.JsonUtils;
import app.callback2.RequestListener2;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.PackageUtil;
import app.util2.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExameAnswerAnalysisAct extends StudyBaseWebViewActivity implements RequestListener2 {
    public boolean headerChanged;//头部情况变化，需要回退到前端处理
    /**
     * Comes from the "model" intent extra and holds both the answer-card HTML and the model list
     * used for URL pages.
     */
    public ExamH5Entity examEntity;
    /**
     * Stays -1 while the answer-card HTML is shown; otherwise it is an index into modelList, set
     * from the entity, from jumpPage, or from a retry.
     */
    public int currentIndex = -1;
    public String type, selfId, detailType;
    /**
     * modelCount caches modelList.size() and stays 0 when the list is null, so the index checks in
     * loadContent and jumpPage treat a missing list as empty.
     */
    public int qnum, modelCount;
    public MediaPlayer mediaPlayer;
    /**
     * The last audio request parsed by playAudio; its id tags every audio callback sent back to
     * the page, including the 500 ms progress updates.
     */
    public PracticeStudyFragment currentEntity;
    public ImageView rightIcon;
    public ArrayList<ExamH5ModelEntity> modelList;
    public CommonVIPPowerEntity vipConfig;

    /**
     * Plain holder that JsonUtils fills from the playAudio JSON: id identifies the request to the
     * page and url is the audio source.
     */
    public class PracticeStudyFragment {

        public String id;
        public String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Retry after a failed load: stops and clears the WebView, swaps the retry view for the
     * loading view, then reloads whatever currentIndex points at.
     */
    @Override
    public void againLoadView() {
        super.againLoadView();
        try {
            mWebView.stopLoad();
            mWebView.clearData();
            mAgainLoadingView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            // With index -1 the yellow header and card icon are restored along with the HTML,
            // matching what setTitle shows first.
            if (currentIndex == -1) {
                setRightIC(R.drawable.study_selector_exam_card);
                setTitleBgColor(Color.rgb(0xFF, 0xD7, 0x44));
                mWebView.loadData(examEntity.getHtml());
            } else {
                mWebView.loadURL(UrlUtils.buildRequestUrl(examEntity.getModelists().get(currentIndex).getUrl(),
                        null, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error("mAgain_loading_view", "========e========>" + e.toString());
        }
    }

    /**
     * Handles events from the page; cases that touch views or the player are posted with
     * runOnUiThread, while zoomImage and singlesubmit run on the calling thread, and every event
     * also reaches super.customizedLocalEvent, whose result is returned.
     */
    @Override
    public boolean customizedLocalEvent(final String type, final String json) {
        Logger3.error("commonDefaultParam", "type:" + type + " ======json:" + json);
        switch (type) {
            case "singlesubmit":// 单题提交
                singleSubmit(json);
                break;
            case "rightItemStatus":// 右边图标状态
                handleRightItemStatus(json);
                break;
            case "doExam":// 答题中
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRightIC(R.drawable.study_selector_exam_card);
                    }
                });
                break;
            case "changeHeader":// jump相邻过程中修改顶片
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the flag makes the next Back press send "postBack" to the page
                        // instead of closing the screen.
                        headerChanged = true;
                        setRightIC(R.drawable.study_selector_exam_card);
                        try {
                            JSONObject obj = new JSONObject(json);
                            if (obj.has("title")) {
                                setTitleText(obj.getString("title"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "jumpPage":// 上一步或下一步
                // Cleared on the UI thread when the page switch runs, so a Back press from then on
                // finishes the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerChanged = false;
                        try {
                            // Cookies and stored page data are wiped before any model switch, so
                            // the next page starts without state from the previous one.
                            CookieManager.getInstance().removeAllCookie();
                            mWebView.clearData();
                            setTitleBgColor(Color.rgb(0xFF, 0xFF, 0xFF));
                            setRightIC(R.drawable.study_selector_exam_card);

                            JSONObject obj = new JSONObject(json);
                            // qnum is stored here, but onPageLoadStopped resets it to 0 before it
                            // reaches the page.
                            if (obj.has("qnum")) {
                                qnum = obj.getInt("qnum");
                            }
                            if (obj.has("model_id")) {
                                String model_id = obj.getString("model_id");
                                // Example with modelCount 3: at currentIndex 2 the screen
                                // finishes, and at currentIndex 1 the index becomes 2 and that
                                // model's URL loads below.
                                if ("0".equals(model_id)) {// 当前model的下一个
                                    if (currentIndex == modelCount - 1) {
                                        finish();
                                        return;
                                    } else {
                                        currentIndex += 1;
                                    }
                                } else if ("-1".equals(model_id)) {// 当前model的上一个
                                    // "-1" on the first model or the answer card returns without
                                    // reloading, although cookies and page data were already cleared above.
                                    if (currentIndex <= 0) {
                                        return;
                                    } else {
                                        currentIndex -= 1;
                                    }
                                } else {// 跳转到指定model
                                    // Linear search by model id; if nothing matches, currentIndex
                                    // keeps its value and the current model reloads, and with -1
                                    // the list lookup throws, which the catch below logs.
                                    for (int i = 0; i < modelCount; i++) {
                                        if (modelList.get(i).getModel_id().equals(model_id)) {
                                            currentIndex = i;
                                            break;
                                        }
                                    }
                                }
                                // Runs for every model_id branch that did not return early, so a
                                // single load path covers next, previous and direct jumps.
                                mLoadingView.setVisibility(View.VISIBLE);
                                mAgainLoadingView.setVisibility(View.GONE);
                                mWebView.loadURL(UrlUtils.buildRequestUrl(
                                        examEntity.getModelists().get(currentIndex).getUrl(), null, null));
                            }
                        } catch (Exception e) {
                            Logger2.debug("Exception", "e->" + e.toString());
                        }
                    }
                });
                break;
            case "zoomImage":// 放大缩小图片
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("url")) {
                        // The single URL is wrapped in a list with start index 0 so the shared
                        // image viewer shows just this picture.
                        ArrayList<String> image_arr_list = new ArrayList<String>();
                        image_arr_list.add(obj.getString("url"));
                        AppHelper.loadImages(this, image_arr_list, 0);
                    }
                } catch (Exception e) {
                    Logger2.debug("Exception", "e->" + e.toString());
                }
                break;
            case "playAudio":// 播放音频
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAudio(json);
                    }
                });

                break;
            case "startRecord":// 开始录音
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            // The page reports that its audio ended; the native player is stopped and "audioEndCb"
            // is sent with the current entity's id.
            case "audioEnd":// h5播放音频结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopAudio();
                        if (mediaPlayer != null) {
                            mWebView.send("audioEndCb",
                                    "{id:" + currentEntity.getId() + "});");
                        }
                    }
                });
                break;
            // The exam was submitted successfully, so the screen closes at once; this runs on the
            // calling thread, not through runOnUiThread.
            case "submitedExamCb":// 考试提交成功
                finish();
                break;
            case "stopAudio":// 停止音频
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopAudio();
                    }
                });
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    /**
     * Returns null when the JSON cannot be parsed, and playAudio stops without touching the player
     * in that case.
     */
    public final PracticeStudyFragment parseEntity(String json) {
        PracticeStudyFragment currentEntity = null;
        try {
            currentEntity = JsonUtils.fromJson(json, PracticeStudyFragment.class);
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
        return currentEntity;
    }

    /**
     * Builds a JavaScript object literal, not strict JSON, with single-quoted token and app
     * version name; onPageLoadStopped assigns it to window.tokenInfo.
     */
    public String getToken() {
        return "{token:'" + UserInfoManager.getInstance().getToken() + "',v: '"
                + PackageUtil.getVersionName() + "'}";
    }

    /**
     * Must run before setTitle and loadContent, which read detailType, type and currentIndex;
     * without the "model" extra, currentIndex keeps -1 and nothing loads.
     */
    public final void readIntentExtras() {
        examEntity = (ExamH5Entity) getIntent().getSerializableExtra("model");
        selfId = getIntent().getStringExtra("self_id");
        detailType = getIntent().getStringExtra("detail_type");
        type = getIntent().getStringExtra("type");
        qnum = getIntent().getIntExtra("qnum", 0);
        if (examEntity != null) {
            currentIndex = examEntity.getIndex();
        }
    }

    /**
     * Registers the "jsExam" bridge name, then loads either one model URL or the answer-card HTML,
     * depending on the type extra.
     */
    public final void loadContent() {
        setJsInterface("jsExam");
        if (examEntity != null) {
            modelList = examEntity.getModelists();
            if (modelList != null) {
                modelCount = modelList.size();
            }
            if ("EXAM_ANSWER_ASY".equals(type)) {
                // Only the upper bound is checked: with modelCount 4 an index of 4 or more shows
                // the retry toast, and an empty or null list always does.
                if (currentIndex < modelCount) {
                    mWebView.loadURL(UrlUtils.buildRequestUrl(examEntity.getModelists().get(currentIndex).getUrl(),
                            null, null));
                } else {
                    ToastUtils.showBottomToast("请重试~");
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mWebView.loadData(examEntity.getHtml());
            }
        }
    }

    /**
     * Wires the title bar: the left button goes through onBack, and the right icon depends on
     * type; setData runs last so views exist before content loads.
     */
    @Override
    public void initViews() {
        super.initViews();

        rightIcon = (ImageView) findViewById(R.id.title_iv_rigth);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the per-model mode the right icon closes the screen; otherwise it returns to
                // the answer-card HTML with the yellow header.
                if ("EXAM_ANSWER_ASY".equals(type)) {
                    finish();
                } else {
                    setRightIC(R.drawable.study_selector_exam_card);
                    setTitleBgColor(Color.rgb(0xFF, 0xD7, 0x44));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mAgainLoadingView.setVisibility(View.GONE);
                    mWebView.stopLoad();
                    mWebView.loadData(examEntity.getHtml());
                }
            }
        });

        setData();
    }

    /**
     * Replaces any previous player with a new one for each request, prepares it asynchronously,
     * and reports prepared, progress, end and error states to the page through callbacks tagged
     * with currentEntity's id.
     */
    public final void playAudio(String json) {
        try {
            currentEntity = parseEntity(json);
            if (currentEntity == null) {
                return;
            }
            // isPlaying can throw on a player in an invalid state, so it is guarded; the old
            // player is then released and dropped before a new one is made.
            if (mediaPlayer != null) {
                boolean isPlaying = false;
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception e) {
                    Logger2.debug("Exception", "e->" + e.toString());
                }
                if (isPlaying) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            String path = currentEntity.getUrl();
            mediaPlayer.reset();
            // A path without "http" gets no data source, so prepareAsync is called on an idle
            // player, throws IllegalStateException, and the catch below sends "audioErrorCb".
            if (path.contains("http")) {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();

                    // Percent is position divided by duration, times 100: 15000 ms of 60000 ms
                    // gives 25; at prepare time position is 0, so 0 is sent, and a 0/0 float
                    // division gives NaN, which the int cast turns into 0.
                    float mp_duration = mp.getCurrentPosition();
                    float mp_currentDuration = mp.getDuration();
                    int percent = (int) ((mp_duration / mp_currentDuration) * 100);
                    Logger3.error("mediaPlayer", "percent================》" + percent);
                    mWebView.send("playAudioCb",
                            "{id:" + currentEntity.getId() + " ,percent: " + percent + "});");
                    // Starts the progress loop; progressRunnable reposts itself every 500 ms until
                    // completion removes it.
                    handler.post(progressRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger3.error("mediaPlayer", "成功了。。。。。。。。。。。。。。。");
                    handler.removeCallbacks(progressRunnable);
                    mWebView.send("audioEndCb",
                            "{id:" + currentEntity.getId() + "});");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger3.debug("mediaPlayer", "出错了。。。。。。。。。。。。。。。。。。。");
                    mWebView.send("audioErrorCb",
                            "{id:'" + currentEntity.getId() + "' ,text:'出错了'});");
                    // Returning false lets MediaPlayer go on to call the completion listener, so
                    // an error is also followed by "audioEndCb".
                    return false;
                }
            });

        } catch (Exception ex) {
            // A null url or a data-source failure ends up here; currentEntity is set at this point
            // because a null parse result returns earlier.
            Logger3.error("mediaPlayer", "==path=10===========>" + ex.toString());
            mWebView.send("audioErrorCb", "{id:'" + currentEntity.getId() + "' ,text:'出错了'});");
            ex.printStackTrace();
        }
    }

    public final void handleRightItemStatus(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("status")) {
                String status = obj.getString("status");
                "0".equals(status);
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    /**
     * Stops and releases the player but leaves the field set, so later null checks still see the
     * released instance.
     */
    public final void stopAudio() {
        if (mediaPlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
                Logger2.debug("Exception", "e->" + e.toString());
            }
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * While the page has changed the header, Back is handed to the page through "postBack" and the
     * flag is cleared; otherwise the screen closes.
     */
    public final void onBack() {
        if (headerChanged) {
            headerChanged = false;
            setRightIC(R.drawable.study_selector_exam_card);
            mWebView.send("postBack");
        } else {
            finish();
        }
    }

    /**
     * Any exception from stop or release, such as stop on an already released player throwing
     * IllegalStateException, is caught and logged so destruction continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    /**
     * Back is routed through onBack; super.onKeyDown is not called and false is returned for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return false;
    }

    /**
     * After each page load the token, VIP flag and starting question index are pushed into the
     * page's window.
     */
    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        // Fetched lazily here in case the page finishes loading before onResume has set it.
        if (vipConfig == null) {
            vipConfig = VipDataManager.getInstance().getConfigEntity();
        }
        qnum = 0;
        mWebView.sendWindow("javascript:window.tokenInfo=" + getToken() + ";GLO_INFO.is_vip = " + vipConfig.exam_common + ";");
        // setTimeout with 0 delays loadQuesIndex until the current script finishes; qnum is always
        // 0 here because of the reset above.
        mWebView.sendWindow("javascript:window.setTimeout(function(){window.loadQuesIndex(" + qnum + ")},0);");
    }

    /**
     * Refreshes the VIP config on every resume so the is_vip value sent after the next load
     * reflects the current membership.
     */
    @Override
    public void onResume() {
        super.onResume();
        vipConfig = VipDataManager.getInstance().getConfigEntity();
    }

    /**
     * Only the page's own media is told to stop; the native MediaPlayer is left as it is.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 关闭当前模块所有Audio、Video播放
        mWebView.send("stopH5Audio");
    }

    /**
     * 设置数据
     */
    public final void setData() {
        // The Handler is created before content loads because the audio callbacks post
        // progressRunnable to it.
        handler = new Handler();
        readIntentExtras();
        setTitle();
        loadContent();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sends a "playing" update with the current percent, computed as in onPrepared, then reposts
     * itself every 500 ms; it stops once the field is null or the completion listener removes it.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer == null) {
                    return;
                }
                float mp_duration = mediaPlayer.getCurrentPosition();
                float mp_currentDuration = mediaPlayer.getDuration();
                int percent = (int) ((mp_duration / mp_currentDuration) * 100);
                mWebView.send("playing",
                        "{id:" + currentEntity.getId() + " ,percent: " + percent + "});");

                // An exception, for example from a released player, skips this repost and so ends
                // the loop.
                handler.postDelayed(progressRunnable, 500);
            } catch (Exception e) {
                Logger2.debug("Exception", "e->" + e.toString());
            }
        }
    };

    /**
     * 设置标题
     */
    public final void setTitle() {
        // Switching on a String throws NullPointerException when it is null, so this requires the
        // detail_type extra; unknown values fall back to the single-answer title.
        switch (detailType) {
            case "EXAM_ANALYSIS_ALL":
                setTitleText("全部解析");
                break;
            case "EXAM_ANALYSIS_ERROR":
                setTitleText("错题解析");
                break;
            case "EXAM_ANALYSIS_SINGLE":
            default:
                setTitleText("答案解析");
                break;
        }
        setTitleBgColor(Color.rgb(0xFF, 0xD7, 0x44));
        setLeftIC(R.drawable.selector_common_btn_back);
        setRightIC(R.drawable.study_selector_exam_card);
    }

    /**
     * 单题提交
     *
     * @param json
     */
    public void singleSubmit(String json) {
        // answer_info stays empty when "data" is missing or the JSON is invalid, and the draft is
        // still posted with it.
        String answer_info = "";
        Logger3.error("submit", "=================>" + selfId);
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("status")) {
                int status = obj.getInt("status");
            }
            if (obj.has("data")) {
                answer_info = obj.getString("data");
                Logger3.error("submit", "=answer================>" + answer_info);
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
        String[] params = new String[]{"self_id", "answer_info"};
        String[] values = new String[]{selfId, answer_info};
        // Posts self_id and answer_info under request code 114 with this activity as listener;
        // success needs no action, and failures go to onReqFailure.
        reqPostParams("https://api.exam.example/student/exam/saveexamdraft",
                params, values, 114, this, false);
    }

    @Override
    public void onReqSuccess(String response, int requestCode) {
    }

    /**
     * Passes the error code and description to the shared network error handler; the request code
     * is not used here.
     */
    @Override
    public void onReqFailure(int code, String desc, int requestCode) {
        NetworkProbe.handleErrorResponse(code, desc);
    }
}
