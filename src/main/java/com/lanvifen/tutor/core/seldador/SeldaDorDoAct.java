/*
 * Runs a dubbing exercise over a video, one sentence per list row. Each row plays its sentence's
 * range of the local video, records the learner over that range through the inherited engine, and
 * stores the result on the sentence entity. Scrolls and taps go through scrollToPositionFromTop.
 * That either plays at once or hands off to ScrollToPositionListener and ScrollToPositionRunnable,
 * and both routes end in scrollAndPlayO and playO. The flags playOState, playRecordState and
 * recording are read and reset by every playback and record path. Submitting composes audio on a
 * worker thread, reports back on uiHandler, uploads and posts the answers, then opens a result
 * screen chosen by request code.
 */
package com.lanvifen.tutor.core.seldador;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.TutorApplication;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.VideoSoundEngineAct;
import com.lanvifen.tutor.core.seldador.result.SeldaDorSubmitResultActivity;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;
import com.lanvifen.tutor.dialog.KeyWordDialog;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;
import com.lanvifen.tutor.entity.VideoVoiceSentenceEntity;
import com.lanvifen.tutor.entity.VideoWords;
import com.lanvifen.widget.PlayerProgressBar;
import com.lanvifen.widget.happybubble.BubbleDialog;

import app.analytics.speech.ZhugeEventTracker;
import app.anim.BottomSlideAnimation;
import app.base.AudioPlayer;
import app.base.DialogHelper;
import app.base.RecordErrorHelper;
import app.speech.download.NetworkProbe;
import app.player.listener.PlayerCallback;
import app.player.listener.VideoPlayerListener;
import app.main.common.config.StoragePaths;
import app.json.JsonUtils;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import tutor.store.TutorPrefs;
import tutor.seldador.list.DubbingListAdapter;
import tutor.store.RefreshBus;
import app.params.PhoneticSubmitUtils;
import app.params.TextClickHelper;
import app.params.TutorFileUtils;
import app.params.TutorSpeechTempUtils;
import app.params.TutorUtils;
import app.util2.ButtonStyler;
import app.util2.FileUtil2;
import app.util2.Logger2;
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

/**
 * 口语配音（趣味配音，答题）
 */
public class SeldaDorDoAct extends VideoSoundEngineAct
        implements PlayerCallback, AdapterView.OnItemClickListener, RequestListener2, View.OnClickListener {
    public CustomVVP videoPlayer;
    public DubbingListAdapter dubbingAdapter;
    public OrdinaryDialogFive exitDialog;
    public CustomVVP.PlayerCallback playerCallback;
    public ListView listView;
    public List<VideoVoiceSentenceEntity> sentences;//句子
    public List<VideoWords> words;//单词
    public List<String> keyWords;//关键字集合
    public String videoName;//视频名称（播放）
    public String videoUrl;//视频url
    public String videoMp3;//视频音频url（播放伴音）
    public String composedMp3Path;//合成音频完整路径
    public String localVideoUrl;//本地缓存视频url（播放）
    public String localVideoMp3;//本地缓存音频url（播放伴音）
    public SeldaDorTextEntity textEntity;
    public String textEntityJson;//PK专用json序列化
    public String bookId, unitId, articleId;//书籍id
    public TextView finishButton;//底部按键
    public ImageView keyWordImage;//关键字播放按钮
    public ArrayList<TimeFragment> timeFragments;//合成音频的时间片段
    public List<AudioFragment> audioFragments;//合成用
    public AnimatorSet outAnimator;
    public AnimatorSet inAnimator;
    /**
     * pkScore comes from the pkscore extra. It is sent as the score field for source 3003 and as
     * goal_score to the PK result screen.
     */
    public String pkScore, pkName;
    /**
     * recordFilePath and biz come from the path and biz extras in the non-PK branch of initData,
     * and are posted unchanged by submitResult.
     */
    public String recordFilePath, biz;
    /**
     * Read from the DUBBING_FROM extra, with 3002 as the default. initData, showExitDialog,
     * record, submitResult, checkKeyWordMismatch and refreshVipPower all branch on it.
     */
    public int dubbingFrom;//从哪里进入答题界面（便于计分及提交参数处理分流）
    public boolean singleSentenceGrade;
    public int currentIndex = 0;//当前播放句子的位置
    public int labelIsVip;//配音话题VIP标签
    /**
     * Set by refreshVipPower. When false, tapping record on a sentence that already has a score
     * opens the VIP dialog instead of recording again.
     */
    public boolean singleSentenceEnabled;
    public String resultAlbum = "";
    public String pkSuffix, topicName, answerJson,
            recordPath,//录音保存路径
            targetId, msgId,
            durationText;//练习时长（s）
    public int playOState = 0;//原音播放状态0关闭：1开启
    public int playRecordState = 0;//录音播放状态0关闭：1开启
    /**
     * 1 while a recording runs. record refuses a second recording while it is 1, and playO and
     * playRecord refuse to start playback. onRecordFinished, onRecordError and resetPlayback set
     * it back to 0.
     */
    public int recording = 0;//录音状态
    public boolean isZhShown = false;//翻译是否展示
    /**
     * buildSubmitList fills these, first as sums and then replaced by the integer mean per
     * sentence. onReqSuccess and jumpPkResult copy the means into the result bean.
     */
    public int pronunciationSum = 0, fluencySum = 0, integritySum = 0;//各项总和
    /**
     * playStart and playDuration hold the range last set by playO or onResume. onRecordFinished
     * replays the new recording over this range.
     */
    public int playStart;
    public int timerCount;
    public boolean fromHistory;
    public int playDuration;
    public PlayerProgressBar playOProgressBar;
    public PlayerProgressBar playRecordProgressBar;
    public ChapterEntity chapter;
    public int screenWidth;
    public int screenHeight;
    public int statusBarHeight;
    public int listHeight, playerHeight;
    public AudioManager audioManager;
    public LinearLayout footerView;//占位foot
    public RelativeLayout enZhLayout;
    public ImageView enImage, enZhImage;
    /**
     * The sub-content view that scrollAndPlayO animated last. A request for the same view returns
     * at once, so a settled row does not slide in again or restart its playback.
     */
    public View lastSubContent;
    public boolean allScored = false;
    /**
     * Grows by the requested duration of each recording started outside source 3001. submitResult
     * turns it into whole seconds.
     */
    public int recordedMillis = 0;
    /**
     * Plays keyword audio for the keyword bubble and posts to uiHandler. It is created in
     * initContent.
     */
    public AudioPlayer handlerHelper;
    public boolean isPk;
    /**
     * Created lazily by beforeSubmit. onStop releases it and sets it to null, which is why every
     * use in the handler checks for null first.
     */
    public LoadingPopupHelper loadingDialog;

    /**
     * setCanScroll(false) installs this while recording. It consumes only ACTION_MOVE, so the list
     * cannot be dragged, while down and up events still reach it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener moveBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    };
    /**
     * Returns false for every event, so the ListView handles touches as usual. setCanScroll(true)
     * puts it back.
     */
    public View.OnTouchListener touchPassthrough = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Sets a camera distance scaled by screen density on both icons, for example 3 × 16000 = 48000
     * at density 3. This limits perspective stretching when the animators rotate the icons in 3D.
     * It must run after initView has found both images.
     */
    public final void setupCameraDistance() {
        float distance = getResources().getDisplayMetrics().density * 16000;
        enImage.setCameraDistance(distance);
        enZhImage.setCameraDistance(distance);
    }

    /**
     * Picks which icon animates out and which animates in from the current isZhShown, then flips
     * the flag. The adapter only learns the new state when inAnimator ends (see setupAnimators).
     */
    public final void toggleEnZh() {
        if (isZhShown) {
            outAnimator.setTarget(enImage);
            inAnimator.setTarget(enZhImage);
            outAnimator.start();
            inAnimator.start();
            isZhShown = false;
        } else {
            outAnimator.setTarget(enZhImage);
            inAnimator.setTarget(enImage);
            outAnimator.start();
            inAnimator.start();
            isZhShown = true;
        }
    }

    /**
     * Loads both animator sets once. The out animation disables the toggle layout when it starts,
     * and the in animation enables it again when it ends, so a tap during a flip cannot start
     * another. Expects enZhLayout and dubbingAdapter to exist already; initView calls this after
     * both are set.
     */
    public final void setupAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tutor_anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tutor_anim_in);

        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                // 通知 Adapter 更新翻译显示状态
                dubbingAdapter.updateTranslationState(isZhShown, currentIndex);
            }
        });
    }

    /**
     * Main-thread handler stored as uiHandler and passed to the progress bars, the keyword player,
     * the engine's stopRecord and the audio composer. It reaches the activity through a
     * WeakReference and drops any message once that reference is cleared. Each case below maps a
     * message code to a state reset or a UI step.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<SeldaDorDoAct> activityRef;

        public ActivityHandler(SeldaDorDoAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SeldaDorDoAct activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Clears the original-playback flag, so the next playO call starts playback
                // instead of taking its stop branch.
                case 123:
                    activity.playOState = 0;
                    break;
                // Clears the record-playback flag, so the next playRecord call starts playback
                // instead of stopping it.
                case 121:
                    activity.playRecordState = 0;
                    break;
                // pauseDialog is cancelled only while the activity is live and resumeIfDelayPassed
                // returns true. Otherwise the message is dropped without doing anything.
                case 30062:
                    if (!activity.mIsLive) {
                        return;
                    }
                    if (!activity.resumeIfDelayPassed()) {
                        return;
                    }
                    activity.pauseDialog.cancel();
                    break;
                // Both codes put the keyword button back to its static icon. This replaces the
                // animated drawable that KeyWordClickListener set on keyWordImage.
                case 117:
                case 567:
                    keyWordImage.clearAnimation();
                    keyWordImage.setImageResource(R.drawable.tutor_ic_keyword_play_3);
                    break;
                case 124://录音时间到
                    // Replaces the score text with the rotating indicator, then asks the engine to
                    // stop recording. onRecordFinished hides the indicator again when the result
                    // arrives.
                    TextView scoreText;
                    try {
                        scoreText = (TextView) findChildView(R.id.tv_score);
                    } catch (Exception e) {
                        scoreText = activity.dubbingAdapter.getScoreText();
                    }
                    scoreText.setVisibility(View.GONE);
                    if (scoreText.getVisibility() == View.GONE) {
                        activity.dubbingAdapter.getScoreAnim().setVisibility(View.VISIBLE);
                        activity.dubbingAdapter.getScoreAnim().setAnimation(activity.rotateAnimation);
                        activity.dubbingAdapter.getScoreAnim().setImageResource(R.drawable.common_rotate);
                    }
                    activity.engine.stopRecord(activity.uiHandler);
                    break;
                case 1000:
                    activity.timerCount++;
                    break;
                // Outcome of composeRunnable: msg.obj must be a Boolean. The finish button that
                // beforeSubmit locked is unlocked in both cases, so the user can try again.
                case 1001:
                    boolean composeSuccess = (Boolean) msg.obj;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.unlockFinishButton();
                        }
                    });
                    // On failure nothing is submitted. If the popup still exists it shows status 2
                    // before the delayed dismiss.
                    if (!composeSuccess) {
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.showMergeStatus(2, activity.getString(R.string.tutor_compose_audio));
                            // 延迟 1 秒后关闭弹窗
                            activity.uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null && activity.loadingDialog != null) {
                                        activity.loadingDialog.dismissPopup(activity);
                                    }
                                }
                            }, 1000);
                        }
                        return;
                    }

                    // On success the popup shows status 1, closes after 1 second, then submission
                    // starts; with the popup already released by onStop, it starts at once.
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.showMergeStatus(1, activity.getString(R.string.tutor_compose_audio));

                        // 延迟 1 秒后关闭弹窗并提交
                        activity.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null && activity.loadingDialog != null) {
                                    activity.loadingDialog.dismissPopup(activity);
                                }
                                // Runs whether or not the popup was still there, so a popup
                                // released by onStop during the wait does not block submission.
                                clickSubmit();
                            }
                        }, 1000);
                    } else {
                        activity.clickSubmit();
                    }

                    break;
                default:
                    break;

            }
        }
    }

    /**
     * keyWords and words are parallel lists that findWordByKey matches by index. When their sizes
     * differ, a debug analytics event with the text id goes out, but only for sources 3001 and
     * 3002. Without a textEntity both lists are empty, so the early return covers that case too.
     */
    public final void checkKeyWordMismatch() {
        if (keyWords.size() == words.size()) {
            return;
        }
        switch (dubbingFrom) {
            case 3001:
            case 3002:
                ZhugeEventTracker.trackFilteredEvent("student_debug_getError ",
                        new String[]{"id", "from", "is_btk", "errorType"},
                        new String[]{textEntity.getId(), "口语家教", "0", "dubbing_keyword_error"});
                break;
            default:
                break;
        }
    }

    /**
     * initData has to run before initView, because the view setup reads sentences, videoName,
     * currentIndex and the VIP flags that initData fills.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tutor_activity_dubbing);
        initData();
        initView();
    }

    /**
     * 初始化显示内容
     */
    public void initView() {
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        videoPlayer = findViewById(R.id.player_video);
        videoPlayer.setImgBackVisible(true);
        videoPlayer.setControlsEnabled(false, false, false, false, true);
        videoPlayer.setTitle(videoName);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        // Keeps the player in a 16:9 frame at full screen width. For example, a width of 1080
        // gives a height of 1080 * 9 / 16 = 607.
        lp.height = screenWidth * 9 / 16;
        videoPlayer.setLayoutParams(lp);
        playerHeight = lp.height;

        // The footer takes four fifths of the height below the status bar and player, which leaves
        // the last sentences room to scroll up to the top. For example, (2340 - 80 - 607) * 4 / 5
        // = 1322.
        listHeight = (screenHeight - statusBarHeight - playerHeight) * 4 / 5;
        // ListView 的 footer 需使用 AbsListView.LayoutParams
        AbsListView.LayoutParams marginParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        footerView = new LinearLayout(this);
        footerView.setLayoutParams(marginParams);
        footerView.setClickable(false);
        listView = findViewById(R.id.lv);
        listView.addFooterView(footerView);
        dubbingAdapter = new DubbingListAdapter(this, sentences);
        listView.setAdapter(dubbingAdapter);
        // The normal scroll listener. ScrollToPositionListener replaces it for a programmatic
        // scroll, and ScrollToPositionRunnable restores it afterwards.
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        // Word taps in a row's text reach WordTapListener, which opens the keyword bubble for
        // words found in keyWords.
        dubbingAdapter.setEvaluateListener(new WordTapListener());
        dubbingAdapter.setPlayingPosition(currentIndex);
        dubbingAdapter.setFocusPosition(currentIndex);
        dubbingAdapter.setVipModes(singleSentenceEnabled, singleSentenceGrade);
        dubbingAdapter.notifyDataSetChanged();

        // The first scroll and the first-record hint run 500 ms later, once the list has had a
        // chance to lay out rows. getChildAtPosition only finds rows that are on screen.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPositionFromTop(listView, currentIndex, 500);
                View hint;
                try {
                    hint = findChildView(R.id.first_record_hint_iv);
                } catch (Exception e) {
                    hint = dubbingAdapter.getFirstRecordHint();
                }
                if (hint != null) {
                    hint.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

        finishButton = findViewById(R.id.tv_finish);
        finishButton.setOnClickListener(this);
        // At start the finish button shows only for a single sentence or when the start index is
        // the last one. With sentences null or empty, the layout's own visibility is left as it
        // is.
        if (sentences != null && sentences.size() > 0) {
            if (sentences.size() == 1 || currentIndex == sentences.size() - 1) {
                finishButton.setVisibility(View.VISIBLE);
                checkAllScored();
            } else {
                finishButton.setVisibility(View.GONE);
            }
        }
        enZhLayout = findViewById(R.id.rl_en_zh);
        enZhLayout.setVisibility(View.VISIBLE);
        enZhLayout.setOnClickListener(this);
        enImage = findViewById(R.id.iv_en);
        enZhImage = findViewById(R.id.iv_en_zh);
        // Both setups read enImage, enZhImage and enZhLayout, so they come after the lookups
        // above.
        setupAnimators();
        setupCameraDistance();
    }

    public void initData() {
        // A missing DUBBING_FROM extra falls back to 3002, the first non-PK case below.
        dubbingFrom = getIntent().getIntExtra("DUBBING_FROM", 3002);
        resultAlbum = getIntent().getStringExtra("resultAlbum");
        SeldaDorPassParametersEntity dubbingVideoEntity = (SeldaDorPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        //名称
        videoName = dubbingVideoEntity == null ? "" : dubbingVideoEntity.getName();
        //在线url视频
        videoUrl = dubbingVideoEntity == null ? "" : dubbingVideoEntity.getVideoUrl();
        //在线格式音频
        videoMp3 = dubbingVideoEntity == null ? "" : dubbingVideoEntity.getVideoMP3();
        //本地缓存url视频
        localVideoUrl = dubbingVideoEntity == null ? "" : dubbingVideoEntity.getVideoUrlLocal();
        //本地缓存url视频mp3
        localVideoMp3 = dubbingVideoEntity == null ? "" : dubbingVideoEntity.getVideoMP3Local();
        textEntity = (SeldaDorTextEntity) getIntent().getSerializableExtra("textEntity");
        // With no textEntity extra, the three lists start empty rather than null.
        sentences = textEntity == null ? new ArrayList<VideoVoiceSentenceEntity>() : textEntity.getSentence();
        words = textEntity == null ? new ArrayList<VideoWords>() : textEntity.getWords();
        keyWords = textEntity == null ? new ArrayList<String>() : textEntity.getKeyWords();
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        evalType = getIntent().getIntExtra("type", -1);
        // Each branch fills its own ids and sets cachedText, the prefix for every recording path
        // (cachedText + sentence id). Any other dubbingFrom value leaves these fields as they are.
        switch (dubbingFrom) {
            case 3002:
            case 3004:
            case 3005:
            case 3006: {
                bookId = getIntent().getStringExtra("book_id");
                unitId = getIntent().getStringExtra("unit_id");
                articleId = textEntity == null ? getIntent().getStringExtra("article_id") : textEntity.getId();
                biz = getIntent().getStringExtra("biz");
                recordFilePath = getIntent().getStringExtra("path");
                // The parts are joined with no separators: record dir + userId + bookId + unitId.
                cachedText = StoragePaths.getInstance().getRecordDir() + userId + bookId + unitId;
                topicName = getIntent().getStringExtra("labelTopicName");
                labelIsVip = getIntent().getIntExtra("labelIsVip", 0);
                break;
            }
            case 3003: {
                chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
                if (chapter != null) {
                    articleId = chapter.getChapter_id();
                }
                // For source 3003 a non-empty article id on the first sentence takes priority over
                // the chapter id. This branch expects at least one sentence and a non-null
                // articleId.
                if (!"".equals(sentences.get(0).getArticle_id())) {
                    if (!articleId.equals(sentences.get(0).getArticle_id())) {
                        articleId = sentences.get(0).getArticle_id();
                    }
                }
                bookId = getIntent().getStringExtra("book_id");
                evalType = getIntent().getIntExtra("type", -1);
                targetId = getIntent().getStringExtra("target_id");
                msgId = getIntent().getStringExtra("msg_id");
                pkName = getIntent().getStringExtra("pkname");
                pkScore = getIntent().getStringExtra("pkscore");
                isPk = getIntent().getBooleanExtra("pk", false);
                // Serialized once here so it can be handed to the PK result screen as
                // textEntityStr.
                textEntityJson = JsonUtils.toJson(textEntity);//PK，单独处理
                cachedText = StoragePaths.getInstance().getRecordDir() + userId + bookId + articleId + pkSuffix;
                break;
            }
            default:
                break;
        }
        checkKeyWordMismatch();
        TutorUtils.ensureCacheDirectory();
    }

    /**
     * Creates uiHandler and the keyword player that posts to it. initView, playback, recording and
     * composing all post to this handler, so it has to exist before any of them run.
     */
    @Override
    public void initContent() {
        uiHandler = new ActivityHandler(this);
        handlerHelper = new AudioPlayer(uiHandler, mContext);
    }

    /**
     * Only ends the two remembered progress bars at once. It does not touch the player or the
     * state flags; callers reset those themselves.
     */
    public final void stopAllPlayback() {
        if (playOProgressBar != null) {
            playOProgressBar.finishNow();
        }
        if (playRecordProgressBar != null) {
            playRecordProgressBar.finishNow();
        }
    }

    /**
     * Plays at once when the row is on screen and either sits exactly at the top, or sits lower
     * because the list cannot scroll further down (for example, the last row at top 300).
     * Otherwise, including when the row is off screen, it swaps in a one-shot
     * ScrollToPositionListener and posts a smooth scroll. That listener continues the chain when
     * scrolling goes idle.
     */
    public final void scrollToPositionFromTop(AbsListView view, int position, int startDelayMillis) {
        View item = getChildAtPosition(view, position);

        if (item != null && (item.getTop() == 0 || (item.getTop() > 0 && !view.canScrollVertically(1)))) {
            scrollAndPlayO(position, startDelayMillis);
        } else {
            view.setOnScrollListener(new ScrollToPositionListener(this, position, startDelayMillis));
            // Posted to the main looper, so the smooth scroll starts only after the listener swap
            // above and the current call have finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.smoothScrollToPositionFromTop(position, 0);
                }
            });
        }
    }

    /**
     * Back opens the exit confirmation. The method returns false for every key, so it does not
     * report the key as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

    /**
     * Returns at once if the activity is no longer live. The dialog is created once and reused,
     * but its listener and message are set again on every call.
     */
    @Override
    public void showExitDialog() {
        if (!mIsLive) {
            return;
        }
        try {
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(this);
            }

            exitDialog.setOnClickListener(new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void cancle() {
                    exitDialog.dismiss();
                }

                @Override
                public void sure() {
                    // pauseEnabled is cleared before finish, so record and onRecordFinished, which
                    // both check it, stop acting on late callbacks.
                    exitDialog.dismiss();
                    pauseEnabled = false;
                    videoPlayer.pausePlayback();
                    finish();
                    ZhugeEventTracker.trackEventWithExtras("student_dubbingPostQuitPopup_confirm", new String[]{"isVip"}, new String[]{singleSentenceEnabled ? "是" : "否"});
                }
            });
            // Every source except 3001 gets the default warning. Source 3001 gets a records-saved
            // message, which a string resource replaces when fromHistory is set.
            String contentStr = "现在退出，本次成绩将无法保留\n确定退出吗？";
            if (dubbingFrom == 3001) {
                contentStr = "答题记录已保存，确定退出吗？";
                if (fromHistory) {
                    contentStr = mContext.getString(R.string.tutor_hw_histroy_exercise_exit);
                }
            }

            exitDialog.setContent(contentStr);
            exitDialog.show();
        } catch (Exception e) {
            Logger3.error("VideoSoundEngineAct", "backmethod——>e=" + e.toString());
        }
    }

    /**
     * The button becomes unclickable before anything else, so repeated taps cannot start parallel
     * uploads. It becomes clickable again on no network here, and on errors in onReqSuccess or
     * onReqFailure. Once checkUpload reports the upload finished, UploadListener passes the answer
     * list to submitResult.
     */
    @Override
    public void clickSubmit() {
        finishButton.setClickable(false);
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            //判断网络则展示提交Dialog
            showProgressDialog();
            new PhoneticSubmitUtils<>().checkUpload("趣味配音（口语家教）",
                    buildSubmitList(),
                    new UploadListener());
        } else {
            finishButton.setClickable(true);
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * Works as a toggle: calling it while playOState is 1 stops playback and clears the flag. To
     * start, it first stops any record playback, then returns without playing while recording.
     * currentIndex is updated even when it returns early.
     */
    @Override
    public void playO(final PlayerProgressBar progressBar, final int position, boolean checkHead, int start, int duration) {
        //原音
        currentIndex = position;
        stopAllPlayback();
        if (playOState == 1) {
            //关闭状态
            progressBar.finishNow();
            videoPlayer.stopAll();
            playOState = 0;
        } else {//开始状态
            if (playRecordState == 1) {
                PlayerProgressBar playRB;
                try {
                    playRB = (PlayerProgressBar) findChildView(R.id.hw_play_r);
                } catch (Exception e) {
                    playRB = dubbingAdapter.getPlayRecordBar();
                }

                playRB.finishNow();
                videoPlayer.stopAll();
                playRecordState = 0;
            }
            if (recording == 1) {
                return;
            }
            playOState = 1;
            playStart = start;
            playDuration = duration;
            if (videoPlayer != null && progressBar != null) {
                // Plays only the sentence's range of the local video. For example, start 12000 and
                // duration 3500 play from 12000 to 15500, and the progress bar runs for the same
                // 3500.
                videoPlayer.playRange(localVideoUrl, start, start + duration, false, null, null);
                progressBar.startAutoPlayProgress(uiHandler, duration, false);
                playOProgressBar = progressBar;
            }
        }
    }

    /**
     * Works like playO but for the learner's take. It stops original playback first and refuses to
     * start while recording.
     */
    @Override
    public void playRecord(PlayerProgressBar progressBar, int position, int start, int duration) {
        //录音回放
        currentIndex = position;
        stopAllPlayback();
        if (playRecordState == 1) {
            //关闭状态
            progressBar.finishNow();
            videoPlayer.stopAll();
            playRecordState = 0;
        } else {//开始状态
            if (playOState == 1) {
                PlayerProgressBar playOB;
                try {
                    playOB = (PlayerProgressBar) findChildView(R.id.hw_play_o);
                } catch (Exception e) {
                    playOB = dubbingAdapter.getPlayOriginalBar();
                }
                playOB.finishNow();
                videoPlayer.stopAll();
                playOState = 0;
            }
            if (recording == 1) {
                return;
            }
            playRecordState = 1;
            String localAudio = sentences.get(position).getLocal_audio();
            if (localAudio != null && !localAudio.trim().equals("")) {
                // Replays the same video range, passing the sentence's local recording and the
                // accompaniment track localVideoMp3 as the two audio sources.
                videoPlayer.playRange(localVideoUrl, start, start + duration, true, localAudio, localVideoMp3);
                progressBar.startPlayRecord(duration, uiHandler);
                playRecordProgressBar = progressBar;
            }
        }
    }

    /**
     * Record path for a sentence that already has a score. With single-sentence rights it stops
     * both kinds of playback, locks scrolling, creates the record file if needed and starts
     * evaluation over the video range. Without them it shows the VIP dialog and stops everything
     * instead. An analytics event records which branch was taken.
     */
    public final void playRecordVip(PlayerProgressBar progressBar, final int position, final int start,
                                    final int duration, final String chapterId, boolean singleSentenceEnabled) {
        if (singleSentenceEnabled) {
            //录音
            if (playRecordState == 1) {
                //关闭状态
                PlayerProgressBar playRB;
                try {
                    playRB = (PlayerProgressBar) findChildView(R.id.hw_play_r);
                } catch (Exception e) {
                    playRB = dubbingAdapter.getPlayRecordBar();
                }
                playRB.finishNow();
                videoPlayer.stopAll();
                playRecordState = 0;
            }
            if (playOState == 1) {//开始状态
                PlayerProgressBar playOB;
                try {
                    playOB = (PlayerProgressBar) findChildView(R.id.hw_play_o);
                } catch (Exception e) {
                    playOB = dubbingAdapter.getPlayOriginalBar();
                }
                playOB.finishNow();
                videoPlayer.stopAll();
                playOState = 0;
            }
            recording = 1;
            setCanScroll(false);
            //生成录音保存路径，文件不存在时新建
            String sentenceId = sentences.get(position).getId();
            recordPath = cachedText + sentenceId;
            if (!FileUtil2.fileExists(recordPath)) {
                File file = new File(recordPath);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The accompaniment track is passed only when wired headphones are plugged in. Without
            // them the range plays with no extra audio source.
            if (!audioManager.isWiredHeadsetOn()) {
                videoPlayer.playRange(localVideoUrl, start, start + duration, true, null, null);
            } else {
                videoPlayer.playRange(localVideoUrl, start, start + duration, true, null, localVideoMp3);
            }
            // The engine writes to recordPath. Its outcome is handled in onRecordFinished or
            // onRecordError, which unlock scrolling and clear recording.
            engine.startTextEvaluate(chapterId, recordPath, 20, 6);
            progressBar.startRecordProgress(uiHandler, duration, false);
            ZhugeEventTracker.trackEventWithExtras("student_dubbingPost_vipSingleRepeatDubbing", new String[]{"isVip"}, new String[]{"是"});
        } else {
            VIPDialog.createAndShow(this);
            if (playRecordState == 1) {
                PlayerProgressBar playRB;
                try {
                    playRB = (PlayerProgressBar) findChildView(R.id.hw_play_r);
                } catch (Exception e) {
                    playRB = dubbingAdapter.getPlayRecordBar();
                }

                playRB.finishNow();
                videoPlayer.stopAll();
                playRecordState = 0;
            }
            if (playOState == 1) {//开始状态
                PlayerProgressBar playOB;
                try {
                    playOB = (PlayerProgressBar) findChildView(R.id.hw_play_o);
                } catch (Exception e) {
                    playOB = dubbingAdapter.getPlayOriginalBar();
                }
                playOB.finishNow();
                videoPlayer.stopAll();
                playOState = 0;
            }
            if (videoPlayer != null) {
                videoPlayer.stopAll();
            }
            ZhugeEventTracker.trackEventWithExtras("student_dubbingPost_vipSingleRepeatDubbing", new String[]{"isVip"}, new String[]{"否"});
        }
    }

    /**
     * Looks up a view inside the adapter's playing row. Any exception is swallowed and null is
     * returned, so callers get null instead of an exception. When the playing position is off
     * screen, getViewByPosition builds a fresh row that the list does not show.
     */
    public final View findChildView(int resId) {
        try {
            View itemView = getViewByPosition(dubbingAdapter.getPlayingPosition(), listView);
            if (itemView != null) {
                return itemView.findViewById(resId);
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void handleUploadResult(RecordResult result, String currentAudioPath, String localResultPath) {
        super.handleUploadResult(result, currentAudioPath, localResultPath);

        Logger2.error("funnuuyy", result.audioUrl + "--" + result.offlineResultPath);
        //上传完成，更新音频地址
        for (VideoVoiceSentenceEntity item : sentences) {
            if(item.getRecordResult() != null && item.getRecordResult().id==result.id){
                item.getRecordResult().audioUrl = result.audioUrl;
                item.getRecordResult().offlineResultPath = result.offlineResultPath;
            }
            if(item.getSpeechEntity() != null && item.getSpeechEntity().record_id == result.id){
                item.getSpeechEntity().audioUrl = result.audioUrl;
                item.getSpeechEntity().offlineResultPath = result.offlineResultPath;
                break;
            }
        }
    }

    /**
     * 开始录音，有进度条即时显示
     *
     * @param start    开始位置
     * @param duration 录音时长
     */
    @Override
    public void record(PlayerProgressBar progressBar, final int addToTrain, final int start, final int duration, final String chapterId) {
        //录音
        if (recording == 1) {
            return;
        }
        // A sentence with a non-empty score goes to playRecordVip to be recorded again. Otherwise
        // this is its first recording: hide the first-record hint, stop original playback, set
        // recording to 1, lock scrolling and start evaluation over the video range. Record
        // playback is not stopped on this path.
        currentIndex = addToTrain;
        stopAllPlayback();
        if (sentences.get(addToTrain).getScore() != null && !"".equals(sentences.get(addToTrain).getScore())) {//已经开始录音过
            playRecordVip(progressBar, addToTrain, start, duration, chapterId, singleSentenceEnabled);
        } else {
            //是否是第一次点击录音
            View hwR;
            try {
                hwR = findChildView(R.id.first_record_hint_iv);
            } catch (Exception e) {
                hwR = dubbingAdapter.getFirstRecordHint();
            }
            if (hwR.isShown()) {
                hwR.setVisibility(View.GONE);
            }
            if (playOState == 1) {//开始状态
                PlayerProgressBar playOB;
                try {
                    playOB = (PlayerProgressBar) findChildView(R.id.hw_play_o);
                } catch (Exception e) {
                    playOB = dubbingAdapter.getPlayOriginalBar();
                }
                playOB.finishNow();
                videoPlayer.stopAll();
                playOState = 0;
            }
            recording = 1;
            // Returns before evaluation starts if the screen is no longer live or pausing was
            // turned off by exit or submission.
            if (!mIsLive || !pauseEnabled) {
                return;
            }
            setCanScroll(false);

            // Unlike playRecordVip, the record file is not created first on this path.
            recordPath = cachedText + sentences.get(addToTrain).getId();

            if (!audioManager.isWiredHeadsetOn()) {
                videoPlayer.playRange(localVideoUrl, start, start + duration, true, null, null);
            } else {
                videoPlayer.playRange(localVideoUrl, start, start + duration, true, null, localVideoMp3);
            }
            engine.startTextEvaluate(chapterId, recordPath, 20, 6);
            progressBar.startRecordProgress(uiHandler, duration, false);
        }
        // Recording time is not accumulated for source 3001, nor when no recording started.
        if (dubbingFrom != 3001 && recording == 1) {//非常规答题累计录音时长
            // Adds the requested duration, not the length actually recorded. For example, two
            // takes of 3000 add 6000 even if one was cancelled early.
            recordedMillis += duration;
        }
    }

    @Override
    public void onRecordStart(){
        super.onRecordStart();

    }

    /**
     * Hides the scoring indicator, unlocks scrolling and clears recording. Known score errors
     * still store a default result through saveRecordResult, so the sentence gets a score. Any
     * other error shows an error dialog for currentIndex.
     */
    @Override
    public void onRecordError(String error) {
        super.onRecordError(error);
        if (dubbingAdapter != null && dubbingAdapter.getScoreAnim() != null) {
            dubbingAdapter.getScoreAnim().setAnimation(null);
            dubbingAdapter.getScoreAnim().setVisibility(View.GONE);
        }
        setCanScroll(true);
        recording = 0;
        if (RecordErrorHelper.isKnownScoreError(error)) {
            saveRecordResult();
        } else {
            RecordErrorHelper.showRecordError(getApplicationContext(), error, currentIndex, noDataDialog);
        }
    }

    /**
     * Stores a default result on the current sentence: the score from createDefaultRecordResult,
     * the audio path cachedText + id + ".mp3", and an updated speech entity. Does nothing if
     * sentences is null or currentIndex is past its end.
     */
    public final void saveRecordResult() {
        if (sentences == null || currentIndex >= sentences.size()) return;

        VideoVoiceSentenceEntity videoSentencesEntity = sentences.get(currentIndex);
        String audioPath = cachedText + videoSentencesEntity.getId() + ".mp3";
        RecordResult result = TutorSpeechTempUtils.createDefaultRecordResult(videoSentencesEntity.getId());

        TutorSpeechTempEntity tempEntity = TutorSpeechTempUtils.updateSpeechTempEntity(
                audioPath, result,
                videoSentencesEntity.getId(),
                videoSentencesEntity.getSpeechEntity());

        videoSentencesEntity.setSpeechEntity(tempEntity);
        videoSentencesEntity.setScore(String.valueOf(result.score));
        videoSentencesEntity.setRecordResult(result);
        videoSentencesEntity.setAudio(audioPath);
    }

    /**
     * Returns without saving when the screen is not live or pausing is off. Otherwise it stores
     * the engine result, score text, local audio, uploaded URL and speech entity on the current
     * sentence. It then updates the row: indicator hidden, score and text shown, VIP hint set,
     * scrolling unlocked and the take played back. Exceptions are only logged.
     */
    @Override
    public void onRecordFinished(RecordResult result, String localAudioPath, String evalResult, String scenePortraitImageUrl) {
        super.onRecordFinished(result, localAudioPath, evalResult, scenePortraitImageUrl);
        //录音结束，保存数据
        if (!mIsLive || !pauseEnabled) {
            return;
        }
        try {
            if (sentences == null || currentIndex >= sentences.size()) {
                return;
            }

            VideoVoiceSentenceEntity videoSentencesEntity = sentences.get(currentIndex);
            int score = result.score;
            videoSentencesEntity.setRecordResult(result);
            videoSentencesEntity.setScore(String.valueOf(score));
            videoSentencesEntity.setLocal_audio(localAudioPath);
            videoSentencesEntity.setAudio(result.audioUrl);
            TutorSpeechTempEntity tempEntity = TutorSpeechTempUtils.updateSpeechTempEntity(
                    localAudioPath,
                    result,
                    videoSentencesEntity.getId(),
                    videoSentencesEntity.getSpeechEntity());
            videoSentencesEntity.setSpeechEntity(tempEntity);

            dubbingAdapter.getScoreAnim().setAnimation(null);
            dubbingAdapter.getScoreAnim().setVisibility(View.GONE);

            TextView scoreTV;
            CustomTextView resultTV;

            try {
                scoreTV = (TextView) findChildView(R.id.tv_score);
            } catch (Exception e) {
                scoreTV = dubbingAdapter.getScoreText();
            }
            resultTV = (CustomTextView) findChildView(R.id.tv_english);
            if (resultTV == null) {
                resultTV = dubbingAdapter.getEnglishText();
            }

            showScoreAndContent(singleSentenceEnabled, scoreTV, resultTV, String.valueOf(score), result);
            View vipIV = findChildView(R.id.hw_vip_hint_iv);
            if (vipIV == null) {
                vipIV = dubbingAdapter.getVipHintIcon();
            }
            if (!singleSentenceEnabled && ConfigManager.getInstance().isExclusive()) {
                ((ImageView) vipIV).setImageResource(R.drawable.tutor_hw_finish_parse_vip_exclusive);
            } else {
                ((ImageView) vipIV).setImageResource(R.drawable.common_ic_hw_vip);
            }
            // The VIP hint shows only to users without single-sentence rights. Exclusive configs
            // use a different icon.
            vipIV.setVisibility(singleSentenceEnabled ? View.GONE : View.VISIBLE);
            setCanScroll(true);
            recording = 0;
            PlayerProgressBar progressBar = (PlayerProgressBar) findChildView(R.id.hw_play_r);
            progressBar.setVisibility(View.VISIBLE);

            // Replays the new take over the range kept in playStart and playDuration.
            playRecord(progressBar, currentIndex, playStart, playDuration);
            // The finish button's lock state is checked again only while the button is shown,
            // which the scroll and tap handlers limit to when the last sentence is reached.
            if (finishButton.isShown()) {
                checkAllScored();
            }
        } catch (Exception exception) {
            Logger3.error("VideoSoundEngineAct", exception.toString());
        }
    }

    /**
     * Builds one submit entry per sentence with text, translation, start and duration. When the
     * sentence has a speech entity, the entry also gets its record id, scores and paths. Sentences
     * without one are still sent and add 0 to the sums. The sums are reset on each call, so a
     * retry starts again from 0.
     */
    public final ArrayList<HwFinishSubmitEntity> buildSubmitList() {
        ArrayList<HwFinishSubmitEntity> answerList = new ArrayList<>();
        if (sentences != null && !sentences.isEmpty()) {
            // 每次提交重新累计，避免重试时叠加上次的平均值
            pronunciationSum = 0;
            fluencySum = 0;
            integritySum = 0;
            for (VideoVoiceSentenceEntity item : sentences) {
                HwFinishSubmitEntity hwEntity = new HwFinishSubmitEntity();
                hwEntity.setId(item.getId());
                hwEntity.setText(item.getText());
                hwEntity.setRealText(item.getReal_txt());
                hwEntity.setReal_txt(item.getReal_txt());
                hwEntity.setTranslation(item.getTranslation());
                hwEntity.setStart(ValueUtil.toInt(item.getStart(), 0));
                hwEntity.setStart_time(ValueUtil.toInt(item.getStart(), 0));
                hwEntity.setDuration(ValueUtil.toInt(item.getDuration(), 0));

                TutorSpeechTempEntity entity = item.getSpeechEntity();
                if (entity != null) {
                    hwEntity.setLocal_record_path(entity.record_path);
                    hwEntity.setAudio(entity.audioUrl);
                    pronunciationSum += ValueUtil.toInt(entity.accuracy, 0);
                    fluencySum += ValueUtil.toInt(entity.fluency, 0);
                    integritySum += ValueUtil.toInt(entity.integrity, 0);

                    hwEntity.setRecord_id(entity.record_id);
                    hwEntity.setScore(entity.score);
                    hwEntity.setAccuracy(entity.accuracy);
                    hwEntity.setIntegrity(entity.integrity);
                    hwEntity.setFluency(entity.fluency);
                    hwEntity.setOffline_result_path(entity.offlineResultPath);
                    hwEntity.online_speech = entity.online_speech;
                    hwEntity._from = entity._from;
                }

                answerList.add(hwEntity);
            }

            // The sums become integer means over all sentences, including unrecorded ones. For
            // example, accuracies 80, 90 and none give (80 + 90 + 0) / 3 = 56.
            int length = sentences.size();
            pronunciationSum = pronunciationSum / length;
            fluencySum = fluencySum / length;
            integritySum = integritySum / length;
        }

        return answerList;
    }

    public final void submitResult(ArrayList<HwFinishSubmitEntity> mList) {
        // Converted to whole seconds by integer division: 6300 becomes "6".
        durationText = recordedMillis / 1000 + "";
        try {
            answerJson = JsonUtils.toJson(mList);
            // Non-PK sources post with request code 495 and zero PK fields. Source 3003 posts with
            // code 497. Any other value posts nothing. The code tells onReqSuccess which result
            // screen to open.
            if (dubbingFrom == 3002
                    || dubbingFrom == 3004
                    || dubbingFrom == 3005
                    || dubbingFrom == 3006) {
                reqPostParams("https://api.tutor.example/student/spoken/do",
                        new String[]{"bookid", "chapterid", "duration", "answer", "path", "biz", "target_id", "msg_id", "score"},
                        new String[]{bookId, articleId, durationText, answerJson, recordFilePath, biz, 0 + "", 0 + "", 0 + ""},
                        495,
                        this, true);
            } else if (dubbingFrom == 3003) {
                Logger3.error("VideoSoundEngineAct", "jt——1——>PK");
                // The PK post takes path and biz from chapter, so chapter must be non-null for
                // source 3003.
                reqPostParams("https://api.tutor.example/student/spoken/do",
                        new String[]{"bookid", "chapterid", "duration", "answer", "path", "biz", "target_id", "msg_id", "score"},
                        new String[]{bookId, articleId, durationText, answerJson, chapter.getPath(), chapter.getBiz(), targetId, msgId, pkScore},
                        497,
                        this, true);
            }
        } catch (Exception e) {
            Logger3.error("VideoSoundEngineAct", "submitJson——>e=" + e.toString());
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // An empty response makes the button clickable again and closes the progress dialog
        // without leaving the screen.
        if (result == null || "".equals(result)) {
            finishButton.setClickable(true);
            dismissProgressDialog();
            return;
        }
        // Playback is paused and pauseEnabled cleared before parsing, so late recording callbacks
        // are ignored. A parse failure sets pauseEnabled back to true and makes the button
        // clickable again.
        videoPlayer.pausePlayback();
        pauseEnabled = false;

        SeldaDorPassParametersEntity entity = new SeldaDorPassParametersEntity();
        entity.setName(videoName);
        entity.setVideoUrl(videoUrl);
        entity.setVideoMP3(videoMp3);
        entity.setVideoUrlLocal(localVideoUrl);
        entity.setVideoMP3Local(localVideoMp3);
        entity.setVideoMP3Compose(composedMp3Path);
        entity.setTimes(timeFragments);

        TutorSubmitResultBean resultBean = null;
        try {
            resultBean = JsonUtils.fromJson(result, TutorSubmitResultBean.class);
            resultBean.setFluency(fluencySum + "");
            resultBean.setPronunciation(pronunciationSum + "");
            resultBean.setIntegrity(integritySum + "");
        } catch (Exception e) {
            Logger3.error("VideoSoundEngineAct", "onReqSuccess——>e=" + e.toString());
            pauseEnabled = true;
            finishButton.setClickable(true);
            dismissProgressDialog();
            return;
        }
        paused = true;
        switch (requestCode) {
            case 495:
                TutorApplication.getInstance().onMemoryReleased(1);
                TutorApplication.getInstance().onMemoryPressure(1);
                // Saves the article id and posts a refresh for it before the result screen opens.
                TutorPrefs.setDubbingArticleId(articleId);
                RefreshBus.shared.postRefresh(articleId);
                Intent intent = new Intent(mContext, SeldaDorSubmitResultActivity.class);
                intent.putExtra("videoEntity", entity);
                intent.putExtra("result", resultBean);
                intent.putExtra("article_id", articleId);
                intent.putExtra("type", evalType);
                if (!TextUtils.isEmpty(unitId)) {
                    intent.putExtra("unit_id", unitId);
                }

                if (!TextUtils.isEmpty(topicName)) {
                    intent.putExtra("labelTopicName", topicName);
                }

                // String.valueOf of an int is never empty, so labelIsVip is always added, 0
                // included.
                if (!TextUtils.isEmpty(String.valueOf(labelIsVip))) {
                    intent.putExtra("labelIsVip", labelIsVip);
                }
                intent.putExtra("DUBBING_FROM", dubbingFrom);
                intent.putExtra("resultAlbum", resultAlbum);
                startActivity(intent);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes",
                        new String[]{"dubbingType"},
                        new String[]{"趣味配音"});

                finish();
                break;
            // jumpPkResult starts the PK result screen and finishes this one itself.
            case 497:
                jumpPkResult(resultBean, entity);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes",
                        new String[]{"dubbingType"},
                        new String[]{"配音pk"});
                break;
        }
        // Runs after either case, including after finish() has been called.
        dismissProgressDialog();
    }

    /**
     * Opens the PK result screen with the mean sub-scores, PK target ids, answer JSON and
     * serialized textEntity, then finishes. durationText and pkScore are parsed with 0 as the
     * fallback. Any exception is logged, and the screen then stays open.
     */
    public final void jumpPkResult(TutorSubmitResultBean resultBean, SeldaDorPassParametersEntity entity) {
        try {
            resultBean.setPronunciation(pronunciationSum + "");
            resultBean.setFluency(fluencySum + "");
            resultBean.setIntegrity(integritySum + "");
            Intent intent = new Intent(this, TutorSubmitResultPkActivity.class);
            intent.putExtra("pk", isPk);
            Logger3.error("VideoSoundEngineAct", "jt——3——>PK=" + isPk);
            intent.putExtra("time", ValueUtil.toInt(durationText, 0));
            intent.putExtra("chapter", chapter);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", ValueUtil.toInt(pkScore, 0));
            intent.putExtra("type", evalType);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("answer", answerJson);
            intent.putExtra("submit", resultBean);
            intent.putExtra("DUBBING_FROM", "pk_dubbing");
            intent.putExtra("textEntityStr", textEntityJson);
            intent.putExtra("videoEntity", entity);
            startActivity(intent);
            paused = true;
            finish();
        } catch (Exception e) {
            Logger3.error("VideoSoundEngineAct", "jumpPkResult:e——>" + e.toString());
        }
    }

    /**
     * Undoes the lock from clickSubmit so the user can retry, and passes the error to
     * NetworkProbe.
     */
    @Override
    public void onReqFailure(int errorType, String errorInfo, int requestCode) {
        finishButton.setClickable(true);
        dismissProgressDialog();
        NetworkProbe.handleErrorResponse(errorType, errorInfo);
    }

    /**
     * Stops the player whenever the screen leaves the foreground. onResume sets the video, audio
     * source and callback again.
     */
    @Override
    public void onPause() {
        paused = true;
        stopVideo();
        super.onPause();
    }

    /**
     * The compose popup is released and set to null here, which is why the 1001 case and its
     * delayed runnables check it for null.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopVideo();
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    /**
     * Refreshes VIP rights first, because the adapter's modes are set from them at the end.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVipPower();
        pauseEnabled = true;
        // Source, accompaniment and a fresh callback are set on every resume. The callback's back
        // action opens the exit dialog.
        videoPlayer.setVideoPath(localVideoUrl);
        videoPlayer.setAudioSource(localVideoMp3);
        VideoPlayerListener listener = new VideoPlayerListener(this, videoPlayer) {
            @Override
            public void onBack() {
                showExitDialog();
            }
        };
        playerCallback = listener;
        videoPlayer.setPlayerCallback(listener);
        if (!pauseEnabled && sentences != null && sentences.size() > 0) {
            final VideoVoiceSentenceEntity entity = sentences.get(currentIndex);
            int start = ValueUtil.toInt(entity.getStart(), 0);
            int duration = ValueUtil.toInt(entity.getDuration(), 0);
            playStart = start;
            playDuration = duration;
            videoPlayer.playRange(localVideoUrl, start, start + duration, false, null, null);
            return;
        } else if (sentences != null && sentences.size() > 0) {
            final VideoVoiceSentenceEntity entity = sentences.get(currentIndex);
            int start = ValueUtil.toInt(entity.getStart(), 0);
            int duration = ValueUtil.toInt(entity.getDuration(), 0);
            playStart = start;
            playDuration = duration;
        }
        dubbingAdapter.setVipModes(singleSentenceEnabled, singleSentenceGrade);
        dubbingAdapter.notifyDataSetChanged();
    }

    public final void stopVideo() {
        videoPlayer.stopAll();
    }

    /**
     * Pauses and releases the player, then ends the progress bars found in the playing row.
     * findChildView returns null rather than throwing, and a null bar is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
            videoPlayer.releasePlayer();
        }
        PlayerProgressBar playOB;
        try {
            playOB = (PlayerProgressBar) findChildView(R.id.hw_play_o);
        } catch (Exception e) {
            playOB = dubbingAdapter.getPlayOriginalBar();
        }
        if (playOB != null) {
            playOB.finishNow();
        }
        PlayerProgressBar playRB;
        try {
            playRB = (PlayerProgressBar) findChildView(R.id.hw_play_r);
        } catch (Exception e) {
            playRB = dubbingAdapter.getPlayRecordBar();
        }
        if (playRB != null) {
            playRB.finishNow();
        }
    }

    /**
     * The toggle layout flips the translation icons. The finish button starts submission only when
     * showVisitorLoginDialog returns false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_en_zh) {
            toggleEnZh();
        } else if (v.getId() == R.id.tv_finish) {
            ZhugeEventTracker.trackEvent("student_dubbingPost_postDubbing");
            if (!DialogHelper.showVisitorLoginDialog(this)) {
                beforeSubmit();
            }
        }
    }

    /**
     * First step of submitting: show the compose popup, lock the finish button and run
     * composeRunnable on a new thread. The 1001 case of the handler unlocks the button and
     * continues to clickSubmit.
     */
    public void beforeSubmit() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingPopupHelper(this);
        }

        // 配音拼接弹窗提示
        loadingDialog.showWithMessage(this, mContext.getString(R.string.tutor_compose_audio));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lockFinishButton();
            }
        });

        new Thread(composeRunnable).start();
    }

    /**
     * Runs off the main thread. It builds the fragments from sentences, then composes them over
     * localVideoMp3 into composedMp3Path. It passes the video length divided by 1000 (95000
     * becomes 95) and uiHandler, where the 1001 case reads a Boolean outcome.
     */
    public Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            getComposeParams();
            long duration = videoPlayer == null ? 0 : videoPlayer.getVideoDuration(localVideoUrl) / 1000;
            ComposeUtil.getInstance().ComposeAudio(mContext, audioFragments, localVideoMp3, composedMp3Path, duration, false, uiHandler);
        }
    };

    /**
     * Finds the tapped word's VideoWords entry and opens the keyword bubble at the tap point.
     * Words with no entry are ignored.
     */
    public class WordTapListener implements TextClickHelper.OnWordClickListener {
        @Override
        public void onWordClick(String word, TextView view, int viewX, int viewY) {
            VideoWords matchedWord = findWordByKey(word);
            if (matchedWord != null) {
                showKeyWordDialog(matchedWord, view, viewX, viewY);
            }
        }
    }

    /**
     * Matches on the index of the first equal keyword, compared exactly. For example, keyWords
     * [apple, pear] with words [w0, w1]: tapping pear gives w1. If words had only one element the
     * result would be null.
     */
    public final VideoWords findWordByKey(String keyWrod) {
        VideoWords videoWrod = null;
        if (StringUtils2.hasItems(words) && StringUtils2.hasItems(keyWords)) {
            for (int i = 0; i < keyWords.size(); i++) {
                String keyword = keyWords.get(i);
                if (StringUtils2.hasText(keyword) && keyword.equals(keyWrod)) {
                    if (i < words.size()) {
                        videoWrod = words.get(i);
                    }
                    break;
                }
            }
        }
        return videoWrod;
    }

    /**
     * Stops video, recording and progress bars before the bubble appears. The bubble is anchored
     * on a 1 × 1 view at the tap coordinates, not on the tapped TextView. Dismissing it stops
     * keyword audio and unlocks scrolling.
     */
    public final void showKeyWordDialog(VideoWords mVideoWords, View view, int x, int y) {
        ZhugeEventTracker.trackPlainEvent("student_dubbingPost_keyWordsClick ");
        // 弹窗前先停掉视频和录音
        resetPlayback();
        View contentLl = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
        contentLl.setLayoutParams(params);
        final KeyWordDialog mDialog = new KeyWordDialog(mContext);
        mDialog.clickDismiss(true);
        mDialog.setPosition(BubbleDialog.Position.BOTTOM);
        mDialog.setClickedView(contentLl, x, y);
        mDialog.bind(mVideoWords, new KeyWordClickListener());
        mDialog.show();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handlerHelper.stopPlayback();
                setCanScroll(true);
            }
        });
    }

    /**
     * Stops video, cancels a running recording and ends the playing row's progress bars. The
     * playback flags are left as they are, and scrolling is unlocked only when the keyword bubble
     * is dismissed.
     */
    public final void resetPlayback() {
        stopVideo();
        // 停止录音
        if (recording == 1) {
            engine.cancelRecord();
            recording = 0;
        }
        View recordBarView, playORBView, playRMBView;
        try {
            recordBarView = findChildView(R.id.hw_record);
        } catch (Exception e) {
            recordBarView = dubbingAdapter.getRecordBar();
        }
        if (recordBarView != null) {
            ((PlayerProgressBar) recordBarView).finishNow();
            // Pending 124 messages are removed, so the handler does not call engine.stopRecord
            // after the recording has been cancelled.
            uiHandler.removeMessages(124);
        }

        //播放原音
        try {
            playORBView = findChildView(R.id.hw_play_o);
        } catch (Exception e) {
            playORBView = dubbingAdapter.getPlayOriginalBar();
        }
        if (playORBView != null) {
            ((PlayerProgressBar) playORBView).finishNow();
        }
        //播放录音
        try {
            playRMBView = findChildView(R.id.hw_play_r);
        } catch (Exception e) {
            playRMBView = dubbingAdapter.getPlayRecordBar();
        }
        if (playRMBView != null) {
            ((PlayerProgressBar) playRMBView).finishNow();
        }
    }

    /**
     * Stores the play button in keyWordImage so the 117 and 567 cases can reset its icon, plays
     * the word audio from 0 for its duration, and starts the frame animation.
     */
    public class KeyWordClickListener implements KeyWordDialog.OnPlayListener {
        @Override
        public void onPlay(VideoWords videoWords, ImageView playButton) {
            keyWordImage = playButton;
            handlerHelper.ReplicatePlay(videoWords.getWord_audio(), 0, videoWords.getDuration());
            //播放动画
            playButton.setImageResource(R.drawable.tutor_dubbing_keyword_animation);
            // The cast assumes the resource set just above loads as an AnimationDrawable.
            Drawable drawable = playButton.getDrawable();
            if (drawable != null) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * Builds one AudioFragment per sentence from its local recording and its start and duration.
     * It also builds matching TimeFragments from start to start + duration, which onReqSuccess
     * hands to the result screen. The output path is sound dir + userId + the processed name of
     * videoMp3, with ".mp3" added when missing. Nothing is built when sentences is null.
     */
    public void getComposeParams() {
        if (sentences == null) {
            return;
        }
        audioFragments = new ArrayList<>();
        timeFragments = new ArrayList<>();
        composedMp3Path = StoragePaths.getInstance().getSoundDir() + userId + TutorFileUtils.processFileName(videoMp3);
        if (!composedMp3Path.endsWith(".mp3")) {
            composedMp3Path += ".mp3";
        }
        for (int i = 0; i < sentences.size(); i++) {
            VideoVoiceSentenceEntity sentenceEntity = sentences.get(i);
            // Despite the name, startTime holds the sentence's local recording path.
            String startTime = sentenceEntity.getLocal_audio();
            int start = ValueUtil.toInt(sentenceEntity.getStart(), 0);
            int duration = ValueUtil.toInt(sentenceEntity.getDuration(), 0);
            AudioFragment audioFragment = new AudioFragment(startTime, start, duration);
            audioFragments.add(audioFragment);
            TimeFragment timeFragment = new TimeFragment(start, start + duration);
            timeFragments.add(timeFragment);
        }
    }

    /**
     * Only a null score counts as missing: scores "80", null and "70" lock the button. When
     * sentences is null it returns with allScored true and leaves the button as it is.
     */
    public void checkAllScored() {
        allScored = true;
        if (sentences == null) {
            return;
        }
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getScore() == null) {
                allScored = false;
                break;
            }
        }
        updateFinishButtonState(allScored);
    }

    /**
     * Slides the row's sub-content in with BottomSlideAnimation after startDelayMillis, then plays
     * that sentence's original range through playO. It returns without doing anything for rows off
     * screen, or when the sub-content is the one animated last.
     */
    public final void scrollAndPlayO(final int position, int startDelayMillis) {
        View item = getChildAtPosition(listView, position);
        if (item == null) {
            return;
        }
        final View subConten = item.findViewById(R.id.ll_subcontent);
        if (subConten == lastSubContent) {
            return;
        }
        lastSubContent = subConten;
        Animation downAm = new BottomSlideAnimation(subConten, startDelayMillis, true);
        downAm.setAnimationListener(new Animation.AnimationListener() {
            // Stops original playback when the slide starts, so the playO call at the end starts
            // fresh instead of taking its stop branch.
            @Override
            public void onAnimationStart(Animation animation) {
                //打断问题
                if (playOState == 1) {
                    PlayerProgressBar playOB;
                    try {
                        playOB = (PlayerProgressBar) findChildView(R.id.hw_play_o);
                    } catch (Exception e) {
                        playOB = dubbingAdapter.getPlayOriginalBar();
                    }
                    playOB.finishNow();
                    videoPlayer.stopAll();
                    playOState = 0;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subConten.getLayoutParams();
                layoutParams.bottomMargin = 0;
                subConten.requestLayout();
                PlayerProgressBar progressBar;
                try {
                    View item = findChildView(R.id.hw_play_o);
                    progressBar = (PlayerProgressBar) item;
                } catch (Exception e) {
                    progressBar = dubbingAdapter.getPlayOriginalBar();
                }
                // Start and duration default to 0 when they do not parse as numbers.
                playO(progressBar, position, false, ValueUtil.toInt(sentences.get(position).getStart(), 0),
                        ValueUtil.toInt(sentences.get(position).getDuration(), 0));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        subConten.startAnimation(downAm);
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // A drag hides the finish button straight away. Idle handling decides whether
                    // it comes back.
                    finishButton.setVisibility(View.GONE);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Snaps to the nearest row. If more than half of the top row has scrolled off,
                    // the next row is chosen, capped at the last sentence. For example, height 400
                    // and top -250: 250 > 200, so the next row.
                    int currentPosition = view.getFirstVisiblePosition();
                    int cv = view.getChildAt(0).getMeasuredHeight();
                    if (Math.abs(view.getChildAt(0).getTop()) > (cv / 2)) {//下滑
                        currentPosition = currentPosition < sentences.size() - 1 ? currentPosition + 1 : currentPosition;
                    }
                    scrollToPositionFromTop(listView, currentPosition, 500);
                    dubbingAdapter.setPlayingPosition(currentPosition);
                    dubbingAdapter.setFocusPosition(currentPosition);
                    dubbingAdapter.notifyDataSetChanged();
                    // The last visible item counts the footer. With 5 sentences the count is 6 and
                    // the footer sits at 5, so 5 - 1 == 6 - 2 means the footer is in view.
                    int lastPosition = view.getLastVisiblePosition() - 1;
                    if (lastPosition == view.getCount() - 2) {
                        finishButton.setVisibility(View.VISIBLE);
                        checkAllScored();
                    } else {
                        finishButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // While scrolling, the top visible row becomes the playing row, and focus is cleared once
        // the first row has scrolled off.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            dubbingAdapter.setPlayingPosition(firstVisibleItem);
            if (firstVisibleItem > 0) {
                dubbingAdapter.setFocusPosition(-1);
            }

        }
    };

    /**
     * Footer taps are ignored. A sentence tap selects the row, scrolls it to the top and shows the
     * finish button only for the last sentence.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view == footerView){
            return;
        }
        currentIndex = position;
        // With playOState set to 1, scrollAndPlayO's animation start stops any current playback
        // before playO plays the tapped sentence.
        playOState = 1;
        dubbingAdapter.setPlayingPosition(position);
        dubbingAdapter.setFocusPosition(position);
        dubbingAdapter.notifyDataSetChanged();
        scrollToPositionFromTop(listView, currentIndex, 500);
        if (position == sentences.size() - 1) {
            finishButton.setVisibility(View.VISIBLE);
            checkAllScored();
        } else {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * While disabled, drags are swallowed and row taps do nothing. Recording passes false;
     * finishing, errors and closing the keyword bubble pass true.
     */
    public void setCanScroll(boolean enable) {
        if (enable) {
            listView.setOnTouchListener(touchPassthrough);
            listView.setOnItemClickListener(this);
        } else {
            listView.setOnTouchListener(moveBlocker);
            listView.setOnItemClickListener(null);
        }
    }

    public final void updateFinishButtonState(boolean allScored) {
        if (allScored) {
            unlockFinishButton();
        } else {
            lockFinishButton();
        }
    }

    /**
     * Besides graying the button (text colour -1 is opaque white), it makes it unclickable and
     * adds a touch listener that consumes every event. unlockFinishButton removes that listener
     * before restoring the style.
     */
    public final void lockFinishButton() {
        finishButton.setTextColor(-1);
        finishButton.setBackgroundColor(0xffc9c9c9);
        finishButton.setClickable(false);
        finishButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public final void unlockFinishButton() {
        finishButton.setOnTouchListener(null);
        finishButton.setClickable(true);
        ButtonStyler.styleButton(mContext, finishButton, R.color.white, R.color.white, R.color.colorPrimary, R.color.tutor_color_82e1fc, 0);
    }

    /**
     * Turns an adapter position into an index among the rows laid out on screen. For example,
     * first visible 3 and position 5 give child 2. Off-screen rows give null.
     */
    public final View getChildAtPosition(final AdapterView view, final int position) {
        int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * Unlike getChildAtPosition, an off-screen position gets a row newly built by the adapter and
     * not attached to the list, so changes made to it are not shown.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Receives the answer list once the upload finishes (it must be an ArrayList of
     * HwFinishSubmitEntity) and passes it to submitResult.
     */
    public class UploadListener implements SubmitOnUploadListener {
        /**
         * @param mList 上传完成后的答案列表
         */
        @Override
        public void onUploadFinished(Object mList) {
            @SuppressWarnings("unchecked")
            ArrayList<HwFinishSubmitEntity> answerList = (ArrayList<HwFinishSubmitEntity>) mList;
            submitResult(answerList);
        }

    }

    /**
     * For every source except 3001, copies both single-sentence rights from vipPowerEntity, which
     * must be non-null. For 3001 the fields keep their previous values.
     */
    public final void refreshVipPower() {
        if (dubbingFrom != 3001) {
            CommonVIPPowerEntity mPowerEntity = this.vipPowerEntity;
            this.singleSentenceEnabled = mPowerEntity.oral_dubbing_single_sentence_nums;
            this.singleSentenceGrade = mPowerEntity.oral_dubbing_single_sentence_grade;
        }
    }
}
