/*
 * Shows an exam report, ranking, ranking-help or answer-card HTML page in a WebView and answers
 * the events that page posts back. On start, setData reads the intent extras, picks the title from
 * the type, and loads the entity's HTML. Page events arrive in customizedLocalEvent. Some of them
 * send score requests, tagged with request codes 115, 116, 117 or 119, and onReqSuccess turns each
 * reply into a new instance of this screen with a different type. Others open
 * ExameAnswerAnalysisAct, either for a list of questions or for a single model. A single
 * MediaPlayer plays the audio the page asks for, and a handler-driven task reports its progress
 * back to the page every 500 ms.
 */
package com.lanvifen.study.core.exam;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyBaseWebViewActivity;
import com.lanvifen.study.entity.ExamH5Entity;
import com.lanvifen.study.entity.ExamH5ModelEntity;
import com.lanvifen.study.entity.KSListEntity;

import app.certificate.CommonDialog;
import app.base.AppHelper;
import app.base.UrlUtils;
import app.callback2.RequestListener2;
import app.homework.parse.ExamH5Parser;
import app.json.JsonUtils;
import app.speech.download.NetworkProbe;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.PackageUtil;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ExameReportAct extends StudyBaseWebViewActivity implements RequestListener2 {

    /**
     * Chooses the title layout in setTitle. readIntentExtras overwrites it and can set it to null
     * when the extra is absent; setTitle treats null as an unmatched type.
     */
    public String type = "";

    /**
     * Taken from the "model" extra. It supplies the HTML to load and the model list, and
     * openAnalysisForModel also sets its index before passing it on.
     */
    public ExamH5Entity examEntity;

    /**
     * Sent as self_id with every score request and forwarded to every screen this one opens.
     */
    public String selfId;

    /**
     * Read from the intent with a default of 0. It is only passed on to the screens opened from
     * request replies.
     */
    public int route;

    public KSListEntity ksList;

    public ImageView rightIcon;

    /**
     * Refreshed in onResume and filled lazily in onPageLoadStopped. Its exam_common value is
     * written into the page's GLO_INFO.is_vip.
     */
    public CommonVIPPowerEntity vipConfig;


    public static final String EXAM_RANK_RANK = "EXAM_RANK_RANK";// 排行榜
    public static final String EXAM_RANK_REPORT = "EXAM_RANK_REPORT";// 查看报告
    public static final String EXAM_RANK_RANK_INTRO = "EXAM_RANK_RANK_INTRO";// 排行说明页
    public static final String EXAM_ANSWER_ASY = "EXAM_ANSWER_ASY";// 答案解析
    public static final String EXAM_ANSWER_CARD = "EXAM_ANSWER_CARD";// 答题卡
    public static final String EXAM_ANALYSIS_ALL = "EXAM_ANALYSIS_ALL";// 全部解析
    public static final String EXAM_ANALYSIS_SINGLE = "EXAM_ANALYSIS_SINGLE";// 单题解析
    public static final String EXAM_ANALYSIS_ERROR = "EXAM_ANALYSIS_ERROR";// 错题解析
    public static final String RACE_REPORT = "RACE_REPORT";// 竞赛成绩报告

    /**
     * The same list that examEntity.getModelists returns. openAnalysisForModel searches it by
     * model id.
     */
    public ArrayList<ExamH5ModelEntity> modelList;
    /**
     * -1 means the exam HTML itself is shown. Any other value is the position of a model in
     * modelList, and againLoadView reloads that model's URL instead of the HTML.
     */
    public int modelIndex = -1;
    /**
     * Stays 0 when the entity has no model list, so the model-id search in openAnalysisForModel
     * runs no iterations.
     */
    public int modelCount;
    /**
     * Reset to 0 on every finished page load and passed to loadQuesIndex. jumpPage sets it from
     * "qnum" before it is forwarded to the single-question analysis.
     */
    public int questionNum;


    /***************************************default function*******************************************************/


    @Override
    public void initViews() {
        super.initViews();
        rightIcon = findViewById(R.id.title_iv_rigth);
        // Finishes the screen without any further checks.
        findViewById(R.id.title_iv_left).setOnClickListener(v -> ExameReportAct.this.onBack());

        // Asks for the ranking help page with request code 115 when the network is up. The reply
        // opens another instance of this screen with type EXAM_RANK_RANK_INTRO.
        mRightTv.setOnClickListener(v -> {
            if (NetworkProbe.isNetworkAvailable(ExameReportAct.this)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("self_id", selfId);
                params.put("method", "exam_rank_intro");
                ExameReportAct.this.reqPostParams(ExameReportAct.this.getScoreUrl(), params, 115, ExameReportAct.this, true);
            } else ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        });
        // Returns to the exam page: it restores the answer-card icon and the yellow title bar,
        // shows the loading view, and loads examEntity's HTML again.
        rightIcon.setOnClickListener(v -> {
            setRightIC(R.drawable.study_selector_exam_card);
            setTitleBgColor(Color.rgb(255, 215, 68));
            mLoadingView.setVisibility(View.VISIBLE);
            mAgainLoadingView.setVisibility(View.GONE);
            mWebView.loadData(ExameReportAct.this.examEntity.getHtml());
        });

        // setData runs last here, because loadExamData loads into the WebView right away.
        setData();
    }


    @Override
    public boolean customizedLocalEvent(String type, String json) {
        Logger3.error("commonDefaultParam", "type:" + type + " ======json:" + json);
        // After each case, control falls through to the super call at the end, so the base class
        // also sees every event. parsePageList is the only exception: it returns true early when
        // there are no wrong questions.
        switch (type) {
            // The payload is JSON with a "type" key. "exam_score_card" sends method
            // exam_score_card under code 116, and the reply opens the answer card.
            // "exam_rank_intro" sends method exam_rank under code 117, and the reply opens the
            // ranking. Any other type is ignored.
            case "his_link":
                Logger3.error("examing", "his_link===========>" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("type")) {
                        String eventType = jsonObject.getString("type");
                        if ("exam_score_card".equals(eventType)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("self_id", selfId);
                            params.put("method", "exam_score_card");
                            ExameReportAct.this.reqPostParams(ExameReportAct.this.getScoreUrl(), params, 116, ExameReportAct.this, true);
                        } else if ("exam_rank_intro".equals(eventType)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("self_id", selfId);
                            params.put("method", "exam_rank");
                            ExameReportAct.this.reqPostParams(ExameReportAct.this.getScoreUrl(), params, 117, ExameReportAct.this, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Merges the page's answers into examEntity. When the merged entity is not "all", only
            // the wrong-question analysis opens. With no wrong-question models, it shows a toast
            // and skips the screen change.
            case "parsePageList":
                Logger3.error("examing", "parsePageList===========>" + json);
                try {
                    ExamH5Entity exameH5Entity = ExamH5Parser.mergeExamAnswers(examEntity, json);
                    if (exameH5Entity != null) {
                        Intent intent = new Intent(this, ExameAnswerAnalysisAct.class);
                        if (!exameH5Entity.isAll()) {
                            if (exameH5Entity.getModelists() == null || exameH5Entity.getModelists().size() == 0) {
                                ToastUtils.showBottomToast("太棒了，没有错题解析，请查看全部解决哦~");
                                return true;
                            } else
                                intent.putExtra("detail_type", EXAM_ANALYSIS_ERROR);// 错题解析
                        } else
                            intent.putExtra("detail_type", EXAM_ANALYSIS_ALL);// 全部解析
                        intent.putExtra("model", exameH5Entity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("type", EXAM_ANSWER_ASY);
                        intent.putExtra("ks", ksList);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only swaps the title icon, posted to the UI thread like the other view changes here.
            case "doExam":
                Logger3.error("toLocalEventDo", "=doExam==============>");
                runOnUiThread(() -> setRightIC(R.drawable.study_selector_exam_card));
                break;
            // Tells the user that answers are not published yet and can be viewed in exam history
            // once the class hands in.
            case "answerStaHint"://统计中
                CommonDialog.showIfAbsent(this, "智能系统还没公布答案\n全班收卷后到考试历史中查看答案吧");
                break;
            // Runs on the calling thread. It may start the single-question analysis.
            case "jumpPage":
                Logger3.error("toLocalEventDo", "=jumpPage==============>");
                openAnalysisForModel(json);
                break;
            // The page signals that submission is done, so the screen closes.
            case "submitedExamCb":
                Logger3.error("submit", "=singlesumbit==============>");
                finish();
                break;
            // Playback is set up on the UI thread. See playAudioOf for the callbacks it sends to
            // the page.
            case "playAudio":
                Logger3.error("toLocalEventDo", "=playAudio==============>");
                runOnUiThread(() -> playAudioOf(json));
                break;
            case "startRecord":
                Logger3.error("toLocalEventDo", "=startRecord==============>");
                runOnUiThread(() -> {
                });
                break;
            // Stops native playback, then sends audioEndCb with the id of the audio parsed by the
            // last playAudio event.
            case "audioEnd":
                Logger3.error("toLocalEventDo", "=audioEnd==============>");
                runOnUiThread(() -> {
                    stopAudioPlayback();
                    if (mediaPlayer != null) {
                        mWebView.send("audioEndCb", "{id:" + audioInfo.getId() + "});");
                    }
                });
                break;
            case "stopAudio":
                Logger3.error("submit", "=stopAudio==============>");
                runOnUiThread(() -> stopAudioPlayback());
                break;
            case "cancelRecord":
                Logger3.error("submit", "=cancelRecord==============>");
                break;
            case "pauseAudio":
                Logger3.error("toLocalEventDo", "=pauseAudio==============>");
                break;
            // Opens the image viewer with a one-item list, starting at index 0. A payload without
            // "url" does nothing.
            case "zoomImage":
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("url")) {
                        ArrayList<String> imagePaths = new ArrayList<>();
                        imagePaths.add(obj.getString("url"));
                        AppHelper.loadImages(this, imagePaths, 0);
                    }
                } catch (Exception e) {
                    Logger2.debug("Exception", "e->" + e.toString());
                }
                break;
            // 竞赛报告
            case "race_link":
                // All three keys must be present, otherwise nothing is sent. The reply arrives
                // under code 119.
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("test_id") && obj.has("sid") && obj.has("method")) {
                        String testId = obj.getString("test_id");
                        String sid = obj.getString("sid");
                        String method = obj.getString("method");
                        requestRaceScore(sid, testId, method);
                    }
                } catch (Exception e) {
                    Logger2.debug("Exception", "e->" + e.toString());
                }
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        Logger3.error(simpleClassName, "onReqSuccess: result----------------->" + result);
        switch (requestCode) {
            // Reply to the help request sent from the right-hand text: it opens the ranking help
            // page.
            case 115:
                Logger3.error("examing", "result=========排行说明页：" + result);
                try {
                    ExamH5Entity exameH5Entity = ExamH5Parser.parseExamH5Entity(result);
                    if (exameH5Entity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", exameH5Entity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("type", EXAM_RANK_RANK_INTRO);
                        intent.putExtra("ks", ksList);
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Race score reply. It opens the same answer-card type as code 116.
            case 119: // 竞赛报告
                try {
                    ExamH5Entity exameH5Entity = ExamH5Parser.parseExamH5Entity(result);
                    if (exameH5Entity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", exameH5Entity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("ks", ksList);
                        intent.putExtra("type", EXAM_ANSWER_CARD);
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Reply to the score-card request from his_link: it opens the answer card.
            case 116:
                Logger3.error("examing", "resutl========解析：" + result);
                try {
                    ExamH5Entity exameH5Entity = ExamH5Parser.parseExamH5Entity(result);
                    if (exameH5Entity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", exameH5Entity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("ks", ksList);
                        intent.putExtra("type", EXAM_ANSWER_CARD);
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to the exam_rank request from his_link: it opens the ranking list.
            case 117:
                Logger3.error("examing", "result=========排行：" + result);
                try {
                    ExamH5Entity exameH5Entity = ExamH5Parser.parseExamH5Entity(result);
                    if (exameH5Entity != null) {
                        Intent intent = new Intent(this, ExameReportAct.class);
                        intent.putExtra("model", exameH5Entity);
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("type", EXAM_RANK_RANK);
                        intent.putExtra("ks", ksList);
                        intent.putExtra("route", route);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int requestCode) {
        // Every failed request, whatever its code, goes to the shared network error handler.
        NetworkProbe.handleErrorResponse(errorCode, errorMsg);
    }

    @Override
    public void onDestroy() {
        // stop has its own try because MediaPlayer.stop throws IllegalStateException in some
        // states. release still runs either way, and the field is cleared.
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    Logger2.debug("Exception", "e->" + e.toString());
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }


    @Override
    public void onPageLoadStopped(String url) {
        // Once a page finishes loading, this injects the login info and VIP flag as globals. It
        // then asks the page for question questionNum, which is always 0 here. The setTimeout with
        // 0 delay defers that call until after the current script.
        super.onPageLoadStopped(url);
        questionNum = 0;
        // onResume normally sets vipConfig, but it is fetched here as well in case the page
        // finishes loading first.
        if (vipConfig == null) {
            vipConfig = VipDataManager.getInstance().getConfigEntity();
        }
        mWebView.sendWindow("javascript:window.tokenInfo=" + getToken() + ";GLO_INFO.is_vip = " + vipConfig.exam_common + ";");
        mWebView.sendWindow("javascript:window.setTimeout(function(){window.loadQuesIndex(" + questionNum + ")},0);");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. The method returns false for every key, including
        // back after calling finish.
        if (keyCode == 4) finish();
        return false;
    }

    @Override
    public void againLoadView() {
        super.againLoadView();
        try {
            mLoadingView.setVisibility(View.VISIBLE);
            mAgainLoadingView.setVisibility(View.GONE);
            if (modelIndex == -1) {
                setRightIC(R.drawable.study_selector_exam_card);
                setTitleBgColor(Color.rgb(255, 215, 68));
                mWebView.stopLoad();
                mWebView.loadData(examEntity.getHtml());
            } else {
                mWebView.stopLoad();
                // Loads the URL of the model at modelIndex, built with null extra arguments.
                mWebView.loadURL(UrlUtils.buildRequestUrl(examEntity.getModelists().get(modelIndex).getUrl(), null, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume, so the next page load injects the current VIP value.
        vipConfig = VipDataManager.getInstance().getConfigEntity();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Only the page's own audio is asked to stop here; the native MediaPlayer is released
            // in onDestroy.
            mWebView.send("stopH5Audio");
        }
    }


    /**
     * Builds a JavaScript object literal with unquoted keys, which is inserted into the injected
     * script as-is. For example, token abc and version 2.1 give {token:'abc',v: '2.1'}.
     */
    public String getToken() {
        String token = UserInfoManager.getInstance().getToken();
        return "{token:'" + token + "',v: '" + PackageUtil.getVersionName() + "'}";
    }


    /***************************************custom function*******************************************************/

    public final String getScoreUrl() {
        // Accounts that count as basic use the basic score endpoint. This choice applies to the
        // help, score-card and ranking requests; race scores use their own endpoint.
        return UserInfoManager.getInstance().isBasic() ? "https://api.schoolapp.example/student/exam/getscorebasicinfo" :
                "https://api.schoolapp.example/student/exam/getscoreinfo";
    }

    /**
     * 请求竞赛成绩报告
     *
     * @param sid    sid
     * @param testId test_id
     * @param method method
     */
    public final void requestRaceScore(String sid, String testId, String method) {
        // The key sent is "testid", while the page event names the field "test_id".
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("testid", testId);
        params.put("method", method);
        ExameReportAct.this.reqPostParams("https://api.schoolapp.example/student/race/getscoreinfo", params, 119, ExameReportAct.this, true);
    }

    /**
     * 参数提取
     */
    public final void readIntentExtras() {
        // A missing extra leaves the field null, and route becomes 0.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        examEntity = (ExamH5Entity) intent.getSerializableExtra("model");
        selfId = intent.getStringExtra("self_id");
        route = intent.getIntExtra("route", 0);
        ksList = (KSListEntity) intent.getSerializableExtra("ks");
    }

    /**
     * 加载试题数据
     */
    public final void loadExamData() {
        // Nothing loads when the entity is null. The "jsExam" interface is registered before the
        // HTML loads.
        if (examEntity != null) {
            setJsInterface("jsExam");
            mWebView.loadData(examEntity.getHtml());
            modelList = examEntity.getModelists();
            if (modelList != null) modelCount = modelList.size();
        }
    }


    public final void openAnalysisForModel(String json) {
        try {
            // Example: model ids ["a","b","c"] with model_id "b" give modelIndex 1. The entity's
            // index is set to 1 and the single-question analysis opens with the stored qnum. The
            // ids "0" and "-1" never open anything, even when they match a model.
            JSONObject object = new JSONObject(json);
            if (object.has("qnum")) {
                // qnum is stored even when the payload has no model_id.
                questionNum = object.getInt("qnum");
            }
            if (object.has("model_id")) {
                String modelId = object.getString("model_id");
                // If no model id matches, modelIndex is -1 and no analysis screen is opened.
                modelIndex = -1;
                for (int i = 0; i < modelCount; i++) {
                    if (modelList.get(i).getModel_id().equals(modelId)) {
                        modelIndex = i;
                        break;
                    }
                }

                if (modelIndex != -1 && modelId != null && !"0".equals(modelId) && !"-1".equals(modelId)) {
                    if (examEntity != null) {
                        examEntity.setIndex(modelIndex);
                        Intent intent = new Intent(this, ExameAnswerAnalysisAct.class);
                        intent.putExtra("model", examEntity);
                        intent.putExtra("detail_type", EXAM_ANALYSIS_SINGLE);// 单题解析
                        intent.putExtra("self_id", selfId);
                        intent.putExtra("type", EXAM_ANSWER_ASY);
                        intent.putExtra("ks", ksList);
                        intent.putExtra("qnum", questionNum);
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setTitle() {
        // The title bar starts white; the report and answer-card types turn it yellow. For
        // unmatched types the title text is left as it was, and the back icon is always set.
        setTitleBgColor(Color.rgb(255, 255, 255));
        switch (type == null ? "" : type) {
            case EXAM_RANK_RANK:
                setTitleText("排行榜");
                setRightText("帮助");
                break;
            case RACE_REPORT:
            case EXAM_RANK_REPORT:
                setTitleBgColor(Color.rgb(255, 215, 68));
                setTitleText("成绩报告");
                break;
            case EXAM_RANK_RANK_INTRO:
                setTitleText("排行榜说明页");
                break;
            case EXAM_ANSWER_CARD:
                setTitleBgColor(Color.rgb(255, 215, 68));
                setTitleText("答案解析");
                break;
        }

        setLeftIC(R.drawable.selector_common_btn_back);
    }

    public final AudioInfo parseAudioInfo(String json) {
        try {
            // Parse failures are logged and give null, which makes playAudioOf return without
            // playing.
            return JsonUtils.fromJson(json, AudioInfo.class);
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
        return null;
    }

    public final void setData() {
        // The handler must exist before any playback, because the prepared callback and the
        // progress task post to it. The type is read before setTitle uses it, and examEntity
        // before loadExamData uses it.
        handler = new Handler();
        readIntentExtras();
        setTitle();
        loadExamData();
    }

    public final void onBack() {
        finish();
    }


    /***************************************MediaPlayer*******************************************************/


    public MediaPlayer mediaPlayer;
    /**
     * The last audio the page asked to play. Its id tags every playing, end and error callback.
     */
    public AudioInfo audioInfo;
    // 每 500ms 向页面回报一次播放进度
    public Runnable progressTask = new Runnable() {
        public void run() {
            try {
                if (ExameReportAct.this.mediaPlayer == null) {
                } else {
                    MediaPlayer mp = ExameReportAct.this.mediaPlayer;
                    // For example, position 15000 ms of 60000 ms gives 0.25 × 100 = 25. The task
                    // posts itself again every 500 ms. The loop ends when the player field is
                    // null, when the completion callback removes it, or when an exception skips
                    // the repost.
                    int percent = (int) (((float) mp.getCurrentPosition() / (float) mp.getDuration()) * 100.0f);
                    ExameReportAct.this.mWebView.send("playing", "{id:" + ExameReportAct.this.audioInfo.getId() + " ,percent: " + percent + "});");
                    ExameReportAct.this.handler.postDelayed(ExameReportAct.this.progressTask, 500);
                }
            } catch (Exception e) {
                Logger2.debug("Exception", "e->" + e.toString());
            }
        }
    };


    /**
     * Only one player exists at a time: any earlier one is stopped if playing and released before
     * a new one is created. The data source is set only when the path contains "http".
     */
    public final void playAudioOf(String json) {
        try {
            audioInfo = parseAudioInfo(json);
            if (null == audioInfo) return;
            boolean isPlaying = false;
            if (mediaPlayer != null) {
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception e) {
                    Logger2.debug("Exception", "e->" + e.toString());
                }
                if (isPlaying) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            final String path = audioInfo.getUrl2();
            mediaPlayer.reset();
            if (path.contains("http")) {
                mediaPlayer.setDataSource(path);
            }
            // prepareAsync returns at once; playback starts in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Starts playback, reports the starting percent with playAudioCb, and begins the
                // progress loop.
                public void onPrepared(MediaPlayer mp) {
                    ExameReportAct.this.mediaPlayer.start();
                    int percent = (int) (((float) mp.getCurrentPosition() / (float) mp.getDuration()) * 100.0f);
                    ExameReportAct.this.mWebView.send("playAudioCb", "{id:" + ExameReportAct.this.audioInfo.getId() + " ,percent: " + percent + "});");
                    ExameReportAct.this.handler.post(ExameReportAct.this.progressTask);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Removing the task stops the "playing" messages before the page is told that the
                // audio ended.
                public void onCompletion(MediaPlayer mp) {
                    Logger3.error("mediaPlayer", "成功了。。。。。。。。。。。。。。。");
                    ExameReportAct.this.handler.removeCallbacks(ExameReportAct.this.progressTask);
                    ExameReportAct.this.mWebView.send("audioEndCb", "{id:" + ExameReportAct.this.audioInfo.getId() + "});");
                }
            });

            Logger3.error("mediaPlayer", "==path==8==========>");
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning false makes MediaPlayer also call the completion listener, so the page
                // gets audioErrorCb and then audioEndCb.
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ExameReportAct.this.mWebView.send("audioErrorCb", "{id:'" + ExameReportAct.this.audioInfo.getId() + "' ,text:'出错了'});");
                    return false;
                }
            });

        } catch (Exception e) {
            Logger3.error("mediaPlayer", "==path=10===========>" + e.toString());
            // Errors thrown while setting up are reported to the page with the same error callback
            // that onError uses.
            mWebView.send("audioErrorCb", "{id:'" + audioInfo.getId() + "' ,text:'出错了'});");
            e.printStackTrace();
        }
    }


    /**
     * Stops the player only if isPlaying reports true, then releases it in every case.
     */
    public final void stopAudioPlayback() {
        if (mediaPlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
                Logger2.debug("Exception", "e->" + e.toString());
            }
            if (isPlaying) mediaPlayer.stop();
            mediaPlayer.release();
        }
    }


    /***************************************AudioInfo*******************************************************/


    public class AudioInfo {

        public String url;
        public String id;

        public String getUrl2() {
            return url;
        }

        public String getId() {
            return id;
        }
    }


}
