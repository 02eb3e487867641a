/*
 * Hosts a web exam page and links its script bridge to native recording and fragments. A recording
 * runs jsOpenRecord, then the microphone permission dialog and RecordPermissionListener, then
 * engine init and EngineInitListener, then startRecordFromJson. That step parses the question into
 * tempEntity and posts startRecordTask. The engine callbacks then report to the page using
 * tempEntity's id. Script events such as startArticle, playVideo or startVideoRecord open a
 * fragment in rl_container. fragmentShowing and selectedFragment track that fragment until
 * removeFragment or exit clears it and hands the record engine back to this activity.
 */
package com.lanvifen.study.core.exam;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.apiimp.StudyExamRefreshServiceImpl;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyBaseWebViewActivity;
import com.lanvifen.study.entity.TempEntity;
import com.lanvifen.study.entity.WebRecordResult;

import app.main.common.config.StoragePaths;
import app.ui.fragment.BaseFragment;
import app.base.UrlUtils;
import app.base.VolumeHintHelper;
import app.json.JsonUtils;
import app.engine2.SpeechEngineManager;
import app.permission.PermissionDialogs;
import app.exam.dubbing.ExamArticleFragment;
import app.exam.dubbing.ExamBaseActivity;
import app.exam.dubbing.ExamDubbingFragment;
import app.exam.dubbing.ExamRecordHelper;
import app.exam.dubbing.ExamVideoFragment;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.StudyDialogs;
import app.util2.Logger3;
import app.util2.StringUtils2;
import app.util2.AudioRecorder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/studyCore/ui_examTest")
public class ExamAct extends StudyBaseWebViewActivity implements ExamBaseActivity.ExamBaseCallback, BaseFragment.BackHandledInterface {
    public static final String RECORD_AND_RESULT = "0";
    public static final String JUST_RECORD = "1";

    public CountDownTimer countDownTimer;//倒计时
    public String defaultTitle = "";
    public ExamArticleFragment articleFragment;
    public BaseFragment selectedFragment;
    /**
     * Set when any of the three fragment openers shows a fragment; the article and dubbing openers
     * return early while it is true, and only removeFragment clears it.
     */
    public boolean fragmentShowing;
    public ExamDubbingFragment videoRecordFragment;
    public ExamVideoFragment videoFragment;
    /**
     * selfId comes from the intent; it prefixes record file names and is passed to the dubbing and
     * video fragments.
     */
    public String examUrl, selfId;
    /**
     * The question being recorded, set by startRecordFromJson; the record callbacks and
     * jsEndRecord read its id and async flag.
     */
    public TempEntity tempEntity;
    public Animation rotateAnim;

    @Override
    public void setContentXML() {
        super.setContentXML();
        setContentView(R.layout.study_activity_exam);
    }


    @Override
    public void initViews() {
        super.initViews();
        rotateAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.widget_anim_icon_rorate);
        // These views fill fields declared in the base web view activity.
        mWebView = findViewById(R.id.exame_wv);
        mLoadingView = findViewById(R.id.exam_loading_view);
        mAgainLoadingView = findViewById(R.id.exam_again_loading_view);
        mLoadIv = findViewById(R.id.loading_iv);
        mAgainLoadTv = findViewById(R.id.again_loading_tv);
        mTitleBarView = findViewById(R.id.title_bg);
        mTitleTv = findViewById(R.id.title_tv_title);
        mRightTv = findViewById(R.id.title_tv_rigth);
        mTitleBarView.setVisibility(View.GONE);
    }

    @Override
    public void onRecordFinished(RecordResult data, String evalMode, String question_id, String type) {
        super.onRecordFinished(data, evalMode, question_id, type);
        try {
            // Puts back the title that showSpeechPro replaced with the scoring text.
            hideSpeechPro(mTitleTv, defaultTitle);
            reset();
            WebRecordResult result = ExamRecordHelper.toWebRecordResult(tempEntity.getId(), data, tempEntity.getEngine_type());
            // The reply uses unquoted keys, e.g. id 7 gives {id:7 ,data: {...}} with the converted
            // result as JSON.
            mWebView.send("endRecordCb", " {id:" + tempEntity.getId() + " ,data: " + JsonUtils.toJson(result) + "}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordError(String param) {
        super.onRecordError(param);
        try {
            hideSpeechPro(mTitleTv, defaultTitle);
            reset();
            // The page receives errors under recordErrorCb as {"id":..., "param":...}.
            String temp = "{\"id\":\"" + tempEntity.getId() + "\",\"param\":\"" + param + "\"}";
            mWebView.send("recordErrorCb", temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRecordStatus(String params) {
        super.onRecordStatus(params);
        String temp = "{\"id\":\"" + tempEntity.getId() + "\",\"param\":\"" + params + "\"}";
        // Status updates go to the page under the same recordErrorCb name as errors, in the same
        // id/param shape.
        mWebView.send("recordErrorCb", temp);
    }


    @Override
    public void onRecordProgress(String url, String md5) {
        super.onRecordProgress(url, md5);
        // Only the local url is passed on; the page gets the raw string under needUploadAsyncUrl.
        String temp = "{\"id\":\"" + tempEntity.getId() + "\",\"asyncLocalUrl\":\"" + url + "\"}";
        try {
            // The parse here only feeds the log line; a JSONException is printed and the send
            // below still happens.
            JSONObject jsonObject = new JSONObject(temp);
            Log.e("onJustRecordFinished", jsonObject.getString("asyncLocalUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("onJustRecordFinished", temp);
        mWebView.send("needUploadAsyncUrl", temp);
    }

    @Override
    public void onRecordEvent(String evalMode, String question_id) {
        super.onRecordEvent(evalMode, question_id);
        // onRecordEvent and onRecordStart both send the same startRecordCb payload, holding the id
        // and answer_time.
        if (tempEntity != null) {
            mWebView.send("startRecordCb", "{id:" + tempEntity.getId() + " ,answer_time: " + tempEntity.getAnswer_time() + "}");
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        if (tempEntity != null) {
            mWebView.send("startRecordCb", "{id:" + tempEntity.getId() + " ,answer_time: " + tempEntity.getAnswer_time() + "}");
        }
    }

    /**
     * 解析题目数据，播放提示音后延时开始录音
     */
    public void startRecordFromJson(String json) {
        try {
            tempEntity = JsonUtils.fromJson(json, TempEntity.class);
            if (null == tempEntity) {
                // Unparsable JSON leaves nothing scheduled.
                return;
            }
            pageStats.load(this, R.raw.common_ding);
            // Recording starts 600 ms later on the handler from setupData; jsCancelRecord removes
            // this task if cancel comes first.
            handler.postDelayed(startRecordTask, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Runnable startRecordTask = new Runnable() {
        @Override
        public void run() {
            String oral_content = tempEntity.getText();
            // A question with no text starts no recording.
            if (oral_content != null) {
                // Names the file by concatenating with no separator, e.g. selfId "s1" and id "42"
                // give <recordDir>s142.
                String path = StoragePaths.getInstance().getRecordDir() + selfId + tempEntity.getId();
                ArrayList<String> sTempArray = HomeworkJsonParser.parseStringArray(oral_content);
                // When the async flag is "1", SpeechEngineManager records into the record dir
                // under selfId plus id. Otherwise recordEngine evaluates the text against the key
                // lists, and with no engine the page gets an error.
                if (tempEntity.getIsAsyncRecord().equals("1")) {
                    SpeechEngineManager.getInstance().startRecognition(selfId + tempEntity.getId(), StoragePaths.getInstance().getRecordDir(), speechListener);
                } else if (recordEngine != null) {
                    ExamRecordHelper.sendQuestionRecord(tempEntity.getEngine_type(), recordEngine,
                            oral_content, sTempArray, tempEntity.getKey_list(), tempEntity.getUnkey_list(), path);
                } else {
                    String temp = "{\"id\":\"" + tempEntity.getId() + "\",\"param\":\"引擎问题，请重试\"}";
                    mWebView.send("recordErrorCb", temp);
                }
            }
        }
    };

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        Logger3.debug("ExamAct", "type==:" + type + "\njson:" + json);
        // Each case only starts work; after the switch every type, handled or not, still goes to
        // the base class, whose result is returned.
        switch (type) {
            case "startArticle":
                startArticleFragment(json);
                break;
            case "recordVideo":
                goToVideoFragment("2", json);
                break;
            case "startVideoRecord":
                startVideoRecordFragment(json);
                break;
            case "preCollectDelete":
                showDeletedError(json);
                break;
            case "playVideo":
                goToVideoFragment("1", json);
                break;
            case "removeFragment":
                onRemoveFragment();
                break;
            case "proxy":
            // Both proxy event names share one handler.
            case "netProxy":
                handleProxyRequest(json);
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(type, json);
    }


    @Override
    public void onSendMsg(String type, String json) {
        mWebView.send(type, json);
    }

    @Override
    public void onSendMsg(String type) {
        mWebView.send(type);
    }

    @Override
    public void onRemoveFragment() {
        removeFragment();
    }

    public final void startArticleFragment(final String data) {
        // Refuses a second fragment while one is shown.
        if (fragmentShowing) {
            return;
        }
        mBridge.resetMedia();
        // The transaction runs through runOnUiThread, so it happens on the main thread whichever
        // thread delivered the event.
        runOnUiThread(new Runnable() {
            public void run() {
                articleFragment = new ExamArticleFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                articleFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.rl_container, articleFragment);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // has been saved.
                fragmentTransaction.commitAllowingStateLoss();
                fragmentShowing = true;
            }
        });
    }

    public final void startVideoRecordFragment(final String json) {
        if (fragmentShowing) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                videoRecordFragment = new ExamDubbingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("self_id", selfId);
                bundle.putString("data", json);
                videoRecordFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.rl_container, videoRecordFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentShowing = true;
            }
        });
    }

    /**
     * Unlike the other two openers it does not check fragmentShowing; type is "1" for playVideo
     * and "2" for recordVideo.
     */
    public final void goToVideoFragment(final String type, final String data) {
        mBridge.resetMedia();
        runOnUiThread(new Runnable() {
            public void run() {
                videoFragment = new ExamVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("self_id", selfId);
                bundle.putString("data", data);
                bundle.putString("type", type);
                videoFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.rl_container, videoFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentShowing = true;
            }
        });
    }

    public final void handleProxyRequest(String json) {
        // The study flag is set for every proxy request, even one whose JSON fails to parse.
        StudyApplication.getInstance().setStudyFlag(1);
        String url;
        try {
            JSONObject js = new JSONObject(json);
            url = js.optString("url");
            if (StringUtils2.isNotEmpty(url)) {
                // Only a url containing "dobrushsubmit" marks the exam list for refresh.
                if (url.contains("dobrushsubmit")) {
                    StudyExamRefreshServiceImpl.setRefreshFlag(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void showDeletedError(String json) {
        // The defaults hold unless the JSON overrides them. Fields are read one at a time, so
        // {"intent":3} gives code 3 with the default message, and bad JSON keeps both defaults.
        String errorMsg = "此次考试已被删除或者收取了，请回到首页刷新确认~";
        int errorCode = 50001;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("intent")) {
                errorCode = jsonObject.getInt("intent");
            }
            if (jsonObject.has("error_msg")) {
                errorMsg = jsonObject.getString("error_msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StudyDialogs.showDialog(this, errorCode, errorMsg, false, 1003);
    }


    public final void removeFragment() {
        // Gives the shared record engine back this activity's listener and the scene type 120 that
        // setupData set.
        if (null != recordListener && null != recordEngine) {
            recordEngine.setListener(recordListener);
            recordEngine.setSceneType(mHwType);
        }
        fragmentShowing = false;
        // Only a fragment registered through setSelectedFragment is removed here.
        if (selectedFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(selectedFragment);
            fragmentTransaction.commitAllowingStateLoss();
            selectedFragment = null;
        }
    }

    /**
     * Safe to call repeatedly; a null timer is skipped.
     */
    public final void reset() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPageLoadStarted(String url) {
        super.onPageLoadStarted(url);
    }


    @Override
    public void setupData() {
        super.setupData();
        // startRecordFromJson and jsCancelRecord post to and cancel on this handler, so it must
        // exist before any recording starts.
        handler = new Handler();
        examUrl = getIntent().getStringExtra("exam_url");
        selfId = getIntent().getStringExtra("self_id");
        mHwType = 120;
        // The page url is exam_url with the query parameter type=1 added.
        mMainUrl = UrlUtils.buildRequestUrl(examUrl, new String[]{ "type" }, new String[]{ "1" });
        new VolumeHintHelper(this).checkVolumeHint();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any countdown is cancelled whenever the activity pauses.
        reset();
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
    }

    public void showSpeechPro(TextView tv, boolean is_round) {
        // Does nothing when is_round is false.
        if (is_round) {
            setCenterIC(R.drawable.common_rotate, rotateAnim);
            tv.setText("评分中…");
        }
    }


    public void hideSpeechPro(TextView tv, String title) {
        hideCenter();
        tv.setText(title);
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//BACK
            // Back goes to a resumed registered fragment through onFirstVisible and is consumed;
            // otherwise the default handling runs.
            if (selectedFragment != null && selectedFragment.isResumed()) {
                selectedFragment.onFirstVisible();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void jsOpenRecord(String json) {
        // The listener carries the question JSON so the right question starts once permission and
        // engine are ready.
        PermissionDialogs.showPermissionRequest(this, true, Manifest.permission.RECORD_AUDIO, getString(com.lanvifen.business.R.string.common_intro_record), new RecordPermissionListener(this, json));
    }


    @Override
    public void jsEndRecord(String json) {
        // This reads tempEntity, so startRecordFromJson must have set it; async questions stop
        // AudioRecorder, others stop recordEngine.
        if (tempEntity.getIsAsyncRecord().equals("1")) {
            AudioRecorder.Companion.getInstance().stopRecording();
        } else {
            if (recordEngine != null) {
                recordEngine.stopRecord(handler);
            }
        }
    }


    @Override
    public void jsCancelRecord(String param) {
        // Drops a start still waiting out its 600 ms delay.
        handler.removeCallbacks(startRecordTask);
        if (null != recordEngine) {
            recordEngine.cancelRecord();
        }
        // An async question records through AudioRecorder; isStopped makes it end without
        // converting or reporting the file.
        if (tempEntity != null && "1".equals(tempEntity.getIsAsyncRecord())) {
            AudioRecorder.Companion.getInstance().isStopped = true;
            AudioRecorder.Companion.getInstance().stopRecording();
        }
    }

    @Override
    public void onPermissionAccepted(String key) {
    }

    @Override
    public void exit() {
        // The fragment goes first, then the page is told to save a draft before the activity
        // finishes.
        removeFragment();
        mWebView.send("nativeSaveDraft");
        finish();
    }
}
