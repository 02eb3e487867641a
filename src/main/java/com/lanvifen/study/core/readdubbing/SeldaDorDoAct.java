package com.lanvifen.study.core.readdubbing;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.audiocompose.utils.ComposeUtil;
import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyVideoSoundEngineAct;
import com.lanvifen.study.dialog.KeyWordDialog;
import com.lanvifen.study.entity.SeldaDorPassParametersEntity;
import com.lanvifen.study.entity.SeldaDorTextEntity;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.entity.VideoVoiceSentenceEntity;
import com.lanvifen.study.entity.VideoWords;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;
import com.lanvifen.widget.happybubble.BubbleDialog;

import app.anim.BottomSlideAnimation;
import app.analytics.speech.ZhugeEventTracker;
import app.base.AudioPlayer;
import app.base.DialogHelper;
import app.base.RecordErrorHelper;
import app.speech.download.NetworkProbe;
import app.player.listener.VideoPlayerListener;
import app.main.common.config.StoragePaths;
import app.json.JsonUtils;
import app.homework.parse.FileUtils2;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.SpeechResultHelper;
import app.homework.parse.StudyDialogs;
import app.speech.recorder.SubmitUploader;
import f.e.u.e.dubbing.DubbingAdapter;
import f.e.u.e.dubbing.PlaybackCallback;
import app.exam.config.ExamConfig;
import text.click.TextClickDetector.OnWordClickListener;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import app.util2.ButtonStyler;
import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeldaDorDoAct extends StudyVideoSoundEngineAct implements PlaybackCallback, AdapterView.OnItemClickListener, RequestListener2, View.OnClickListener {
    /**
     * Log tag for every Logger3.error call in this activity.
     */
    private final String pageTag = getClass().getSimpleName();
    private SeldaDorTextEntity textEntity;//课文对象
    private CustomVVP playerVideo;//视频播放器
    /**
     * Rebuilt on each onResume; its onBack sends the player's back control to showExitDialog
     * instead of closing directly.
     */
    private CustomVVP.PlayerCallback playerCallback;
    /**
     * Bar of the last original playback started by playO; pauseBars finishes its animation before
     * any new playback.
     */
    private PlayerProgressBar originalPlayBar;//原声播放
    /**
     * Bar of the last take playback started in playRecord; like originalPlayBar it is only used by
     * pauseBars to stop the animation.
     */
    private PlayerProgressBar recordPlayBar;//录音回播  全局那个用于列表录音回放

    private int screenWidth;//屏幕尺寸
    private int screenHeight;//屏幕尺寸
    private int statusBarHeight;//状态栏高度
    private int videoHeight;//视频大小
    /**
     * Height of the empty footer row: four fifths of the space under the video, so the list can
     * still scroll its last sentence up to the top edge where scrollToPosition aligns rows.
     */
    private int listItemHeight;//家后面空白占位的大小

    private View currentSubtitleView;
    private ListView listView;
    private LinearLayout footerLayout;
    private DubbingAdapter sentenceAdapter;
    private List<VideoVoiceSentenceEntity> sentences;
    private TextView finishButton;

    private RelativeLayout enZhLayout;
    private ImageView enZhImage;
    private ImageView enImage;
    private AnimatorSet animOut;
    private AnimatorSet animIn;
    /**
     * Flipped at once by toggleEnZh, but handed to the adapter only when the flip-in animation
     * ends.
     */
    private boolean translationShown = false;
    private boolean historyMode;//是否属于历史

    /**
     * Range of the sentence last played as original, in the units of the sentence's start and
     * duration fields; onRecordFinished plays the new take back over this same range.
     */
    private int playStartTime;//播放开始时间
    private int playDuration;//播放时长

    private ImageView keywordImage;//关键字发音


    /**
     * Result of the last refreshFinishState pass: true when no sentence has a null score.
     */
    private boolean allScored = false;
    /**
     * Set by loadCache when a cached record was found, so initView can show the restore toast.
     */
    private boolean cacheRestored = false;
    private int currentIndex = 0;//当前学习的下标
    private String videoName;//视频名称
    private String videoUrl;//视频地址路径
    private String videoMp3;//视频音频地址路径
    private String videoUrlLocal;//视频地址路径
    private String videoMp3Local;//视频音频地址路径
    private String composedAudioPath;//合成后的音频路径
    /**
     * Built by getComposeParams, one entry per sentence that has a speech entity, and handed to
     * the result page; audioFragments below holds the matching take paths for the composer.
     */
    private ArrayList<TimeFragment> timeFragments;
    private List<AudioFragment> audioFragments;

    private List<VideoWords> words;//当前视频关键词
    private List<String> keyWords;//当前视频原文关键词
    /**
     * Refreshed from config in processVipStatus on every resume; with single repeat not allowed, a
     * user for whom this is true gets a dimmed record button instead of the VIP hint.
     */
    private boolean vipOrBasic = false;//是否是vip或者基础会员
    /**
     * Both permission flags come from vipPower, choosing the training, homework or oral set by
     * entry point; they decide whether a scored sentence can be recorded again and are passed to
     * the adapter.
     */
    private boolean singleRepeatAllowed;// 是否能够单句重配
    private boolean singleGradeAllowed;// 是否能够单句评分



    /**
     * 1 while the original range plays, else 0; handler message 123 clears it when playback ends,
     * and playO treats a tap while it is 1 as stop.
     */
    private int originalPlaying = 0;//原声是否在播放
    /**
     * Same scheme for take playback: 1 while playing, cleared by handler message 121 or by any
     * path that stops the player.
     */
    private int recordPlaying = 0;

    /**
     * Sum of the durations passed to record when not entered for homework; submitDubbing divides
     * it by 1000 for the duration field.
     */
    private int totalDubbingTime = 0;//录音总时长
    private int dubbingFrom;//从哪里到这个界面
    private int hwOrXl;//同步作业，专项训练进入
    private int unfinishOrHistory;//未完成，或已完成
    private HwListEntity hwListEntity;//继续答题需要的对象
    private String hwStatus, hwEndTime, tkBiz;
    private String unitId, recordId;//进入小节使用

    /**
     * Built in initData as "type_user_hw_item_"; jumpToResult appends the returned score and
     * stores the per-sentence results under the longer key.
     */
    private String jsonKey;
    private String answerText;
    private boolean submitted = false;//是否提交成功过
    private AudioManager audioManager;

    /**
     * Sent by ComposeUtil with a Boolean success flag in msg.obj.
     */
    private static final int WHAT_COMPOSE_AUDIO_OVER = 1001;//合成结束消息

    private String durationText;//提交时作业时长
    /**
     * Averages of accuracy, fluency and integrity over all sentences, computed by buildSubmitList
     * and written into the submit result in onReqSuccess and jumpToResult.
     */
    private int pronunciationSum = 0, fluencySum = 0, integritySum = 0;
    /**
     * While 1, record and playRecord return early and the list is locked by setCanScroll(false);
     * record results, record errors, cancelling and the pause-expiry message set it back to 0.
     */
    private int recordingState = 0;//录音状态 1为录音中
    private LoadingPopupHelper composeDialog;
    private OrdinaryDialogFive exitDialog;//返回弹出框对象


    private HwDetailListEntity hwDetailEntity;
    private String jsonData;
    private HwCacheDataManager cacheManager;
    private String savedAudioPath;//当前的本地录音地址
    private HwCacheUserCntDataEntity cacheEntity;
    /**
     * Elapsed time carried over from the cache; adding progressBackup, which handler message 1000
     * increments, gives the time that is saved, submitted and shown on the result page.
     */
    private int cachedElapsed;
    /**
     * Key under which this item's progress is saved and restored; only set when not in history
     * mode.
     */
    private String cacheKey;




    /**
     * Plays keyword pronunciations from the bubble dialog; it is given handler, whose messages 117
     * and 567 reset the keyword icon.
     */
    private AudioPlayer keywordAudioPlayer;

    /**
     * initData runs before initView because loadCache can replace sentences and currentIndex, and
     * the adapter built in initView must see the restored list.
     */
    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        setContentView(R.layout.study_activity_dubbing);
        initData();
        initView();
    }

    //确保录音目录存在
    private void ensureDownloadDir() {
        // Creates the recording directory if absent; the result of mkdirs is not checked and
        // exceptions are only printed.
        try {
            File file = new File(StoragePaths.getInstance().getRecordDir());
            if(!file.exists()){
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "videoEntity" extra leaves every video path empty, and a missing "textEntity"
     * gives empty sentence, word and keyword lists, so later size checks see zero items.
     */
    public void initData() {
        // An absent extra defaults to 3001, the homework entry, so the homework extras below are
        // then needed.
        dubbingFrom = getIntent().getIntExtra("DUBBING_FROM", 3001);//从哪里进入此界面
        getIntent().getStringExtra("resultAlbum");
        SeldaDorPassParametersEntity seldaDorPass = (SeldaDorPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        videoName = seldaDorPass == null ? "" : seldaDorPass.getName();
        videoUrl = seldaDorPass == null ? "" : seldaDorPass.getVideoUrl();
        videoMp3 = seldaDorPass == null ? "" : seldaDorPass.getVideoMP3();
        videoUrlLocal = seldaDorPass == null ? "" : seldaDorPass.getVideoUrlLocal();
        videoMp3Local = seldaDorPass == null ? "" : seldaDorPass.getVideoMP3Local();

        textEntity = (SeldaDorTextEntity) getIntent().getSerializableExtra("textEntity");
        sentences = (textEntity == null ? new ArrayList<VideoVoiceSentenceEntity>() : textEntity.getSentence());
        words = (textEntity == null ? new ArrayList<VideoWords>() : textEntity.getWords());
        keyWords = (textEntity == null ? new ArrayList<String>() : textEntity.getKeyWords());
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // The "hw" extra must be present on this path since its fields are read without a null
        // check; "hw_list" is likewise read when the type is 124.
        if (dubbingFrom == 3001) {//同步作业进入
            initTime();
            evalType = getIntent().getIntExtra("type", -1);

            hwOrXl = getIntent().getIntExtra("HW_OR_XL", 101);
            unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
            historyMode = (unfinishOrHistory == 202);//是否属于历史
            hwDetailEntity = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
            hwListEntity = (HwListEntity) getIntent().getSerializableExtra("hw_list");
            jsonData = getIntent().getStringExtra("json");
            hwId = hwDetailEntity.getHid();
            itemId = hwDetailEntity.getId();

            // Type 124 takes its fields from the homework list entity; type 40 below instead reads
            // unit and record ids used by the section submit.
            if (evalType == 124) {
                //如果是同步作业，进入时用的实体字段
                tkBiz = hwDetailEntity.getTk_biz();
                hwEndTime = hwListEntity.getEnd_time();
                hwStatus = hwListEntity.getStatus();
            }
            if (evalType == 40) {
                //小节使用字段
                hwDetailEntity.getBook_id();
                unitId = hwDetailEntity.getUnit_id();
                recordId = hwDetailEntity.getRecord_id();
            }

            // Shared path prefix for this item's takes; each take appends the sentence id, so for
            // sentence id s1 record writes to prefix + "s1", and restoreRecordResult refers to
            // prefix + "s1.mp3".
            StudyVideoSoundEngineAct.sOrderTag = StoragePaths.getInstance().getSoundDir() + userId + hwId + itemId;
            // Example: type 124, user 7, homework 9, item 3 gives "124_7_9_3_", which jumpToResult
            // extends to "124_7_9_3_85" for a score of 85.
            jsonKey = evalType + "_" + userId + "_" + hwId + "_" + itemId + "_";
            // Runs before initView so a restored list and index are what the adapter shows.
            loadCache();
        }
        // Only reports a mismatch between keyword and word counts; loading continues either way.
        checkKeyWordErrors();
        ensureDownloadDir();
    }

    /**
     * Holds the activity through a WeakReference and returns early once it has been collected, so
     * queued messages do not touch its fields afterwards.
     */
    private class MessageHandler extends Handler {
        WeakReference<SeldaDorDoAct> activityRef;

        MessageHandler(SeldaDorDoAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SeldaDorDoAct activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Message 124 ends a recording: the score text is swapped for the rotating
                // progress image, then stopRecord asks the engine for its result, which comes back
                // through onRecordFinished or onRecordError. stopAllPlayers removes pending 124
                // messages so a cancelled take does not trigger stopRecord later.
                case 124:
                    activity.sentenceAdapter.getScoreView().setVisibility(View.GONE);
                    if (activity.sentenceAdapter.getScoreView().getVisibility() == View.GONE) {
                        activity.sentenceAdapter.getScoreAnimView().setVisibility(View.VISIBLE);
                        activity.sentenceAdapter.getScoreAnimView().setAnimation(activity.rotateAnim);
                        activity.sentenceAdapter.getScoreAnimView().setImageResource(R.drawable.common_rotate);
                    }
                    activity.engine.stopRecord(activity.handler);

                    break;

                case 121:
                    activity.recordPlaying = 0;//录音回放结束
                    break;

                // Original playback finished; clearing the flag lets the next playO start playback
                // instead of stopping it.
                case 123:
                    activity.originalPlaying = 0;
                    break;

                case 1000:
                    //记录进度
                    activity.progressBackup++;
                    break;

                case WHAT_COMPOSE_AUDIO_OVER:
                    // The finish button is re-enabled on both outcomes so the user can try again
                    // after a failed compose.
                    final boolean success = (boolean) msg.obj;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.enableFinishButton();
                        }
                    });

                    // On failure the dialog shows status 2 for one second and closes; nothing is
                    // submitted.
                    if (!success) {
                        if (activity.composeDialog != null) {
                            activity.composeDialog.showMergeStatus(2, activity.getString(R.string.study_compose_audio));
                            activity.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null && activity.composeDialog != null) {
                                        activity.composeDialog.dismissPopup(activity);
                                    }
                                }
                            }, 1000);
                        }
                        return;
                    }

                    // On success it shows status 1 for one second, then submits. If onStop has
                    // already released composeDialog, it submits at once.
                    if (activity.composeDialog != null) {
                        activity.composeDialog.showMergeStatus(1, activity.getString(R.string.study_compose_audio));
                        activity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null && activity.composeDialog != null) {
                                    activity.composeDialog.dismissPopup(activity);
                                }
                                clickSubmit();
                            }
                        }, 1000);
                    } else {
                        activity.clickSubmit();
                    }
                    break;


                // Only when the screen is live and the pause has expired does this unlock the
                // list, clear all three state flags and cancel the pause dialog.
                case 30062:
                    if (activity.mIsLive && activity.isPauseExpired()) {
                        activity.setCanScroll(true);
                        activity.recordingState = 0;//暂停后可能存在中间态
                        activity.originalPlaying = 0;
                        activity.recordPlaying = 0;
                        activity.hwPauseDialog.cancel();
                    }
                    break;

                // Both codes end keyword audio; the animated icon stored by KeyWordClickListener
                // is cleared and set back to its still frame.
                case 117:
                case 567:
                    keywordImage.clearAnimation();
                    keywordImage.setImageResource(R.mipmap.study_iv_keyword_play_3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sizes the player to 16:9, adds a blank footer, wires the adapter and scroll snapping, and
     * shows the finish button when the list starts on the last sentence.
     */
    public void initView() {
        screenWidth = ScreenUtil.getScreenWidth();//获取屏幕宽度
        screenHeight = ScreenUtil.getScreenHeight();
        statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);//获取状态栏高度

        playerVideo = findViewById(R.id.player_video);//设置播放器尺寸
        playerVideo.setImgBackVisible(true);
        playerVideo.setControlsEnabled(false, false, false, false, true);
        playerVideo.setTitle(videoName);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerVideo.getLayoutParams();
        // Integer math: a 1080 px wide screen gives 9 * 1080 / 16 = 607 px.
        layoutParams.height = 9 * screenWidth / 16;
        playerVideo.setLayoutParams(layoutParams);
        videoHeight = layoutParams.height;

        // Example: 1920 px height, 60 px status bar and 607 px video leave 1253 px, and 1253 * 4 /
        // 5 = 1002 px of footer.
        listItemHeight = (screenHeight - statusBarHeight - videoHeight) * 4 / 5;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listItemHeight);
        footerLayout = new LinearLayout(this);
        footerLayout.setLayoutParams(params);

        footerLayout.setClickable(false);
        listView = findViewById(R.id.lv);
        // The footer is added before setAdapter; onItemClick later compares against footerLayout
        // to ignore taps on it.
        listView.addFooterView(footerLayout);

        // sentences may be the restored cache list, shown here at the restored index.
        sentenceAdapter = new DubbingAdapter(this, sentences);//朗读的列表
        listView.setAdapter(sentenceAdapter);
        listView.setOnScrollListener(listScrollListener);
        listView.setOnItemClickListener(this);


        sentenceAdapter.setSpeechCallback(new WordTouchListener());
        //初始化status标签
        sentenceAdapter.setSelectedPosition(currentIndex);
        sentenceAdapter.setPendingPosition(currentIndex);
        sentenceAdapter.setScoreFlags(vipOrBasic, singleRepeatAllowed, singleGradeAllowed);
        sentenceAdapter.notifyDataSetChanged();


        // Delayed so rows exist; scrollToPosition needs laid-out children to choose between
        // highlighting in place and scrolling.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(listView, currentIndex, 500);
            }
        }, 500);

        finishButton = findViewById(R.id.tv_finish);//完成按钮
        finishButton.setOnClickListener(this);

        // A single sentence, or a restored index on the last one, shows the button at once;
        // otherwise it appears through scrolling or selectSentence.
        if (sentences != null && sentences.size() > 0) {//控制完成按钮是否出现
            if (sentences.size() == 1 || currentIndex == sentences.size() - 1) {
                finishButton.setVisibility(View.VISIBLE);
                refreshFinishState();
            }else{
                finishButton.setVisibility(View.GONE);
            }
        }

        enZhLayout = findViewById(R.id.rl_en_zh);//中英文切换
        enZhLayout.setVisibility(View.VISIBLE);
        enZhLayout.setOnClickListener(this);
        enImage = findViewById(R.id.iv_en);
        enZhImage = findViewById(R.id.iv_en_zh);

        loadAnimators();
        setupCamera();
        // cacheRestored is only set by loadCache during initData, which runs first.
        if (cacheRestored) {
            ToastUtils.showToastById(R.string.study_hw_cache_restore_hint);
        }
    }

    /**
     * The out animator makes the toggle unclickable when it starts and the in animator makes it
     * clickable again when it ends, so taps during the flip are dropped; the end also pushes
     * translationShown to the adapter.
     */
    private void loadAnimators() {
        animOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.study_anim_out);
        animIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.study_anim_in);
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                sentenceAdapter.setPlayingState(translationShown, currentIndex);
            }
        });
    }

    /**
     * Sets the same camera distance on both flip targets, scaled by screen density: density 3
     * gives 3 * 16000 = 48000.
     */
    private void setupCamera() {
        float scale = getResources().getDisplayMetrics().density * 16000;
        enImage.setCameraDistance(scale);
        enZhImage.setCameraDistance(scale);
    }

    private void updateFinishButton(boolean enabled) {
        if (enabled) {
            enableFinishButton();
        } else {
            disableFinishButton();
        }
    }

    /**
     * Besides the grey colours, a touch listener that consumes every event keeps taps from
     * reaching the button's click handling.
     */
    private void disableFinishButton() {
        finishButton.setTextColor(0xFFFFFFFF);
        finishButton.setBackgroundColor(0xFFC9C9C9);
        finishButton.setClickable(false);
        finishButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Removing the consuming touch listener is what lets taps through again; the styler then
     * restores the normal look.
     */
    private void enableFinishButton() {
        finishButton.setOnTouchListener(null);
        finishButton.setClickable(true);
        ButtonStyler.styleButton(mContext, finishButton, R.color.white, R.color.white, R.color.colorPrimary, R.color.study_color_82e1fc, 0);
    }

    /**
     * allScored starts true, so an empty list enables the button, while a null list returns before
     * the button is touched. Example: scores "80", null, "90" stop the loop at index 1 with
     * allScored false.
     */
    public void refreshFinishState() {
        allScored = true;
        if (sentences == null) return;//为空退出

        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getScore() == null) {
                allScored = false;
                break;
            }
        }
        updateFinishButton(allScored);
    }

    /**
     * Maps a tapped word to its VideoWords entry and opens the bubble only when a match exists.
     */
    private class WordTouchListener implements OnWordClickListener {
        @Override
        public void onWordClick(String clickedWord, TextView textView, int startX, int endX) {
            VideoWords wordData = findWordVideo(clickedWord);
            if (wordData != null) {
                showKeyWordDialog(wordData, textView, startX, endX);
            }
        }
    }

    /**
     * Consumes only ACTION_MOVE, so the list cannot be dragged while recording but taps still
     * reach the rows.
     */
    private View.OnTouchListener scrollLockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            return false;
        }
    };

    /**
     * Passes every event on; installed by setCanScroll(true) in place of the locking listener.
     */
    private View.OnTouchListener scrollFreeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Snaps the list to one sentence at the top: when scrolling stops, the first visible row, or
     * the next one if more than half of it has scrolled off, is aligned to the top and selected.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    int position = view.getFirstVisiblePosition();//当前显示的第一个item
                    int itemHeight = view.getChildAt(0).getMeasuredHeight();	//每个Item占的高度
                    int top = Math.abs(view.getChildAt(0).getTop());//拖过的偏移y量
                    // Example: rows 300 px high, first row 160 px off the top; 160 > 150 moves to
                    // the next row, unless the first row is already the last sentence.
                    if(top > itemHeight / 2 && position < sentences.size() - 1){//当前显示超过半个
                        position = position + 1;
                    }
                    scrollToPosition(listView, position, 500);

                    sentenceAdapter.setSelectedPosition(position);
                    sentenceAdapter.setPendingPosition(position);

                    sentenceAdapter.notifyDataSetChanged();
                    // getCount includes the footer, so this holds when the footer is the last
                    // visible row. Example: 5 sentences plus footer give a count of 6; last
                    // visible position 5 gives 4 == 4 and shows the button.
                    if(view.getLastVisiblePosition() - 1 == view.getCount() - 2){
                        finishButton.setVisibility(View.VISIBLE);
                        refreshFinishState();
                    }else{
                        finishButton.setVisibility(View.GONE);
                    }
                    break;
                // The finish button hides as soon as the user drags.
                case SCROLL_STATE_TOUCH_SCROLL:
                    finishButton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            sentenceAdapter.setSelectedPosition(firstVisibleItem);
            sentenceAdapter.setPendingPosition(-1);
        }
    };

    /**
     * Any ExamConfig posted on the bus saves progress outside history mode; the subscription only
     * exists between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheDataEvent(ExamConfig cacheData) {
        if (!historyMode) {//非历史
            cacheHwMark();
        }
    }

    //处理点击事件
    @Override
    public void onClick(View v) {
        // The finish button logs an analytics event and starts composing only when
        // showLoginRequiredDialog returns false.
        if (v.getId() == R.id.rl_en_zh) {
            toggleEnZh();
        } else if (v.getId() == R.id.tv_finish) {
            ZhugeEventTracker.trackEvent("student_dubbingPost_postDubbing");
            if (!DialogHelper.showLoginRequiredDialog(this)) {
                beforeSubmit();
            }
        }
    }

    /**
     * The image now visible flips out while the other flips in; translationShown changes here, and
     * the adapter is updated later by the in animator.
     */
    private void toggleEnZh() {
        if (translationShown) {
            animOut.setTarget(enImage);
            animIn.setTarget(enZhImage);
            animOut.start();
            animIn.start();
            translationShown = false;
        } else {
            animOut.setTarget(enZhImage);
            animIn.setTarget(enImage);
            animOut.start();
            animIn.start();
            translationShown = true;
        }
    }

    /**
     * Registers for cache events; paired with the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);//注册事件
    }

    /**
     * Every resume reloads VIP state, rebinds the local video and audio, and reselects the current
     * sentence, which scrolls to it and may, through the highlight animation, play its original
     * range.
     */
    @Override
    public void onResume() {
        super.onResume();
        processVipStatus();
        canPlay = true;

        playerVideo.setVideoPath(videoUrlLocal);
        playerVideo.setAudioSource(videoMp3Local);
        playerCallback = new VideoPlayerListener(this, playerVideo) {
            @Override
            public void onBack() {
                showExitDialog();
            }
        };

        playerVideo.setPlayerCallback(playerCallback);
        if (!canPlay && sentences != null && sentences.size() > 0) {
            VideoVoiceSentenceEntity localItem = sentences.get(currentIndex);
            int startTimeSeconds = ValueUtil.toInt(localItem.getStart(), 0);
            int durationSeconds = ValueUtil.toInt(localItem.getDuration(), 0);

            playerVideo.playRange(videoUrlLocal, startTimeSeconds, startTimeSeconds + durationSeconds, false, null, null);
            playStartTime = startTimeSeconds;
            playDuration = durationSeconds;

        } else {//列表显示
            if (sentences != null && sentences.size() > 0) {
                VideoVoiceSentenceEntity localItem = sentences.get(currentIndex);
                int startTimeSeconds = ValueUtil.toInt(localItem.getStart(), 0);
                int durationSeconds = ValueUtil.toInt(localItem.getDuration(), 0);
                playStartTime = startTimeSeconds;
                playDuration = durationSeconds;

            }
            sentenceAdapter.setScoreFlags(vipOrBasic, singleRepeatAllowed, singleGradeAllowed);
            sentenceAdapter.notifyDataSetChanged();
            // A stored index of -1 falls back to the first sentence.
            if (currentIndex == -1) {//index = 0
                currentIndex = 0;
            }
            selectSentence(currentIndex);
        }
    }

    /**
     * originalPlaying is set to 1 first so the highlight animation's start stops the original
     * playback; its end then calls playO, which starts playback because the flag has gone back to
     * 0.
     */
    private void selectSentence(int index) {
        currentIndex = index;
        originalPlaying = 1;
        sentenceAdapter.setSelectedPosition(index);
        sentenceAdapter.setPendingPosition(index);//刷新进度条颜色
        sentenceAdapter.notifyDataSetChanged();
        scrollToPosition(listView, index, 500);

        // The finish button only shows while the last sentence is selected; showing it also
        // rechecks whether all sentences are scored.
        if (index == sentences.size() - 1) {//提交按钮控制在最后一个条目时出现
            finishButton.setVisibility(View.VISIBLE);
            refreshFinishState();
        } else {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Homework entry with HW_OR_XL 102 reads the training permissions and other homework values
     * read the homework ones; the non-homework entry uses the oral set.
     */
    private void processVipStatus() {
        vipOrBasic = ((ConfigEntity) ConfigManager.getInstance().getLiveData().getValue()).isExclusive() || UserInfoManager.getInstance().isBasic();
        if (dubbingFrom == 3001) {
            singleRepeatAllowed = (hwOrXl == 102 ? vipPower.training_dubbing_single_sentence_nums : vipPower.hw_dubbing_single_sentence_nums);
            singleGradeAllowed = (hwOrXl == 102 ? vipPower.training_dubbing_single_sentence_grade : vipPower.hw_dubbing_single_sentence_grade);
        } else {//如果从配音进入此界面
            singleRepeatAllowed = vipPower.oral_dubbing_single_sentence_nums;
            singleGradeAllowed = vipPower.oral_dubbing_single_sentence_grade;
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();

    }

    /**
     * Results are applied only while the screen is live and canPlay is set; canPlay is cleared by
     * a parsed submit response and by a confirmed exit. The take's score, paths and speech entity
     * are written to the current sentence, the score shows in the row, the list unlocks and the
     * take is played back over playStartTime and playDuration.
     */
    @Override
    public void onRecordFinished(RecordResult recordResult, String localAudioPath, String remoteAudioUrl, String offlineResultPath) {
        super.onRecordFinished(recordResult, localAudioPath, remoteAudioUrl, offlineResultPath);
        if (mIsLive && canPlay) {
            try {
                if (sentences != null && currentIndex < sentences.size()) {
                    VideoVoiceSentenceEntity currentSentence = sentences.get(currentIndex);
                    int recordScore = recordResult.score;
                    currentSentence.setRecordResult(recordResult);
                    currentSentence.setScore(String.valueOf(recordScore));
                    currentSentence.setLocal_audio(localAudioPath);
                    currentSentence.setAudio(recordResult.audioUrl);
                    currentSentence.setSpeechEntity(SpeechResultHelper.buildSpeechTemp(localAudioPath, recordResult, currentSentence.getId(), currentSentence.getSpeechEntity()));
                    sentenceAdapter.getScoreAnimView().setAnimation(null);
                    sentenceAdapter.getScoreAnimView().setVisibility(View.GONE);
                    TextView scoreTextView;
                    try {
                        // Row views are looked up in the current row first; when that fails the
                        // adapter's stored views are used instead.
                        scoreTextView = (TextView) findViewInItem(R.id.tv_score);
                    } catch (Exception e) {
                        scoreTextView = sentenceAdapter.getScoreView();
                    }

                    CustomTextView englishTextView = (CustomTextView) findViewInItem(R.id.tv_english);
                    if (englishTextView == null) {
                        englishTextView = sentenceAdapter.getEnglishView();
                    }

                    showScoreAndContent(singleRepeatAllowed, scoreTextView, englishTextView, String.valueOf(recordScore), recordResult);
                    View vipHintView = findViewInItem(R.id.hw_vip_hint_iv);
                    if (vipHintView == null) {
                        vipHintView = sentenceAdapter.getVipHintView();
                    }
                    // Three cases: repeat allowed hides the VIP hint; a user who is not VIP or
                    // basic sees it; VIP or basic without repeat permission gets no hint and the
                    // record button dimmed to alpha 160 of 255.
                    if (singleRepeatAllowed || !vipOrBasic) {
                        vipHintView.setVisibility(singleRepeatAllowed ? View.GONE : View.VISIBLE);
                    } else {
                        vipHintView.setVisibility(View.GONE);
                        if (sentenceAdapter.getRecordView() != null) {
                            sentenceAdapter.getRecordView().setImageAlpha(160);
                        }
                    }

                    setCanScroll(true);
                    recordingState = 0;
                    // The take is played back right away; if a take playback is still flagged,
                    // playRecord stops that one instead of starting this one.
                    PlayerProgressBar recordProgressBar = (PlayerProgressBar) findViewInItem(R.id.hw_play_r);
                    recordProgressBar.setVisibility(View.VISIBLE);
                    playRecord(recordProgressBar, currentIndex, playStartTime, playDuration);
                    // The scored state is only rechecked while the finish button is on screen;
                    // otherwise it is checked when the button is shown.
                    if (finishButton.isShown()) {
                        refreshFinishState();
                    }
                }
            } catch (Exception e) {
                // Any exception while applying the result is only logged, and the steps after it
                // are skipped.
                Logger3.error(pageTag, e.toString());
            }
        }
    }

    /**
     * Clears the spinner and unlocks the list; an error that RecordErrorHelper treats as a known
     * score error still marks the sentence scored with a default result, while any other error is
     * shown to the user.
     */
    @Override
    public void onRecordError(String errorCode) {
        super.onRecordError(errorCode);
        if (sentenceAdapter != null && sentenceAdapter.getScoreAnimView() != null) {
            sentenceAdapter.getScoreAnimView().setAnimation(null);
            sentenceAdapter.getScoreAnimView().setVisibility(View.GONE);
        }
        setCanScroll(true);
        recordingState = 0;
        boolean isScore = RecordErrorHelper.isKnownScoreError(errorCode);
        if (isScore) {
            restoreRecordResult();
        } else {
            RecordErrorHelper.showRecordError(getApplicationContext(), errorCode, currentIndex, noDataDialog);
        }
    }

    /**
     * Gives the current sentence a default result and the take path prefix + id + ".mp3", so
     * refreshFinishState counts it as scored and buildSubmitList includes its speech entity.
     */
    private void restoreRecordResult() {
        if (sentences != null && currentIndex < sentences.size()) {
            VideoVoiceSentenceEntity currentSentence = sentences.get(currentIndex);
            String localAudioPath = StudyVideoSoundEngineAct.sOrderTag + currentSentence.getId() + ".mp3";
            RecordResult defaultRecordResult = SpeechResultHelper.createDefaultRecordResult(currentSentence.getId());
            currentSentence.setSpeechEntity(SpeechResultHelper.buildSpeechTemp(localAudioPath, defaultRecordResult, currentSentence.getId(), currentSentence.getSpeechEntity()));
            currentSentence.setScore(String.valueOf(defaultRecordResult.score));
            currentSentence.setRecordResult(defaultRecordResult);
            currentSentence.setAudio(localAudioPath);
        }
    }

    /**
     * A tap while a take plays stops it; otherwise original playback is stopped first, then the
     * take starts if one exists and nothing is recording. endTime is a length: the range runs from
     * startTime to startTime + endTime, so start 12 and length 3 play 12 to 15.
     */
    @Override
    public void playRecord(PlayerProgressBar progressBar, int sentenceIndex, int startTime, int endTime) {
        currentIndex = sentenceIndex;
        pauseBars();
        if (recordPlaying == 1) {
            progressBar.finishNow();//再次点击终止动画
            playerVideo.stopAll();
            recordPlaying = 0;//终止播放
        } else {//新录音不在播放
            if (originalPlaying == 1) {//先判断原声
                PlayerProgressBar originalProgressBar = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
                if (originalProgressBar == null) {
                    originalProgressBar = sentenceAdapter.getPlayOView();
                }
                originalProgressBar.finishNow();
                playerVideo.stopAll();
                originalPlaying = 0;//终止播放
            }

            if (recordingState == 1) {
                return;
            }
            String localAudioPath = sentences.get(sentenceIndex).getLocal_audio();
            // A sentence whose take path is null or blank does nothing more once the original has
            // been stopped.
            if (localAudioPath != null && !localAudioPath.trim().equals("")) {
                recordPlaying = 1;//开始播放新录音
                playerVideo.playRange(videoUrlLocal, startTime, startTime + endTime, true, localAudioPath, videoMp3Local);
                // The bar gets handler and the length; recordPlayBar keeps it so pauseBars can
                // finish it later.
                progressBar.startPlayRecord(endTime, handler);
                recordPlayBar = progressBar;
            }
        }
    }

    /**
     * Stops every player and any recording, then anchors a bottom bubble on a 1x1 view at the two
     * coordinates from onWordClick; dismissing it stops keyword audio and unlocks the list.
     */
    private void showKeyWordDialog(VideoWords word, View clickedView, int centerX, int y) {
        ZhugeEventTracker.trackPlainEvent("student_dubbingPost_keyWordsClick ");
        stopAllPlayers();

        View anchorView = new View(this);
        anchorView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));

        BubbleDialog bubbleDialog = new KeyWordDialog(mContext);
        bubbleDialog.clickDismiss(true);
        bubbleDialog.setPosition(BubbleDialog.Position.BOTTOM);
        bubbleDialog.setClickedView(anchorView, centerX, y);
        KeyWordDialog bubble = ((KeyWordDialog) bubbleDialog);
        bubble.showWord(word, new KeyWordClickListener());
        bubble.show();
        bubble.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                keywordAudioPlayer.stopPlayback();//终止音频播放
                setCanScroll(true);
            }
        });
    }

    /**
     * A recording in progress is cancelled rather than stopped, so no score comes back, and
     * pending 124 messages are removed so stopRecord does not fire later. Each bar is looked up in
     * the current row, falling back to the adapter's stored view, and skipped if neither exists.
     */
    private void stopAllPlayers() {
        stopVideo();

        if (recordingState == 1) {
            engine.cancelRecord();
            recordingState = 0;
        }

        PlayerProgressBar recordProgressBar = (PlayerProgressBar) findViewInItem(R.id.hw_record);
        if (recordProgressBar == null) {
            recordProgressBar = sentenceAdapter.getRecordView();
        }

        if (recordProgressBar != null) {
            recordProgressBar.finishNow();
            handler.removeMessages(124);
        }


        PlayerProgressBar originalProgressBar = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
        if (originalProgressBar == null) {
            originalProgressBar = sentenceAdapter.getPlayOView();
        }

        if (originalProgressBar != null) {
            originalProgressBar.finishNow();//终止动画
        }

        PlayerProgressBar recordPlayProgressBar = (PlayerProgressBar) findViewInItem(R.id.hw_play_r);
        if (recordPlayProgressBar == null) {
            recordPlayProgressBar = sentenceAdapter.getPlayRView();
        }

        if (recordPlayProgressBar != null) {
            recordPlayProgressBar.finishNow();//终止动画
        }
    }

    /**
     * Looks inside the row at the adapter's current position and returns null if the row or view
     * is absent or the lookup throws. For a position off screen, getViewByPosition returns a
     * freshly built row that is not part of the list.
     */
    private View findViewInItem(int resId) {
        try {
            View itemView = getViewByPosition(sentenceAdapter.getCurrentPosition(), listView);
            if (itemView != null) {
                return itemView.findViewById(resId);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private void stopVideo() {
        playerVideo.stopAll();
    }

    /**
     * Progress is cached before super.onPause, but only for the homework entry and only until a
     * submit has succeeded.
     */
    @Override
    public void onPause() {
        stopVideo();
        if (!submitted && dubbingFrom == 3001) {
            cacheHwMark();
        }
        super.onPause();
    }

    /**
     * Remembers the tapped icon so handler messages 117 and 567 can reset it, plays the word's
     * audio from 0 for its duration, and starts the icon's frame animation by casting its drawable
     * to AnimationDrawable.
     */
    private class KeyWordClickListener implements KeyWordDialog.PlayListener {
        @Override
        public void onPlay(VideoWords videoWords, ImageView imageView) {
            keywordImage = imageView;
            keywordAudioPlayer.ReplicatePlay(videoWords.getWord_audio(), 0, videoWords.getDuration());

            //设置播放动画
            imageView.setImageResource(R.drawable.study_dubbing_keyword_animation);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * Saves the index, elapsed time and the full sentence list as JSON under cacheKey; loadCache
     * reads it back with the same key. Failures are only logged.
     */
    public void cacheHwMark() {
        if (!historyMode) {
            if (cacheEntity == null)
                cacheEntity = new HwCacheUserCntDataEntity<VideoVoiceSentenceEntity>();
            try {
                // Elapsed time is the cached part plus the ticks counted since entry, e.g. 120 +
                // 45 = 165.
                int globalTimeMs = cachedElapsed + progressBackup;
                cacheEntity.setCache_index(currentIndex);
                cacheEntity.setCache_time(globalTimeMs);
                cacheEntity.setCache_list(sentences);
                // The save date is never earlier than the server time: a device clock of 1000 s
                // against a server time of 1200 s stores 1200000 ms.
                long date = System.currentTimeMillis();
                long systemTimeSec = UserInfoManager.getInstance().getLiveData().getValue().getSystem_time();
                if (date / 1000 < systemTimeSec) {
                    date = systemTimeSec * 1000;
                }
                String key = evalType + "_" + userId + "_" + hwId + "/";
                cacheManager.saveRecord(cacheKey, itemId, hwId, evalType, tkBiz, hwEndTime, key, JsonUtils.toJson(cacheEntity), cacheEntity.getClass().getName(), hwStatus, date);
            } catch (Exception e) {
                Logger3.error(pageTag, "cacheHwMark——>e=" + e.toString());
            }

        }
    }

    /**
     * Releasing composeDialog here is what makes the compose-over message submit straight away
     * without showing the status.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopVideo();
        if (composeDialog != null) {
            composeDialog.release();
            composeDialog = null;
        }
        EventBus.getDefault().unregister(this);//注销事件
    }

    /**
     * Releases the player, then finishes the original and take bars, looking each up in the
     * current row or in the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerVideo != null) {
            playerVideo.pausePlayback();
            playerVideo.releasePlayer();
        }

        PlayerProgressBar originalProgressBar = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
        if (originalProgressBar == null) {
            originalProgressBar = sentenceAdapter.getPlayOView();
        }
        if (originalProgressBar != null) {
            originalProgressBar.finishNow();
        }

        PlayerProgressBar recordProgressBar = (PlayerProgressBar) findViewInItem(R.id.hw_play_r);
        if (recordProgressBar == null) {
            recordProgressBar = sentenceAdapter.getPlayRView();
        }

        if (recordProgressBar != null) {
            recordProgressBar.finishNow();
        }
    }

    /**
     * Creates the handler and the keyword player; every path that posts to handler or plays a
     * keyword depends on these two objects.
     */
    @Override
    public void initViews() {
        handler = new MessageHandler(this);
        keywordAudioPlayer = new AudioPlayer(handler, mContext);
    }

    /**
     * An empty or unparsable body only frees the finish button and the dialog. Otherwise playback
     * stops and canPlay is cleared, so
     * onRecordFinished ignores further results.
     */
    @Override
    public void onReqSuccess(String result, int reqCode) {
        // For an empty body only the button and the progress dialog are restored.
        if (TextUtils.isEmpty(result)) {
            finishButton.setClickable(true);
            dismissProgressDialog();
            return;
        }
        playerVideo.pausePlayback();
        canPlay = false;
        // Everything the result page needs to replay the dubbing: the video paths, the composed
        // audio path and the time fragments from getComposeParams.
        SeldaDorPassParametersEntity parameters = new SeldaDorPassParametersEntity();
        parameters.setName(videoName);
        parameters.setVideoUrl(videoUrl);
        parameters.setVideoMP3(videoMp3);
        parameters.setVideoUrlLocal(videoUrlLocal);
        parameters.setVideoMP3Local(videoMp3Local);
        parameters.setVideoMP3Compose(composedAudioPath);
        parameters.setTimes(timeFragments);
        HwSubmitResultBean submitResult = null;
        try {
            submitResult = JsonUtils.fromJson(result, HwSubmitResultBean.class);
            // The local averages from buildSubmitList replace the server's three sub-scores.
            submitResult.setFluency(String.valueOf(fluencySum));
            submitResult.setPronunciation(String.valueOf(pronunciationSum));
            submitResult.setIntegrity(String.valueOf(integritySum));
        } catch (Exception e) {
            Logger3.error(pageTag, "onReqSuccess——>e=" + e.toString());
            canPlay = true;
            finishButton.setClickable(true);
            dismissProgressDialog();
            return;
        }
        isSubmitting = true;
        // Only the homework item code 113 and the section code 127 lead to the result page.
        switch (reqCode) {
            case 113:
            case 127:
                jumpToResult(submitResult, parameters);
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Re-enables the button and closes the dialog; exam error codes get a dialog chosen by request
     * (113 passes the homework id, 127 does not), and every other failure goes to NetworkProbe.
     */
    @Override
    public void onReqFailure(int errorCode, String errorMessage, int reqCode) {
        finishButton.setClickable(true);
        dismissProgressDialog();
        if (StudyDialogs.isExamErrorCode(errorCode)) {
            if (reqCode == 113) {
                StudyDialogs.showDialogWithAction(this, hwId, errorCode, errorMessage, true, 1001);
            } else if (reqCode == 127) {
                StudyDialogs.showDialog(this, errorCode, errorMessage, true, 1002);
            } else {
                NetworkProbe.handleErrorResponse(errorCode, errorMessage);
            }
        } else {
            NetworkProbe.handleErrorResponse(errorCode, errorMessage);
        }
    }

    /**
     * Deletes the cache and sets submitted so onPause stops saving, stores each sentence's record
     * result locally under jsonKey plus the score, then opens the result page with the extras this
     * screen received and finishes. Exceptions are only logged and the screen stays open.
     */
    private void jumpToResult(HwSubmitResultBean submitResult, SeldaDorPassParametersEntity parameters) {
        try {
            cacheManager.delete(cacheKey);//删除缓存
            submitted = true;

            List<HwAnsRecordResultEntity> currentResults = new ArrayList<>();//本地JSON存储类

            if (sentences != null && sentences.size() > 0) {
                for (VideoVoiceSentenceEntity sentence : sentences) {
                    HwAnsRecordResultEntity localRecord = new HwAnsRecordResultEntity();
                    localRecord.setId(sentence.getId());
                    // The speech entity's result is preferred, with the sentence's own result as
                    // fallback.
                    if (sentence.getSpeechEntity() != null && sentence.getSpeechEntity().recordResult != null) {
                        localRecord.setRecordResult(sentence.getSpeechEntity().recordResult);
                    } else {
                        localRecord.setRecordResult(sentence.getRecordResult());
                    }
                    currentResults.add(localRecord);
                }
            }
            jsonKey = jsonKey + submitResult.getScore();
            new LanvifenJsonDataManager(mContext).replaceJson(jsonKey, JsonUtils.toJson(currentResults));//作业自身json存储
            submitResult.setFluency(String.valueOf(fluencySum));
            submitResult.setPronunciation(String.valueOf(pronunciationSum));
            submitResult.setIntegrity(String.valueOf(integritySum));

            //跳转完成页
            Intent finishIntent = new Intent(mContext, HwSeldaDorSubmitVideoAct.class);
            finishIntent.putExtra("videoEntity", parameters);
            finishIntent.putExtra("result", submitResult);
            // Same elapsed time that cacheHwMark saves.
            finishIntent.putExtra("time", cachedElapsed + progressBackup);
            finishIntent.putExtra("answer", answerText);
            finishIntent.putExtra("hw", hwDetailEntity);
            finishIntent.putExtra("json", jsonData);
            finishIntent.putExtra("type", evalType);
            finishIntent.putExtra("hw_list", hwListEntity);
            finishIntent.putExtra("HW_OR_XL", hwOrXl);
            finishIntent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
            finishIntent.putExtra("FLAG_FROM_SUBMIT", true);
            finishIntent.putExtra("DUBBING_FROM", dubbingFrom);
            startActivity(finishIntent);
            finish();
        } catch (Exception e) {
            Logger3.error(pageTag, "jumpResult——>e=" + e.toString());
        }
    }

    /**
     * Example: first visible position 3 with 4 children covers 3 to 6; position 5 returns child 2,
     * while position 8 asks the adapter for a new row with no recycled view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Back opens the exit confirmation instead of leaving directly; every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            showExitDialog();
        }
        return false;
    }

    /**
     * Does nothing unless the screen is live; the dialog is created once and reused, and its text
     * depends on homework entry and history mode.
     */
    @Override
    public void showExitDialog() {//返回时弹出退出确认框
        if (!mIsLive) {
            return;
        }
        try {
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(mContext);
            }
            OrdinaryDialogFive.OnClickListener onClickListener = new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void cancle() {
                    exitDialog.dismiss();
                }

                @Override
                public void sure() {
                    // Clearing canPlay makes onRecordFinished drop any result that arrives while
                    // the screen closes.
                    exitDialog.dismiss();
                    canPlay = false;
                    playerVideo.pausePlayback();
                    mContext.finish();
                    ZhugeEventTracker.trackEventWithExtras("student_dubbingPostQuitPopup_confirm", new String[]{"isVip"}, new String[]{singleRepeatAllowed ? "是" : "否"});
                }
            };
            exitDialog.setOnClickListener(onClickListener);
            String dialogContent = "现在退出，本次成绩将无法保留\n确定退出吗？";
            if (dubbingFrom == 3001) {//从作业进入
                dialogContent = "答题记录已保存，确定退出吗？";
                if (historyMode) {
                    dialogContent = mContext.getString(R.string.study_hw_histroy_exercise_exit);
                }
            }
            exitDialog.setContent(dialogContent);
            exitDialog.show();
        } catch (Exception e) {
            Logger3.error(pageTag, "backmethod——>e=" + e.toString());
        }
    }
    /**
     * A call during recording is ignored. Unscored sentences are recorded after stopping the
     * original; scored ones go to repeatSingleSentence only when repeat is allowed or the user is
     * not VIP or basic, so a VIP or basic user without the permission gets no action.
     */
    @Override
    public void record(final PlayerProgressBar progressBar, int index, int startTime, int duration, String content) {
        if (recordingState == 1) {
            return;
        }

        currentIndex = index;
        pauseBars();
        String currentScore = sentences.get(index).getScore();
        if (currentScore != null && !"".equals(currentScore)) {
            if (singleRepeatAllowed || !vipOrBasic) {
                repeatSingleSentence(progressBar, index, startTime, duration, content, singleRepeatAllowed);
            }
        } else {
            // The hint on the first sentence is turned off the first time it is recorded.
            if (index == 0) {
                sentenceAdapter.setShowHint(false);
            }

            if (originalPlaying == 1) {
                PlayerProgressBar v = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
                if (v == null) v = sentenceAdapter.getPlayOView();
                v.finishNow();
                playerVideo.stopAll();//终止播放
                originalPlaying = 0;
            }
            recordingState = 1;
            if (!mIsLive || !canPlay) {
                return;
            }

            setCanScroll(false);
            savedAudioPath = StudyVideoSoundEngineAct.sOrderTag + sentences.get(index).getId();
            // With a wired headset the video's audio file is passed to playRange as well; without
            // one null is passed in its place.
            if (audioManager.isWiredHeadsetOn()) {
                playerVideo.playRange(videoUrlLocal, startTime, startTime + duration, true, null, videoMp3Local);
            } else {
                playerVideo.playRange(videoUrlLocal, startTime, startTime + duration, true, null, null);
            }

            // The take is written to the prefix plus sentence id; its result comes back in
            // onRecordFinished or onRecordError.
            engine.startTextEvaluate(content, savedAudioPath, 20, 6);
            progressBar.startRecordProgress(handler, duration, false);
        }
        // Only the non-homework entry accumulates this total, adding the sentence duration on each
        // call.
        if (dubbingFrom != 3001) {
            totalDubbingTime = totalDubbingTime + duration;
        }
    }

    /**
     * Allowed: stops take and original playback, locks the list, makes sure the take file exists
     * and records again over the range at the same path as the first take. Not allowed: shows the
     * VIP dialog and stops playback. Both branches log whether the repeat was a VIP one.
     */
    private void repeatSingleSentence(PlayerProgressBar progressBar, int index, int startTime, int duration, String content, boolean allowed) {
        if (allowed) {
            if (recordPlaying == 1) {
                PlayerProgressBar v = (PlayerProgressBar) findViewInItem(R.id.hw_play_r);
                if (v == null) v = sentenceAdapter.getPlayRView();
                v.finishNow();//再次点击终止动画
                playerVideo.stopAll();
                recordPlaying = 0;//终止播放
            }
            if (originalPlaying == 1) {//先判断原声
                PlayerProgressBar v = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
                if (v == null) v = sentenceAdapter.getPlayOView();
                v.finishNow();
                playerVideo.stopAll();
                originalPlaying = 0;//终止播放
            }

            recordingState = 1;
            setCanScroll(false);

            savedAudioPath = StudyVideoSoundEngineAct.sOrderTag + sentences.get(index).getId();
            File file = new File(savedAudioPath);
            // An empty file is created when none exists; a failure is only printed and recording
            // goes ahead.
            if (!FileUtil2.fileExists(savedAudioPath)) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (audioManager.isWiredHeadsetOn()) {
                playerVideo.playRange(videoUrlLocal, startTime, startTime + duration, true, null, videoMp3Local);
            } else {
                playerVideo.playRange(videoUrlLocal, startTime, startTime + duration, true, null, null);
            }
            engine.startTextEvaluate(content, savedAudioPath, 20, 6);
            progressBar.startRecordProgress(handler, duration, false);
            ZhugeEventTracker.trackEventWithExtras("student_dubbingPost_vipSingleRepeatDubbing", new String[]{"isVip"}, new String[]{"是"});
        } else {
            VIPDialog.createAndShow(this);
            if (recordPlaying == 1) {
                PlayerProgressBar v = (PlayerProgressBar) findViewInItem(R.id.hw_play_r);
                if (v == null) v = sentenceAdapter.getPlayRView();
                v.finishNow();
                playerVideo.stopAll();
                recordPlaying = 0;
            }
            if (originalPlaying == 1) {
                PlayerProgressBar v = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
                if (v == null) v = sentenceAdapter.getPlayOView();
                v.finishNow();
                playerVideo.stopAll();
                originalPlaying = 0;
            }
            CustomVVP vvp = playerVideo;
            if (vvp != null) {
                vvp.stopAll();
            }
            ZhugeEventTracker.trackEventWithExtras("student_dubbingPost_vipSingleRepeatDubbing", new String[]{"isVip"}, new String[]{"否"});
        }
    }

    /**
     * A tap while the original plays stops it; otherwise take playback is stopped, an active
     * recording blocks the start, and the range becomes playStartTime and playDuration for the
     * next take's playback.
     */
    @Override
    public void playO(PlayerProgressBar progressBar, int sentenceIndex, boolean passive, int startTime, int duration) {
        currentIndex = sentenceIndex;

        pauseBars();
        if (originalPlaying == 1) {
            progressBar.finishNow();
            playerVideo.stopAll();
            originalPlaying = 0;//终止播放
        } else {
            if (recordPlaying == 1) {//录音回放时
                PlayerProgressBar v = (PlayerProgressBar) findViewInItem(R.id.hw_play_r);
                if (v == null) v = sentenceAdapter.getPlayRView();
                v.finishNow();//再次点击终止动画  回放的那个
                playerVideo.stopAll();
                recordPlaying = 0;//终止播放
            }

            if (recordingState == 1) {
                return;
            }
            originalPlaying = 1;//开始播放原声
            playStartTime = startTime;
            playDuration = duration;

            if (playerVideo != null && progressBar != null) {
                playerVideo.playRange(videoUrlLocal, startTime, startTime + duration, false, null, null);
                progressBar.startAutoPlayProgress(handler, duration, false);
                originalPlayBar = progressBar;
            }
        }
    }

    /**
     * Finishes only the two remembered bars' animations; stopping the player is left to the
     * callers.
     */
    private void pauseBars() {
        if (originalPlayBar != null) {
            originalPlayBar.finishNow();//终止动画
        }
        if (recordPlayBar != null) {
            recordPlayBar.finishNow();//终止动画
        }
    }

    /**
     * Shows the compose dialog, disables finishing and composes off the main thread;
     * WHAT_COMPOSE_AUDIO_OVER reports back and leads to submitting on success.
     */
    public void beforeSubmit() {
        if (composeDialog == null) {
            composeDialog = new LoadingPopupHelper(this);
        }
        composeDialog.showWithMessage(this, mContext.getString(R.string.study_compose_audio));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disableFinishButton();
            }
        });
        new Thread(composeTask).start();
    }

    /**
     * Runs on a worker thread; the video length from getVideoDuration is divided by 1000, e.g.
     * 95400 becomes 95, before ComposeUtil writes composedAudioPath and messages handler.
     */
    private Runnable composeTask = new Runnable() {
        @Override
        public void run() {
            getComposeParams();
            long videoDuration = playerVideo == null ? 0 : (playerVideo.getVideoDuration(videoUrlLocal));
            videoDuration = videoDuration / 1000;
            ComposeUtil.getInstance().ComposeAudio(mContext, audioFragments, videoMp3Local, composedAudioPath, videoDuration, false, handler);
        }
    };

    /**
     * Without a network the button is re-enabled and a toast shown; otherwise the submit list is
     * built, which also sets the three averages, and uploaded before submitDubbing runs.
     */
    @Override
    public void clickSubmit() {
        finishButton.setClickable(false);
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog();
            String title = "趣味配音(学习中心)";
            SubmitUploader<ArrayList<HwFinishSubmitEntity>> uploader = new SubmitUploader<>();
            uploader.checkUpload(title, buildSubmitList(), new SubmitUploadListener());
        } else {
            finishButton.setClickable(true);
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * The upload result is cast back to the submit list type and sent on.
     */
    private class SubmitUploadListener implements SubmitOnUploadListener {
        @Override
        public void onUploadFinished(Object result) {
            ArrayList<HwFinishSubmitEntity> gradedData = (ArrayList<HwFinishSubmitEntity>) result;
            submitDubbing(gradedData);
        }
    }

    /**
     * Duration: the homework entry uses cached plus counted time, others totalDubbingTime / 1000,
     * e.g. 15000 gives 15. Only types 124 (code 113) and 40 (code 127) send a request; other types
     * return without one. Responses arrive in onReqSuccess or onReqFailure.
     */
    private void submitDubbing(ArrayList<HwFinishSubmitEntity> resultPack) {
        durationText = String.valueOf(dubbingFrom == 3001 ? (cachedElapsed + progressBackup) : totalDubbingTime / 1000);
        try {
            // The uploaded list is also kept as answerText for the result page.
            answerText = JsonUtils.toJson(resultPack);
            if (dubbingFrom == 3001) {
                //同步作业进入
                if (evalType == 124) {
                    reqPostParamsHwDoItem("https://mapi.dubbing.example/student/Hw/hwdoitem", new String[]{"hid", "hwcid", "method", "pause", "duration", "answer", "is_exercise", "archiveId"}, new String[]{hwId, itemId, "0", "0", durationText, answerText, HomeworkJsonParser.boolToFlag(historyMode), hwListEntity.getArchiveId()}, 113, this, true, hwDetailEntity.getTk_biz());
                    return;
                }
                //小节作业进入
                if (evalType == 40) {
                    reqPostParams("https://mapi.dubbing.example/student/train/itemsubmit", new String[]{"self_id", "unit_id", "type", "record_id", "duration", "video ", "answer", "is_exercise", "archiveId"}, new String[]{hwId, unitId, String.valueOf(40), recordId, durationText, videoUrlLocal, answerText, HomeworkJsonParser.boolToFlag(historyMode), hwListEntity.getArchiveId()}, 127, this, true);
                    return;
                }
            }
        } catch (Exception e) {
            Logger3.error(pageTag, "submitJson——>e=" + e.toString());
        }
    }

    /**
     * Taps on the footer are ignored; selecting a row scrolls to it and may play its original.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == footerLayout) {
            return;
        }
        selectSentence(position);
    }

    /**
     * Turns an adapter position into a visible child: first visible 4 and position 6 give child 2
     * when at least 3 children exist, otherwise null.
     */
    private View getChildAtPosition(AdapterView view, int globalPosition) {
        final int index = globalPosition - view.getFirstVisiblePosition();
        if (index >= 0 && index < view.getChildCount()) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * If the row is already at the top, or below it while the list cannot scroll further down, it
     * is highlighted at once. Otherwise a one-shot ScrollSettleListener replaces the snap listener
     * and a smooth scroll to the top is posted; that listener highlights once scrolling stops.
     */
    private void scrollToPosition(final AbsListView view, final int position, final int duration) {
        final View v = getChildAtPosition(view, position);
        if (v != null && (v.getTop() == 0 || (v.getTop() > 0 && !view.canScrollVertically(1)))) {
            highlightItem(position, duration);
            return;
        }
        view.setOnScrollListener(new ScrollSettleListener(this, position, duration));
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
            }
        };
        handler.post(runnable);
    }

    /**
     * Skips rows whose subtitle view is already current, so the same row does not replay. The
     * slide animation stops original playback at its start, and at its end clears the bottom
     * margin and plays the row's original range through playO.
     */
    private void highlightItem(final int position, int duration) {
        View item = getChildAtPosition(listView, position);
        if (item == null) {
            return;
        }
        final View subContent = item.findViewById(R.id.ll_subcontent);
        if (subContent == currentSubtitleView) {
            return;
        }

        currentSubtitleView = subContent;
        BottomSlideAnimation slideAnim = new BottomSlideAnimation(subContent, duration, true);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (originalPlaying == 1) {//原声正在播放
                    PlayerProgressBar v = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
                    if (v == null) v = sentenceAdapter.getPlayOView();
                    v.finishNow();//终止动画
                    playerVideo.stopAll();//终止播放
                    originalPlaying = 0;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((LinearLayout.LayoutParams) subContent.getLayoutParams()).bottomMargin = 0;
                subContent.requestLayout();
                PlayerProgressBar barOriginal = (PlayerProgressBar) findViewInItem(R.id.hw_play_o);
                if (barOriginal == null) barOriginal = sentenceAdapter.getPlayOView();

                playO(barOriginal, position, false, ValueUtil.toInt(sentences.get(position).getStart(), 0), ValueUtil.toInt(sentences.get(position).getDuration(), 0));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        subContent.startAnimation(slideAnim);
    }

    /**
     * Locking swaps in the move-consuming listener and removes item clicks; unlocking restores
     * both.
     */
    public void setCanScroll(boolean canScroll) {
        if (canScroll) {
            listView.setOnTouchListener(scrollFreeTouchListener);
            listView.setOnItemClickListener(this);
        } else {
            listView.setOnTouchListener(scrollLockTouchListener);
            listView.setOnItemClickListener(null);
        }
    }

    /**
     * One-shot: at the first idle state it removes itself and posts the settle work, so the snap
     * listener stays out during the programmatic scroll.
     */
    private class ScrollSettleListener implements AbsListView.OnScrollListener {
        private final SeldaDorDoAct activity;
        private final int position;
        private final int duration;

        public ScrollSettleListener(SeldaDorDoAct activity, int position, int duration) {
            this.activity = activity;
            this.position = position;
            this.duration = duration;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                view.setOnScrollListener(null);
                activity.handler.post(new ScrollSettleRunnable(this, view));
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Pins the target row with setSelection, reinstalls the snap listener and then highlights the
     * row.
     */
    private class ScrollSettleRunnable implements Runnable {
        private final ScrollSettleListener listener;
        private final AbsListView view;

        public ScrollSettleRunnable(ScrollSettleListener activityListener, AbsListView view) {
            this.listener = activityListener;
            this.view = view;
        }

        @Override
        public void run() {
            view.setSelection(listener.position);
            view.setOnScrollListener(listener.activity.listScrollListener);
            listener.activity.highlightItem(listener.position, listener.duration);
        }
    }

    /**
     * Composed path: sound dir + userId + resolvePath(videoMp3), with ".mp3" appended if missing.
     * Sentences without a speech entity are skipped, so the fragment lists can be shorter than the
     * sentence list. Example: start 12, duration 3 gives TimeFragment(12, 15).
     */
    public void getComposeParams() {
        if (sentences == null) {
            return;
        }
        audioFragments = new ArrayList<>();
        timeFragments = new ArrayList<>();
        String dstFile = StoragePaths.getInstance().getSoundDir() + userId + FileUtils2.resolvePath(videoMp3);
        composedAudioPath = dstFile;
        if (!composedAudioPath.endsWith(".mp3")) {
            composedAudioPath = composedAudioPath + ".mp3";
        }
        for (int i = 0; i < sentences.size(); i++) {
            VideoVoiceSentenceEntity sentence = sentences.get(i);
            if (sentence != null && sentence.getSpeechEntity() != null) {
                String localAudioPath = sentence.getSpeechEntity().record_path;
                int startTime = ValueUtil.toInt(sentence.getStart(), 0);
                int durationTime = ValueUtil.toInt(sentence.getDuration(), 0);

                AudioFragment audioFragment = new AudioFragment(localAudioPath, startTime, durationTime);
                audioFragments.add(audioFragment);

                TimeFragment timeFragment = new TimeFragment(startTime, startTime + durationTime);
                timeFragments.add(timeFragment);
            }
        }
    }

    /**
     * Copies the uploaded audio URL and offline result path into record results and speech
     * entities with the same id; the loop ends at the first matching speech entity.
     */
    @Override
    public void handleUploadResult(RecordResult recordResult, String localAudioPathOrUrl, String status) {
        super.handleUploadResult(recordResult, localAudioPathOrUrl, status);

        for (VideoVoiceSentenceEntity sentenceData : sentences) {
            if (sentenceData.getRecordResult() != null && sentenceData.getRecordResult().id == recordResult.id) {
                sentenceData.getRecordResult().audioUrl = recordResult.audioUrl;
                sentenceData.getRecordResult().offlineResultPath = recordResult.offlineResultPath;
            }
            if (sentenceData.getSpeechEntity() != null && sentenceData.getSpeechEntity().record_id == recordResult.id) {
                sentenceData.getSpeechEntity().audioUrl = recordResult.audioUrl;
                sentenceData.getSpeechEntity().offlineResultPath = recordResult.offlineResultPath;
                return;
            }
        }
    }

    /**
     * Resets the three sums, copies each sentence into a submit item with its speech metrics, then
     * divides by the total number of sentences with integer division, so sentences without speech
     * count as zero. Example: accuracies 80 and 90 plus one unrecorded sentence give 170 / 3 = 56.
     */
    private ArrayList<HwFinishSubmitEntity> buildSubmitList() {
        ArrayList<HwFinishSubmitEntity> submitData = new ArrayList<>();
        pronunciationSum = 0;
        fluencySum = 0;
        integritySum = 0;
        if (sentences != null && !(sentences.isEmpty())) {

            for (VideoVoiceSentenceEntity sentence : sentences) {
                HwFinishSubmitEntity item = new HwFinishSubmitEntity();
                item.setId(sentence.getId());
                item.setText(sentence.getText());
                item.setRealText(sentence.getReal_txt());
                item.setReal_txt(sentence.getReal_txt());
                item.setTranslation(sentence.getTranslation());
                item.setStart(ValueUtil.toInt(sentence.getStart(), 0));
                item.setStart_time(ValueUtil.toInt(sentence.getStart(), 0));
                item.setDuration(ValueUtil.toInt(sentence.getDuration(), 0));
                SpeechTempEntity speech = sentence.getSpeechEntity();
                if (speech != null) {
                    item.setAudio(speech.audioUrl);
                    pronunciationSum = pronunciationSum + ValueUtil.toInt(speech.accuracy, 0);
                    fluencySum = fluencySum + ValueUtil.toInt(speech.fluency, 0);
                    integritySum = integritySum + ValueUtil.toInt(speech.integrity, 0);
                    item.setRecord_id(speech.record_id);
                    item.setScore(speech.score);
                    item.setAccuracy(speech.accuracy);
                    item.setIntegrity(speech.integrity);
                    item.setFluency(speech.fluency);
                    item.setLocal_record_path(speech.record_path);
                    item.setOffline_result_path(speech.offlineResultPath);
                    item._from = speech._from;
                    item.online_speech = !speech.offline;
                }
                submitData.add(item);
            }

            int numItems = sentences.size();
            pronunciationSum = pronunciationSum / numItems;
            fluencySum = fluencySum / numItems;
            integritySum = integritySum / numItems;
        }
        return submitData;
    }

    /**
     * Reports an analytics debug event when the keyword and word lists differ in size. With no
     * textEntity both lists are empty, so the report that reads textEntity is not reached.
     */
    private void checkKeyWordErrors() {
        if (keyWords != null && words != null && keyWords.size() != (words.size())) {
            if (dubbingFrom == 3001 || dubbingFrom == 3001) {
                String str;
                String eval_type = "0";
                if (dubbingFrom == 3001) {
                    if (evalType == 124) {
                        // The is_btk value is only read for type 124; other types send "0".
                        eval_type = String.valueOf(hwDetailEntity.getIs_btk());
                        str = "同步作业";
                    }else{
                        str = "拓展训练";
                    }
                } else {
                    str = "口语家教";
                }
                ZhugeEventTracker.trackFilteredEvent("student_debug_getError ", new String[]{"id", "from", "is_btk", "errorType"}, new String[]{textEntity.getId(), str, eval_type, "dubbing_keyword_error"});
            }
        }
    }

    /**
     * keyWords and words are parallel lists: the first keyword equal to the tapped word returns
     * the word at the same index, if words is long enough; otherwise null.
     */
    private VideoWords findWordVideo(String word) {
        if (StringUtils2.hasItems(words) && StringUtils2.hasItems(keyWords)) {
            for (int i = 0; i < keyWords.size(); i++) {
                String keyWord = keyWords.get(i);
                if (StringUtils2.hasText(keyWord) && keyWord.equals(word) && i < words.size()) {
                    return words.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first sentence without a speech entity, or 0 when every sentence has one or the
     * list is null. Example: entities on 0 and 1 but not 2 gives 2.
     */
    private int findFirstUnscoredIndex(List<VideoVoiceSentenceEntity> list) {
        if (list == null) return 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSpeechEntity() == null) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The manager is created in both modes, but only non-history mode reads the cache. A hit
     * replaces sentences and elapsed time, and the stored index is then overridden by the first
     * unrecorded sentence. Example key: type 124, homework 9, item 3 gives "124_9_3".
     */
    private void loadCache() {
        cacheManager = new HwCacheDataManager(mContext);
        if (!historyMode) {
            cacheKey = evalType + "_" + hwId + "_" + itemId;
            String json = cacheManager.getJson2(cacheKey);
            if (json != null && !"".equals(json)) {
                cacheRestored = true;
                cacheEntity = HomeworkJsonParser.parseCacheUserCntData(json, VideoVoiceSentenceEntity.class);
                currentIndex = cacheEntity.getCache_index();
                cachedElapsed = cacheEntity.getCache_time();
                sentences = cacheEntity.getCache_list();
                currentIndex = findFirstUnscoredIndex(sentences);
            }
        }

    }
}
