/*
 * Base activity for oral homework screens. onCreate reads the intent extras and derives the
 * recording folder and cache key prefix. It sets the layout, lets the subclass load or restore its
 * question data, and builds the ModeState. It then registers a speech engine, audio and video
 * players, an image loader, toasts and a dialog factory on the shared WorkLauncher. Finally it
 * lets the subclass create its template and puts the template's fragment in the container. The
 * WorkLauncher services are shared, so stopMedia halts them and onDestroy clears the video player
 * only if it is still this activity's. The transform methods map template results back to the
 * stored RecordResult and SpeechTempEntity.
 */
package com.lanvifen.study.oral;

import android.content.Context;
import android.os.Bundle;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.model.OralStaticPh;
import com.lanvifen.draveto.model.OralSymbols;
import com.lanvifen.draveto.model.OralWordResult;
import com.lanvifen.draveto.model.Slice;
import com.lanvifen.draveto.model.UserAnswer;
import com.lanvifen.draveto.template.WorkModeName;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.study.utils.oral.OralSpeechEngine;
import com.lanvifen.study.utils.oral.dialog.OralDialogFactory;
import com.lanvifen.study.utils.oral.mediaplayer.OralAudioPlayer;
import com.lanvifen.study.utils.oral.mediaplayer.OralVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import app.fragment.ModeHost;
import app.fragment.ModeState;
import app.fragment.WorkMode;
import app.homework.parse.StudyGuidePrefs;
import app.main.common.config.StoragePaths;
import app.util2.ToastUtils;
import study.image.ImageLoaderImpl;
import study.toast.ToastHelper;
import work.launcher.WorkLauncher;

/**
 * 口语作业各题型页面的基类：读取 HwCntUtil 传入的作业参数，子类在 initAnswerData 中解析题目
 * 或还原缓存，在 initTemplateOwn 中用 WorkLauncher 创建题型模版，基类把模版放进 study_act_oral_container。
 */
public abstract class OralAct extends NetworkActivity {
    public Context mContext;
    /**
     * Created after the layout is set and before initAnswerData, so subclasses can use it while
     * restoring a cache.
     */
    public HwCacheDataManager mHwCacheDataManager;
    /** 题型模版（WorkLauncher 创建的 Fragment） */
    public ModeHost template;
    /** 模版的状态：作答模式、缓存、历史、权限 */
    public ModeState modeOptions;
    public UserAnswer userAnswer;

    /**
     * The raw question payload from the "json" extra; null when the extra is absent.
     */
    public String json;
    public HwDetailListEntity hwDetail;
    public HwListEntity hwList;
    /**
     * Question-type id from the "type" extra, -1 when missing. It is part of the recording folder,
     * the cache key prefix and the saved-mode preference key.
     */
    public int type;
    /** HW_OR_XL: 101 作业，102 训练 */
    public int workType;
    /** UNFINISH_OR_HISTORY: 201 未完成，202 历史 */
    public int unfinishOrHistory;
    /**
     * True only when UNFINISH_OR_HISTORY is 202. It sets the answered and started flags and is
     * passed to the dialog factory.
     */
    public boolean isHistory;
    public String hid;
    public String hwcid;
    public String uid;
    public String tkBiz;
    public String status;
    public int hwNum;
    /** 服务器时间（秒） */
    public long systemTime;
    /** 录音目录 */
    public String cacheSubPath;
    /** 结果页读取单句结果的 key 前缀，提交后拼上分数 */
    public String cacheKeyPrefix;
    /** 作答缓存的 key */
    public String extraInfo;
    public String pageId;
    /** 已从缓存还原 */
    public boolean submitted;

    public int displayMode;
    public int readMode;
    public int templateIndex;
    /** 已作答时长（秒），来自缓存 */
    public int currentIndex;
    /** 重音、声调的计分句数（stress_num, tone_num），0 表示不计 */
    public int retryCount;
    public int workStatus;

    public String duration;
    /** 作答模式 */
    public String method;
    /** 是否中断过：作答中离开过页面为 "1" */
    public String pause = "0";
    /**
     * The player this activity put on WorkLauncher. onDestroy compares the shared slot against it
     * before clearing.
     */
    private OralVideoPlayer oralVideoPlayer;

    public abstract int getLayoutId();

    /** 解析题目数据或还原缓存 */
    public abstract void initAnswerData();

    /** 创建题型模版并监听它的事件 */
    public abstract void initTemplateOwn();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Extras come first because the recording folder, the key prefix and the saved mode all
        // depend on them.
        initExtras();
        setContentView(getLayoutId());
        mHwCacheDataManager = new HwCacheDataManager(this);
        // initAnswerData may call checkDataInValid, which finishes the activity. The isFinishing
        // check then skips the mode options, the services and the template.
        initAnswerData();
        if (isFinishing()) {
            return;
        }
        // Built after initAnswerData, so setReady sees the submitted flag that a cache restore
        // sets.
        modeOptions = buildModeOptions();
        // Registered before initTemplateOwn, so the services are on WorkLauncher when the template
        // is created.
        registerWorkHost();
        initTemplateOwn();
        // A subclass that leaves template null gets an empty container. commitAllowingStateLoss
        // lets the replace run even after the state has been saved.
        if (template != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_common_work_container, template.getFragment())
                    .commitAllowingStateLoss();
        }
    }

    /** 模版通过 WorkLauncher 取用的评测引擎、播放器、图片加载、提示和弹窗 */
    public void registerWorkHost() {
        // The engine records into cacheSubPath, so initExtras must have run first.
        WorkLauncher.INSTANCE.setRecorder(new OralSpeechEngine(cacheSubPath));
        WorkLauncher.INSTANCE.setAudioPlayer(new OralAudioPlayer());
        oralVideoPlayer = new OralVideoPlayer(this);
        WorkLauncher.INSTANCE.setVideoPlayer(oralVideoPlayer);
        WorkLauncher.INSTANCE.setImageLoader(ImageLoaderImpl.INSTANCE);
        WorkLauncher.INSTANCE.setWorkToast(ToastHelper.INSTANCE);
        // workType 101 is homework, so the factory gets true for homework and false for training.
        WorkLauncher.INSTANCE.setDialogFactory(new OralDialogFactory(isHistory, workType == 101));
    }

    /** 读取作业参数 */
    public void initExtras() {
        json = getIntent().getStringExtra("json");
        type = getIntent().getIntExtra("type", -1);
        // When the extras are missing, the defaults are homework (101) and unfinished (201).
        workType = getIntent().getIntExtra("HW_OR_XL", 101);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = unfinishOrHistory == 202;
        // Missing extras give null. An extra holding another Serializable type makes the cast
        // throw ClassCastException.
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        uid = UserInfoManager.getInstance().getUid();
        UserInfoEntity userInfoEntity = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfoEntity != null) {
            // systemTime stays 0 when the user live data has no value yet.
            systemTime = userInfoEntity.getSystem_time();
        }
        if (hwDetail != null) {
            hid = hwDetail.getHid();
            hwcid = hwDetail.getId();
            tkBiz = hwDetail.getTk_biz();
            hwNum = hwDetail.getNum();
        }
        if (hwList != null) {
            status = hwList.getStatus();
        }
        // For example, type 3, uid u1, hid h and hwcid c give the folder "<record dir>3_u1_hc/"
        // and the prefix "3_u1_h_c_". The folder joins hid and hwcid with no separator. When
        // hwDetail is null, both become the text "null" through string concatenation.
        cacheSubPath = StoragePaths.getInstance().getRecordDir() + type + "_" + uid + "_" + hid + hwcid + "/";
        cacheKeyPrefix = type + "_" + uid + "_" + hid + "_" + hwcid + "_";
        // method starts as the saved mode name, or SPEED when nothing is stored for this type.
        method = getSavedMode().name();
    }

    public int getUnfinishOrHistory() {
        return unfinishOrHistory;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void updateDuration(String duration) {
        this.duration = duration;
    }

    /** 数据为空时提示并关闭页面 */
    public boolean checkDataInValid(List<?> list) {
        // Returns true after toasting when the list is null or empty. finish() only schedules the
        // close, so the caller must return itself to stop its own work.
        if (list == null || list.isEmpty()) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true);
            finish();
            return true;
        }
        return false;
    }

    /** 模版切换了作答模式，下次按这个模式进入 */
    public void saveWorkMode(WorkModeName modeName) {
        // Updates the name in memory, the per-type preference and the live ModeState. The choice
        // then holds both on this screen and at the next launch of the same type.
        method = modeName.name();
        StudyGuidePrefs.getInstance().putString(modeKey(), modeName.name()).apply();
        if (modeOptions != null) {
            modeOptions.setMode(createMode(modeName));
        }
    }

    /** 模式引导是否还需显示 */
    public void saveModeGuide(boolean show) {
        // Stored under one key shared by every question type.
        StudyGuidePrefs.getInstance().putBoolean("oral_mode_guide", show).apply();
    }

    public String modeKey() {
        // One saved mode per question type, e.g. "oral_work_mode_3".
        return "oral_work_mode_" + type;
    }

    public WorkModeName getSavedMode() {
        String name = StudyGuidePrefs.getInstance().getString(modeKey(), WorkModeName.SPEED.name());
        // A stored name that is not a WorkModeName constant falls back to SPEED instead of
        // throwing.
        try {
            return WorkModeName.valueOf(name);
        } catch (IllegalArgumentException e) {
            return WorkModeName.SPEED;
        }
    }

    public static WorkMode createMode(WorkModeName modeName) {
        // CORRECT and FOLLOW map to their own modes; every other name, SPEED included, gives the
        // speed mode.
        switch (modeName) {
            case CORRECT:
                return WorkMode.factory.createCorrectMode();
            case FOLLOW:
                return WorkMode.factory.createFollowMode();
            default:
                return WorkMode.factory.createSpeedMode();
        }
    }

    /**
     * ready：从缓存还原；answered：历史（重做）；started：可切换模式；checked：可评测；finished：可纠错。
     */
    public ModeState buildModeOptions() {
        ModeState options = new ModeState();
        options.setMode(createMode(getSavedMode()));
        options.setReady(submitted);
        options.setAnswered(isHistory);
        options.setStarted(!isHistory);
        // The guide shows until saveModeGuide stores false.
        options.setShown(StudyGuidePrefs.getInstance().getBoolean("oral_mode_guide", true));
        // With no VIP config, the checked and finished flags keep ModeState's defaults.
        CommonVIPPowerEntity power = VipDataManager.getInstance().getConfigEntity();
        if (power != null) {
            // Training (102) reads the training powers; any other workType reads the homework
            // ones.
            options.setChecked(workType == 102 ? power.training_speech : power.hw_speech);
            options.setFinished(workType == 102 ? power.training_spoken_error_correction : power.hw_spoken_error_correction);
        }
        return options;
    }

    @Override
    public void onBackPressed() {
        // The template gets the back press first; the activity handles it only when the template
        // returns false.
        if (template != null && template.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** 离开页面前停止播放、录音和视频，关闭进度框 */
    public void release() {
        stopMedia();
        dismissProgressDialog();
    }

    public void stopMedia() {
        // Each shared service may be unset, so each is null-checked before it is stopped or
        // cancelled.
        if (WorkLauncher.audioPlayer != null) {
            WorkLauncher.audioPlayer.stop();
        }
        if (WorkLauncher.recorder != null) {
            WorkLauncher.recorder.cancel();
        }
        if (WorkLauncher.videoPlayer != null) {
            WorkLauncher.videoPlayer.stop();
        }
    }

    /** 作答中离开页面记为中断 */
    @Override
    public void onPause() {
        super.onPause();
        // An activity that is finishing also passes through onPause. So only a pause that keeps
        // the screen alive counts as an interruption, and nothing in this class sets the flag back
        // to "0".
        if (!isFinishing()) {
            pause = "1";
        }
    }

    @Override
    public void onDestroy() {
        stopMedia();
        // Clears the shared slot only while it still holds this activity's player, so a player
        // registered by a newer screen is kept.
        if (WorkLauncher.videoPlayer == oralVideoPlayer) {
            WorkLauncher.INSTANCE.setVideoPlayer(null);
        }
        super.onDestroy();
    }

    /** 题目里保存的评测结果 → 模版使用的评测结果 */
    public EngineRecordResult transformData(RecordResult result, String recordPath) {
        return OralSpeechEngine.toEngineRecordResult(result, recordPath);
    }

    /** 模版的评测结果 → 题目里保存的评测结果 */
    public RecordResult transformDataBack(EngineRecordResult answer) {
        // Null maps to null. Otherwise a new RecordResult is filled with the scores, timing, text
        // and nested lists.
        if (answer == null) {
            return null;
        }
        RecordResult result = new RecordResult();
        result._from = answer.getForm();
        result.id = answer.getId();
        result.begin = answer.getBeginMs();
        result.end = answer.getEndMs();
        result.fluency = answer.getScoreFluency();
        result.integrity = answer.getScoreIntegrity();
        result.pronunciation = answer.getScorePronunciation();
        result.score = answer.getScore();
        result.stress = answer.getScoreStress();
        result.tone = answer.getScoreTone();
        result.sense = answer.getScoreSense();
        // getRefText, getWords and getErrorChars must be non-null, since they are copied or
        // iterated directly. Null sentences or statics just leave those fields unset.
        result.refText = new ArrayList<>(answer.getRefText());
        result.words = toWordResults(result, answer.getWords());
        if (answer.getSentences() != null) {
            result.sentences = new ArrayList<>();
            for (com.lanvifen.draveto.model.OralSentenceResult sentence : answer.getSentences()) {
                // Each sentence entry is allocated from result, and its word list is converted in
                // the same way as the top-level words.
                RecordResult.SentenceResult sentenceResult = result.allocSentenceResult();
                sentenceResult.words = toWordResults(result, sentence.getWords());
                result.sentences.add(sentenceResult);
            }
        }
        result.audioUrl = answer.getAudioUrl();
        result.offlineResultPath = answer.getOfflineResultUrl();
        result.errChars = new ArrayList<>();
        for (Slice slice : answer.getErrorChars()) {
            // Fragment is an inner class, so it is created through result.new and belongs to that
            // result.
            RecordResult.Fragment fragment = result.new Fragment();
            fragment.start = slice.getStart();
            fragment.end = slice.getEnd();
            result.errChars.add(fragment);
        }
        if (answer.getStatics() != null) {
            result.statics = new ArrayList<>();
            for (OralStaticPh ph : answer.getStatics()) {
                result.statics.add(result.allocStaticPh(ph.getCharText(), ph.getCount(), ph.getScore()));
            }
        }
        result.rhythm = answer.getRhythm();
        result.offlineSpeech = answer.getOffline();
        return result;
    }

    /**
     * Allocates each WordResult from result and takes its start and end from the word's slice,
     * which must be non-null. Symbols are built only when phonetics exist; otherwise the field
     * stays as allocated.
     */
    public static ArrayList<RecordResult.WordResult> toWordResults(RecordResult result, List<OralWordResult> words) {
        ArrayList<RecordResult.WordResult> wordResults = new ArrayList<>();
        for (OralWordResult word : words) {
            RecordResult.WordResult wordResult = result.allocWordResult();
            wordResult.text = word.getText();
            wordResult.score = word.getScore();
            wordResult.stressRef = word.getStressRef();
            wordResult.toneRef = word.getToneRef();
            wordResult.stress = word.getStress();
            wordResult.tone = word.getTone();
            wordResult.fragment.start = word.getSlice().getStart();
            wordResult.fragment.end = word.getSlice().getEnd();
            if (word.getPhonetics() != null) {
                wordResult.symbols = new ArrayList<>();
                for (OralSymbols symbol : word.getPhonetics()) {
                    wordResult.symbols.add(result.allocSymbols(symbol.getText(), symbol.getOriginalStr(),
                            symbol.getScore(), symbol.getOriginalText()));
                }
            }
            wordResults.add(wordResult);
        }
        return wordResults;
    }

    /** 模版的最高分作答 → 题目里保存的最高分记录 */
    public SpeechTempEntity transformDataBack(EngineRecordResult answer, String id) {
        // The four main scores are stored as text through String.valueOf. Stress and tone keep
        // their own types. The full result is attached through the one-argument overload, so its
        // non-null preconditions apply here too.
        SpeechTempEntity entity = new SpeechTempEntity();
        entity.id = id;
        entity._from = answer.getForm();
        entity.score = String.valueOf(answer.getScore());
        entity.accuracy = String.valueOf(answer.getScorePronunciation());
        entity.integrity = String.valueOf(answer.getScoreIntegrity());
        entity.fluency = String.valueOf(answer.getScoreFluency());
        entity.audioUrl = answer.getAudioUrl();
        entity.record_id = answer.getId();
        entity.offlineResultPath = answer.getOfflineResultUrl();
        entity.record_path = answer.getRecordPath();
        entity.offline = answer.getOffline();
        entity.stress = answer.getScoreStress();
        entity.tone = answer.getScoreTone();
        entity.recordResult = transformDataBack(answer);
        return entity;
    }
}
