/*
 * Runs a two-phase word exercise for each question (stem) in wordListBeans, with that phase
 * recorded in curStatus. In phase 0 the student taps words in a grid, and each correct tap flies a
 * snapshot of the word into the next empty answer slot. Once every slot of the stem is filled,
 * phase 1 shows the stem's words as a list and loops through them: play the original, record,
 * score, then nextItem. After the last word of the last stem, showFinishView lists every word for
 * free replay and re-recording before submission. Progress is cached under cacheKey when paused
 * and restored in loadSettings. Submitting uploads recordings through recordEngine, then
 * UploadParams posts the answers, and a successful response opens the result screen.
 */
package com.lanvifen.study.core.readword12;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.MajorizationSoundEngineAct;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.customview.HwProgressView;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwGrammarWordAnswerBean;
import com.lanvifen.study.entity.HwGrammarWordListBean;
import com.lanvifen.study.entity.HwGrammarWordOtherBean;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.core.speech.InitHelper;
import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import lib.shared.base.net.NetworkUtil;
import app.base.json.gson.GsonUtil;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.HintToast;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.common.ui.listener.ActivityActionListener;
import lib.common.util.AppContextUtil;
import lib.common.util.LogUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明:前端练习--朗读单词
 */
public class HwReadWordOneTwoAct extends MajorizationSoundEngineAct implements View.OnClickListener, AdapterView.OnItemClickListener, ActivityActionListener {
    /**
     * Index into wordListBeans of the stem being worked on; it only grows, in nextItem, and is
     * saved to and restored from the cache.
     */
    public int stemIndex = 0;//总的当前索引
    /**
     * Phase values as set in this class: 0 word selection (showStem), 1 automatic reading list, 2
     * after a non-network record failure (onRecordFailed), 3 finish list (showFinishView); the
     * cache and the record button turn 2 back into 1 or 3.
     */
    public int curStatus = 0;//当前索引页面的状态
    /**
     * Set by onRecordFailed and cleared by startRecording; while true, handler message 124 is
     * ignored.
     */
    public boolean speechError = false;
    /**
     * When false, the next onRecordFinished stores the result but skips notifyScore, then sets
     * this back to true; it is cleared when a recording is cut short by playing the original or
     * the replay.
     */
    public boolean scoreEnabled = true;
    /**
     * Incremented on every accepted tap, right or wrong, and passed to askAdapter.onSelectPosition
     * on right taps; it is never reset here.
     */
    public int selectedCount = 0;
    /**
     * Right taps on the current stem; flyAnswer resets it to 0 once it equals the stem's answer
     * count.
     */
    public int rightCount = 0;
    /**
     * Slot chosen before the delayed fly animation, then read by the runnable and by
     * onAnimationEnd; -1 means no empty slot was found.
     */
    public int emptyAnswerIndex = -1;
    /**
     * True while a snapshot is flying, so onWordSelected ignores further taps until the animation
     * ends or fails.
     */
    public boolean animating = false;
    /**
     * Set only by showFinishView; decides whether phase 2 returns to 1 or to 3.
     */
    public boolean allWordsDone;//所有单词朗读完成
    public List<HwGrammarWordListBean> wordListBeans;//单词所有列表(单词选择题)
    public List<HwGrammarWordAnswerBean> allAnswers;//(所有的朗读单词)
    public List<HwGrammarWordAnswerBean> currentAnswers; //当前朗读单词的答案集合
    public List<String> answerStrings;//答案选项

    /**
     * Raw question JSON from the intent, parsed when no cache exists and passed on to the result
     * screen.
     */
    public String jsonData;
    public String endTime;
    public String hwStatus;
    public String hwId;
    public String tkBiz;
    public HwCacheUserCntDataEntity cacheEntity;//选择单词缓存内容
    public ModeEntity modeEntity;
    public ReadController readController;
    public HwCacheDataManager cacheManager;
    public String cacheKey;
    /**
     * Seconds restored from the cache, added to the elapsed ticks when caching and to the duration
     * reported on submit.
     */
    public int cacheTime;
    /**
     * True when a non-empty cache entry was found for cacheKey; setupData then resumes at the
     * cached phase, and showStem clears the grid's selection flags.
     */
    public boolean restored = false;
    /**
     * Set from the success flag of a finished original replay, and cleared in nextItem and
     * onRecordFailed; while true the record button does nothing.
     */
    public boolean playbackBusy = false;
    /**
     * Set when handler message 20010 rebuilds modeEntity; nextItem then recreates readController
     * and clears it.
     */
    public boolean needReload = false;
    public int recordDuration; //录音时长 (倒计时时长)
    public int audioDuration; // 音频时长 (倒计时时长)
    /**
     * Value 202 marks a history session (isExample); the default is 201.
     */
    public int unfinishOrHistory; // 作业类型
    /**
     * True from startRecording until the recorder actually starts 600 ms later; taps on row
     * buttons are ignored during that gap.
     */
    public boolean recordStarted; // 录音启动中
    public String currentMode;  // 模式
    public HwListEntity hwListEntity;
    public HwDetailListEntity hwDetailListEntity;
    //作业类型，当前单词序号，单词总数
    public int type, index, totalIndex;
    //原音播放、录音回放、录音的状态（1 进行中）
    public int originalPlayState, recordPlayState, H_COUNT;
    /**
     * isExample is true for history sessions, which never read or write the cache; mustRunnable
     * gates list taps and onContinue; isAutoRecord is true when the word had no score before its
     * latest recording.
     */
    public boolean isExample, mustRunnable, isAutoRecord;
    //做题用时（秒），提交时带上
    public String hwDuration;

    /**
     * 作业进度
     */
    public HwProgressView progressView;

    /**
     * 选择单词
     */
    public LinearLayout selectWordLayout;//选择单词

    public TextView hintTv;//选择单词提示
    public TextView askTv;//选择单词问题

    public GridView wordGrid;//单词表格
    /**
     * Holds the candidate words of the current stem; onWordSelected marks each tapped item with
     * "1".
     */
    public GrammarAskWordSelectAdapter askAdapter;//单词选择适配器

    /**
     * Shows one slot per correct answer of the stem, starting as empty strings and filled by
     * flyAnswer in order.
     */
    public GridView syveNex;//选项结果表格
    public GrammarAnswerAdapter answerAdapter;//选项结果适配器

    /**
     * 朗读列表
     */
    public ListView wordList;
    /**
     * Shows currentAnswers: the current stem's words in phase 1, every stem's words in phase 3.
     */
    public ReadWordAdapter listAdapter;
    public View goToReadInView;//去朗读的按钮

    public TextView findTv;

    public ImageView textDimIv;//蒙层 (切换模式)
    public View pauseInView;//开始朗读
    public ImageView interruptIv;
    public LinearLayout modeLayout;
    public TextView modeSwitchTv;//模式切换
    /**
     * These three bars point at the bars of the row at index; ReadWordAdapter.getView reassigns
     * them whenever it binds that row, and all playback and record calls drive them.
     */
    public PlayerProgressBar recordBar;
    public PlayerProgressBar playRecordBar;
    public PlayerProgressBar playOriginalBar;

    public View finishInView;//完成朗读
    public TextView finishTv;//完成朗读页面完成按钮

    public TextView rightTitleTv;//右边完成
    public TextView titleTv;//中间语音评测环

    public ImageView leftIv;//左边返回按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before setupData, which writes into them, and InitHelper runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_read_grammer_word_onetwo_layout);
        initView();
        setupData();
        new InitHelper(this).init();
    }

    /**
     * Needs wordListBeans, the adapters and handler from loadSettings, plus the views from
     * initView.
     */
    public final void setupData() {
        LogUtil.debug(TAG, "setupData: ------------------------->");
        setTitle();
        // The controller is built for this type and the error-correction power; if getModeEntity
        // gives an entity whose name cannot be set, a default ModeEntity is used instead.
        readController = ReadControllerFactory.create(this, type, audioPlayer, vipPower.hw_spoken_error_correction);
        modeEntity = readController.getModeEntity(vipPower.hw_spoken_error_correction);
        readController.setExample(isExample);
        try {
            modeSwitchTv.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchTv.setText(modeEntity.getName());
        }
        // AnswerTimerState.mode is static and read by the adapter, so it is set before any list is
        // shown.
        AnswerTimerState.mode = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        // With no stems nothing is shown and no timer starts.
        if (wordListBeans != null && wordListBeans.size() > 0) {
            initTime();
            // Only phases 0, 1 and 3 can come from the cache, because cacheHwMark turns phase 2
            // into 1 or 3 before saving.
            if (restored && !isExample) {
                ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
                progressView.setProgress(stemIndex);
                progressView.setMax(wordListBeans.size());
                progressView.setNumProgress(1);//总的进度初始化
                progressView.setNumMax(1);
                if (curStatus == 0) {
                    showStem();
                } else if (curStatus == 1) {
                    showReadList();
                } else if (curStatus == 3) {
                    // allAnswers is still empty at this point; showFinishView fills that same list
                    // from every stem, so the adapter ends up showing all words.
                    selectWordLayout.setVisibility(View.GONE);
                    wordList.setVisibility(View.VISIBLE);
                    listAdapter.setAnswers(allAnswers);
                    wordList.setAdapter(listAdapter);
                    showFinishView();
                }
            } else {
                // A fresh start always begins at the first word of the stem, in selection mode.
                curStatus = 0;
                index = 0;
                showStem();
            }
        }
    }

    /**
     * 设置标题
     */
    public final void setTitle() {
        // Only type 107 and type 108 set a title here; other types keep the title text the layout
        // gives them.
        settitleBG(Color.rgb(255, 255, 255));
        setRightTextInt(true, R.string.study_finish);
        setLeftIC(true, R.drawable.selector_common_btn_back);
        if (type == 107) {
            this.initTitle(R.string.study_press_claim_read_words_one_str, titleTv);
            setTextInt(true, R.string.study_press_claim_read_words_one_str);
        } else if (type == 108) {
            setTextInt(true, R.string.study_press_claim_read_words_two_str);
            this.initTitle(R.string.study_press_claim_read_words_two_str, titleTv);
        }
    }

    @Override
    public void loadSettings() {
        LogUtil.debug(TAG, "startSetting: ----------------------->");
        cacheManager = new HwCacheDataManager(this);
        // Both homework entities are read without null checks and used at once, so the intent must
        // carry "hw_list" and "hw".
        hwListEntity = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        hwDetailListEntity = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        type = getIntent().getIntExtra("type", 0);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201); // default unfinished
        isExample = unfinishOrHistory == 202;  // history is true
        setHwInfo(hwDetailListEntity);
        jsonData = getIntent().getStringExtra("json");
        endTime = hwListEntity.getEnd_time();
        hwStatus = hwListEntity.getStatus();
        hwId = hwDetailListEntity.getId();
        tkBiz = hwDetailListEntity.getTk_biz();
        // History sessions skip the cache and always parse the JSON from the intent.
        if (!isExample) {
            // The key joins type, student, homework and, when present, archive id with
            // underscores. For example, type 107, hid "s1", hwId "h9" and archiveId "a3" give
            // "107_s1_h9_a3". History sessions never read or write this cache.
            cacheKey = type + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwListEntity.getArchiveId())) {
                cacheKey = cacheKey + "_" + hwListEntity.getArchiveId();
            }
            String hwCacheStr = cacheManager.getJson2(cacheKey);
            if (hwCacheStr != null && !"".equals(hwCacheStr)) {
                restored = true;
                // The cache restores stem, word index, phase, elapsed time and the whole word
                // list, including scores and recording data saved earlier.
                cacheEntity = JsonUtil.parseCache(hwCacheStr, HwGrammarWordListBean.class);
                curStatus = cacheEntity.getCache_cur_status();
                stemIndex = cacheEntity.getCache_current_stem_Index();
                index = cacheEntity.getCache_index();
                cacheTime = cacheEntity.getCache_time();
                wordListBeans = (ArrayList) cacheEntity.getCache_list();
            } else {
                wordListBeans = JsonUtil.parseWordList(jsonData);
            }
        } else {
            wordListBeans = JsonUtil.parseWordList(jsonData);
        }
        // The adapters, allAnswers and handler are created here because setupData and showStem use
        // them straight away.
        askAdapter = new GrammarAskWordSelectAdapter(this);
        listAdapter = new ReadWordAdapter();
        allAnswers = new ArrayList<>();
        initHandler();
    }

    public final void initHandler() {
        // Handles message 118 (replay duration for playRecordBar), 124 (end of a recording) and
        // 20010 (mode changed, so modeEntity is rebuilt and a controller reload is flagged).
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                if (what == 118) {
                    int record_duration = msg.arg1;
                    playRecordBar.setPlayRecordDuration(record_duration);
                } else if (what == 124) {
                    // After a recognizer failure the end-of-recording message is dropped, so
                    // recording state is left as onRecordFailed set it.
                    if (speechError) {
                        return;
                    }
                    // When the controller has stopped, only the title's speech progress is hidden;
                    // otherwise recording is stopped so the result can come back.
                    if (!readController.isRunning()) {
                        if (type == 107) {
                            hideSpeechPro(titleTv, R.string.study_press_claim_read_words_one_str);
                        } else if (type == 108) {
                            hideSpeechPro(titleTv, R.string.study_press_claim_read_words_two_str);
                        }
                    } else {
                        if (readController.isRunning()) {
                            mustRunnable = false;
                        }
                        // The evaluating indicator is shown only when a recording is running and
                        // neither the original nor the replay is playing.
                        if (originalPlayState == 0 && H_COUNT == 1 && recordPlayState == 0) {
                            showSpeechPro(titleTv, true);
                        }
                        recordEngine.stopRecord(handler);
                    }
                    // H_COUNT is cleared on both paths, so startRecording can begin a new
                    // recording.
                    H_COUNT = 0;
                } else if (what == 20010) {
                    needReload = true;
                    try {
                        modeEntity = ModeEntityBuilder.build(getApplicationContext(), vipPower.hw_spoken_error_correction, type);
                        modeSwitchTv.setText(modeEntity.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        modeEntity = new ModeEntity();
                        modeSwitchTv.setText(modeEntity.getName());
                    }
                }

            }
        };
    }

    /**
     * 设置变化的数据
     */
    public final void showStem() {
        // Progress counts stems: max is the number of stems and the value is stemIndex, e.g. 1 of
        // 4 while on the second stem.
        progressView.setProgress(stemIndex);
        progressView.setMax(wordListBeans.size());
        progressView.setNumProgress(1);//总的进度初始化
        progressView.setNumMax(1);
        hintTv.setText(wordListBeans.get(stemIndex).getStem());
        askTv.setText(wordListBeans.get(stemIndex).getAsk());
        wordList.setVisibility(View.GONE);
        selectWordLayout.setVisibility(View.VISIBLE);

        goToReadInView.setVisibility(View.GONE);
        finishInView.setVisibility(View.GONE);
        pauseInView.setVisibility(View.GONE);

        //已选择的单词设置
        askAdapter.setAnswers(wordListBeans.get(stemIndex).getAnswer());

        List<HwGrammarWordOtherBean> others = wordListBeans.get(stemIndex).getOther();

        //其他答案
        if (restored) {
            for (int i = 0; i < others.size(); i++) {
                others.get(i).setIsSelect("");
            }
        }
        // Candidates shown in the grid; only those with isTrue fill slots.
        askAdapter.setWords(others);

        //正确答案的个数
        wordListBeans.get(stemIndex).getAns_num();

        //默认选中第一个
        askAdapter.onSelectPosition(0);

        // The adapter is reattached even when it is the same object, so the grid redraws with the
        // new stem's words.
        wordGrid.setAdapter(askAdapter);

        // A new slot adapter per stem, with one empty string per answer, e.g. three answers give
        // three blank slots.
        answerAdapter = new GrammarAnswerAdapter(this);
        answerStrings = new ArrayList<>();
        for (int i = 0; i < wordListBeans.get(stemIndex).getAnswer().size(); i++) {
            answerStrings.add("");
        }
        answerAdapter.setItems(answerStrings);
        syveNex.setAdapter(answerAdapter);
        // The listener is removed in flyAnswer once all slots are filled, so taps during the 3 s
        // switch delay are ignored.
        wordGrid.setOnItemClickListener(this);

    }

    public final void onWordSelected(HwGrammarWordOtherBean item, AdapterView<?> parent, View view, int position, long id) {
        // Any tapped item, right or wrong, is marked "1", so each candidate can be tried only
        // once.
        if (!"".equals(item.getIsSelect())) {
            return;
        }
        if (animating) return;
        item.setIsSelect("1");
        selectedCount++;
        boolean isTrue = item.isTrue();
        if (isTrue) {
            rightCount++;
            animating = true;
            askAdapter.onSelectPosition(selectedCount);
            askAdapter.notifyDataSetChanged();
            // The tapped cell is copied into a bitmap ImageView so the copy can move over the
            // screen while the grid stays in place.
            final ImageView imageView = captureView(view);

            TextView textView = (TextView) view.findViewById(R.id.grammar_word_gv_tv);
            final int[] tvXY = new int[2];
            textView.getLocationInWindow(tvXY);

            // The slot text is the item's R_text, which can differ from what the cell shows.
            final String answer = ((HwGrammarWordOtherBean) parent.getAdapter().getItem(position)).getR_text();

            //找到下一个空白的选项框的位置
            List<String> strings = answerAdapter.items;
            emptyAnswerIndex = -1;
            for (int i = 0; i < strings.size(); i++) {
                if ("".equals(strings.get(i))) {
                    emptyAnswerIndex = i;
                    break;
                }
            }

            //targetGrid是要赋值过去的
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsLive) {
                        return;
                    }
                    try {
                        final int[] targetGrid = new int[2];
                        syveNex.getChildAt(emptyAnswerIndex).getLocationInWindow(targetGrid);
                        flyAnswer(imageView, tvXY, targetGrid, answer, syveNex);
                    } catch (Exception e) {
                        animating = false;
                        LogUtil.error(TAG, e.toString());
                    }
                }
            }, 50);


        } else {
            // A wrong tap plays the not-pass sound when sessionTimer exists, and shakes the cell.
            askAdapter.notifyDataSetChanged();
            if (sessionTimer != null) {
                sessionTimer.load(this, R.raw.common_hw_not_pass);
            }
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "rotation", -20, 20);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "rotation", 20, -20);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "rotation", -20, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(objectAnimator1, objectAnimator2, objectAnimator3);
            // AnimatorSet.setDuration sets each of the three rotations to 50 ms, so the shake
            // lasts about 150 ms.
            animatorSet.setDuration(50);
            animatorSet.start();

        }
    }

    public final ViewGroup createOverlayLayout() {
        // A full-window layer is added to the decor view so the snapshot can move across the whole
        // window, above both grids; flyAnswer removes it at the end.
        LinearLayout addParent = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addParent.setLayoutParams(layoutParams);
        ViewGroup viewGroup = (ViewGroup) this.getWindow().getDecorView();
        viewGroup.addView(addParent);
        return addParent;
    }

    /**
     * Places the view through its left and top margins at window coordinates xy, inside the
     * overlay created above.
     */
    public final View addViewAt(ViewGroup addParent, View imageView, int[] xy) {
        int x = xy[0];
        int y = xy[1];
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.leftMargin = x;
        imageLayout.topMargin = y;
        imageView.setLayoutParams(imageLayout);
        addParent.addView(imageView);
        return imageView;
    }

    public final ImageView captureView(View view) {
        // Destroying the old cache first makes the drawing cache reflect the cell's current look;
        // the bitmap is copied so the image stays usable after the cache is disabled.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    /**
     * 飞答案动画
     *
     * @param wordSnapshot
     * @param xy
     * @param targetGrid
     * @param answer
     * @param gridView
     */
    public final void flyAnswer(final View wordSnapshot, final int[] xy, int[] targetGrid, final String answer, final GridView gridView) {
        int[] location = new int[2];
        wordSnapshot.getLocationInWindow(location);
        final ViewGroup viewGroup = createOverlayLayout();
        addViewAt(viewGroup, wordSnapshot, location);

        ObjectAnimator tranObjectAnimator = ObjectAnimator.ofFloat(wordSnapshot, "translationX", xy[0], targetGrid[0]);
        ObjectAnimator scObjectAnimator = ObjectAnimator.ofFloat(wordSnapshot, "translationY", xy[1], targetGrid[1]);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tranObjectAnimator, scObjectAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewGroup.removeView(wordSnapshot);
                ((ViewGroup) getWindow().getDecorView()).removeView(viewGroup);
                // The slot is filled only after the flight, so the word appears there when the
                // snapshot arrives.
                answerAdapter.updateItem(answer, emptyAnswerIndex);

                animating = false;
                if (rightCount == wordListBeans.get(stemIndex).getAnswer().size()) {
                    rightCount = 0;
                    HintToast.show("现在开始朗读吧~", true, true);
                    wordGrid.setOnItemClickListener(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            curStatus = 1;
                            index = 0;
                            showReadList();
                        }
                    }, 3000);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Starts phase 1 for the current stem: the list shows its words, and the row at index gets the
     * active bars.
     */
    public final void showReadList() {
        selectWordLayout.setVisibility(View.GONE);
        wordList.setVisibility(View.VISIBLE);
        goToReadInView.setVisibility(View.GONE);
        pauseInView.setVisibility(View.VISIBLE);
        finishInView.setVisibility(View.GONE);
        currentAnswers = wordListBeans.get(stemIndex).getAnswer();
        totalIndex = currentAnswers.size();
        listAdapter.setAnswers(currentAnswers);

        // The static mode is refreshed before the adapter draws, because getView reads it to hide
        // the original bar in fast-read mode.
        AnswerTimerState.mode = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        wordList.setAdapter(listAdapter);
        // An unscored word starts the play-then-record loop after 300 ms; a word already scored,
        // e.g. from a restored cache, is passed over by nextItem.
        String score = currentAnswers.get(index).getScore();
        // 不是断点作业
        if (score == null || "".equals(score)) {
            handler.postDelayed(startRunnable, 300);
        } else {
            nextItem();
        }

    }

    public final void bindItemViews(ItemHolder holder, View view) {
        holder.itemBg = view.findViewById(R.id.item_bg_ll);
        holder.textContent = (CustomTextView) view.findViewById(R.id.hw_text_content_tv);
        holder.scoreText = (TextView) view.findViewById(R.id.hw_text_score_tv);
        holder.pprView = view.findViewById(R.id.view_hw_text_ppr);
        holder.playOBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) view.findViewById(R.id.hw_record);
        holder.playRBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_r);
        holder.vipHintIv = (ImageView) view.findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * 朗读适配器
     */
    public class ReadWordAdapter extends BaseAdapter implements View.OnClickListener {
        public List<HwGrammarWordAnswerBean> answers;
        public ItemHolder holder;

        /**
         * A null list becomes an empty one, so getCount never fails.
         */
        public void setAnswers(List<HwGrammarWordAnswerBean> answers) {
            this.answers = answers;
            if (answers == null) {
                this.answers = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return answers.size();
        }

        @Override
        public Object getItem(int position) {
            return answers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(HwReadWordOneTwoAct.this, R.layout.study_item_hw_read_common_layout, null);
                holder = new ItemHolder();
                HwReadWordOneTwoAct.this.bindItemViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                // A recycled row still holds the previous word's bars and score, so they are
                // hidden and zeroed before rebinding.
                holder = (ItemHolder) convertView.getTag();
                holder.pprView.setVisibility(View.GONE);
                holder.vipHintIv.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }

            HwGrammarWordAnswerBean beans = answers.get(position);
            holder.textContent.setText(beans.getText());
            // Only the row at index is highlighted, and its bars become the activity's bars; rows
            // scrolled off keep the plain background.
            if (index == position) {
                holder.itemBg.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_e5f7ff));
                holder.pprView.setVisibility(View.VISIBLE);
                //设置横向进度条
                playOriginalBar = holder.playOBar;
                recordBar = holder.recordBar;
                playRecordBar = holder.playRBar;

                // In phase 1 the replay bar is hidden and the original bar shows unless the mode
                // is fast read; in the other phases both show, plus a hint icon when
                // hw_repeat_read is off.
                if (curStatus == 1) {
                    holder.vipHintIv.setVisibility(View.GONE);
                    holder.playRBar.setVisibility(View.INVISIBLE);//我的录音
                    if ("HW_MODE_FAST_READ".equals(AnswerTimerState.mode)) {//对比原音
                        holder.playOBar.setVisibility(View.INVISIBLE); //不显示原音
                    } else {
                        holder.playOBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playOBar.setVisibility(View.VISIBLE);

                    if (vipPower.hw_repeat_read) {
                        holder.playRBar.setVisibility(View.VISIBLE);
                        holder.vipHintIv.setVisibility(View.GONE);
                    } else {//开通VIP前端练习模式可见
                        holder.vipHintIv.setVisibility(View.VISIBLE);
                        holder.playRBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.white));
            }

            // The score is drawn only once the word has a non-empty score string.
            String score = beans.getScore();
            if (score == null || "".equals(score)) {
                holder.scoreText.setVisibility(View.INVISIBLE);
            } else {
                HwReadWordOneTwoAct.this.showItemScore(holder.scoreText, holder.textContent, beans.getScore(), beans.getReal_text(), beans.getRecordResult());
            }

            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored during the 600 ms before the recorder starts, so the row cannot
            // change state in that gap.
            if (recordStarted) {
                return;
            }
            if (v.getId() == R.id.hw_play_o) {//播放原音
                // In phase 1 the controller drives playback itself, so manual original and replay
                // taps work only in other phases.
                if (curStatus != 1) {
                    onItemPlayO();
                }
            } else if (v.getId() == R.id.hw_record) {//录音
                // The record button is blocked while a successful original replay has set
                // playbackBusy, and on rapid repeat taps.
                if (playbackBusy || isFastClick()) {
                    return;
                }
                onItemRecord();
                // Pressing record after a failure (phase 2) returns to phase 3 when every word is
                // done, otherwise to phase 1.
                if (curStatus == 2) {
                    if (allWordsDone) {
                        curStatus = 3;
                    } else {
                        curStatus = 1;
                    }
                }
            } else if (v.getId() == R.id.hw_play_r) { //播放回放
                if (curStatus != 1) {
                    onItemPlayR();
                }
            }

        }
    }

    public class ItemHolder {
        public View itemBg;
        public CustomTextView textContent;
        public TextView scoreText;
        public View pprView;
        public PlayerProgressBar playOBar;//pprView 下
        public PlayerProgressBar recordBar;
        public PlayerProgressBar playRBar;
        public ImageView vipHintIv;
    }


    /**
     * 初始化试图
     */
    public final void initView() {
        // Every view used elsewhere in this class is bound here, and the title buttons, pause,
        // mode switch, find and finish all route to onClick.
        titleTv = (TextView) findViewById(R.id.title_tv_title);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        //选择单词
        selectWordLayout = (LinearLayout) findViewById(R.id.select_word_ll);
        hintTv = (TextView) findViewById(R.id.grammar_word_hint_tv);
        askTv = (TextView) findViewById(R.id.grammar_word_ask_tv);
        wordGrid = (GridView) findViewById(R.id.grammar_word_gv);
        syveNex = (GridView) findViewById(R.id.grammar_answer_gv);
        wordList = (ListView) findViewById(R.id.grammar_word_lv);
        goToReadInView = findViewById(R.id.view_go_to_read_in);
        findTv = (TextView) findViewById(R.id.hw_find_tv);
        textDimIv = (ImageView) findViewById(R.id.text_dim_iv);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        ImageView modeSwitchIV = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeSwitchTv = (TextView) findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishTv = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(finishTv);

        rightTitleTv = (TextView) findViewById(R.id.title_tv_rigth);

        leftIv = (ImageView) findViewById(R.id.title_iv_left);
        leftIv.setOnClickListener(this);
        rightTitleTv.setOnClickListener(this);

        interruptIv.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        findTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            handleBack();
        } else if (v.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (v.getId() == R.id.hw_mode_ll) {
            // The controller shows the mode switch; when the mode changes it reports through
            // handler message 20010.
            readController.switchMode(modeLayout, textDimIv, vipPower.hw_spoken_error_correction, handler);
        } else if (v.getId() == R.id.hw_find_tv) {
            showReadList();
        } else if (v.getId() == R.id.title_tv_rigth) {
            // The title button and the finish button open the same dialog, differing only in the
            // first flag; the choice comes back through readEventListener.onSubmit.
            readController.showFinishDialog(false, 1, vipPower.hw_again_do, readEventListener);
        } else if (v.getId() == R.id.hw_finish_tv) {
            readController.showFinishDialog(true, 1, vipPower.hw_again_do, readEventListener);
        }
    }

    // 录音失败
    @Override
    public void onRecordError(String src) {
        super.onRecordError(src);
        if (type == 107) {
            hideSpeechPro(titleTv, R.string.study_press_claim_read_words_one_str);
        } else if (type == 108) {
            hideSpeechPro(titleTv, R.string.study_press_claim_read_words_two_str);
        }
        try {
            LogUtil.debug(TAG, "YZS_SPEECH_ERROR=====================>");
            resetTitle();
            // A network error keeps the phase, saves a placeholder result and scores it so the
            // loop goes on; any other error sets phase 2 and is reported with the current word
            // index.
            if (SpeechErrorUtil.isNetError(src)) {
                onRecordFailed(true);
                saveRecordResult();
            } else {
                onRecordFailed(false);
                SpeechErrorUtil.report(getApplicationContext(), src, index, noDataDialog);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    public final void resetTitle() {
        // Restores the centre title text for type 107 or 108 after the speech indicator.
        this.setCenterHWICHidden(false);
        if (type == 107) {
            titleTv.setText(AppContextUtil.getContext().getString(R.string.study_press_claim_read_words_one_str));
        } else if (type == 108) {
            titleTv.setText(AppContextUtil.getContext().getString(R.string.study_press_claim_read_words_two_str));
        }
    }

    /**
     * 录音失败后保存相关数据
     */
    public final void saveRecordResult() {
        // The error result path is cacheDir + id + ".mp3", and its score is stored as a string
        // like a real result.
        if (currentAnswers != null && index < currentAnswers.size()) {
            HwGrammarWordAnswerBean item = currentAnswers.get(index);
            String errorPath = cacheDir + item.getId() + ".mp3";
            RecordResult error = SpeechRecordHelper.errorResult(item.getId());
            item.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(errorPath, error, item.getId(), item.getSpeechEntity()));
            item.setScore(error.score + "");
            item.setRecordResult(error);
            item.setRecordPath(errorPath);
            notifyScore(error.getScore());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid taps pick words; list taps move the highlight, but only outside phase 1, after a
        // recording has finished (mustRunnable), and when canChangeItem allows it with the current
        // play and record states.
        if (parent.getId() == R.id.grammar_word_gv) {
            HwGrammarWordOtherBean item = (HwGrammarWordOtherBean) parent.getAdapter().getItem(position);
            onWordSelected(item, parent, view, position, id);
        } else if (parent.getId() == R.id.grammar_word_lv) {
            if (curStatus != 1) {
                if (!mustRunnable) {
                    return;
                }
                if (!canChangeItem(originalPlayState, recordPlayState, H_COUNT)) {
                    return;
                }

                index = position;
                // Redrawing rebinds the tapped row, which moves the shared bar fields to it.
                listAdapter.notifyDataSetChanged();
                LogUtil.debug("smoothScroll", "==index=================>" + index);
                LogUtil.debug("smoothScroll", "readAllList===================>" + allAnswers.size());
                LogUtil.debug("smoothScroll", "======readList=============>" + currentAnswers.size());
                // On the last row of the full list the view is scrolled to the bottom so that row
                // is fully shown.
                if (allAnswers != null && index == allAnswers.size() - 1) {
                    wordList.setSelection(wordList.getBottom());
                }
            }
        }
    }

    @Override
    public void handleBack() {
        readController.onBack();
    }

    @Override
    public void pauseRecording() {
        // History sessions pause without caching their progress.
        readController.pause(readEventListener);
        if (!isExample) {
            cacheHwMark();
        }
    }

    //上一次保存数据
    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        LogUtil.debug(TAG, "HW_CACHE: ------------------------------>");
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity<HwGrammarWordListBean>();
        }
        // Phase 2 is never saved: it becomes 3 when every word is done, otherwise 1.
        if (curStatus == 2) {
            if (allWordsDone) {
                curStatus = 3;
            } else {
                curStatus = 1;
            }
        }
        // Stored time adds this session's ticks to the restored seconds, e.g. 40 cached plus 25
        // ticks gives 65.
        int time = cacheTime + AnswerTimerState.elapsedTicks;
        cacheEntity.setCache_current_stem_Index(stemIndex);
        cacheEntity.setCache_index(index);
        cacheEntity.setCache_time(time);
        cacheEntity.setCache_cur_status(curStatus);
        cacheEntity.setCache_list(wordListBeans);
        // Upload results kept by the record engine are cached too, and UploadParams merges them
        // back at submit.
        cacheEntity.setUploadResult(recordEngine.getUploadResult());

        long now = System.currentTimeMillis();

        // If the device clock, in seconds, is behind serverTime, the server time in milliseconds
        // is used, e.g. now 1,000,000 ms with serverTime 1200 gives 1,200,000.
        long callTime = (now / 1000) < serverTime ? serverTime * 1000 : now;
        cacheManager.saveRecord(cacheKey, hwId, hid, type, tkBiz, endTime, cacheDir,
                GsonUtil.toJson(cacheEntity), cacheEntity.getClass().getName(), hwStatus, callTime);
    }


    /**
     * 播放原音
     */
    public final void onItemPlayO() {
        // A second tap on a playing original stops it; otherwise any replay or running recording
        // is stopped first.
        if (originalPlayState == 1) {
            playOriginalBar.resetToPlayO();
            audioPlayer.stopPlayback();
            originalPlayState = 0;
        } else {
            if (recordPlayState == 1) {
                recordPlayState = 0;
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (H_COUNT == 1) {
                mustRunnable = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                // A recording cut short by playback is not scored.
                scoreEnabled = false;
                handler.removeMessages(124);
                H_COUNT = 0;
            }
            // The original starts 100 ms after the other audio is stopped, through
            // resumePlayAudio.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumePlayAudio(false);
                }
            }, 100);
        }
    }

    /**
     * 朗读录音
     */
    public final void onItemRecord() {
        // In phase 1 the record button only stops the original and ends a running recording early,
        // and that result is still scored; in other phases it starts or stops a recording via
        // repeatOrRecord.
        if (curStatus == 1) {
            if (originalPlayState == 1) {
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                originalPlayState = 0;
            }
            if (H_COUNT == 1) {
                mustRunnable = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                handler.removeMessages(124);
                H_COUNT = 0;
                showSpeechPro(titleTv, true);
            }
        } else {
            repeatOrRecord();
        }
    }

    /**
     * 播放录音
     */
    public void onItemPlayR() {
        // Works like onItemPlayO but for the student's own recording: it stops the original and
        // any recording, then plays the replay 100 ms later.
        if (recordPlayState == 1) {
            playRecordBar.resetToPlayR();
            audioPlayer.stopPlayback();
            recordPlayState = 0;
        } else {
            if (originalPlayState == 1) {
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                originalPlayState = 0;
            }
            if (H_COUNT == 1) {
                mustRunnable = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                scoreEnabled = false;
                handler.removeMessages(124);
                H_COUNT = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecord();
                }
            }, 100);
        }

    }

    @Override
    public void onReqSuccess(String data, int type) {
        // Only the homework submit request (type 114) is handled; if its response cannot be
        // parsed, the submit buttons are enabled again.
        if (type == 114) {
            try {
                HwSubmitResultBean hwSubmitResultBean = GsonUtil.fromJson(data, HwSubmitResultBean.class);
                goToSubmitResult(hwSubmitResultBean);
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());
                dismissProgressDialog();
                finishTv.setClickable(true);
                rightTitleTv.setClickable(true);
            }
        }
    }

    public final void goToSubmitResult(HwSubmitResultBean hwSubmitResultBean) {
        // The cache entry is deleted before leaving, so the next visit starts fresh.
        cacheManager.delete(cacheKey);
        Intent intent = new Intent(HwReadWordOneTwoAct.this, HWSubmitResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("hw", hwDetailListEntity);
        intent.putExtra("hw_list", hwListEntity);
        intent.putExtra("submit", hwSubmitResultBean);
        // hwDuration is set in readEventListener.onSubmit before clickSubmit, so it holds a whole
        // number of seconds here.
        intent.putExtra("time", Integer.parseInt(hwDuration));
        intent.putExtra("title", hwTitle);
        intent.putExtra("json", jsonData);
        intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
        intent.putExtra("FLAG_FROM_SUBMIT", true);
        startActivity(intent);
        isSubmitted = true;
        finish();
    }

    @Override
    public void onReqFailure(int eCode, String errorMsg, int reqType) {
        // The buttons disabled by clickSubmit are enabled again on any failure.
        finishTv.setClickable(true);
        rightTitleTv.setClickable(true);
        dismissProgressDialog();
        // A login error on the submit request starts re-login; every other failure only shows the
        // error.
        if (RequestErrorHelper.needRelogin(eCode) && reqType == 114) {
            RequestErrorHelper.handle(this, hid, eCode, errorMsg, true, 1001);
        } else {
            NetworkUtil.showError(eCode, errorMsg);
        }
    }

    /**
     * 提交答案
     *
     * @param map
     */
    public final void submitAnswers(Map<String, String> map) {
        try {
            ArrayList<ResultEntity> datas = new ArrayList();
            for (HwGrammarWordListBean bean : wordListBeans) {
                List<HwGrammarWordAnswerBean> hwGrammarWordAnswerBeans = bean.getAnswer();
                ResultEntity data = new ResultEntity();
                data.setId(bean.getId());
                ArrayList<HwFinishSubmitEntity> ansList = new ArrayList();
                for (HwGrammarWordAnswerBean answerBean : hwGrammarWordAnswerBeans) {
                    HwFinishSubmitEntity ansBean = new HwFinishSubmitEntity();
                    ansBean.setId(answerBean.getId());
                    ansBean.setText(answerBean.getText());
                    ansBean.setRealText(answerBean.getReal_text());
                    ansBean.setDuration(answerBean.getDuration());
                    ansBean.setRecord_duration(answerBean.getRecord_duration());
                    ansBean.setRight(answerBean.isRight());
                    ansBean.setStart(answerBean.getStart());
                    SpeechTempEntity speechEntity = answerBean.getSpeechEntity();
                    if (speechEntity != null) {
                        ansBean.setRecord_id(speechEntity.record_id);
                        if (map != null && map.size() > 0) {
                            ansBean.setAudio(map.get(speechEntity.record_id));
                            recordEngine.removeRecord(speechEntity.record_id);
                        } else {
                            ansBean.setAudio(speechEntity.audioUrl);
                        }
                        ansBean.setScore(speechEntity.score);
                        ansBean._from = speechEntity._from;
                    }
                    ansList.add(ansBean);
                }
                data.setAns(ansList);
                datas.add(data);
            }
            String jsonData = GsonUtil.toJson(datas);
            Map<String, String> params = new HashMap<>();
            params.put("hid", hid);
            params.put("hwcid", hwcid);
            params.put("method", method);
            params.put("pause", pause);
            params.put("duration", hwDuration);
            params.put("answer", jsonData);
            params.put("archiveId", hwListEntity.getArchiveId());
            // The exercise flag marks history sessions, so their answers are sent as exercise
            // results.
            params.put("is_exercise", JsonUtil.boolToString(isExample));
            reqPostParamsHwDoItem("https://mapi.example/student/Hw/hwdoitem", params,
                    114, this, true, hwDetailListEntity.getTk_biz());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //显示完成试图
    public final void showFinishView() {
        // Phase 3 makes the record button return here after a failure, and cacheHwMark saves this
        // phase.
        curStatus = 3;
        allWordsDone = true;
        rightTitleTv.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        finishInView.setVisibility(View.VISIBLE);
        pauseInView.setVisibility(View.GONE);
        index = 0;

        // Every stem's words are appended in order, e.g. stems of 3 and 4 words give a 7-row list
        // starting at row 0.
        for (int i = 0; i < wordListBeans.size(); i++) {
            allAnswers.addAll(wordListBeans.get(i).getAnswer());
        }
        currentAnswers = allAnswers;
        listAdapter.setAnswers(currentAnswers);
        listAdapter.notifyDataSetChanged();
        wordList.smoothScrollToPosition(index);
        // List taps are enabled only now, so onItemClick moves the highlight only in the finish
        // list or after returning to it.
        wordList.setOnItemClickListener(this);
    }

    public final void notifyScore(int modelScore) {
        // Always redraws to show the new score; only in phase 1 does the controller take the score
        // and choose the next step through readEventListener.
        listAdapter.notifyDataSetChanged();
        if (curStatus == 1) {
            HwGrammarWordAnswerBean item = currentAnswers.get(index);
            readController.handleScore(modelScore, isAutoRecord, playRecordBar,
                    item.getRecordPath(), item.getRecord_duration(), readEventListener);
        }
    }

    //播放与录音事件监听
    public ReadEventListener readEventListener = new ReadEventListener() {
        @Override
        public void onOriginalPlayFinished() {
            originalPlayState = 0;
            if (curStatus == 1) {
                startRecording(false);
            }
        }

        @Override
        public void onOriginalReplayFinished(boolean playSuccess) {
            originalPlayState = 0;
            if (playSuccess) {
                playbackBusy = true;
            } else {
                playbackBusy = false;
            }
            startRecording(false);
        }

        @Override
        public void onContinue() {
            if (mustRunnable && mIsLive) {
                if (!readController.canContinue()) {
                    return;
                }
                mustRunnable = true;
                LogUtil.debug(TAG, "HW_CONTINUE_START-----current_satus----->" + curStatus);
                if (curStatus == 1) {
                    String score = currentAnswers.get(index).getScore();
                    LogUtil.debug(TAG, "HW_CONTINUE_START---score----->" + score);
                    if (score == null || "".equals(score)) {
                        startPlayAudio(false);
                    } else {
                        nextItem();
                    }
                }
            }
        }

        @Override
        public void onSkip() {
            if (readController.isRunning() && mIsLive && (curStatus != 2 && curStatus != 3)) {
                recordPlayState = 0;
                originalPlayState = 0;
                nextItem();
            }
        }

        @Override
        public void onRecordPlayFinished(boolean playFinish) {
            recordPlayState = 0;
            if (playFinish) {
                resumePlayAudio(true);
            } else {
                if (curStatus == 1) {
                    nextItem();
                }
            }
        }

        @Override
        public void onSubmit(String duration) {
            int timeDuration = Integer.parseInt(duration);
            hwDuration = String.valueOf(cacheTime + timeDuration);
            clickSubmit();
        }

        @Override
        public void onPause() {
            stopAllPlayback();
        }
    };

    /**
     * Shared so that stopAllPlayback can remove it; it does nothing once the controller has
     * stopped.
     */
    public Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (!readController.isRunning()) {
                return;
            }
            startPlayAudio(false);
        }
    };

    public final void clickSubmit() {
        if (!mIsLive) {
            return;
        }
        // Both submit buttons are disabled until a response or failure comes back, so a second
        // submit cannot start meanwhile.
        finishTv.setClickable(false);
        rightTitleTv.setClickable(false);
        if (NetworkUtil.isConnected(getApplicationContext())) {
            showProgressDialog();
            // Upload results arrive in UploadParams.onResult, which then calls submitAnswers.
            recordEngine.upload(new UploadParams());
        } else {
            finishTv.setClickable(true);
            rightTitleTv.setClickable(true);
            ToastUtil.showText("网络异常，请检查网络设置后重试");
        }

    }

    /**
     * Does nothing when the activity is not live, the controller has stopped or a recording is
     * running. H_COUNT = 1 marks the recording, and recordStarted blocks row buttons until the
     * delayed start runs. The ding plays first, and 600 ms later the recorder starts with the word
     * at index at that moment. increased is passed on to the record bar's progress.
     */
    public final void startRecording(final boolean increased) {
        if (!mIsLive) return;
        if (!readController.isRunning()) return;
        if (H_COUNT == 1) return; // already recording
        recordBar.setVisibility(View.VISIBLE);
        speechError = false;
        H_COUNT = 1;
        recordStarted = true;
        if (sessionTimer != null) {
            sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
        }
        // The recorder starts 600 ms after the ding sound is started, using the current word's
        // real text, record duration and a path of cacheDir plus the word id.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsLive && readController.isRunning()) {
                    String content = currentAnswers.get(index).getReal_text();
                    recordDuration = currentAnswers.get(index).getRecord_duration();
                    // Recordings are named by the word id in the cache directory, so a new
                    // recording for the same word reuses the path.
                    String audioPath = cacheDir + currentAnswers.get(index).getId();
                    recordEngine.startRecord(content, audioPath, 2, 6);
                    recordBar.startRecordProgress(handler, recordDuration, increased);
                    recordStarted = false;
                }
            }
        }, 600);
    }

    public final void startPlayAudio(boolean completePlay) {
        LogUtil.debug(TAG, "beforeRecord: currentMode=-------------->" + currentMode);
        // Fast-read mode does not mark the original as playing, so other actions see no original
        // playback, even though playOriginal is still called.
        if (originalPlayState == 1) return; // 正在播放原音
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            originalPlayState = 0;
        } else {
            //这里是播放音频
            originalPlayState = 1;
        }
        // With no current words nothing plays and the state set above stays.
        if (currentAnswers != null && currentAnswers.size() > 0) {
            audioDuration = currentAnswers.get(index).getDuration();
            int start = currentAnswers.get(index).getStart();
            readController.playOriginal(playOriginalBar,
                    currentAnswers.get(index).getAudio(),
                    start, audioDuration, completePlay, readEventListener);
        }
    }

    /**
     * Clears play state and recreates the controller if the mode changed. From the last word of
     * the last stem it shows the finish list. From the last word of an earlier stem it moves 1 s
     * later to the next stem's selection, e.g. 3 words with index 2 on stem 0 of 2 goes to stem 1.
     * Otherwise it moves to the next word and plays it 100 ms later.
     */
    public final void nextItem() {
        if (!mIsLive) {
            return;
        }
        if (!readController.isRunning()) {
            return;
        }
        originalPlayState = 0;
        recordPlayState = 0;
        playbackBusy = false;
        if (needReload) {
            readController.release();
            readController = ReadControllerFactory.create(this, type, audioPlayer, vipPower.hw_spoken_error_correction);
            readController.setExample(isExample);
            needReload = false;
        }
        // In phase 3 currentAnswers is the full list, so this compares against every word.
        if (index == currentAnswers.size() - 1) {
            if (stemIndex == wordListBeans.size() - 1) {
                showFinishView();
            } else if (stemIndex < wordListBeans.size() - 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stemIndex++;
                        curStatus = 0;
                        index = 0;
                        showStem();
                    }
                }, 1000);

            }
        } else if (index < currentAnswers.size() - 1) {
            index++;
            wordList.smoothScrollToPosition(index);
            // AnswerTimerState.mode is static and read by the adapter, so it is refreshed before the
            // list redraws.
            AnswerTimerState.mode = modeEntity.getMode();
            currentMode = modeEntity.getMode();
            listAdapter.notifyDataSetChanged();
            handler.postDelayed(startRunnable, 100);
        }
    }

    public final void resumePlayAudio(boolean completePlay) {
        // Unlike startPlayAudio, this always marks the original as playing and shows its bar,
        // whatever the mode.
        try {
            if (!mIsLive) {
                return;
            }
            if (!readController.isRunning()) {
                return;
            }
            if (originalPlayState == 1) return; // already playing original
            playOriginalBar.setVisibility(View.VISIBLE);
            originalPlayState = 1;
            audioDuration = currentAnswers.get(index).getDuration();
            int start = currentAnswers.get(index).getStart();
            readController.replayOriginal(playOriginalBar,
                    currentAnswers.get(index).getAudio(),
                    start, audioDuration, completePlay, readEventListener);
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    @Override
    public void againStart() {
        super.againStart();
    }

    public void commonRecord() {
        // Toggles recording: a running recording is stopped and still scored; otherwise both
        // playbacks are stopped and a new recording starts.
        if (H_COUNT == 1) {
            mustRunnable = false;
            recordEngine.stopRecord(handler);
            recordBar.resetToRecordNormal();
            handler.removeMessages(124);
            H_COUNT = 0;
        } else {
            if (originalPlayState == 1) {
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                originalPlayState = 0;
            }
            if (recordPlayState == 1) {
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
                recordPlayState = 0;
            }
            startRecording(false);
        }
    }

    public final void repeatOrRecord() {
        // Re-recording outside phase 1 needs hw_repeat_read; without it a hint is shown.
        if (vipPower.hw_repeat_read) {
            commonRecord();
        } else {
            readController.showRepeatReadHint();
        }
    }

    public void playRecord() {
        try {
            if (!mIsLive) {
                return;
            }
            if (!readController.isRunning()) {
                return;
            }
            // Plays the recording saved for the word at index; the controller reports its end
            // through onRecordPlayFinished.
            playRecordBar.setVisibility(View.VISIBLE);
            HwGrammarWordAnswerBean answerBean = currentAnswers.get(index);
            recordPlayState = 1; // played record
            int recordDuration = answerBean.getRecord_duration();
            readController.playRecord(playRecordBar, answerBean.getRecordPath(), recordDuration, false, readEventListener);

        } catch (Exception e) {
            LogUtil.debug("ha_grammar", "playRecord--------------Exception------------>" + e.toString());
        }
    }


    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bars may belong to rows never bound, so each is checked for null before being reset.
        if (playOriginalBar != null) {
            playOriginalBar.resetToPlayO();
        }
        if (playRecordBar != null) {
            playRecordBar.resetToPlayR();
        }
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
    }

    /**
     * Resets all bars, cancels the pending play start, cancels the recorder, stops audio and
     * clears every play and record flag, so a resumed session starts clean.
     */
    public void stopAllPlayback() {
        if (playOriginalBar != null) {
            playOriginalBar.resetToPlayO();
        }
        if (playRecordBar != null) {
            playRecordBar.resetToPlayR();
        }
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        handler.removeCallbacks(startRunnable);
        recordEngine.cancel();
        audioPlayer.stopPlayback();
        audioPlayer.stopPlayback();
        originalPlayState = 0;
        recordPlayState = 0;
        H_COUNT = 0;
        scoreEnabled = true;
    }

    @Override
    public void onRecordFinished(RecordResult arg0, String path, String content, String answer) {
        // Once the recording finishes, mustRunnable is set before the liveness checks, so list
        // taps and onContinue are allowed again.
        super.onRecordFinished(arg0, path, content, answer);
        LogUtil.debug(TAG, "onRecordFinished: result-------------->" + GsonUtil.toJson(arg0));
        LogUtil.debug(TAG, "onRecordFinished: path-------------->" + path);
        if (type == 107) {
            hideSpeechPro(titleTv, R.string.study_press_claim_read_words_one_str);
        } else if (type == 108) {
            hideSpeechPro(titleTv, R.string.study_press_claim_read_words_two_str);
        }
        try {
            mustRunnable = true;
            if (!mIsLive) {
                return;
            }
            if (!readController.isRunning()) {
                return;
            }
            if (currentAnswers != null && index < currentAnswers.size()) {
                HwGrammarWordAnswerBean item = currentAnswers.get(index);
                // isAutoRecord is decided before the score is overwritten: true for a word's first
                // recording, false for a re-recording.
                if (item.getScore() == null || "".equals(item.getScore())) {
                    isAutoRecord = true;
                } else {
                    isAutoRecord = false;
                }
                item.setScore(arg0.score + "");
                item.setRecordResult(arg0);
                item.setErrlist(arg0.errChars);
                item.setRecordPath(path);
                // The speech entity keeps the data submitAnswers sends, including the record id
                // used to find the uploaded audio.
                item.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(path, arg0, item.getId(), item.getSpeechEntity()));
                if (scoreEnabled) {
                    notifyScore(arg0.score);
                }
                scoreEnabled = true;
            }

        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * Ends recording state after any recognizer error; only non-network errors move to phase 2,
     * which sends the next record button press back to phase 1 or 3.
     */
    public void onRecordFailed(boolean net) {
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        speechError = true;
        if (!net) {
            curStatus = 2;
        }
        scoreEnabled = true;
        H_COUNT = 0;
        mustRunnable = true;
        playbackBusy = false;
    }

    /**
     * The controller is released together with the base class's data.
     */
    @Override
    public void releaseData() {
        super.releaseData();
        readController.release();
    }

    //上传内容参数
    public class UploadParams implements RecordEngine.UploadParamsListener {

        @Override
        public void onResult(Map<String, String> mediaMap) {
            if (cacheEntity != null) {
                mediaMap.putAll(cacheEntity.getUploadResult());
            }
            submitAnswers(mediaMap);
        }

    }

}
