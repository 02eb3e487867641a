/*
 * Hosts three phonetic practice fragments, video, read and sink, one at a time in a single
 * container, then submits the learner's recordings and opens a result screen. onCreate reads the
 * intent extras, then parses the content JSON to derive the chapter, biz and a per-user recording
 * directory, and shows the video fragment first. Fragments move the flow on through callbacks:
 * onNextFragment swaps the visible fragment, and onSubmitData builds the answer JSON and posts it
 * under request code 498. On success, jumpToResult uses the phoneticContent that onSubmitData
 * stored to average the per-sentence scores into the server result before starting the result
 * activity.
 */
package com.lanvifen.tutor.core.phonetic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.speech.ZhugeEventTracker;
import app.main.common.config.StoragePaths;
import app.speech.download.NetworkProbe;
import app.ui.fragment.BaseFragment;
import app.callback2.RequestListener2;
import app.json.JsonUtils;
import app.engine2.SpeechEngineManager2;
import app.util2.Logger3;
import app.util2.ValueUtil;

import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.core.result.normal.TutorSubmitResultNormalNewActivity;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;

import tutor.phonetic.read.BaseTutorFragment;
import tutor.phonetic.read.PhoneticSinkReadFragment;
import tutor.phonetic.read.PhoneticVideoFragment;
import tutor.phonetic.read.StudyPhoneticReadFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音标Fragment浏览、延读、跟读容器
 */

public class TutorStudyPhoneticAct extends TutorModuleBaseActivity implements BaseTutorFragment.FragmentCallback, BaseFragment.BackHandledInterface, RequestListener2 {
    /**
     * Values of the state argument that fragments pass to onNextFragment; STATE_MOVIE is also the
     * default type read from the intent.
     */
    public static final int STATE_MOVIE = 0;
    public static final int STATE_SINKS = 2;
    public static final int STATE_READ = 1;

    /**
     * The fragment that fragments register through setSelectedFragment; onNextFragment removes it
     * and onKeyDown routes back presses to it.
     */
    public BaseFragment selectedFragment;
    public StudyPhoneticReadFragment readFragment;
    public PhoneticVideoFragment movieFragment;
    public PhoneticSinkReadFragment sinkFragment;
    public TutorPhoneticCntEntity phoneticContent;
    public String biz, chapterId, bookId, recordPath;
    public boolean showNext, pk;
    public String pkName, pkScore;
    /**
     * These stay "0" unless the pk extra is true, in which case initExtras overwrites them from
     * the intent.
     */
    public String targetId = "0";
    public String msgId = "0";
    public int type, goalScore;
    public String json;

    /**
     * Static, so it is shared by every instance of this activity. onSubmitData divides it by 1000
     * and caps it before sending it as the duration.
     */
    public static int studyDuration;
    /**
     * Counts of sentences with a usable stress or tone score; jumpToResult increments them and
     * uses them as the divisors of the stress and tone averages.
     */
    public int totalStress = 0, totalTone = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_fragment_layout);
        setStatusBarColor(Color.parseColor("#6cd2fc"));
        // initExtras must run first because setupData parses the json extra and builds the record
        // path from type and bookId.
        initExtras();
        setupData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void submitAnswer(int mReqCode, Map<String, String> map) {
        // The true flag and this listener are passed to the base class request helper; replies
        // come back to onReqSuccess or onReqFailure with the same code.
        reqPostParams("https://mapi.learning.example/student/spoken/do", map, mReqCode, this, true);
    }

    @Override
    public void onReqSuccess(String result, int mReqCode) {
        // Only replies tagged with request code 498, the code submitAnswer is called with, are
        // handled here.
        if (mReqCode == 498) {
            TutorSubmitResultBean submit = JsonUtils.fromJson(result, TutorSubmitResultBean.class);
            jumpToResult(submit);
        }
    }

    @Override
    public void onReqFailure(int errorcode, String errormsg, int mReqCode) {
        if (mReqCode == 498) {
            NetworkProbe.handleErrorResponse(errorcode, errormsg);
        }
    }


    @Override
    public void onSubmitData(String name, SpeechEngineManager2 engineCore) {
         /* 提交*/
        studyDuration = studyDuration / 1000;
        // Example: a stored value of 12,345,678 becomes 12,345 after the division and is then
        // capped to 10000.
        if (studyDuration > 10000) {
            studyDuration = 10000;
        }
        // The submitted content is parsed again and kept in phoneticContent, because jumpToResult
        // later reads its sentence scores.
        phoneticContent = JsonUtils.fromJson(name, TutorPhoneticCntEntity.class);
        JSONObject object = new JSONObject();
        TutorPhoneticCntEntity.Text content = phoneticContent.getText();
        JSONArray array = null;
        List<TutorPhoneticCntEntity.ReadContents> sentence = null;
        try {
            List<TutorPhoneticCntEntity.ReadContents> word = content.getWords();
            // Words are serialized inline and, unlike sentences, carry no stress, tone, fluency,
            // integrity or accuracy fields; the record fields are added only when a speech entity
            // exists.
            if (word != null) {
                array = new JSONArray();
                for (int i = 0; i < word.size(); i++) {
                    TutorPhoneticCntEntity.ReadContents contents = word.get(i);
                    JSONObject json = new JSONObject();
                    json.put("id", contents.getId());
                    json.put("text", contents.getText());
                    json.put("realText", contents.getRealtext());
                    json.put("translation", contents.getTranslation());
                    TutorSpeechTempEntity temp = contents.getSpeechEntity();
                    if (temp != null) {
                        json.put("audio", temp.audioUrl);
                        json.put("record_id", temp.record_id);
                        json.put("_from", temp._from);
                        json.put("score", temp.score);
                        json.put("offline_result_path", temp.offlineResultPath);
                        json.put("local_record_path", temp.record_path);
                    }
                    array.put(json);
                }
                // Each section key is added only when its list or alpha is non-null, so the answer
                // can hold any mix of words, sentence and alphas.
                object.put("words", array);
            }
            sentence = content.getSentence();
            if (sentence != null) {
                array = new JSONArray();
                for (int i = 0; i < sentence.size(); i++) {
                    TutorPhoneticCntEntity.ReadContents contents = sentence.get(i);
                    JSONObject json = contentsToJson(engineCore, contents);
                    array.put(json);
                }
                object.put("sentence", array);
            }
            TutorPhoneticCntEntity.ReadAlpha alpha = content.getAlpha();
            if (alpha != null) {
                array = new JSONArray();
                // The single alpha entry is still wrapped in a one-element array under alphas.
                JSONObject json = alphaToJson(alpha);
                array.put(json);
                object.put("alphas", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookId);
        map.put("chapterid", chapterId);
        // The path parameter comes from the freshly parsed content's key, while bookid and
        // chapterid come from state set at start-up.
        map.put("path", phoneticContent.getKey());
        map.put("biz", biz);
        map.put("duration", String.valueOf(studyDuration));
        map.put("answer", object.toString());
        map.put("target_id", targetId);
        map.put("msg_id", msgId);
        // pkScore comes from the intent and may be null when the pk extras were not supplied.
        map.put("score", pkScore);
        submitAnswer(498, map);
    }

    @NotNull
    public final JSONObject contentsToJson(SpeechEngineManager2 engineCore, TutorPhoneticCntEntity.ReadContents contents) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", contents.getId());
        json.put("text", contents.getText());
        json.put("realText", contents.getRealtext());
        json.put("translation", contents.getTranslation());
        TutorSpeechTempEntity temp = contents.getSpeechEntity();
        if (temp != null) {
            json.put("audio", temp.audioUrl);
            json.put("stress", temp.stress);
            json.put("tone", temp.tone);
            json.put("integrity", temp.integrity);
            json.put("fluency", temp.fluency);
            json.put("accuracy", temp.accuracy);
            json.put("record_id", temp.record_id);
            json.put("_from", temp._from);
            json.put("score", temp.score);
            json.put("integrity", temp.integrity);
            json.put("fluency", temp.fluency);
            json.put("accuracy", temp.accuracy);
            json.put("offline_result_path", temp.offlineResultPath);
            json.put("local_record_path", "");
        }
        return json;
    }

    @NotNull
    public final JSONObject alphaToJson(TutorPhoneticCntEntity.ReadAlpha alpha) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", alpha.getId());
        json.put("phonetic", alpha.getPhonetic());
        json.put("alpha", alpha.getAlpha());
        json.put("audio", alpha.getAudio());
        json.put("vedio", alpha.getVedio());
        json.put("duration", alpha.getDuration());
        TutorSpeechTempEntity report = alpha.getSpeechEntity();
        if (report != null) {
            json.put("record_audio", report.audioUrl);
            json.put("record_id", report.record_id);
            json.put("_from", report._from);
            json.put("score", report.score);
        }
        return json;
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onNextFragment(int state, String json) {
        // 移除当前显示的Fragment
        if (selectedFragment != null) {
            // The outgoing fragment is removed and the reference cleared before the next one is
            // shown. commitAllowingStateLoss lets this run even after the activity state has been
            // saved.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(selectedFragment);
            ft.commitAllowingStateLoss();
            selectedFragment = null;
        }
        switch (state) {
            case STATE_MOVIE:
                showMovieFragment(json);
                break;
            case STATE_READ:
                showReadFragment(json);
                break;
            case STATE_SINKS:
                showSinkFragment(json);
                break;
            // An unknown state only removes the current fragment and leaves the container empty.
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while a registered fragment is resumed; in that case
        // onFirstVisible is called on it in place of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectedFragment != null && selectedFragment.isResumed()) {
            selectedFragment.onFirstVisible();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void setupData() {
        String userId = UserInfoManager.getInstance().getUid();
        phoneticContent = JsonUtils.fromJson(json, TutorPhoneticCntEntity.class);
        chapterId = phoneticContent.getText().getId();
        biz = phoneticContent.getBiz();
        // Example: with type 0, uid "u1", bookId "b2" and chapterId "c3", the result is the record
        // directory followed by "0_u1_b2c3/". Note that bookId and chapterId are joined with no
        // separator.
        recordPath = StoragePaths.getInstance().getRecordDir() + type + "_" + userId + "_" + bookId + chapterId + "/";
        ensureRecordDir();
        // The flow always starts at the video fragment, whatever the type extra is.
        showMovieFragment(json);
    }

    /**
     * The three show methods follow the same pattern. Each builds a new fragment with recordPath
     * and the content JSON as arguments, replaces the container, adds the change to the back stack
     * and commits allowing state loss; only the read fragment also receives the pk flag and name.
     */
    public final void showMovieFragment(String json) {
        movieFragment = new PhoneticVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordPath", recordPath);
        bundle.putString("data", json);
        movieFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rl_container, movieFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public final void showReadFragment(String json) {
        readFragment = new StudyPhoneticReadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordPath", recordPath);
        bundle.putString("data", json);
        bundle.putBoolean("pk", pk);
        bundle.putString("pkname", pkName);
        readFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rl_container, readFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public final void showSinkFragment(String json) {
        sinkFragment = new PhoneticSinkReadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordPath", recordPath);
        bundle.putString("data", json);
        sinkFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rl_container, sinkFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public final void initExtras() {
        type = getIntent().getIntExtra("type", STATE_MOVIE);
        json = getIntent().getStringExtra("json");
        bookId = getIntent().getStringExtra("book_id");
        showNext = getIntent().getBooleanExtra("isShowNext", false);
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        pk = getIntent().getBooleanExtra("pk", false);
        // If goal_score is absent, 60 is used; type falls back to STATE_MOVIE.
        goalScore = getIntent().getIntExtra("goal_score", 60);
        if (pk) {
            // When pk is true but these extras are absent, getStringExtra returns null and the "0"
            // defaults are lost.
            targetId = getIntent().getStringExtra("target_id");
            msgId = getIntent().getStringExtra("msg_id");
        }
    }

    /**
     * 确保录音存储目录存在
     */
    public final void ensureRecordDir() {
        try {
            File recordFile = new File(recordPath);
            if (!recordFile.exists()) {
                // mkdirs also creates any missing parent folders. Its boolean result is not
                // checked, and exceptions are only printed.
                recordFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到结果页
     */
    public final void jumpToResult(final TutorSubmitResultBean submit) {
        try {
            // Tone and stress start at -1, meaning no valid score was seen; they switch to 0 on
            // the first valid value and then accumulate.
            int listtotalInteger = 0, listtotalFluency = 0, listtotalIntegrity = 0, listtotalTone = -1, listtotalStress = -1;
            List<HwAnsRecordResultEntity> list = new ArrayList<>();
            List<TutorPhoneticCntEntity.ReadContents> reads = phoneticContent.getText().getSentence();
            // With a null or empty sentence list the division block is skipped, so the three
            // averages stay 0 and tone and stress stay -1.
            if (reads != null && reads.size() > 0) {
                for (TutorPhoneticCntEntity.ReadContents read : reads) {
                    if (read.getRecordResult() != null) {
                        // A sentence counts toward the tone or stress divisor only when its value
                        // converts to something other than the -1 fallback.
                        totalStress += ValueUtil.toInt(read.getRecordResult().stress, -1) != -1 ? 1 : 0;
                        totalTone += ValueUtil.toInt(read.getRecordResult().tone, -1) != -1 ? 1 : 0;
                        listtotalInteger = listtotalInteger + ValueUtil.toInt(read.getRecordResult().pronunciation, 0);
                        listtotalFluency = listtotalFluency + ValueUtil.toInt(read.getRecordResult().fluency, 0);
                        listtotalIntegrity = listtotalIntegrity + ValueUtil.toInt(read.getRecordResult().integrity, 0);
                        int tone = ValueUtil.toInt(read.getRecordResult().tone, -1);
                        if (tone != -1) {
                            if (listtotalTone == -1) {
                                listtotalTone = 0;
                            }
                            listtotalTone += tone;
                        }
                        int stress = ValueUtil.toInt(read.getRecordResult().stress, -1);
                        if (stress != -1) {
                            if (listtotalStress == -1) {
                                listtotalStress = 0;
                            }
                            listtotalStress = listtotalStress + stress;
                        }
                    }
                    HwAnsRecordResultEntity entity = new HwAnsRecordResultEntity();
                    entity.setId(read.getId());
                    if (read.getSpeechEntity() != null) {
                        entity.setRecordResult(read.getSpeechEntity().recordResult);
                    }
                    list.add(entity);
                }
                int m = reads.size();
                // Pronunciation, fluency and integrity are divided by every sentence, including
                // those without a record result, using integer division. Example: scores of 90,
                // none and 60 give 150 / 3 = 50.
                listtotalInteger = listtotalInteger / m;
                listtotalFluency = listtotalFluency / m;
                listtotalIntegrity = listtotalIntegrity / m;
                // Stress and tone are averaged only over the sentences that had a valid value.
                // Example: tones of 80, missing and 70 give 150 / 2 = 75. A negative average is
                // set to 0 before truncating to int.
                if (totalStress != 0) {
                    float f = (float) listtotalStress / totalStress;
                    if (f < 0) {
                        f = 0;
                    }
                    listtotalStress = (int) f;
                }
                if (totalTone != 0) {
                    float f = (float) listtotalTone / totalTone;
                    if (f < 0) {
                        f = 0;
                    }
                    listtotalTone = (int) f;
                }
            }
            // These locally computed averages overwrite the score fields in the bean parsed from
            // the server reply.
            submit.setPronunciation(listtotalInteger + "");
            submit.setFluency(listtotalFluency + "");
            submit.setIntegrity(listtotalIntegrity + "");
            submit.setTone(listtotalTone);
            submit.setStress(listtotalStress);
            ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes", new String[]{"dubbingType"}, new String[]{"音标专练"});
            // The result screen receives the same context extras this activity was started with,
            // plus the submit bean. finish then removes this activity, so back does not return to
            // the practice flow.
            Intent intent = new Intent(TutorStudyPhoneticAct.this, TutorSubmitResultNormalNewActivity.class);
            intent.putExtra("isShowNext", showNext);
            intent.putExtra("pk", pk);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", goalScore);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("submit", submit);
            intent.putExtra("type", type);
            intent.putExtra("json", json);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Any exception while averaging or launching is only logged, and the user stays on
            // this screen.
            Logger3.error(TAG, "jumpResult\u2014\u2014>e=" + e.toString());
        }
    }

}
