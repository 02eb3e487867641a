/*
 * Runs a picture-book reading homework as up to three steps (words, reading, spoken), each shown
 * as a fragment in one container, and then submits the answers. On creation it reads the homework
 * from the intent and either restores a saved draft by cacheKey or parses the "text" field of the
 * passed JSON, then opens the step to resume at. Fragments call back through onGoFragment,
 * onCacheCntData and onSubmitData. Answer time is counted in the static AnswerTimerState, which a
 * daemon Timer drives and the lifecycle methods pause and resume. That count is added to the
 * cached time for drafts and for the submitted duration.
 */
package com.lanvifen.study.core.bookreading;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.BookReadingEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitPictureBookResultBean;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;

import app.ui.fragment.BaseFragment;
import app.ui.fragment.BaseFragment.BackHandledInterface;
import app.speech.download.NetworkProbe;
import app.main.common.config.StoragePaths;
import app.callback2.RequestListener2;
import app.json.JsonUtils;
import app.engine2.SpeechEngineManager2;
import app.core.study.state.AnswerTimerState;
import app.study.bookreading.BookReadingActivity;
import app.study.bookreading.BaseExitFragment.CacheCallback;
import app.study.bookreading.BookReadingFragment;
import app.study.bookreading.HwPicKeywordsFragment;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.StudyDialogs;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘本阅读作业
 *
 */
public class BookReadingAct extends StudyModuleBaseActivity implements BackHandledInterface, CacheCallback,
        RequestListener2 {
    /**
     * Bundle key under which hwType is passed to each step fragment.
     */
    public static final String BOOK_READING_TYPE = "hwType";
    /**
     * Arguments for onInitTime; its switch compares them by string content.
     */
    public static final String TIME_STATE_START = "START";
    public static final String TIME_STATE_CONTINUE = "CONTINUE";
    public static final String TIME_STATE_PAUSE = "PAUSE";
    /**
     * 当前选中的Fragment
     */
    public BaseFragment selectedFragment;
    /**
     * 单词
     */
    public static final int STATE_WORD = 0;
    /**
     * 阅读
     */
    public static final int STATE_READING = 1;
    /**
     * 口语
     */
    public static final int STATE_SPOKEN = 2;

    /**
     * 是否点击提交
     */
    public boolean submitted;

    /**
     * Homework type from the "type" extra, 0 if absent; it prefixes cacheKey and recordDir and is
     * forwarded to fragments and the result screen.
     */
    public int hwType;
    /**
     * UNFINISH_OR_HISTORY
     * 202 历史作业
     */
    public int unfinishOrHistoryType;

    /**
     * 是否是历史作业
     */
    public boolean isHistory;
    public HwDetailListEntity hwDetail;
    public HwListEntity hwList;

    public HwPicKeywordsFragment wordFragment;

    public BookReadingFragment readingFragment;
    public BookReadingActivity spokenFragment;
    /**
     * 缓存的步骤
     */
    public int currentStep = 0;

    /**
     * Created in setupData before any draft is read; saves drafts in onCacheCntData and deletes
     * them after a successful submit or an exam error code.
     */
    public HwCacheDataManager cacheManager;
    /**
     * Draft key built in setupData; the same key is used to read, save and delete the draft.
     */
    public String cacheKey;
    /**
     * Recording directory for this homework, ending in a slash; every step fragment receives it as
     * "recordPath".
     */
    public String recordDir;
    /**
     * 当前作业做了多长时间
     */
    public int cacheTime;

    /**
     * Seconds sent as "duration" on submit, capped at 10000, and passed to the result screen as
     * "time".
     */
    public int duration; // 做完该作业所用时间


    public String json;

    /**
     * timer and timerTask are created together in initTime and cleared together in resetTimer.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Used as both the first delay and the period, so the counter rises by one per second of
     * running time.
     */
    public long tickInterval = 1000L;

    /**
     * Current book data, from the draft or from the intent JSON; serialized again before it is
     * handed to a fragment.
     */
    public BookReadingEntity bookEntity;

    /**
     * Server time from the user info, in seconds because onCacheCntData compares it with
     * milliseconds divided by 1000; it stays 0 when no user info is loaded.
     */
    public long systemTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.study_activity_fragment_layout);
        setStatusBarColor(R.color.white);
        // Must run before setupData, which reads hwType, hwDetail, hwList and json.
        initExtras();
        setupData();
    }

    public final void initExtras() {
        // 题型
        hwType = getIntent().getIntExtra("type", 0);
        // Defaults to 201; only 202 sets isHistory.
        unfinishOrHistoryType = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = unfinishOrHistoryType == 202;
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        json = getIntent().getStringExtra("json");
    }

    /**
     * Starts the counter at most once, because the timer == null guard stops repeated START calls
     * from adding timers. The task adds to AnswerTimerState.seconds only while isRunning is true,
     * so pausing stops the increments without cancelling the Timer. Timer(true) runs on a daemon
     * thread.
     */
    public void initTime() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!AnswerTimerState.isRunning) {
                                return;
                            }
                            AnswerTimerState.seconds++;
                        }
                    };
                }
                timer = new Timer(true);
                timer.schedule(timerTask, tickInterval, tickInterval);
                AnswerTimerState.isRunning = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onInitTime(TIME_STATE_PAUSE);
    }

    /**
     * Starts counting only when it is not already running. With both counters at zero, START
     * creates the timer. Otherwise CONTINUE restores the paused value: pausing at 42 s stores
     * pausedSeconds 42, and resuming sets seconds back to 42, clears pausedSeconds and lets the
     * ticks continue.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AnswerTimerState.isRunning) {
            if (AnswerTimerState.seconds == 0 && AnswerTimerState.pausedSeconds == 0)
                onInitTime(TIME_STATE_START);
            else {
                onInitTime(TIME_STATE_CONTINUE);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ticks only. The seconds value was already copied into pausedSeconds by
        // onPause, which runs before onStop.
        AnswerTimerState.isRunning = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetTimer();
    }

    /**
     * Clears the shared counters so that the next homework screen starts from zero.
     */
    public final void resetTimer() {
        AnswerTimerState.isRunning = false;
        AnswerTimerState.seconds = 0;
        AnswerTimerState.pausedSeconds = 0;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void onInitTime(String state) {
        switch (state) {
            case TIME_STATE_START:
                initTime();
                AnswerTimerState.isRunning = true;
                break;
            case TIME_STATE_CONTINUE:
                AnswerTimerState.seconds = AnswerTimerState.pausedSeconds;
                AnswerTimerState.isRunning = true;
                AnswerTimerState.pausedSeconds = 0;
                break;
            case TIME_STATE_PAUSE:
                AnswerTimerState.isRunning = false;
                // The current count is kept so that CONTINUE can restore it.
                AnswerTimerState.pausedSeconds = AnswerTimerState.seconds;
                break;
        }
    }

    /**
     * 初始化数据
     */
    public final void setupData() {
        cacheManager = new HwCacheDataManager(this);
        UserInfoEntity userInfoEntity = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfoEntity != null) {
            systemTime = userInfoEntity.getSystem_time();
        }
        String uid = UserInfoManager.getInstance().getUid();
        // Example: hwType 5, hid "12", id "34" and archive "a" give "5_12_34_a"; without an
        // archive id the key is "5_12_34".
        cacheKey = hwType + "_" + hwDetail.getHid() + "_" + hwDetail.getId();
        if (StringUtils2.isNotEmpty(hwList.getArchiveId())) {
            cacheKey += "_" + hwList.getArchiveId();
        }
        // hid and id are joined with no separator: uid "u1", hid "12" and id "34" give a folder
        // named "5_u1_1234/" under the record root.
        recordDir = StoragePaths.getInstance().getRecordDir() + hwType + "_" + uid + "_" + hwDetail.getHid() + hwDetail.getId() + "/";
        ensureRecordDir();
        String cache = cacheManager.getJson2(cacheKey);
        // A non-empty draft takes precedence over the intent JSON, and its cacheTime and step
        // continue the earlier session.
        if (cache != null && !"".equals(cache)) {
            bookEntity = JsonUtils.fromJson(cache, BookReadingEntity.class);
            cacheTime = bookEntity.getCacheTime();
            currentStep = bookEntity.getCacheCurrentStep();
            ToastUtils.showToastById(R.string.study_hw_cache_restore_hint);
        } else {
            String data = ValueUtil.getJsonString(json, "text");
            bookEntity = JsonUtils.fromJson(data, BookReadingEntity.class);
        }
        List<BookReadingEntity.BookReadingWordEntity> words = bookEntity.getWords();
        // Applies only when the step is words, so a restored reading or spoken step is kept; a
        // book with no words starts at reading.
        if (currentStep == STATE_WORD) {// 如果是单词跟读状态
            if (words != null && words.size() > 0) {
                currentStep = STATE_WORD;
            } else {
                currentStep = STATE_READING;
            }
        }
        // The entity is serialized again so that the fragment receives the same JSON shape whether
        // it came from a draft or from the intent.
        onGoFragment(currentStep, JsonUtils.toJson(bookEntity));
    }

    /**
     * Creates the recording directory if it is missing; any exception is printed and not rethrown.
     */
    public final void ensureRecordDir() {
        try {
            File file = new File(recordDir);
            if (!file.exists()) {
                // noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中的Fragment
     *
     * @param fragment 选中的Fragment
     */
    @Override
    public void setSelectedFragment(BaseFragment fragment) {
        selectedFragment = fragment;
    }


    @Override
    public void applyImmersion() {
        // Disabled
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed to the current fragment's onFirstVisible and consumed, but only while
        // that fragment is resumed; otherwise it falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectedFragment != null && selectedFragment.isResumed()) {
            selectedFragment.onFirstVisible();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCacheCntData(String processCntData) {
        // History homework and a submission in flight are never saved as drafts.
        if (isHistory || submitted) {
            return;
        }
        BookReadingEntity cntEntity = JsonUtils.fromJson(processCntData, BookReadingEntity.class);
        // The stored time is cumulative: 120 s from an earlier draft plus 45 s counted now saves
        // 165.
        cntEntity.setCacheTime(cacheTime + AnswerTimerState.seconds);
        long time = System.currentTimeMillis();
        long strTime = time / 1000;
        // 如果服务器时间大于当前时间
        if (strTime < systemTime) {
            time = systemTime * 1000;
        }
        cacheManager.saveRecord(cacheKey, hwDetail.getId(), hwDetail.getHid(), hwType,
                hwDetail.getTk_biz(), hwList.getEnd_time(), recordDir, JsonUtils.toJson(cntEntity),
                cntEntity.getClass().getName(), hwList.getStatus(), time);
    }

    /*********************************** 绘本Fragment的切换的跳转 *******************************/
    public final void showReadingFragment(String data) {
        // All three show methods build identical arguments and replace the container's fragment,
        // adding the step to the back stack; they differ only in the fragment class and the field
        // that keeps it.
        readingFragment = new BookReadingFragment();
        Bundle args = new Bundle();
        args.putString("recordPath", recordDir);
        args.putString("data", data);
        args.putInt(BOOK_READING_TYPE, hwType);
        args.putBoolean("isHistory", isHistory);
        readingFragment.setArguments(args);
        FragmentTransaction fmTs = getSupportFragmentManager().beginTransaction();
        fmTs.replace(R.id.rl_container, readingFragment);
        fmTs.setTransition(4097);
        fmTs.addToBackStack(null);
        // Allows the commit even after state is saved, because fragments can request a step switch
        // from callbacks.
        fmTs.commitAllowingStateLoss();
    }

    public final void showSpokenFragment(String data) {
        spokenFragment = new BookReadingActivity();
        Bundle args = new Bundle();
        args.putString("recordPath", recordDir);
        args.putString("data", data);
        args.putInt(BOOK_READING_TYPE, hwType);
        args.putBoolean("isHistory", isHistory);
        spokenFragment.setArguments(args);
        FragmentTransaction fmTs = getSupportFragmentManager().beginTransaction();
        fmTs.replace(R.id.rl_container, spokenFragment);
        fmTs.setTransition(4097);
        fmTs.addToBackStack(null);
        fmTs.commitAllowingStateLoss();
    }

    public final void showWordFragment(String data) {
        wordFragment = new HwPicKeywordsFragment();
        Bundle args = new Bundle();
        args.putString("recordPath", recordDir);
        args.putString("data", data);
        args.putInt(BOOK_READING_TYPE, hwType);
        args.putBoolean("isHistory", isHistory);
        wordFragment.setArguments(args);
        FragmentTransaction fmTs = getSupportFragmentManager().beginTransaction();
        fmTs.replace(R.id.rl_container, wordFragment);
        fmTs.setTransition(4097);
        fmTs.addToBackStack(null);
        fmTs.commitAllowingStateLoss();
    }

    /**
     * 跳到哪一个Fragment
     *
     * @param type 0 单词 1 阅读 2 口语
     */
    @Override
    public void onGoFragment(int type, String data) {
        // A type other than 0, 1 or 2 opens nothing.
        switch (type) {
            case STATE_WORD:
                showWordFragment(data);
                break;
            case STATE_READING:
                showReadingFragment(data);
                break;
            case STATE_SPOKEN:
                showSpokenFragment(data);
                break;
        }
    }

    /**
     * 提交答题数据
     */
    @Override
    public void onSubmitData(String answers, SpeechEngineManager2 manager) {
        // Set before the request so that drafts stop being saved while it is in flight; a failure
        // without an exam error code resets it.
        this.submitted = true;
        duration = cacheTime + AnswerTimerState.seconds;
        // Example: 300 cached seconds plus 9800 counted gives 10100, which is sent as 10000.
        if (duration > 10000) duration = 10000;
        BookReadingEntity result = JsonUtils.fromJson(answers, BookReadingEntity.class);
        List<BookReadingEntity.BookReadingSubmitEntity> submit = new ArrayList<>();
        BookReadingEntity.BookReadingSubmitEntity sentence;
        // Each sentence's answer object is filled with its text fields and the book-level audio.
        // It also gets the speech results when a speech entity is present; otherwise it keeps only
        // the text fields.
        for (BookReadingEntity.BookReadingSentenceEntity entity : result.getSentence()) {
            sentence = entity.getAnswer();
            sentence.setId(entity.getId());
            sentence.setText(entity.getText());
            sentence.setRealText(entity.getReal_txt());
            sentence.setImg(entity.getImg());
            sentence.setTranslation(entity.getTranslation());
            sentence.setPlay_audio(result.getAudio());
            sentence.setRecord_duration(String.valueOf(entity.getRecord_duration()));
            SpeechTempEntity temp = entity.getSpeechEntity();
            if (temp != null) {
                sentence.setAudio(temp.audioUrl);
                sentence.setScore(temp.score);
                sentence.set_form(temp._from);
                sentence.setRecord_id(temp.record_id);
                sentence.setAccuracy(temp.accuracy);
                sentence.setFluency(temp.fluency);
                sentence.setIntegrity(temp.integrity);
                sentence.setStress(temp.stress);
                sentence.setTone(temp.tone);
                entity.setAnswer(sentence);
            }
            submit.add(sentence);
        }
        Map<String, String> pam = new HashMap<>();
        pam.put("hid", hwDetail.getHid());
        pam.put("hwcid", hwDetail.getId());
        pam.put("duration", String.valueOf(duration));
        pam.put("answer", JsonUtils.toJson(submit));
        pam.put("method", "0");
        pam.put("archiveId", hwList.getArchiveId());
        pam.put("pause", "0");
        // The is_exercise flag follows isHistory.
        pam.put("is_exercise", HomeworkJsonParser.boolToFlag(isHistory));
        // Request code 100 is what onReqSuccess and onReqFailure match to recognise this submit.
        postHwDoItem(100, pam);
    }

    /**
     * 题型提交
     * */
    public final void postHwDoItem(int requestCode, Map<String, String> pam) {
        reqPostParams("https://api.study.example/student/Hw/hwdoitem", pam, requestCode, this, true);
    }

    @Override
    public void onReqFailure(int code, String error, int requestCode) {
        if (requestCode == 100) {
            // An exam error code discards the draft and shows an action dialog.
            if (StudyDialogs.isExamErrorCode(code)) {
                cacheManager.delete(cacheKey);
                StudyDialogs.showDialogWithAction(BookReadingAct.this, hwDetail.getHid(), code, error, true, 1001);
                return;
            }
            // Other errors allow another submit and let drafts be saved again.
            this.submitted = false;
            NetworkProbe.handleErrorResponse(code, error);
        }
    }

    @Override
    public void onReqSuccess(String object, int requestCode) {
        if (requestCode == 100) {
            // A successful submit discards the draft and opens the result screen with the same
            // homework extras plus the response and duration.
            cacheManager.delete(cacheKey);
            HwSubmitPictureBookResultBean resultBean = JsonUtils.fromJson(object, HwSubmitPictureBookResultBean.class);
            Intent intent = new Intent(BookReadingAct.this, HwPicturebookSubmitAct.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("submit", resultBean);
            intent.putExtra("time", duration);
            intent.putExtra("json", json);
            intent.putExtra("HW_OR_XL", hwType);
            intent.putExtra("useJson", true);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistoryType);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            // Finishing here keeps back navigation from the result screen from returning to the
            // finished homework.
            finish();
        }
    }

}
