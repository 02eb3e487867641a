/*
 * Runs one video exam item in one of two modes, picked by the "type" extra. Mode "1" plays a
 * cached video and reports "videoEnd". Mode "2" plays an intro audio, then records the learner
 * while the same video plays muted for its full length. Recording goes either to the base class
 * record engine or, for async entities, to a speech recognizer, and a failed evaluation uploads
 * the recorded file and reports its URL. Every outcome goes back to the host through
 * callback.onSendMsg, followed by onRemoveFragment, and the shared fields entity, handler,
 * countDownTimer and mediaPlayer are cleared by reset and onPause.
 */
package app.exam.dubbing;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.R;
import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.study.entity.ExamSwitchNative;
import com.lanvifen.study.entity.TempEntity;
import com.lanvifen.study.entity.WebRecordResult;
import com.lanvifen.widget.PlayerProgressBar;

import app.player.listener.VideoPlayerListener;
import app.base.RecordErrorHelper;
import app.main.common.config.StoragePaths;
import app.engine2.SpeechEngineManager;
import app.homework.parse.FileUtils2;
import app.homework.parse.HomeworkJsonParser;
import app.json.JsonUtils;
import app.permission.PermissionDialogs;
import app.util2.Logger2;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Setup runs through base class hooks: initView binds views, initExtras reads the bundle,
 * initEvents wires clicks, and setupData creates the handler before starting either mode, so
 * anything posting to handler must run after setupData.
 */
public class ExamVideoFragment extends ExamBaseActivity {
    public RelativeLayout nativeLayout;//本地视频
    public RelativeLayout recordLayout;//配音作答
    public String examId = "";
    public String textTitle = "";
    public String totalCount = "";
    public String mediaUrl = "";//接口返回的视频地址
    public String localPath = "";//保存后的视频地址
    public String examTitle = "";//标题
    public RelativeLayout examPlayAudioLayout;
    public MediaPlayer mediaPlayer;
    public ImageView examPlayAudioIcon;
    public ProgressBar examPlayAudioProgress;
    public TextView descText;
    public TextView recordDescText;
    public TextView recordDescEnText;
    public TextView totalNumText;
    public TextView currentNumText;
    public CustomVVP videoPlayer;
    public ConfirmDialog retryDialog;
    /**
     * Record section of the switch JSON, serialized again so the retry dialog can ask for
     * permission and restart the same item.
     */
    public String recordJson;
    public String selfId;
    public String data;
    public TempEntity entity;
    /**
     * Video length as reported by the player; in mode "2" it sets both the countdown and the
     * progress bar span, and CountDownTimer treats it as milliseconds.
     */
    public int duration; //视频录音时长
    public String type; //1 播放视频 2 录音作答

    /**
     * Set only while a mode "2" recording countdown exists; reset cancels and clears it, and
     * onPause checks it to tell whether async recognition was started.
     */
    public CountDownTimer countDownTimer;
    /**
     * Kept so onPause can remove the delayed recording start if the screen is left within the 600
     * ms delay.
     */
    private Runnable startRecordRunnable;
    public Animation rotateAnimation;
    public int remainTime;

    public PlayerProgressBar recordProgressBar;
    public TextView recordTimeText;
    public LinearLayout topLoadingLayout;
    public View titleBg;
    public TextView titleText;
    public ImageView leftIcon;

    public VideoPlayerListener playerCallback;

    @Override
    public void onEvaluateStatus(String status) {
        super.onEvaluateStatus(status);
    }

    /**
     * On evaluation failure the local audio at path is uploaded instead, and the result is
     * reported later from onOssUploadSuccess.
     */
    @Override
    public void onEvaluateFailed(String path, String msg) {
        super.onEvaluateFailed(path, msg);
        try {
            showUploading(titleText, true, rotateAnimation);
            uploadLocalRecord(entity, path);
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onOssUploadFailed(String msg) {
        super.onOssUploadFailed(msg);
    }

    /**
     * Ends the upload flow: the entity is marked as an async record carrying the uploaded URL,
     * converted with a null result, and reported as "videoAsyncRecordEnd" before the fragment is
     * removed.
     */
    @Override
    public void onOssUploadSuccess(String url) {
        super.onOssUploadSuccess(url);
        showCenterText(titleText, examTitle);
        try {
            showCenterText(titleText, examTitle);
            // Cancels the countdown and finishes the progress bar so no tick or finish callback
            // runs after the result is sent.
            reset();
            entity.setAsyncAudioUrl(url);
            entity.setIsAsyncRecord("1");
            WebRecordResult recordResult = ExamRecordHelper.toWebRecordResultWithEntity(entity.getId(), null, entity.getEngine_type(), entity);
            // Points the player back at the local file and hides the title bar before stopping,
            // leaving the view idle.
            showVideoPath();
            videoPlayer.stopAll();
            if (callback != null) {
                callback.onSendMsg("videoAsyncRecordEnd", " {id:" + entity.getId() + " ,data: " + JsonUtils.toJson(recordResult) + "}");
                callback.onRemoveFragment();
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onOssUploadStart() {
        super.onOssUploadStart();
    }

    /**
     * Any recording error stops the countdown and video, then shows the translated message with a
     * retry button; retry reuses recordJson, so it restarts only the item last set up by
     * startRecordFallback.
     */
    @Override
    public void onRecordError(int code, String msg) {
        super.onRecordError(code, msg);
        showCenterText(titleText, examTitle);
        reset();
        String errMsg = RecordErrorHelper.translateErrorMessage(appCompatActivity, msg);
        videoPlayer.pausePlayback();
        videoPlayer.stopAll();
        retryDialog = new ConfirmDialog(appCompatActivity, errMsg, "重新录音", new ConfirmDialog.ButtonClickListener() {
            @Override
            public void onClick() {
                retryDialog.dismiss();
                requestRecordPermission(recordJson);
            }
        });
        retryDialog.show();
    }

  /**
   * Stores the local file on the entity and lazily builds one uploader reused by later uploads;
   * the base class ossUploadCallback receives its start, failure and success events.
   */
  public final void uploadLocalRecord(TempEntity entity, String path) {
    entity.setLocalRecord(path);
    if (ossUploader == null) {
      ossUploader = new OSSFileUploaderService(ossUploadCallback);
    }
    ossUploader.upload("https://api.example/getPass?", true, null, path, 2, 0);
  }

    /**
     * onAlreadyGranted starts recording at once, while onGranted first goes through the base class
     * storage request with the same JSON; a denial does nothing, leaving the screen waiting.
     */
    public void requestRecordPermission(String json) {
        PermissionDialogs.showPermissionRequest(appCompatActivity, false, Manifest.permission.RECORD_AUDIO, getString(R.string.common_intro_record), new PermissionDialogs.PermissionCallback() {
            @Override
            public void onGranted() {
                requestStorageAndRunWithName(json, Manifest.permission.RECORD_AUDIO);
            }

            @Override
            public void onAlreadyGranted() {
                loadEntityAndStart(json);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    public final void showVideoPath() {
        videoPlayer.setVideoPath(localPath);
        titleBg.setVisibility(View.GONE);
    }

    /**
     * Copies title, progress counters, media URL and id from the switch JSON into the fields the
     * load methods show afterwards. Exceptions are swallowed: fields set before the failing getter
     * keep their new values, later ones keep old values, and the returned object is whatever had
     * been assigned, possibly the empty default.
     */
    public final ExamSwitchNative parseExamSwitch(String json) {
        ExamSwitchNative examSwitchQuestion = new ExamSwitchNative();
        try {
            examSwitchQuestion = JsonUtils.fromJson(json, ExamSwitchNative.class);
            needConfirm = examSwitchQuestion.isSaved();
            examTitle = examSwitchQuestion.getExamTitle();
            textTitle = examSwitchQuestion.getText().getTitle();
            totalCount = examSwitchQuestion.getText().getProcess().getTotal();
            questionNo = examSwitchQuestion.getText().getProcess().getCur();
            mediaUrl = examSwitchQuestion.getUrl();
            examId = examSwitchQuestion.getId();
        } catch (Exception e) {
        }
        return examSwitchQuestion;
    }

    /**
     * Shows the top loading strip for one second through the shared handler.
     */
    public final void showTopLoadingDelayed() {
        topLoadingLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topLoadingLayout.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Shows a rotating loading icon while the intro audio prepares, then an animated volume icon
     * and progress while it plays. Completion, player error and any exception during setup all
     * lead to startRecordFallback, so recording still begins when the audio cannot play.
     */
    public final void playExamIntroAudio(ExamSwitchNative examSwitchQuestion) {
        try {
            examPlayAudioLayout.setVisibility(View.VISIBLE);
            examPlayAudioIcon.setImageResource(com.lanvifen.study.core.R.mipmap.study_ic_exam_play_loading);//首先显示Loading
            examPlayAudioIcon.setAnimation(rotateAnimation);
            rotateAnimation.start();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            String audioPath = examSwitchQuestion.getText().getIntro_audio();
            // A path without "http" gets no data source, so preparing fails and the catch block
            // falls back to recording.
            if (audioPath.contains("http")) {
                mediaPlayer.setDataSource(audioPath);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    examPlayAudioIcon.clearAnimation();
                    examPlayAudioIcon.setImageResource(com.lanvifen.study.core.R.drawable.study_volume_icon_roll_exam);
                    ((AnimationDrawable) examPlayAudioIcon.getDrawable()).start();
                    if (mediaPlayer != null) mediaPlayer.start();
                    // Percentage from position over length, for example 15000 ms of 60000 ms gives
                    // 25; right after prepare this is usually 0, and progressUpdater keeps it
                    // current.
                    int progress = (int) ((float) mp.getCurrentPosition() / (float) mp.getDuration() * 100);
                    examPlayAudioProgress.setProgress(progress);
                    handler.post(progressUpdater);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    examPlayAudioIcon.clearAnimation();
                    examPlayAudioIcon.setImageResource(com.lanvifen.study.core.R.mipmap.study_ic_exam_playing_c);
                    examPlayAudioProgress.setProgress(100);
                    // Released before recording starts, so the intro audio does not overlap it;
                    // releasing also nulls mediaPlayer, which ends progressUpdater.
                    releaseAudio();
                    startRecordFallback(examSwitchQuestion);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    examPlayAudioIcon.clearAnimation();
                    examPlayAudioIcon.setImageResource(com.lanvifen.study.core.R.mipmap.study_ic_exam_playing_c);
                    releaseAudio();
                    ToastUtils.showBottomToast("答题指导语播放失败，请开始录音吧~");
                    startRecordFallback(examSwitchQuestion);
                    return false;
                }
            });
        } catch (Exception e) {
            ToastUtils.showBottomToast("答题指导语播放失败，请开始录音吧~");
            startRecordFallback(examSwitchQuestion);
        }
    }

    /**
     * Polls the intro audio every 500 ms; the chain ends on the first run after releaseAudio sets
     * mediaPlayer to null, and an exception ends it too because no new post is made.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer == null) return;
                int progress = (int) ((float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration() * 100);
                examPlayAudioProgress.setProgress(progress);
                handler.postDelayed(progressUpdater, 500);
            } catch (Exception e) {
                Logger2.debug("Exception", "e->" + e.toString());
            }
        }
    };

    /**
     * Mode "1": parses on the calling thread, then on the UI thread looks for the cached copy
     * named from the media URL in the bridge audio folder. A missing URL or file only shows a
     * toast, and the fragment stays open.
     */
    public final void loadNativeVideo(String json) {
        parseExamSwitch(json);
        appCompatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTopLoadingDelayed();
                if (!TextUtils.isEmpty(mediaUrl)) {
                    File file = new File(EkwJsBridge.getAudioPath(), FileUtils.convertUrlToFileName(mediaUrl));
                    if (file.isFile() && file.exists()) {
                        localPath = file.getAbsolutePath();
                        if (videoPlayer != null) {
                            showVideoMode();
                            setTitleText(examTitle);
                            recordLayout.setVisibility(View.GONE);
                            recordDescText.setVisibility(View.GONE);
                            recordDescEnText.setVisibility(View.GONE);
                            examPlayAudioLayout.setVisibility(View.GONE);
                            descText.setText(textTitle);
                            totalNumText.setText("/" + totalCount);
                            currentNumText.setText(questionNo);
                        }
                        // The end of playback is handled by playerCallback, which reports
                        // "videoEnd" in this mode.
                        videoPlayer.startPlayback();
                    } else {
                        ToastUtils.showBottomToast("媒体资源不存在，请返回重新下载");
                    }
                } else {
                    ToastUtils.showBottomToast("媒体资源不存在，请返回重新下载");
                }
            }
        });
    }

    /**
     * Mode "2": parsing and layout both run on the UI thread; the English intro text is shown, and
     * the intro audio then drives the move to recording.
     */
    public final void loadRecordExam(String json) {
        appCompatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExamSwitchNative examSwitchText = parseExamSwitch(json);
                showVideoMode();
                setTitleText(examTitle);
                recordLayout.setVisibility(View.VISIBLE);
                recordDescText.setVisibility(View.GONE);
                recordDescEnText.setVisibility(View.VISIBLE);
                descText.setText(textTitle);
                recordDescEnText.setText(examSwitchText.getText().getIntro_text());
                totalNumText.setText("/" + totalCount);
                currentNumText.setText(questionNo);
                playExamIntroAudio(examSwitchText);
            }
        });
    }

    /**
     * Parses the record entity, plays a short ding and starts recording 600 ms later. A null
     * entity or null reference text stops here without recording. Async entities go to the speech
     * recognizer under the record folder plus selfId; others go to the record engine with a result
     * path of that folder plus selfId plus the entity id.
     */
    public final void loadEntityAndStart(String json) {
        try {
            entity = JsonUtils.fromJson(json, TempEntity.class);
            if (entity == null) return;
            SoundPlayer.play(appCompatActivity, com.lanvifen.study.core.R.raw.common_ding);
            startRecordRunnable = new Runnable() {
                @Override
                public void run() {
                    String testRef = entity.getText();
                    if (testRef == null) return;
                    String testResult = StoragePaths.getInstance().getRecordDir() + selfId + entity.getId();
                    ArrayList<String> wordList = HomeworkJsonParser.parseStringArray(testRef);
                    if (entity.getIsAsyncRecord().equals("1")) {
                        SpeechEngineManager.getInstance().startRecognition(entity.getId(), StoragePaths.getInstance().getRecordDir() + selfId, speechEvaluateListener);
                    } else {
                        ExamRecordHelper.sendQuestionRecord(entity.getEngine_type(), recordEngine, testRef, wordList, entity.getKey_list(), entity.getUnkey_list(), testResult);
                    }
                    // Only mode "2" starts the muted video, progress bar and countdown; the
                    // interval is a hundredth of the duration, for example 30000 ms gives a tick
                    // every 300 ms.
                    if ("2".equals(type)) {
                        remainTime = duration;
                        recordTimeText.setText("剩余时间：" + HomeworkJsonParser.formatMinutesSeconds(remainTime));
                        videoPlayer.setSilence(true);
                        videoPlayer.startPlayback();
                        recordProgressBar.startKsProgress(handler, remainTime, false);
                        countDownTimer = new CountDownTimer(remainTime, remainTime / 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                recordTimeText.setText("剩余时间：" + HomeworkJsonParser.formatMinutesSeconds(millisUntilFinished));
                            }

                            @Override
                            public void onFinish() {
                                // When time runs out, recording is stopped and an uploading or
                                // scoring state is shown; results then arrive through the engine
                                // callbacks above.
                                if (entity.getIsAsyncRecord().equals("1")) {
                                  showUploading(titleText, true, rotateAnimation);
                                    SpeechEngineManager.getInstance().stopRecognition();
                                } else {
                                  showScoring(titleText, true, rotateAnimation);
                                    recordEngine.stopRecord(handler);
                                }
                            }
                        };
                        countDownTimer.start();
                    }
                }
            };
            handler.postDelayed(startRecordRunnable, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the video from the user path resolved from the media URL, reads its length, then asks
     * for permission. Nothing happens when mediaUrl is empty or videoPlayer is null, so no
     * recording starts.
     */
    public final void startRecordFallback(ExamSwitchNative examSwitchQuestion) {
        if (!TextUtils.isEmpty(mediaUrl)) {
            localPath = FileUtils2.resolveUserPath(mediaUrl);
            if (videoPlayer != null) {
                videoPlayer.setVideoPath(localPath);
                duration = videoPlayer.getVideoDuration(localPath);
                recordJson = JsonUtils.toJson(examSwitchQuestion.getRecord());
                requestRecordPermission(recordJson);
            }
        }
    }

    /**
     * Shows the title bar with a back arrow and loads localPath, which must already be set for the
     * video to show.
     */
    public final void showVideoMode() {
        titleBg.setVisibility(View.VISIBLE);
        setLeftIC(true, com.lanvifen.study.core.R.drawable.selector_common_btn_back);
        videoPlayer.setVideoPath(localPath);
    }

    /**
     * The back arrow runs the base class onFirstVisible, and nativeLayout gets the base class
     * touch handling.
     */
    @Override
    public void initEvents() {
        super.initEvents();
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstVisible();
            }
        });
        bindTouch(nativeLayout);
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        selfId = bundle.getString("self_id");
        data = bundle.getString("data");
        type = bundle.getString("type");
        // Engine type handed to the base class for this screen.
        engineType = 1023;
    }

    public final void initVideoPlayer() {
        int width = ScreenUtil.getScreenWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        // Keeps a 16:9 player at full screen width: 1080 wide gives 1080 * 9 / 16 = 607 with
        // integer division.
        layoutParams.height = width * 9 / 16;
        videoPlayer.setLayoutParams(layoutParams);
        // All player controls are turned off, so playback is driven only by this class.
        videoPlayer.setControlsEnabled(false, false, false, false, false);
        videoPlayer.setImgBackVisible(false);
        videoPlayer.setImgBack2Hide(true);
        playerCallback = new VideoPlayerListener(appCompatActivity, videoPlayer) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                showTopLoadingDelayed();
                // Only mode "1" reports on completion; in mode "2" the countdown, not the video
                // end, stops recording.
                if ("1".equals(type)) {
                    showVideoPath();
                    videoPlayer.stopAll();
                    if (callback != null) {
                        callback.onSendMsg("videoEnd", "{id:" + examId + "}");
                        callback.onRemoveFragment();
                    }
                }
            }

            // A video error ends either mode: mode "2" also cancels recording and the countdown,
            // then "videoError" is reported and the fragment removed.
            @Override
            public void onError() {
                showVideoPath();
                if ("2".equals(type)) {
                    recordEngine.cancelRecord();
                    reset();
                }
                if (callback != null) {
                    callback.onSendMsg("videoError", "{id:" + examId + "}");
                    callback.onRemoveFragment();
                }
            }
        };
        videoPlayer.setPlayerCallback(playerCallback);
    }

    /**
     * Loads the rotation used for the loading, uploading and scoring icons, then binds the views
     * by id from the layout.
     */
    @Override
    public void initView() {
        super.initView();
        rotateAnimation = AnimationUtils.loadAnimation(appCompatActivity, com.lanvifen.study.core.R.anim.widget_anim_icon_rorate);
        nativeLayout = (RelativeLayout) findViewById(com.lanvifen.study.core.R.id.rl_native);
        recordLayout = (RelativeLayout) findViewById(com.lanvifen.study.core.R.id.rl_record);
        examPlayAudioLayout = (RelativeLayout) this.findViewById(com.lanvifen.study.core.R.id.rl_exam_play_audio);
        examPlayAudioIcon = (ImageView) this.findViewById(com.lanvifen.study.core.R.id.exam_play_audio_iv);
        examPlayAudioProgress = (ProgressBar) this.findViewById(com.lanvifen.study.core.R.id.exam_play_audio_pb);
        descText = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_desc);
        recordDescText = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_desc_record);
        recordDescEnText = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_desc_record_en);
        totalNumText = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_num_total);
        currentNumText = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_num_current);
        videoPlayer = (CustomVVP) findViewById(com.lanvifen.study.core.R.id.player_video);
        recordProgressBar = (PlayerProgressBar) findViewById(com.lanvifen.study.core.R.id.ks_record);
        recordTimeText = (TextView) findViewById(com.lanvifen.study.core.R.id.ks_record_time_tv);
        topLoadingLayout = (LinearLayout) findViewById(com.lanvifen.study.core.R.id.top_loading_ll);
        titleBg = findViewById(com.lanvifen.study.core.R.id.title_bg);
        titleText = (TextView) findViewById(com.lanvifen.study.core.R.id.title_tv_title);
        leftIcon = (ImageView) findViewById(com.lanvifen.study.core.R.id.title_iv_left);
        TextView rightIcon = (TextView) findViewById(com.lanvifen.study.core.R.id.title_tv_rigth);
    }

    /**
     * Releases the video player after base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
    }

    /**
     * Leaving the screen stops intro audio, video, recording and the pending start; async
     * recognition is stopped only when a countdown exists, meaning mode "2" had begun recording.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseAudio();
        videoPlayer.pausePlayback();
        videoPlayer.stopAll();
        recordEngine.cancelRecord();
        if (handler != null && startRecordRunnable != null) {
            handler.removeCallbacks(startRecordRunnable);
        }
        if (entity != null && "1".equals(entity.getIsAsyncRecord()) && countDownTimer != null) {
            SpeechEngineManager.getInstance().stopRecognition();
        }
        reset();
    }

    /**
     * Synchronous result path: converts the engine result with the entity id and engine type and
     * reports "videoRecordEnd"; it relies on entity set by loadEntityAndStart.
     */
    @Override
    public void onRecordFinished(RecordResult result, String score_param, String contents_param, String param_audioUrl) {
        super.onRecordFinished(result, score_param, contents_param, param_audioUrl);
        showCenterText(titleText, examTitle);
        reset();
        WebRecordResult recordResult = ExamRecordHelper.toWebRecordResult(entity.getId(), result, entity.getEngine_type());
        showVideoPath();
        videoPlayer.stopAll();
        if (callback != null) {
            callback.onSendMsg("videoRecordEnd", " {id:" + entity.getId() + " ,data: " + JsonUtils.toJson(recordResult) + "}");
            callback.onRemoveFragment();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return com.lanvifen.study.core.R.layout.study_fragment_exam_video_layout;
    }

    /**
     * Has no effect once mediaPlayer is null, so the calls from completion, error, onPause and
     * releaseData may overlap; stop runs only while audio is playing.
     */
    public final void releaseAudio() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                Logger2.debug("Exception", "e->" + e.toString());
            }
        }
    }

    @Override
    public void releaseData() {
        releaseAudio();
        if (recordEngine != null) recordEngine.cancelRecord();
        recordEngine.cancelRecord();
    }

    /**
     * Cancels the countdown so its onFinish cannot fire later and ends the progress bar at once;
     * each result, error and pause passes through here.
     */
    public final void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        recordProgressBar.finishNow();
    }

    @Override
    public void setupData() {
        super.setupData();
        // The handler is created here, so delayed tasks and progress updates depend on setupData
        // running first.
        handler = new Handler();
        initVideoPlayer();
        if ("1".equals(type)) {
            loadNativeVideo(data);
        } else if ("2".equals(type)) {
            loadRecordExam(data);
        } else {
            // Any other type closes the screen through the activity back press.
            getActivity().onBackPressed();
        }
    }

    /**
     * Base class grant hook carrying the JSON passed through the storage request; recording then
     * starts as in the already-granted case.
     */
    @Override
    public void onPermissionGrantedFor(String data) {
        super.onPermissionGrantedFor(data);
        loadEntityAndStart(data);
    }
}
