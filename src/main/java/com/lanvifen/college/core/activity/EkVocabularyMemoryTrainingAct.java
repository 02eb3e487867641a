package com.lanvifen.college.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.customview.VocabularyViewpager;
import com.lanvifen.college.core.dialog.EvaluationDialog;
import com.lanvifen.college.core.entity.EkMapTollGateBean;
import com.lanvifen.college.core.entity.EkSubmitEnitity;
import com.lanvifen.college.core.entity.HwItemListBean;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.college.core.entity.TestBean;
import com.lanvifen.college.core.entity.WordConfirmBean;
import com.lanvifen.college.core.entity.WordsBean;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.RecordErrorHelper;
import app.callback2.RequestListener2;
import app.certificate.CountdownDialog;
import app.college.flags.FeatureFlags;
import app.base.study.util.SpeechRecordHelper;
import app.college.viewmodel.ReadSettings;
import app.college.viewmodel.TimeFormatter;
import app.dialog2.GifDialog;
import app.dialog2.SpokenErrorPopup;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 词汇记忆训练 - 练一练
 */
public class EkVocabularyMemoryTrainingAct extends CustomSoundEngineAct implements ViewPager.OnPageChangeListener, RequestListener2 {

    /**
     * Adapter for the word pages; because its getItemPosition returns POSITION_NONE, every
     * notifyDataSetChanged below rebuilds all pages from the beans.
     */
    public WordPagerAdapter mAdapter;
    /**
     * Number of words that have a non-empty grade, recomputed by issubmit; submitAnswers reads the
     * value left by the last issubmit call.
     */
    public int count;
    /**
     * Word list from the "data" extra; the adapter is handed this same list reference, so bean
     * changes show up on the next rebuild.
     */
    public ArrayList<WordsBean> datas;
    public TextView tt_time;
    public TextView tt_progress;
    public TextView tt_total;
    public VocabularyViewpager vpage;
    /**
     * Created in setupData and dismissed in onDestroy.
     */
    public GifDialog giftDialog1, giftDialog2;
    public String themeId;
    public String compId;
    public String dataId;
    /**
     * levelId comes from the "levelid" extra in initSubViews; confirmCompId is the pass-bean comp
     * id, used only for the request that opens test mode.
     */
    public String levelId, confirmCompId;
    public EvaluationDialog submitDialog;
    public TextView tv_ist;
    public TextView tv_evaluation;
    public ImageView iv_dim;
    //是否正在连播原音
    public boolean continuousPlayIsRunning = false;
    public TextView tv_title_right;
    public TextView tv_title;
    public ImageView iv_root;
    /**
     * Value of the "type" extra (0 if absent); sent as "maptype" on submit and forwarded to the
     * test activity.
     */
    public int practiceType;
    public ImageView iv_shade;
    /**
     * Refreshed from ReadSettings by setAutoBroadcast; when true, a finished recording plays a
     * score sound instead of auto-advancing.
     */
    public boolean showGradeMode;
    /**
     * Refreshed from ReadSettings by setAutoBroadcast; when true, the pager moves to the next word
     * after each scored recording.
     */
    public boolean autoBroadcast;
    /**
     * Length in ms of the recording now in progress; the progress timer in startTestEvaluation
     * divides by it.
     */
    public long duration;
    //为true时，刷新当前页后自动开始录音评测
    public boolean isRefresh = false;
    //播放、录音计时及自动换页
    public CountDownTimer timer;
    /**
     * Play button of the page at currentIndex, captured in instantiateItem; continuous play passes
     * it to playOriginal.
     */
    public ImageView currentImageView;
    public NoDataDialog mNoData;
    /**
     * Holder of the page last acted on; timer callbacks and stopPlayback reset its icons.
     */
    public WordsListenHolder currentHolder;

    /**
     * Needs a non-empty word list, because the comp id is taken from the first word, and a bean
     * whose pass bean is set. The "type" extra is always 1 here.
     */
    public static void start(Context context, String tid, ArrayList<WordsBean> word, EkMapTollGateBean beans) {
        Intent intent = new Intent(context, EkVocabularyMemoryTrainingAct.class);
        intent.putExtra("data", word);
        intent.putExtra("compidConfirm", beans.getPassBean().getCompid());
        intent.putExtra("themeid", tid);
        intent.putExtra("dataid", beans.getDataid());
        intent.putExtra("levelid", beans.getLevelid());
        intent.putExtra("compid", word.get(0).getCompid());
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // initViews must run before setupData, which writes to the counter views and the pager
        // that initViews looks up.
        super.onCreate(bundle);
        setContentView(R.layout.college_activity_word_lr);
        initViews();
        setupData();
    }

    /**
     * Used when scoring fails with a known error: reloads the stored result for the current word
     * by id and saves it as if it had just been recorded, under recordDir + id + ".mp3". With
     * auto-advance on, it then moves on as onPromptFinished(true) would.
     */
    public final void oneImageClick() {
        if (currentIndex < datas.size()) {
            WordsBean bean = datas.get(currentIndex);
            RecordResult result = SpeechRecordHelper.loadRecordResult(bean.getId());
            saveRecordResult(bean, result, recordDir + bean.getId() + ".mp3");
            if (autoBroadcast) {
                onPromptFinished(true);
            }
        }
    }

    /**
     * Called before each recording and before auto-advancing, so a change made in the settings
     * popup takes effect on the next word.
     */
    public final void setAutoBroadcast() {
        showGradeMode = ReadSettings.getInstance().isShowScoreDirectly();
        autoBroadcast = ReadSettings.getInstance().isAutoPlayNext();
    }

    /**
     * True only when every word has a non-null, non-empty grade. With 5 words and 4 graded, count
     * ends at 4 and the result is false; an empty list gives 0 == 0 and true.
     */
    public final boolean issubmit() {
        count = 0;
        for (WordsBean bean : datas) {
            if (bean.getGrade() != null && !"".equals(bean.getGrade())) {
                count += 1;
            }
        }
        if (count == datas.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The whole setup sits in one try: if the "data" extra is missing, datas is null, the first
     * use throws, and the rest of the setup is skipped after logging.
     */
    public final void setupData() {
        try {
            submitDialog = new EvaluationDialog(this);
            mNoData = new NoDataDialog(this);
            datas = (ArrayList<WordsBean>) getIntent().getSerializableExtra("data");
            themeId = getIntent().getStringExtra("themeid");
            dataId = getIntent().getStringExtra("dataid");
            getIntent().getStringExtra("tid");
            confirmCompId = getIntent().getStringExtra("compidConfirm");
            // totalCount is an inherited field; it gets the word count here.
            totalCount = datas.size();
            setTitle();
            tt_total.setText("/" + datas.size());
            // The counter starts at "1" because the pager opens on currentIndex and onPageScrolled
            // updates the label only once scrolling begins.
            tt_progress.setText(1 + "");
            giftDialog1 = new GifDialog(this, 70, 1);
            giftDialog2 = new GifDialog(this, 40, 1);
            mAdapter = new WordPagerAdapter();
            // The adapter needs its list before setAdapter, because the pager asks getCount and
            // instantiates pages at once.
            mAdapter.setData(datas);
            vpage.setViewPageStatus(true);
            vpage.setAdapter(mAdapter);
            vpage.setCurrentItem(currentIndex);
            // The listener is set after setCurrentItem, so selecting the first page does not reach
            // onPageSelected.
            vpage.setOnPageChangeListener(this);
        } catch (Exception e) {
            Logger3.error(TAG, "====setupData====e:" + e.toString());
        }
    }

    @Override
    public void onRecordError(String errorMsg) {
        // reset first ends the recording round and unlocks the pager. A known score error then
        // reuses the stored result through oneImageClick; any other error is shown for the current
        // index.
        super.onRecordError(errorMsg);
        reset();
        boolean knownScoreError = RecordErrorHelper.isKnownScoreError(errorMsg);
        if (knownScoreError) {
            oneImageClick();

        } else {
            RecordErrorHelper.showRecordError(getApplicationContext(), errorMsg, currentIndex, mNoData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown dialog is dismissed on pause so it is not left open behind another screen.
        if (pauseDialogHelper != null && pauseDialogHelper.isShowing()) {
            pauseDialogHelper.dismiss();
        }
        // Continuous playback is stopped whenever the screen leaves the foreground.
        cancelContinuousPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the global tapLocked flag each time this screen returns to the foreground.
        FeatureFlags.tapLocked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch also covers dialogs that are still null because setupData failed before
        // creating them.
        try {
            stopPlayback(false);
            giftDialog2.dismiss();
            submitDialog.dismiss();
            giftDialog1.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        // roundCount 0 allows new recordings and playback again.
        roundCount = 0;
        vpage.setViewPageStatus(true);
        // cancel stops further ticks, and onFinish is then called by hand, so the running timer's
        // end-of-round work (icon reset, and for a recording also stopRecord) runs at once.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        hideSpeechPro(tv_title, R.string.college_exercise_mode);
    }

    @Override
    public void onRecordFinished(RecordResult result, final String recordPath, String trackName, String scoreValue) {
        // The pager unlock and roundCount reset happen before the mIsLive check, so the UI is
        // released even when the result is then dropped.
        super.onRecordFinished(result, recordPath, trackName, scoreValue);
        hideSpeechPro(tv_title, R.string.college_exercise_mode);
        roundCount = 0;
        vpage.setViewPageStatus(true);
        if (!mIsLive)
            return;
        // Results arriving during continuous play are not saved.
        if (!continuousPlayIsRunning) {
            hideSpeechPro(tv_title, R.string.college_exercise_mode);
            if (currentIndex < datas.size()) {
                WordsBean bean = datas.get(currentIndex);
                int score = saveRecordResult(bean, result, recordPath);
                // Three outcomes: play a sound for the score, auto-advance after a 1 s delay, or
                // submit at once if this is the last word and all words are graded.
                if (showGradeMode) {
                    playResultSound(score);
                } else {
                    if (autoBroadcast) {
                        iv_root.setClickable(true);
                        // The 1000 ms delay keeps the rebuilt page with its new grade on screen
                        // before the pager moves on.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPromptFinished(true);
                            }
                        }, 1000);
                    } else {
                        if (currentIndex >= datas.size() - 1 && issubmit()) {
                            submitAnswers();
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }


    @Override
    public void onPromptFinished(boolean isPlaySucc) {
        if (isPlaySucc) {
            // On the last word the round ends only if every word is graded; otherwise nothing
            // moves.
            if (currentIndex >= datas.size() - 1) {
                if (issubmit()) {
                    submitAnswers();
                }
            } else {
                setAutoBroadcast();
                if (autoBroadcast) {
                    // Example: with 3 words at index 1, the pager goes to index 2; after 1 s
                    // isRefresh is set and the rebuild of page 2 starts its recording in
                    // instantiateItem.
                    currentIndex++;
                    vpage.setCurrentItem(currentIndex);
                    timer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            isRefresh = true;
                            mAdapter.notifyDataSetChanged();
                        }
                    }.start();
                } else {
                    iv_root.setClickable(false);
                }
            }
        } else {
            isRefresh = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Outside continuous play, a tap is ignored while a recording runs (roundCount 1) or the
     * original is already playing (stringType 1). The view's tag must hold the page's
     * WordsListenHolder.
     */
    public final void playOriginal(final ImageView iv, boolean isContinuous) {
        if (!isContinuous) {
            if (roundCount == 1 || stringType == 1) {
                return;
            }
            stopPlayback(false);
        }
        currentHolder = (WordsListenHolder) iv.getTag();
        tempType = 0;
        stringType = 1;
        currentHolder.play_iv.setImageResource(R.drawable.college_small_play_originaling);
        String filePath = datas.get(currentIndex).getSoundPath();
        // getDur is taken in seconds: a dur of 3 gives a 3000 ms timer whose only callback is the
        // end, which clears stringType and restores the icon.
        long duration = datas.get(currentIndex).getDur() * 1000L;
        promptPlayer.playFile(filePath);
        timer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stringType = 0;
                currentHolder.play_iv.setImageResource(R.drawable.college_small_play_original_pre);
            }
        }.start();
    }

    /**
     * Ignored while the learner's own recording is already playing (tempType 1) or a new recording
     * runs.
     */
    public final void playRecording(final ImageView iv) {
        if (tempType == 1 || roundCount == 1) {
            return;
        }
        // stringType is cleared before stopPlayback so that stopping an original playback does not
        // leave playOriginal blocked.
        stringType = 0;
        stopPlayback(false);
        currentHolder = (WordsListenHolder) iv.getTag();
        tempType = 1;
        currentHolder.recording_iv.setImageResource(R.drawable.college_small_play_recording);
        promptPlayer.playPath(datas.get(currentIndex).getRecordPath());
        // The replay timer uses the word's reference duration, not the length of the recorded
        // file.
        long duration = datas.get(currentIndex).getDur() * 1000L;
        timer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                tempType = 0;
                currentHolder.recording_iv.setImageResource(R.drawable.college_small_play_record_pre);
            }
        }.start();
    }

    public final void initViews() {
        tt_time = findViewById(R.id.hw_time_tv);
        tt_progress = findViewById(R.id.hw_progress_tv);
        tt_total = findViewById(R.id.hw_total_tv);
        vpage = findViewById(R.id.words_viewPager);
        tv_ist = findViewById(R.id.words_correct_setting);
        tv_evaluation = findViewById(R.id.words_continuous_play);
        iv_dim = findViewById(R.id.words_dim_iv);
        tv_title_right = findViewById(R.id.title_tv_rigth);
        tv_title = findViewById(R.id.title_tv_title);
        iv_root = findViewById(R.id.hw_word_root_iv);
        iv_shade = findViewById(R.id.include_words_shade);
        // The settings, continuous-play, back and shade controls each call one handler method in
        // this class.
        tv_ist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetting();
            }
        });
        tv_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinudPlay();
            }
        });
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        iv_shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIcon();
            }
        });
    }


    /**
     * Message 20018 dismisses the pause dialog, starts the clock through initTime and then falls
     * through into 666. 666 advances continuous play by one word, or ends it on the last word or
     * when it is not running. 740 ends continuous play and also stops all playback. 1000 adds one
     * to studyTime and shows it.
     */
    public final void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 20018:
                        if (!mIsLive) {
                            return;
                        }
                        pauseDialogHelper.dismiss();
                        initTime();
                        // 继续执行连播的下一步
                    case 666:
                        if (continuousPlayIsRunning) {
                            // Continuous play goes on only while a later word exists; on the last
                            // word control falls to the stop steps below.
                            if (currentIndex < datas.size() - 1) {
                                currentIndex++;
                                vpage.setCurrentItem(currentIndex);
                                promptPlayer.playFile(datas.get(currentIndex).getSoundPath());
                                playOriginal(currentImageView, true);
                                // This break skips the stop steps, so continuous play keeps
                                // running.
                                break;
                            }
                        }
                        iv_root.setClickable(false);
                        tv_evaluation.setText("连播原音");
                        promptPlayer.clearPlayback();
                        continuousPlayIsRunning = false;
                        vpage.setViewPageStatus(true);
                        // The rebuild restores each page's grade and buttons after continuous play
                        // ends.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 740:
                        iv_root.setClickable(false);
                        tv_evaluation.setText("连播原音");
                        vpage.setViewPageStatus(true);
                        promptPlayer.clearPlayback();
                        continuousPlayIsRunning = false;
                        mAdapter.notifyDataSetChanged();
                        stopPlayback(false);
                        break;
                    case 1000:
                        // studyTime is an inherited counter, and 1000 is a message code; each
                        // message of that code adds one to it.
                        studyTime++;
                        tt_time.setText(TimeFormatter.format(studyTime));
                        break;
                }
            }
        };
    }


    public final void setTitle() {
        // The exercise-mode title is set up both as the speech-progress title view and as the bar
        // text, on a white background with the back icon.
        setSpeechProView(R.string.college_exercise_mode, tv_title);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.college_exercise_mode);
    }

    /**
     * roundCount 1 marks a recording in progress and blocks a second start. Playback flags are
     * cleared, playback is stopped and the pager is locked until the result or an error comes
     * back.
     */
    public final void startTestEvaluation(PlayerProgressBar iv_rec) {
        if (roundCount == 1) {
            return;
        }
        tempType = 0;
        stringType = 0;
        roundCount = 1;
        stopPlayback(false);
        vpage.setViewPageStatus(false);
        currentHolder = (WordsListenHolder) iv_rec.getTag();
        currentHolder.recording_progressBar.setProgress(0);
        // The recording length is fixed by the word's duration; the learner does not stop it.
        duration = datas.get(currentIndex).getDur() * 1000L;
        currentHolder.recording_progressBar.setImageResource(R.drawable.college_big_recording);
        // The evaluation file is recordDir + id with no extension, while saveRecordResult and
        // oneImageClick build paths ending in ".mp3".
        String filePath = recordDir + datas.get(currentIndex).getId();
        String retext = datas.get(currentIndex).getRetext();
        // Text that contains a space is passed with 20 as the third argument, a single word with
        // 22.
        if (retext.contains(" ")) {
            engine.startTextEvaluate(retext, filePath, 20, 6);
        } else {
            engine.startTextEvaluate(retext, filePath, 22, 6);
        }
        // The tick interval is 1/100 of the duration, so progress counts 0 to 100. With a 2000 ms
        // duration, ticks come every 20 ms; at 1500 ms remaining, (2000 - 1500) / 2000 = 0.25,
        // shown as 25.
        timer = new CountDownTimer(duration, duration / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float pro = ((float) duration - millisUntilFinished) / duration;
                tempCount = (int) (pro * 100);
                currentHolder.recording_progressBar.setProgress(tempCount);
            }

            @Override
            public void onFinish() {
                tempCount = 0;
                // At the end the engine is stopped and the title switches to the speech-progress
                // state while the result is awaited.
                engine.stopRecord(handler);
                showSpeechPro(tv_title, true);
                currentHolder.recording_progressBar.setProgress(tempCount);
                currentHolder.recording_progressBar.setImageResource(R.drawable.college_big_record_pre);
            }
        }.start();
    }

    /**
     * Returns the result's score. isFirst is true when the word at currentIndex had no grade
     * before this call; every caller passes the bean at currentIndex.
     */
    public final int saveRecordResult(WordsBean bean, RecordResult result, String recordPath) {
        int score = result.score;
        if (datas.get(currentIndex).getGrade() != null && !"".equals(datas.get(currentIndex).getGrade())) {
            isFirst = false;
        } else {
            isFirst = true;
        }
        bean.setRecordResult(result);
        bean.setShow(true);
        bean.setGrade(String.valueOf(score));
        // studyType is an inherited field; it is set to this word's ".mp3" path under recordDir.
        studyType = recordDir + bean.getId() + ".mp3";
        bean.setRecordPath(recordPath);
        String categoryId = bean.getId();
        SpeechTempEntity prevSpeech = bean.getSpeechEntity();
        // The new speech entity is built from the recording, the result, the word id and the
        // word's earlier entity, and replaces that entity on the bean.
        SpeechTempEntity speech = SpeechRecordHelper.buildSpeechEntity(recordPath, result, categoryId, prevSpeech);
        bean.setSpeechEntity(speech);
        // The rebuild makes the page show its new grade and the replay button.
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
        return score;
    }


    public final void showSubmitDialog() {
        // The layout is inflated before the mIsLive check, so after leaving the screen the view is
        // built but not shown.
        View view = View.inflate(getApplicationContext(), R.layout.college_submit_dialog_layout, null);
        if (!mIsLive) {
            return;
        }
        submitDialog.showContent(view, new EvaluationDialog.ContentCallback() {
            public TextView tv_open;
            public TextView tv_close;

            @Override
            public void onViewCreated(View dialog) {
                tv_open = dialog.findViewById(R.id.submit_open_tv);
                tv_close = dialog.findViewById(R.id.submit_close_tv);
                TextView submit_message_tv = dialog.findViewById(R.id.submit_message_tv);
                TextView tv_name = dialog.findViewById(R.id.name_tv);
                submit_message_tv.setText("练一练结束，是否进入测验模式？");
                tv_name.setText("进入测验");
                tv_open.setText("进入");
            }

            @Override
            public void onDialogShown() {
                tv_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The answer arrives in onReqSuccess with request code 65, which starts
                        // the test activity.
                        reqPostParams("https://api.college.example/student/college/getpointsdata", new String[]{"themeid", "levelid", "compid", "dataid"},
                                new String[]{themeId, levelId, confirmCompId, dataId}, 65, EkVocabularyMemoryTrainingAct.this, true);
                        submitDialog.dismiss();
                    }
                });
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitDialog.dismiss();
                    }
                });
            }
        });
        // Whichever button closes the dialog, dismissal turns off the clickable root overlay.
        submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                iv_root.setClickable(false);
            }
        });
        submitDialog.show();

    }

    /**
     * Runs only if the last issubmit left count at the full size and the last page is showing;
     * callers run issubmit just before.
     */
    public final void submitAnswers() {
        try {
            if (count >= datas.size() && currentIndex == datas.size() - 1) {
                ArrayList<EkSubmitEnitity> list = new ArrayList<EkSubmitEnitity>();
                if (datas != null && !datas.isEmpty()) {
                    for (WordsBean bean : datas) {
                        EkSubmitEnitity enitity = new EkSubmitEnitity();
                        enitity.setId(bean.getId());
                        enitity.setText(bean.getRetext());
                        enitity.setUrl(bean.getSoundPath());
                        SpeechTempEntity speechTemp = bean.getSpeechEntity();
                        // A word without a speech entity is still sent, with only id, text and
                        // sound URL set.
                        if (speechTemp != null) {
                            enitity.setDetails(speechTemp.recordResult.words);
                            enitity.setRecord_id(speechTemp.record_id);
                            enitity.setScore(speechTemp.score);
                            enitity.setAccuracy(speechTemp.accuracy);
                            enitity.setIntegrity(speechTemp.integrity);
                            enitity.setFluency(speechTemp.fluency);
                            enitity._from = speechTemp._from;
                        }
                        list.add(enitity);
                    }
                }
                String json = JsonUtils.toJson(list);
                // Request code 57 has no case in onReqSuccess; only the title-bar re-enable there
                // applies to it.
                reqPostParams("https://api.college.example/student/college/savepoints", new String[]{"maptype", "themeid", "levelid", "compid", "duraition", "qtype",
                                "dataid", "method", "answer"},
                        new String[]{String.valueOf(practiceType), themeId, levelId, compId, getDuration(),
                        datas.get(currentIndex).getQtype(), dataId, "EXERCISE", json}, 57, EkVocabularyMemoryTrainingAct.this, true);
                // The test-mode dialog opens 2 s after posting, whether or not the save request
                // has returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubmitDialog();
                    }
                }, 2000L);
            }
        } catch (Exception e) {
            Logger3.error(TAG, "===issubmit=====e:" + e.toString());
        }
    }

    /**
     * Stops all audio and recording and resets every icon of the current page. clearNone true
     * keeps the root overlay's clickable state, which page changes need. The timer is cancelled
     * without onFinish, and tempType is not cleared here, so callers that need it reset it
     * themselves.
     */
    public final void stopPlayback(boolean clearNone) {
        if (promptPlayer != null) {
            promptPlayer.clearPlayback();
        }
        if (currentHolder != null) {
            currentHolder.recording_progressBar.setProgress(0);
            currentHolder.recording_progressBar.setImageResource(R.drawable.college_big_record_pre);
            currentHolder.recording_iv.setImageResource(R.drawable.college_small_play_record_pre);
            currentHolder.play_iv.setImageResource(R.drawable.college_small_play_original_pre);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stringType = 0;
        engine.stopRecord(handler);
        showSpeechPro(tv_title, false);
        if (!clearNone) {
            iv_root.setClickable(false);
        }
    }

    /**
     * Does nothing unless continuous play is running; otherwise it does the same as message 740.
     */
    public final void cancelContinuousPlay() {
        if (continuousPlayIsRunning) {
            iv_root.setClickable(false);
            tv_evaluation.setText("连播原音");
            vpage.setViewPageStatus(true);
            promptPlayer.clearPlayback();
            continuousPlayIsRunning = false;
            mAdapter.notifyDataSetChanged();
            stopPlayback(false);
        }
    }

    /**
     * 去掉阴影、录音注册
     */
    public final void hideIcon() {
        // Besides hiding the shade, it turns recording on in ReadSettings; the try keeps a failure
        // here from reaching the click.
        try {
            iv_shade.setVisibility(View.GONE);
            ReadSettings.getInstance().setRecordEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void onBack() {
        // Clearing mIsLive first makes later recording callbacks and the submit dialog return
        // early.
        mIsLive = false;
        isRunning = false;
        stopStudy();
        mContext.finish();
    }

    @Override
    public void onPauseStudy() {

    }

    //设置
    public void onSetting() {
        try {
            iv_dim.setVisibility(View.VISIBLE);
            SpokenErrorPopup popup = new SpokenErrorPopup(this, configEntity.ek_college_spoken_error_note, handler);
            // The popup is shifted left by half the screen minus the button width: on a 1080 px
            // screen with a 120 px button the x offset is -420.
            popup.showAsDropDown(tv_ist, -ScreenUtil.getScreenWidth() / 2 + tv_ist.getWidth(), 100);
            // The dim layer set visible above is hidden again only when the popup is dismissed.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_dim.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Logger3.error(TAG, "===onSetting=====e:" + e.toString());
        }

    }

    //连播原音
    public void onContinudPlay() {
        // Starting stops playback, forces any leftover timer to finish so its icons reset, and
        // restarts from the first word with the pager locked. Each later step comes through
        // handler message 666.
        if (!continuousPlayIsRunning) {
            tv_evaluation.setText("停止连播");
            stopPlayback(false);
            if (timer != null) {
                timer.onFinish();
                timer.cancel();
                timer = null;
            }
            currentIndex = 0;
            continuousPlayIsRunning = true;
            vpage.setCurrentItem(0);
            vpage.setViewPageStatus(false);
            mAdapter.notifyDataSetChanged();
            iv_root.setClickable(true);
            playOriginal(currentImageView, true);
        } else {
            // Stopping clears the running flag and unlocks the pager but, unlike
            // cancelContinuousPlay, does not call stopPlayback.
            iv_root.setClickable(false);
            tv_evaluation.setText("连播原音");
            vpage.setViewPageStatus(true);
            promptPlayer.clearPlayback();
            continuousPlayIsRunning = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves through onBack; other keys return false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            onBack();
            return true;
        }
        return false;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * position is the 0-based page being scrolled, shown 1-based.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This runs on every scroll frame, so during a swipe the label follows the leftmost
        // visible page.
        tt_progress.setText(position + 1 + "");
    }

    @Override
    public void onPageSelected(int position) {
        // The rebuild with the new currentIndex updates currentImageView and lets a pending
        // isRefresh start recording on the selected page.
        currentIndex = position;
        mAdapter.notifyDataSetChanged();
        tempType = 0;
        // tempType is cleared here because stopPlayback leaves it set; passing true keeps the
        // overlay's clickable state.
        stopPlayback(true);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // The title-bar action is re-enabled for every request code before the switch.
        tv_title_right.setClickable(true);
        tv_title_right.setEnabled(true);
        switch (reqCode) {
            case 65:
                Logger2.info(TAG, "onSuccess------------GETDATA_CONFIRM-------------->" + result);
                try {
                    // The first element supplies the test list, question type and unit id; an
                    // empty or malformed reply throws, is logged, and the screen stays open.
                    List<WordConfirmBean> list = JsonUtils.parseList(result, WordConfirmBean.class);
                    ArrayList<TestBean> testList = (ArrayList<TestBean>) list.get(0).getList();
                    Intent intent = new Intent(this, EkVocabularyMemoryOvercomeLevelAct.class);
                    intent.putExtra("data", testList);
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("levelid", levelId);
                    intent.putExtra("compid", confirmCompId);
                    intent.putExtra("dataid", dataId);
                    intent.putExtra("qtype", list.get(0).getQtype());
                    intent.putExtra("type", practiceType);
                    intent.putExtra("uintiid", list.get(0).getUnitId());
                    startActivity(intent);
                    // The practice screen finishes so that back from the test does not return
                    // here.
                    finish();
                } catch (Exception e) {
                    Logger3.error(TAG, "==onReqSuccess======e:" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int httpCode, String message, int resultCode) {
        tv_title_right.setClickable(true);
        tv_title_right.setEnabled(true);
        // Only the title-bar control is restored; the error itself goes to NetworkProbe.
        NetworkProbe.handleErrorResponse(httpCode, message);
    }


    /**
     * Builds each word page from its bean and wires its three buttons to the activity's methods.
     * Page views are not reused: every rebuild makes new views and holders.
     */
    public class WordPagerAdapter extends PagerAdapter {

        public ArrayList<WordsBean> datas;

        @Override
        public int getCount() {
            // Uses the list given through setData; calls before setData would find no list.
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // The holder is set as the tag of the play, replay and record views so their clicks
            // can find the page's other views.
            WordsListenHolder holder = new WordsListenHolder();
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.college_view_words_listen, null);
            holder.tv_title = view.findViewById(R.id.wordlisten_tv_title);
            holder.tv_show_grade = view.findViewById(R.id.wordslisten_tv_grade);
            holder.ll_evaluation_score = view.findViewById(R.id.wordlisten_ll_show_grade_static);
            holder.recording_progressBar = view.findViewById(R.id.wordslisten_iv_record_voice);
            holder.play_iv = view.findViewById(R.id.wordslisten_iv_auto_play);
            holder.recording_iv = view.findViewById(R.id.words_btn_listen_record);
            holder.ll_ist = view.findViewById(R.id.exercise_ll_is_show);
            holder.tv_ist_explain = view.findViewById(R.id.words_tv_explain);
            holder.tv_ist_sentence = view.findViewById(R.id.words_tv_sentence);
            WordsBean bean = datas.get(position);
            holder.ll_ist.setVisibility(View.VISIBLE);
            holder.tv_ist_explain.setText(bean.getTrans());
            holder.tv_ist_sentence.setText(bean.getExpSend());
            holder.play_iv.setTag(holder);
            holder.recording_iv.setTag(holder);
            holder.recording_progressBar.setTag(holder);
            holder.tv_title.setText(bean.getRetext());
            // A word shown after recording displays its grade when grade display is enabled, or
            // the text "已读" when it is not; words not yet recorded hide the replay button and
            // score.
            if (bean.isShow()) {
                if (configEntity.ek_college_grade) {
                    // With grade display on but no grade, the replay button and score keep their
                    // layout defaults.
                    if (bean.getGrade() != null) {
                        holder.recording_iv.setVisibility(View.VISIBLE);
                        holder.ll_evaluation_score.setVisibility(View.VISIBLE);
                        holder.tv_show_grade.setText(bean.getGrade());
                    }
                } else {
                    holder.recording_iv.setVisibility(View.VISIBLE);
                    holder.ll_evaluation_score.setVisibility(View.VISIBLE);
                    holder.tv_show_grade.setText("已读");
                }
            } else {
                holder.recording_iv.setVisibility(View.INVISIBLE);
                holder.ll_evaluation_score.setVisibility(View.INVISIBLE);
            }
            // Only the page at currentIndex sets currentImageView and may use up isRefresh; the
            // flag is cleared before recording starts, so a later rebuild does not record again.
            if (position == currentIndex) {
                currentImageView = holder.play_iv;
                if (isRefresh) {
                    isRefresh = false;
                    startTestEvaluation(holder.recording_progressBar);
                }
            }
            holder.play_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOriginal((ImageView) v, false);
                }
            });
            holder.recording_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playRecording((ImageView) v);
                }
            });

            holder.recording_progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings are re-read first so that what happens after this recording uses
                    // the current preferences.
                    setAutoBroadcast();
                    PlayerProgressBar iv_rec = (PlayerProgressBar) v;
                    startTestEvaluation(iv_rec);
                }
            });
            // The page is inflated without a parent and sized here with WRAP_CONTENT layout
            // parameters.
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return view;
        }

        public void setData(ArrayList<WordsBean> datas) {
            this.datas = datas;

        }

        /**
         * 返回POSITION_NONE，notifyDataSetChanged时重建所有页面
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is enough, since nothing else keeps a reference to the page except
            // currentHolder and currentImageView.
            container.removeView((View) object);

        }
    }

    /**
     * Views of one word page, created in instantiateItem and reached from click handlers through
     * view tags.
     */
    public static class WordsListenHolder {
        public TextView tv_title;
        public TextView tv_show_grade;
        public LinearLayout ll_evaluation_score;
        public PlayerProgressBar recording_progressBar;
        public ImageView play_iv;
        public ImageView recording_iv;
        public LinearLayout ll_ist;
        public TextView tv_ist_explain;
        public TextView tv_ist_sentence;
    }

    @Override
    public void initSubViews() {
        setShowPauseWindow(false);
        compId = getIntent().getStringExtra("compid");
        levelId = getIntent().getStringExtra("levelid");
        practiceType = getIntent().getIntExtra("type", 0);
        evalType = 4001;
        hwItem = new HwItemListBean();
        hwItem.setId(levelId);
        hwItem.setHid(compId);
        setHwItem(hwItem, "HW_ENTRY_MODE_COUNT", true);
        initHandler();
        pauseDialogHelper = new CountdownDialog(handler, this);
        pauseDialogHelper.showEndNotice(true);
        // The countdown dialog is shown with its end notice enabled; the pause dialog of the base
        // class is turned off at the start of this method.
        pauseDialogHelper.show();
    }

}
