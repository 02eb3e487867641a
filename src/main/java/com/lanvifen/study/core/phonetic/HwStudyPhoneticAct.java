/*
 * Runs a phonetic homework session in three steps (movie, read, sinks), each shown as a fragment
 * in one container. It reads the assignment from intent extras and waits for audio-recording
 * permission before setupData runs. setupData then either resumes a cached attempt at its saved
 * step or starts at the movie step. The fragments report back through onNextFragment,
 * onCacheCntData and onSubmitData. Study time is counted in static ReadConfig fields by a
 * one-second Timer and paused and resumed with the lifecycle. A submit posts the answer JSON with
 * request code 126; on success the per-sentence results are stored, the result screen opens and
 * the cache is deleted.
 */
package com.lanvifen.study.core.phonetic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.l.a.r;

import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.permission.PermissionSettingDialog;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.core.result.HwPhoneticAlphabetAct;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwStudyPhoneticCntEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;

import lib.shared.base.dialog.StudyStartDialog;
import lib.shared.base.fragment.BackHandledFragment;
import lib.shared.base.net.NetworkUtil;
import lib.shared.base.storage.StorageConfig;
import lib.shared.data.json.GsonUtil;
import lib.shared.http.callback.ActivityActionListener;
import lib.shared.permission.PermissionConfig;
import lib.shared.permission.PermissionDialogHelper;
import lib.shared.record.RecordEngine;
import lib.shared.study.config.ReadConfig;
import lib.shared.study.ui.phonetic.StudyPhoneticBaseFragment;
import lib.shared.study.ui.phonetic.StudyPhoneticMovieFragment;
import lib.shared.study.ui.phonetic.StudyPhoneticReadFragment;
import lib.shared.study.ui.phonetic.StudyPhoneticSinksFragment;
import lib.shared.study.utils.JsonUtil;
import lib.shared.study.utils.RequestErrorHelper;
import lib.shared.utils.LogUtil;
import lib.shared.utils.Logger;
import lib.shared.utils.ScoreUtil;
import lib.shared.utils.StringUtil;
import lib.shared.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国际音标
 */
public class HwStudyPhoneticAct extends StudyModuleBaseActivity implements StudyPhoneticBaseFragment.OnStudyPhoneticListener,
        BackHandledFragment.BackHandlerInterface, ActivityActionListener {

    /**
     * Read from the "hw" extra. setupData dereferences it without a null check, so the extra must
     * be present before permission is granted.
     */
    public HwDetailListEntity hwDetail;
    public HwListEntity hwList;
    public String jsonData;//json数据源
    /**
     * Used as the first segment of cacheId, userCacheId and recordPath, and sent as the "type"
     * request parameter.
     */
    public int type;//作业类型
    /**
     * Defaults to 201 when the extra is absent; only 202 makes isHistory true, and the value is
     * forwarded unchanged to the result screen.
     */
    public int hwMode;//作业模式
    /**
     * When true, onCacheCntData writes no cache and the submit is sent with is_exercise derived
     * from it.
     */
    public boolean isHistory;//作业是否已提交
    /**
     * Set at the start of onSubmitData so later cache writes are skipped. It is cleared again when
     * the submit fails with a non-resubmit error or when jumpToResult throws.
     */
    public boolean submitted;//作业是否已提交
    /**
     * Built in setupData as type_hid_id, for example type 3, hid "h1", id "5" gives "3_h1_5". It
     * keys the saved cache entry.
     */
    public String cacheId;
    /**
     * Built as type_uid_hid_id_ with a trailing underscore; jumpToResult appends the submit score
     * before storing the answer list under it.
     */
    public String userCacheId;
    /**
     * Parsed first from jsonData, then replaced by the cached copy when one exists, and finally by
     * the JSON passed to onSubmitData.
     */
    public HwStudyPhoneticCntEntity cntEntity;//缓存
    /**
     * These flag values are passed to onNextFragment, and cacheStep holds the same numbers for the
     * step being restored.
     */
    public static final int STATE_MOVIE = 0;
    public static final int STATE_READ = 1;
    public static final int STATE_SINKS = 2;
    /**
     * Assigned by the fragments through setSelectedFragment; onKeyDown routes the back key to it
     * while it is resumed.
     */
    public BackHandledFragment selectedFragment;//显示的Fragment
    public StudyPhoneticMovieFragment movieFragment;
    public StudyPhoneticReadFragment readFragment;
    public StudyPhoneticSinksFragment sinksFragment;
    public StudyStartDialog dialog;
    public String recordPath;
    public PermissionSettingDialog permissionDialog;
    public List<String> deniedPermissions;

    /**
     * Server time in seconds from the user info. onCacheCntData uses it as the lower bound of the
     * cache timestamp.
     */
    public long systemTime;  //系统时间戳 秒

    /**
     * Total study seconds sent with the submit and to the result screen, capped at 10000 in
     * onSubmitData.
     */
    public int duration;

    public long timerPeriod = 1000; // 间隔1s

    /**
     * Seconds already spent in earlier sessions, taken from the cache. It is added to
     * ReadConfig.readSeconds whenever the time is saved or submitted.
     */
    public int cacheTime;//缓存时间

    /**
     * Step to resume: 0 for the movie or no cache, 1 for read, 2 for sinks. It is raised from 1 to
     * 2 when every sentence is already scored.
     */
    public int cacheStep;

    /**
     * True when a read step is restored at position 0 with the first word still unscored. Timing
     * then starts at once instead of after the start dialog.
     */
    public boolean firstWordPending;

    /**
     * True when a read step is restored just past the last word with the first sentence unscored.
     * It has the same effect on timing as firstWordPending.
     */
    public boolean sentencePending;

    public boolean isStartAfterDownTimer;//是否倒计时之后开始

    public HwCacheDataManager cacheManager;

    /**
     * Must run before setupData, which builds every key and path from type and hwDetail.
     */
    public final void initExtras() {
        type = getIntent().getIntExtra("type", 0);
        hwMode = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = hwMode == 202;
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");
        Logger.debug(TAG, "setupData: json------------------->" + jsonData);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_fragment_layout);
        setStatusBarColor(getResources().getColor(R.color.white));
        initExtras();
        // setupData runs only once recording permission is held. That happens here directly, from
        // the grant callback, or from permissionSetting after returning from settings.
        if (!checkHasPermission("android.permission.RECORD_AUDIO")) {
            requestPermission("android.permission.RECORD_AUDIO");
        } else {
            setupData();
        }
    }

    /**
     * 请求权限
     */
    @Override
    public void requestPermission(String... permissions) {
        // On grant, the callback starts background tasks, marks the permission granted and runs
        // setupData. On denial, depending on the check of the denied list, it either builds a
        // dialog or shows a toast and finishes right away.
        d.y.a.j.g_2 permissionGroup = d.y.a.b_2.h(mContext).a().a(permissions);
        permissionGroup.c(new d.y.a.a<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                GlobalApplication.getInstance().backgroundTasks();
                PermissionConfig.granted = true;
                setupData();
            }
        });
        permissionGroup.e(new d.y.a.a<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                // Kept in a field so permissionSetting can rebuild the rationale text when the
                // activity returns from the request made with code 1.
                deniedPermissions = d.y.a.j.f_2.a(mContext, permissions);
                if (d.y.a.b_2.c(mContext, permissions)) {
                    permissionDialog = PermissionDialogHelper.create(mContext, permissions,
                            new PermissionSettingDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(PermissionSettingDialog dialog) {
                                    dialog.dismiss();
                                    ToastUtil.showText(getString(com.lanvifen.business.R.string.common_message_storage_permission_rationale,
                                            TextUtils.join("、", deniedPermissions)));
                                    finish();
                                }
                            }, new PermissionSettingDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(PermissionSettingDialog dialog) {
                                    dialog.dismiss();
                                    d.y.a.b_2.h(HwStudyPhoneticAct.this).a().c().a(1);
                                }
                            });
                } else {
                    ToastUtil.showText(getString(com.lanvifen.business.R.string.common_message_storage_permission_rationale,
                            TextUtils.join("、", deniedPermissions)));
                    finish();
                }
            }
        });
        permissionGroup.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the value passed by the permission dialog's second button.
        if (requestCode == 1) {
            permissionSetting();
        }
    }

    /**
     * Uses mHandler, so it may only be called after setupData. The timer and playback start when
     * MessageHandler receives what 20018, not here.
     */
    public final void showDialog() {
        dialog = new StudyStartDialog(mHandler, this);
        dialog.setAutoDismiss(true);
        dialog.show();
    }

    //权限设置
    public final void permissionSetting() {
        // If the permission is now held, setup continues. Otherwise the existing dialog is shown
        // again with a fresh rationale; if no dialog was ever built, nothing happens and the
        // screen stays empty.
        if (d.y.a.b_2.f(mContext, "android.permission.RECORD_AUDIO")) {
            PermissionConfig.granted = true;
            setupData();
        } else if (permissionDialog != null) {
            String rationale = getString(com.lanvifen.business.R.string.common_message_storage_permission_rationale,
                    TextUtils.join("、", deniedPermissions));
            permissionDialog.setContent(rationale);
            permissionDialog.show();
        }
    }

    /**
     * mHandler and cacheManager are created first because the restore path and showDialog both
     * depend on them.
     */
    public final void setupData() {
        mHandler = new MessageHandler();
        cacheManager = new HwCacheDataManager(this);
        UserInfoEntity info = UserInfoManager.getInstance().getLiveData().getValue();
        if (info != null) {
            systemTime = info.getSystem_time();
        }
        String uid = UserInfoManager.getInstance().getUid();
        // Example: type 3, uid "u9", hid "h1", id "5" gives "3_u9_h1_5_".
        userCacheId = type + "_" + uid + "_" + hwDetail.getHid() + "_" + hwDetail.getId() + "_";
        cacheId = type + "_" + hwDetail.getHid() + "_" + hwDetail.getId();
        Logger.debug(TAG, "setupData: mCacheId------------------->" + cacheId);
        cntEntity = GsonUtil.fromJson(jsonData, HwStudyPhoneticCntEntity.class);
        // The hid and the text id are joined with no separator. For example, hid "12" and text id
        // "34" give a directory ending in "3_u9_1234/".
        recordPath = StorageConfig.getInstance().getRecordDir() +
                type + "_" +
                uid + "_" +
                hwDetail.getHid() +
                cntEntity.getText().getId() +
                "/";
        createRecordDir();
        // A null or empty cache means a fresh start; anything else is parsed as the saved entity
        // and resumed.
        String cacheData = cacheManager.getCache(cacheId);
        if (cacheData != null && !"".equals(cacheData)) {
            Logger.debug(TAG, "setupData: -------cache------------>");
            cntEntity = GsonUtil.fromJson(cacheData, HwStudyPhoneticCntEntity.class);
            cacheTime = cntEntity.getCacheTime();
            cacheStep = cntEntity.getCacheCurrentStep();
            HwStudyPhoneticCntEntity.StudyPhoneticCntText cntText = cntEntity.getText();
            List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> wordsList = cntText.getWords();
            List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> sentenceList = cntText.getSentence();
            // Only a read-step cache needs these checks. If the last sentence already has a score,
            // the attempt moves on to the sinks step.
            if (cacheStep == 1) {
                if (StringUtil.isNotEmpty(sentenceList) &&
                        sentenceList.get(sentenceList.size() - 1).getScore() != null) {
                    cacheStep = 2;
                } else {
                    isStartAfterDownTimer = true;
                    // Example: with 5 words, a position of 0 and word 0 unscored sets
                    // firstWordPending. A position of 5 and sentence 0 unscored sets
                    // sentencePending. Any other position resumes after the countdown.
                    if ((cntEntity.getCacheCurrentPosition() == 0) &&
                            StringUtil.isNotEmpty(wordsList) &&
                            wordsList.get(0).getScore() == null) {
                        firstWordPending = true;
                        isStartAfterDownTimer = false;
                    }
                    if ((cntEntity.getCacheCurrentPosition() == wordsList.size()) &&
                            StringUtil.isNotEmpty(sentenceList) &&
                            sentenceList.get(0).getScore() == null) {
                        sentencePending = true;
                        isStartAfterDownTimer = false;
                    }
                }
            }
            // The restored fragment receives the cached JSON, not the original jsonData, so its
            // saved scores and position carry over.
            onNextFragment(cacheStep, cacheData);
        } else {
            cacheStep = 0;
            showMovieFragment(jsonData);
        }
        handleCacheRestore();
    }

    /**
     * For the sinks step or a pending first item, timing starts immediately with a restore toast.
     * Otherwise the start dialog is shown and the handler starts timing later.
     */
    public final void handleCacheRestore() {
        if (cacheStep == 2) {
            onInitTime(TIME_STATE_START);
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
        } else if (firstWordPending || sentencePending) {
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            onInitTime(TIME_STATE_START);
        } else {
            showDialog();
        }
    }

    public static final String TIME_STATE_START = "START";
    public static final String TIME_STATE_PAUSE = "PAUSE";
    public static final String TIME_STATE_CONTINUE = "CONTINUE";

    public Timer timer;
    public TimerTask timerTask;

    /**
     * PAUSE snapshots the counter and CONTINUE restores it. For example, readSeconds 42 at pause
     * becomes pauseSeconds 42; on continue readSeconds is 42 again and pauseSeconds is 0. While
     * paused, the timer keeps firing but skips the increment.
     */
    public void onInitTime(String state) {
        switch (state) {
            case TIME_STATE_START:
                initTime();
                ReadConfig.isTiming = true;
                break;
            case TIME_STATE_PAUSE:
                ReadConfig.isTiming = false;
                ReadConfig.pauseSeconds = ReadConfig.readSeconds;
                break;
            case TIME_STATE_CONTINUE:
                ReadConfig.readSeconds = ReadConfig.pauseSeconds;
                ReadConfig.isTiming = true;
                ReadConfig.pauseSeconds = 0;
                break;
        }
    }

    /**
     * The timer == null guard keeps at most one Timer per activity, and an existing task is
     * reused. The daemon Timer first fires after one period (1 s) and then every period.
     */
    public void initTime() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    // 1秒回调一次
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!ReadConfig.isTiming) {
                                return;
                            }
                            // The counter is static in ReadConfig, so onCacheCntData and
                            // onSubmitData read the same seconds the task adds.
                            ReadConfig.readSeconds++;
                        }
                    };
                }
                timer = new Timer(true);
                timer.schedule(timerTask, timerPeriod, timerPeriod);
                ReadConfig.isTiming = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroes the static counters and stops the timer, so the next session does not inherit
        // this one's seconds.
        resetTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The counter is snapshotted here; onStop later only clears isTiming, so this snapshot is
        // what CONTINUE restores.
        onInitTime(TIME_STATE_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ReadConfig.isTiming) {
            // A zero counter and zero snapshot mean nothing has been timed yet, so a START creates
            // the timer. Otherwise the paused value is resumed.
            if (ReadConfig.readSeconds == 0 && ReadConfig.pauseSeconds == 0) {
                onInitTime(TIME_STATE_START);
            } else {
                onInitTime(TIME_STATE_CONTINUE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ReadConfig.isTiming = false;
    }

    public final void postItemSubmit(int requestCode, Map<String, String> params) {
        // The activity is the listener, so the response returns to onReqSuccess or onReqFailure
        // with the same requestCode.
        reqPostParams("https://mapi.example/student/train/itemsubmit", params, requestCode, this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the tracked fragment is resumed; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectedFragment != null && selectedFragment.isResumed()) {
            selectedFragment.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNextFragment(int flag, String json) {
        // The current fragment is removed before the next one is shown. An unknown flag only
        // removes it and shows nothing.
        if (selectedFragment != null) {
            r ft = getSupportFragmentManager().n();
            ft.q(selectedFragment);
            ft.j();
            selectedFragment = null;
        }
        switch (flag) {
            case STATE_MOVIE:
                showMovieFragment(json);
                break;
            case STATE_READ:
                showReadFragment(json);
                break;
            case STATE_SINKS:
                showSinksFragment(json);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCacheCntData(String json, Map<String, String> uploadResult) {
        // No cache is written for history attempts or once a submit is in progress, so a submitted
        // attempt is not restored.
        if (isHistory || submitted) {
            return;
        }
        HwStudyPhoneticCntEntity entity = GsonUtil.fromJson(json, HwStudyPhoneticCntEntity.class);
        entity.setUploadResult(uploadResult);
        // Example: 120 cached seconds plus 30 counted this session are saved as 150.
        entity.setCacheTime(cacheTime + ReadConfig.readSeconds);
        long time = System.currentTimeMillis();
        // A device clock behind server time is clamped. For example, systemTime 1000 s and a
        // device time of 900000 ms give 900 < 1000, so 1000000 ms is stored.
        if ((time / 1000) < systemTime) {
            time = systemTime * 1000;
        }
        cacheManager.saveCache(cacheId, hwDetail.getId(), hwDetail.getHid(), type, entity.getBiz(),
                hwList.getEnd_time(), recordPath, GsonUtil.toJson(entity), entity.getClass().getName(), hwList.getStatus(), time);
    }

    @Override
    public void onSubmitData(String json, RecordEngine recordEngine, Map<String, String> uploadResult) {
        // Set before any other work so onCacheCntData stops saving while the request is in flight.
        submitted = true;
        duration = ReadConfig.readSeconds + cacheTime;
        // Example: 9800 cached seconds plus 500 counted seconds is 10300, which is capped to
        // 10000.
        if (duration > 10000) {
            duration = 10000;
        }
        cntEntity = GsonUtil.fromJson(json, HwStudyPhoneticCntEntity.class);
        JSONObject answer = new JSONObject();
        HwStudyPhoneticCntEntity.StudyPhoneticCntText studyPhoneticCntText = cntEntity.getText();
        List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> words = studyPhoneticCntText.getWords();
        List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> sentence = studyPhoneticCntText.getSentence();
        JSONObject ext = new JSONObject();
        try {
            ext.put("wordNum", words.size());
            ext.put("sentenceNum", sentence.size());
            JSONObject wordObj;
            JSONArray wordAry = new JSONArray();
            for (int i = 0, len = words.size(); i < len; i++) {
                wordObj = new JSONObject();
                HwStudyPhoneticCntEntity.StudyPhoneticReadContent wordContent = words.get(i);
                wordObj.put("id", wordContent.getId());
                wordObj.put("text", wordContent.getText());
                wordObj.put("realText", wordContent.getRealtext());
                wordObj.put("translation", wordContent.getTranslation());
                SpeechTempEntity wordEntity = wordContent.getSpeechEntity();
                if (wordEntity != null) {
                    // When uploads happened, the audio value is the uploaded entry keyed by the
                    // speech id and the local recording is removed. Otherwise the existing
                    // audioUrl is sent. Items without a speech entity carry only their text
                    // fields.
                    if (uploadResult != null && uploadResult.size() > 0) {
                        wordObj.put("audio", uploadResult.get(wordEntity.id));
                        recordEngine.removeRecord(wordEntity.id);
                    } else {
                        wordObj.put("audio", wordEntity.audioUrl);
                    }
                    wordObj.put("record_id", wordEntity.id);
                    wordObj.put("_from", wordEntity._from);
                    wordObj.put("score", wordEntity.score);
                }
                wordAry.put(wordObj);
            }
            answer.put("words", wordAry);
            JSONObject sentenceObj;
            JSONArray sentenceAry = new JSONArray();
            for (int i = 0, len = sentence.size(); i < len; i++) {
                sentenceObj = new JSONObject();
                HwStudyPhoneticCntEntity.StudyPhoneticReadContent sentenceContent = sentence.get(i);
                sentenceObj.put("id", sentenceContent.getId());
                sentenceObj.put("text", sentenceContent.getText());
                sentenceObj.put("realText", sentenceContent.getRealtext());
                sentenceObj.put("translation", sentenceContent.getTranslation());
                SpeechTempEntity speechTempEntity = sentenceContent.getSpeechEntity();
                if (speechTempEntity != null) {
                    if (uploadResult != null && uploadResult.size() > 0) {
                        sentenceObj.put("audio", uploadResult.get(speechTempEntity.id));
                        recordEngine.removeRecord(speechTempEntity.id);
                    } else {
                        sentenceObj.put("audio", speechTempEntity.audioUrl);
                    }
                    sentenceObj.put("stress", speechTempEntity.stress);
                    sentenceObj.put("tone", speechTempEntity.tone);
                    sentenceObj.put("integrity", speechTempEntity.integrity);
                    sentenceObj.put("fluency", speechTempEntity.fluency);
                    sentenceObj.put("accuracy", speechTempEntity.accuracy);
                    sentenceObj.put("record_id", speechTempEntity.id);
                    sentenceObj.put("_from", speechTempEntity._from);
                    sentenceObj.put("score", speechTempEntity.score);
                    sentenceObj.put("integrity", speechTempEntity.integrity);
                    sentenceObj.put("fluency", speechTempEntity.fluency);
                    sentenceObj.put("accuracy", speechTempEntity.accuracy);
                }
                sentenceAry.put(sentenceObj);
            }
            answer.put("sentence", sentenceAry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("self_id", hwDetail.getHid());
        params.put("unit_id", cntEntity.getUnit_id());
        params.put("type", String.valueOf(type));
        params.put("record_id", hwDetail.getRecord_id());
        params.put("duration", String.valueOf(duration));
        params.put("answer", answer.toString());
        // Marks the submit as an exercise according to isHistory.
        params.put("is_exercise", JsonUtil.toFlag(isHistory));
        params.put("archiveId", hwList.getArchiveId());
        params.put("ext", ext.toString());
        // The code 126 matches the checks in onReqSuccess and onReqFailure.
        postItemSubmit(126, params);
    }

    /**
     * Each show method builds a new fragment with the record directory, the step JSON and the
     * history flag, then commits it into rl_container.
     */
    public final void showMovieFragment(String json) {
        movieFragment = new StudyPhoneticMovieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordPath", recordPath);
        bundle.putString("data", json);
        bundle.putBoolean("isHistory", isHistory);
        movieFragment.setArguments(bundle);
        r ft = getSupportFragmentManager().n();
        ft.r(R.id.rl_container, movieFragment);
        ft.x(4097);
        ft.g(null);
        ft.j();
    }

    public final void showReadFragment(String json) {
        readFragment = new StudyPhoneticReadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordPath", recordPath);
        bundle.putString("data", json);
        // Only the read fragment receives isStartAfterDownTimer, which setupData sets when
        // resuming a read step mid-list.
        bundle.putBoolean("isStartAfterDownTimer", isStartAfterDownTimer);
        bundle.putBoolean("isHistory", isHistory);
        readFragment.setArguments(bundle);
        r ft = getSupportFragmentManager().n();
        ft.r(R.id.rl_container, readFragment);
        ft.x(4097);
        ft.g(null);
        ft.j();
    }

    public final void showSinksFragment(String json) {
        sinksFragment = new StudyPhoneticSinksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordPath", recordPath);
        bundle.putString("data", json);
        bundle.putBoolean("isHistory", isHistory);
        sinksFragment.setArguments(bundle);
        r ft = getSupportFragmentManager().n();
        ft.r(R.id.rl_container, sinksFragment);
        ft.x(4097);
        ft.g(null);
        ft.j();
    }

    /**
     * mkdirs also creates missing parent directories; an exception is printed and otherwise
     * ignored.
     */
    public final void createRecordDir() {
        try {
            File file = new File(recordPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one answer item per sentence with its id and the speech entity's recordResult. The
     * list is stored as JSON under userCacheId plus the submit score, and then the result screen
     * opens. If anything throws, submitted is cleared so the user can submit again and caching
     * resumes.
     */
    public final void jumpToResult(HwSubmitResultBean submitResultBean) {
        try {
            // The cache is deleted once the result screen has been started, so a completed
            // submission is not restored next time.
            List<HwAnsRecordResultEntity> answerList = new ArrayList<>();
            List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> sentenceList = cntEntity.getText().getSentence();
            if (sentenceList != null && sentenceList.size() > 0) {
                int total = sentenceList.size();
                int score1, score2, score3, score4;
                int stressAll = -1;
                int toneAll = -1;
                int scoreTotal1 = 0;
                int scoreTotal2 = 0;
                int scoreTotal3 = 0;
                int scoreTotal4 = 0;
                for (HwStudyPhoneticCntEntity.StudyPhoneticReadContent phoneticReadContent : sentenceList) {
                    if (phoneticReadContent.getRecordResult() != null) {
                        stressTotal += phoneticReadContent.getRecordResult().stress;
                        toneTotal += phoneticReadContent.getRecordResult().tone;
                        score1 = ScoreUtil.toInt(phoneticReadContent.getRecordResult().pronunciation, 0);
                        scoreTotal1 += score1;
                        score1 = ScoreUtil.toInt(phoneticReadContent.getRecordResult().fluency, 0);
                        scoreTotal2 += score1;
                        score1 = ScoreUtil.toInt(phoneticReadContent.getRecordResult().integrity, 0);
                        scoreTotal3 += score1;
                        score1 = ScoreUtil.toInt(phoneticReadContent.getRecordResult().tone, -1);
                        Logger.debug(TAG, "111——item_tone=" + score1);
                        // -1 marks a missing tone. toneAll stays -1 until the first valid tone,
                        // then restarts from 0 and sums. For example, tones -1, 70 and 80 give
                        // 150.
                        if (score1 != -1) {
                            if (toneAll == -1) {
                                toneAll = 0;
                            }
                            toneAll += score1;
                        }
                        score1 = ScoreUtil.toInt(phoneticReadContent.getRecordResult().stress, -1);
                        Logger.debug(TAG, "111——item_stress=" + score1);
                        if (score1 != -1) {
                            if (stressAll == -1) {
                                stressAll = 0;
                            }
                            stressAll += score1;
                        }
                    }
                    HwAnsRecordResultEntity item = new HwAnsRecordResultEntity();
                    item.setId(phoneticReadContent.getId());
                    if (phoneticReadContent.getSpeechEntity() != null) {
                        item.setRecordResult(phoneticReadContent.getSpeechEntity().recordResult);
                    }
                    answerList.add(item);
                }
                // Integer averages over all sentences, including those without a record result.
                // For example, pronunciation totals of 250 over 3 sentences give 83.
                score1 = scoreTotal1 / total;
                score2 = scoreTotal2 / total;
                score3 = scoreTotal3 / total;
                if (stressTotal != 0) {
                    float floatValue = (float) stressAll / (float) stressTotal;
                    if (floatValue < 0) {
                        score4 = -1;
                    } else {
                        score4 = floatValue == 0 ? 0 : 1;
                    }
                }
                if (toneTotal != 0) {
                    float floatValue = (float) toneAll / (float) toneTotal;
                    if (floatValue < 0) {
                        score4 = -1;
                    } else {
                        score4 = floatValue == 0 ? 0 : 1;
                    }
                }
            }
            // Example: "3_u9_h1_5_" with a score of 86 becomes "3_u9_h1_5_86".
            userCacheId = userCacheId + submitResultBean.getScore();
            new LanvifenJsonDataManager(this).replaceJson(userCacheId, GsonUtil.toJson(answerList));
            Intent intent = new Intent(this, HwPhoneticAlphabetAct.class);
            intent.putExtra("type", type);
            intent.putExtra("content_id", submitResultBean.getData().getContent_id());
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("submit", submitResultBean);
            intent.putExtra("time", duration);
            intent.putExtra("json", jsonData);
            intent.putExtra("HW_OR_XL", 102);
            intent.putExtra("UNFINISH_OR_HISTORY", hwMode);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            cacheManager.deleteCache(cacheId);
            finish();
        } catch (Exception e) {
            submitted = false;
            Logger.debug(TAG, "jumpResult——>e=" + e.toString());
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    public int stressTotal = 0;
    public int toneTotal = 0;

    /**
     * Only the submit request is handled; the response is parsed into a result bean and passed to
     * jumpToResult.
     */
    @Override
    public void onReqSuccess(String json, int requestCode) {
        if (requestCode == 126) {
            jumpToResult(GsonUtil.parseData(json, HwSubmitResultBean.class));
        }
    }

    @Override
    public void onReqFailure(int errCode, String errMessage, int requestCode) {
        if (requestCode == 126) {
            // For resubmit codes the cache is deleted and the resubmit prompt is shown with 1002,
            // while submitted stays true. For all other errors submitted is cleared so the user
            // can submit again.
            if (RequestErrorHelper.isResubmitCode(errCode)) {
                cacheManager.deleteCache(cacheId);
                RequestErrorHelper.showResubmit(this, errCode, errMessage, true, 1002);
            } else {
                submitted = false;
                NetworkUtil.showError(errCode, errMessage);
            }
        }
    }

    /**
     * initTime creates the timer and task together, so checking timerTask is enough to cancel
     * both. The static counters are zeroed even when no timer exists.
     */
    public final void resetTimer() {
        ReadConfig.isTiming = false;
        ReadConfig.readSeconds = 0;
        ReadConfig.pauseSeconds = 0;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Bound to the main thread by setupData. It starts timing and then playback when the start
     * dialog sends what 20018.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20018) {
                //恢复定时器回调
                onInitTime(TIME_STATE_START);
                // Step 0 starts the movie and step 1 starts reading. Step 2 never reaches here,
                // because handleCacheRestore starts its timer directly.
                if (cacheStep == 0) {
                    if (movieFragment != null) {
                        movieFragment.startPlay();
                    }
                } else if (cacheStep == 1) {
                    if (readFragment != null) {
                        readFragment.startRead();
                    }
                }
                // The restore toast is shown only when earlier seconds were cached, meaning a
                // resumed attempt.
                if (cacheTime > 0) {
                    ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
                }
            }

        }
    }

}
