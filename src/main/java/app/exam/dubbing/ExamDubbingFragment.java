/*
 * Runs one scripted dubbing exam item. It parses a JSON payload into a dubbing entity and a
 * sentence list, downloads the video and background audio if they are not already stored, and
 * plays the full video a configured number of times. A countdown then leads into a per-sentence
 * phase: each sentence's clip plays, a wait countdown runs, and the learner's voice is recorded
 * over the muted clip for that sentence's answer time. Each finished recording, or each uploaded
 * local file, is stored on the current sentence and advances sentenceIndex; after the last
 * sentence all sentences are sent back through the callback. playMode, sentenceIndex and the
 * single countDownTimer field are the state that playback, recording and the pause/resume handlers
 * share.
 */
package app.exam.dubbing;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.R;
import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.study.entity.ExamDubbingNative;
import com.lanvifen.study.entity.ExamDubbingSubmitEntity;
import com.lanvifen.study.entity.TempEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.RecordErrorHelper;
import app.callback2.FileListener;
import app.engine2.SpeechEngineManager;
import app.homework.parse.FileUtils2;
import app.homework.parse.HomeworkJsonParser;
import app.json.JsonUtils;
import app.permission.PermissionDialogs;
import app.player.listener.VideoPlayerListener;
import app.speech.download.NetworkProbe;
import app.main.common.config.StoragePaths;
import app.util2.CollectionUtils;
import app.util2.FileUtil2;
import app.util2.Logger2;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 脚本配音模式的具体实现界面
 */
public class ExamDubbingFragment extends ExamBaseActivity implements View.OnTouchListener {
    /**
     * Parsed item, assigned in loadDubbingData. Later steps read its wait time, cover image, async
     * flag and model type from it, so they assume parsing has produced it.
     */
    private ExamDubbingNative dubbingNative;
    private PlayerProgressBar recordProgress;
    private RelativeLayout recordLayout, nativeLayout, jumpLayout;
    private CustomVVP videoPlayer;
    private TextView tvEnglish, tvChinese;
    private VideoPlayerListener playerController;
    /**
     * The remote names come from the JSON. localVideoPath and audioSource are the matching paths
     * in the sound directory, built by getDubbingPath. An empty string means the value was not
     * provided.
     */
    private String videoFileName = "", localVideoPath = "", videoBgUrl = "", audioSource = "";
    /**
     * One entry per sentence, read from the payload's "sentence" array. Each entry also collects
     * its recording result or uploaded audio URL, and the whole list is submitted at the end.
     */
    private ArrayList<TempEntity> sentences;
    /**
     * Number of full-video plays in mode 0. playedCount is raised in playVideo before the limit
     * check, so it counts plays that have been started.
     */
    private int playCount;
    /**
     * Remote files that were not found locally. downloadListener uses its size as the number of
     * successes needed before playback starts.
     */
    private ArrayList<String> videoUrls;
    private int playedCount;
    private View titleBg;
    private LinearLayout recordContent;
    /**
     * One field reused for the lead-in wait, the per-sentence wait and the answer-time countdown.
     * reset and the skip button always act on whichever timer was created last.
     */
    private CountDownTimer countDownTimer;
    /**
     * 0 means the full video is repeated; 1 means per-sentence dubbing. The lead-in sets it to 1
     * and resetVideo sets it back to 0.
     */
    private int playMode = 0;
    /**
     * Sentence being dubbed; valid while below sentenceCount. It advances only after a finished
     * recording or a successful upload.
     */
    private int sentenceIndex;
    private int sentenceCount;
    private TextView tvDesc, tvDescRecord, tvDescRecordEn, tvNumTotal, tvNumCurrent, tvJumpTime, tvJump, titleText, recordTimeText;
    private String totalProcess = "", dataJson, selfId, title = "", subTitle = "", engineType2;
    /**
     * Answer time of the current sentence in milliseconds, as CountDownTimer and the progress bar
     * use it.
     */
    private int remainTime;
    private ConfirmDialog retryDialog;
    private TempEntity currentEntity;
    private Animation rotateAnim;
    /**
     * Time of the last accepted recording start. A start within 500 ms of it is dropped.
     */
    private long lastRecordTime;
    /**
     * Gate for the manual record button. The retry dialog sets it, and taking a start clears it.
     */
    private boolean recordEnabled;
    /**
     * The pending delayed recording start; onPause removes it if it has not run yet.
     */
    private Runnable recordStartRunnable;

    @Override
    public void onEvaluateStatus(String status) {
        super.onEvaluateStatus(status);
        showRetryDialog(status);
    }

    @Override
    public void onEvaluateFailed(String localRecord, String sentenceId) {
        // When evaluation fails, the local recording is uploaded instead, so the sentence can
        // still be submitted by its audio URL. onOssUploadSuccess continues the flow after the
        // upload.
        super.onEvaluateFailed(localRecord, sentenceId);
        try {
            showUploading(titleText, true, rotateAnim);
            uploadLocalRecord(sentences.get(sentenceIndex), localRecord);
        } catch (Exception e) {
            // Failures here, for example an index past the list, are only logged, so no upload
            // starts and the screen stays as it was.
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onEvaluateSucceeded(String sentenceId, String itemNo) {
        super.onEvaluateSucceeded(sentenceId, itemNo);
    }

    @Override
    public void onOssUploadFailed(String normal) {
        super.onOssUploadFailed(normal);
        showRetryDialog(normal);
    }

    @Override
    public void onOssUploadSuccess(String audioUrl) {
        // Stores the uploaded URL on the current sentence and marks it as asynchronous, then
        // advances the same way onRecordFinished does.
        super.onOssUploadSuccess(audioUrl);
        try {
            showCenterText(titleText, title);
            // Stops the answer timer and progress bar before the next sentence creates its own
            // timer.
            reset();
            sentences.get(sentenceIndex).setAsyncAudioUrl(audioUrl);
            sentences.get(sentenceIndex).setIsAsyncRecord("1");
            sentenceIndex++;
            // Example: with 3 sentences, finishing index 2 makes the index 3, which is not below
            // 3, so submitDubbing runs instead of showing another sentence.
            if (sentenceIndex < sentenceCount) {
                tvJumpTime.setText("00:00");
                jumpLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                showCurrentSentence();
            } else {
                submitDubbing();
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onRecordError(final int code, final String errorMessage) {
        // Recorder errors reuse the retry path, so the failed sentence is recorded again rather
        // than skipped.
        super.onRecordError(code, errorMessage);
        showRetryDialog(errorMessage);
    }

    private void uploadLocalRecord(TempEntity info, String localRecord) {
        // The path is kept on the entity first. The uploader is created on first use with
        // ossUploadCallback and reused for later sentences.
        info.setLocalRecord(localRecord);
        if (ossUploader == null) {
            ossUploader = new OSSFileUploaderService(ossUploadCallback);
        }
        ossUploader.upload("https://upload.example/getPass?", true, null, localRecord, 2, 0);
    }

    /**
     * 重试提示框
     */
    private void showRetryDialog(String message) {
        // Restores the title and stops the timer and progress bar, so that no pending onFinish
        // ends the retried recording.
        showCenterText(titleText, title);
        reset();
        String error = RecordErrorHelper.translateErrorMessage(appCompatActivity, message);
        // An error can arrive after the index has already moved past the last sentence. Pulling it
        // back (count 4, index 4 becomes 3) makes the retry record the last sentence instead of
        // reading past the list.
        if (sentenceIndex >= sentenceCount) {
            sentenceIndex = sentenceCount - 1;
        }
        videoPlayer.pausePlayback();
        // Lets the record button start the same sentence as well as the dialog button.
        recordEnabled = true;
        retryDialog = new ConfirmDialog(appCompatActivity, error, "重新录音", new ConfirmDialog.ButtonClickListener() {
            @Override
            public void onClick() {
                retryDialog.dismiss();
                // The retry records the sentence at sentenceIndex; the index is not advanced.
                if (sentences != null) {
                    final TempEntity info = sentences.get(sentenceIndex);
                    startRecording(info);
                }
            }
        });
        retryDialog.show();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        bindTouch(nativeLayout);
        recordProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before starting, so a second tap does nothing until the
                // retry dialog sets it again.
                if (recordEnabled) {
                    recordEnabled = false;
                    startRecording(sentences.get(sentenceIndex));
                }
            }
        });
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onFinish runs the pending step right away: either showing the first
                // sentence or starting a recording. cancel then stops the timer so onFinish does
                // not run a second time when it would have expired, and the field is cleared so
                // reset does not touch it again.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
        findViewById(com.lanvifen.study.core.R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstVisible();
            }
        });
        recordProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordEnabled) {
                    recordEnabled = false;
                    startRecording(sentences.get(sentenceIndex));
                }
            }
        });
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        // selfId later forms both the recording file name and the recognition id, together with
        // the sentence id.
        selfId = bundle.getString("self_id");
        dataJson = bundle.getString("data");
        // onResume passes this value to recordEngine.setSceneType.
        engineType = 1022;
    }

    private void initVideoPlayer() {
        // The player height is set to 16:9 of the screen width. Example: width 1080 gives 1080 * 9
        // / 16 = 607 with integer division.
        int w = ScreenUtil.getScreenWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        lp.height = w * 9 / 16;
        videoPlayer.setLayoutParams(lp);
        videoPlayer.setControlsEnabled(false, false, false, false, false);
        videoPlayer.setImgBackVisible(false);
        videoPlayer.setImgBack2Hide(true);
        playerController = new VideoPlayerListener(getActivity(), videoPlayer) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // Only mode 0 reacts to completion. In mode 1 the end of a clip is handled by
                // jumpRunnable, which is posted for the clip's duration.
                if (playMode == 0) {
                    // playedCount was raised when the play started. With playCount 2, the first
                    // completion sees 1 < 2 and replays; the second sees 2 == 2 and begins the
                    // lead-in.
                    if (playedCount < playCount) {
                        videoPlayer.playCompletion();
                        playVideo();
                    } else if (playedCount == playCount) {
                        ToastUtils.showToastAt("播放完毕\n马上进入趣味配音", true);
                        jumpLayout.setVisibility(View.VISIBLE);
                        recordLayout.setVisibility(View.GONE);
                        // The mode switches and the index resets before the timer starts, so a
                        // pause during the lead-in already uses the mode-1 handling.
                        playMode = 1;
                        sentenceIndex = 0;
                        int waitTime = dubbingNative.getWaitTime();
                        // An interval of one hundredth of the wait gives about 100 ticks. Example:
                        // 5000 ms ticks every 50 ms.
                        countDownTimer = new CountDownTimer(waitTime, waitTime / 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tvJumpTime.setText(HomeworkJsonParser.formatMinutesSeconds(millisUntilFinished));
                            }

                            @Override
                            public void onFinish() {
                                tvJumpTime.setText("00:00");
                                jumpLayout.setVisibility(View.GONE);
                                recordLayout.setVisibility(View.GONE);
                                // Shows the first sentence and plays its clip, which schedules
                                // that sentence's wait countdown.
                                showCurrentSentence();
                            }
                        };
                        countDownTimer.start();
                    }
                }
            }

            @Override
            public void onPlayStart() {
                super.onPlayStart();
            }

            @Override
            public void onPlayPause() {
                super.onPlayPause();
            }

            @Override
            public void onSwitchScreenFull() {
                super.onSwitchScreenFull();
            }

            @Override
            public void onSwitchScreenOriginal() {
                super.onSwitchScreenOriginal();
            }

            @Override
            public void onBack() {
            }

            @Override
            public void onError() {
                super.onError();
                // Playback errors only show a toast; the mode and the counters are left unchanged.
                ToastUtils.showToastAt("视频播放失败，请退出并清除缓存后重新下载视频", false);
            }

        };
        videoPlayer.setPlayerCallback(playerController);
    }

    @Override
    public void initView() {
        super.initView();
        rotateAnim = AnimationUtils.loadAnimation(appCompatActivity, com.lanvifen.study.core.R.anim.widget_anim_icon_rorate);
        nativeLayout = (RelativeLayout) findViewById(com.lanvifen.study.core.R.id.rl_native);
        recordLayout = (RelativeLayout) findViewById(com.lanvifen.study.core.R.id.rl_record);
        titleBg = findViewById(com.lanvifen.study.core.R.id.title_bg);
        recordContent = (LinearLayout) findViewById(com.lanvifen.study.core.R.id.ll_record_content);
        tvEnglish = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_race_dubing_en);
        tvChinese = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_race_dubing_zh);
        videoPlayer = (CustomVVP) findViewById(com.lanvifen.study.core.R.id.player_video);
        tvDesc = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_desc);
        tvDescRecord = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_desc_record);
        tvDescRecordEn = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_desc_record_en);
        tvNumTotal = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_num_total);
        tvNumCurrent = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_num_current);
        recordProgress = (PlayerProgressBar) findViewById(com.lanvifen.study.core.R.id.ks_record);
        recordTimeText = (TextView) findViewById(com.lanvifen.study.core.R.id.ks_record_time_tv);
        jumpLayout = (RelativeLayout) findViewById(com.lanvifen.study.core.R.id.rl_jump);
        tvJumpTime = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_jump_time);
        tvJump = (TextView) findViewById(com.lanvifen.study.core.R.id.tv_jump);
        titleText = (TextView) findViewById(com.lanvifen.study.core.R.id.title_tv_title);
        ImageView titleLeft = (ImageView) findViewById(com.lanvifen.study.core.R.id.title_iv_left);
        TextView titleRight = (TextView) findViewById(com.lanvifen.study.core.R.id.title_tv_rigth);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Makes the item container fill its parent, whatever the layout file sets.
        nativeLayout.setLayoutParams(param);
    }

    /**
     * 解析脚本配音的json方法
     *
     * @param dubbingJson 脚本配音的json字符串
     * @return 脚本配音的数据实体
     */
    private ExamDubbingNative parseDubbingJson(String dubbingJson) {
        // If fromJson throws, this default entity is returned. If fromJson returns null, the next
        // call throws, the exception is swallowed, and null is returned, which loadDubbingData
        // checks for.
        ExamDubbingNative dubbing = new ExamDubbingNative();
        {
            try {
                dubbing = JsonUtils.fromJson(dubbingJson, ExamDubbingNative.class);
                needConfirm = dubbing.isSaved();
                videoUrls = new ArrayList<>();
                engineType2 = dubbing.getEngine_type();
                title = dubbing.getTitle();
                subTitle = dubbing.getSubTitle();
                // Stored as strings because they are only shown in the "current/total" counter.
                totalProcess = String.valueOf(dubbing.getTotalProcess());
                questionNo = String.valueOf(dubbing.getCurProcess());
                videoFileName = dubbing.getVideo();
                videoBgUrl = dubbing.getVideoBg();
                // Only files not already stored are queued. The background audio is queued before
                // the video, and an empty queue means playback can start at once.
                if (!FileUtils2.isUserFileExists(videoBgUrl)) {
                    videoUrls.add(videoBgUrl);
                }
                if (!FileUtils2.isUserFileExists(videoFileName)) {
                    videoUrls.add(videoFileName);
                }
                dubbing.getId();
                // Sentences are parsed from the raw JSON's "sentence" array. If the key is missing
                // or the list is null, sentenceCount keeps its previous value, which starts at 0.
                JSONObject object = new JSONObject(dubbingJson);
                if (object.has("sentence")) {
                    sentences = JsonUtils.fromJsonList(object.getString("sentence"), TempEntity.class);
                    if (sentences != null) {
                        sentenceCount = sentences.size();
                    }
                    dubbing.setSentence(sentences);
                }
                return dubbing;
            } catch (Exception ignored) {
            }
        }
        return dubbing;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener and scene are set on every resume, before any recording can start.
        recordEngine.setRecordListener(recordEngineListener);
        recordEngine.setSceneType(engineType);
        // In mode 0 the full video is resumed from its stored position without raising
        // playedCount, so a resumed play is not counted twice. In mode 1, onPause has abandoned
        // the sentence, so its clip is replayed from the start.
        if (playMode == 0) {
            videoPlayer.setVideoPath(localVideoPath);
            videoPlayer.restoreOnResume();
            videoPlayer.startPlayback();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        // After submitDubbing sets this flag, no further playback starts, even from late download
        // or timer callbacks.
        if (exitConfirmed) {
            return;
        }
        if (playMode == 0) {
            playedCount++;
            // Example: with playCount 3, a fourth call makes playedCount 4 and plays nothing.
            if (playedCount <= playCount) {
                ToastUtils.showToastAt("正在播放第" + playedCount + "/" + playCount + "遍", false);
                videoPlayer.setVideoCoverShowByUrl(dubbingNative.getVideoImg());
                videoPlayer.setVideoPath(localVideoPath);
                videoPlayer.setAudioSource(audioSource);
                videoPlayer.startPlayback();
            }
        } else if (sentenceIndex < sentenceCount) {
            TempEntity sentence = sentences.get(sentenceIndex);
            int start = sentence.getStart();
            int time = sentence.getDuration();
            // Plays only the sentence's range, from start to start + duration, and posts
            // jumpRunnable after the same duration in milliseconds, so the wait countdown begins
            // as the clip ends.
            videoPlayer.playRange(localVideoPath, start, start + time, false, null, null);
            handler.postDelayed(jumpRunnable, time);
        }
    }

    /**
     * Shows the wait panel and counts down the sentence's wait time. When the countdown ends, it
     * shows the record panel and starts recording that same sentence.
     */
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            final TempEntity info = sentences.get(sentenceIndex);
            int waitTime = (int) info.getWait_time();
            jumpLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            countDownTimer = new CountDownTimer(waitTime, waitTime / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvJumpTime.setText(HomeworkJsonParser.formatMinutesSeconds(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    tvJumpTime.setText("00:00");
                    jumpLayout.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.VISIBLE);
                    startRecording(info);
                }
            };
            countDownTimer.start();
        }
    };

    public void startRecording(final TempEntity info) {
        // After a fresh grant the work passes to requestStorageAndRun, and a denial does nothing.
        // Only the already-granted path starts recording here.
        PermissionDialogs.showPermissionRequest(getActivity(), false, Manifest.permission.RECORD_AUDIO, getString(R.string.common_intro_record), new PermissionDialogs.PermissionCallback() {
            @Override
            public void onGranted() {
                requestStorageAndRun(info, Manifest.permission.RECORD_AUDIO);
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onAlreadyGranted() {
                try {
                    if (info == null) {
                        return;
                    }
                    long current = System.currentTimeMillis();
                    // Example: an accepted start at t=1000 followed by a call at t=1300 gives a
                    // gap of 300 ≤ 500, so the second call is dropped.
                    if (current - lastRecordTime <= 500) {
                        return;
                    }
                    if (exitConfirmed) {
                        return;
                    }
                    lastRecordTime = System.currentTimeMillis();
                    recordEnabled = false;
                    // Stored because the delayed runnable, submitDubbing and onPermissionGranted
                    // all read the sentence from this field.
                    currentEntity = info;
                    pageTimer.load(appCompatActivity, com.lanvifen.study.core.R.raw.common_ding);
                    // The actual start runs 600 ms later. The runnable is kept in
                    // recordStartRunnable so onPause can remove it before it runs.
                    handler.postDelayed(recordStartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            String realText = currentEntity.getReal_text();
                            // real_text is preferred, and text is used when it is null or empty.
                            // If both are null, nothing starts: no engine, no clip and no timer.
                            String text = TextUtils.isEmpty(realText) ? currentEntity.getText() : realText;
                            if (text != null) {
                                String user_sound_path = StoragePaths.getInstance().getRecordDir() + selfId + currentEntity.getId();
                                ArrayList<String> textList = HomeworkJsonParser.parseStringArray(text);
                                // The async flag "1" sends audio to the recognition engine under
                                // selfId plus the sentence id. Any other value starts the scored
                                // evaluation with the sentence's key and unkey lists.
                                if (dubbingNative.getIsAsyncRecord().equals("1")) {
                                    SpeechEngineManager.getInstance().startRecognition(selfId + currentEntity.getId(), StoragePaths.getInstance().getRecordDir(), speechEvaluateListener);
                                } else {
                                    ExamRecordHelper.sendQuestionRecord(currentEntity.getEngine_type(), recordEngine, text, textList, currentEntity.getKey_list(), currentEntity.getUnkey_list(), user_sound_path);
                                }
                                remainTime = currentEntity.getAnswer_time();
                                int start = currentEntity.getStart();
                                int time = currentEntity.getDuration();
                                recordTimeText.setText("剩余时间：" + HomeworkJsonParser.formatMinutesSeconds(remainTime));
                                // The sentence clip replays muted while the learner speaks over
                                // it.
                                videoPlayer.playRange(localVideoPath, start, start + time, false, null, null);
                                videoPlayer.setSilence(true);
                                recordProgress.startKsProgress(handler, remainTime, false);
                                // When the answer time runs out, the recording is stopped. In
                                // async mode recognition stops and the title shows uploading;
                                // otherwise the title shows scoring and the evaluation recorder
                                // stops.
                                countDownTimer = new CountDownTimer(remainTime, remainTime / 100) {
                                    @Override
                                    public void onTick(final long remain) {
                                        recordTimeText.setText("剩余时间：" + HomeworkJsonParser.formatMinutesSeconds(remain));
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (dubbingNative.getIsAsyncRecord().equals("1")) {
                                            showUploading(titleText, true, rotateAnim);
                                            SpeechEngineManager.getInstance().stopRecognition();
                                        } else {
                                            showScoring(titleText, true, rotateAnim);
                                            startRecorderTimer();
                                        }
                                    }
                                };
                                countDownTimer.start();
                            }
                        }
                    }, 600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause during the full-video phase only pauses the player.
        if (playMode == 0) {
            videoPlayer.pausePlayback();
        } else {
            videoPlayer.pausePlayback();
            jumpLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            handler.removeCallbacks(jumpRunnable);
            if (recordStartRunnable != null) {
                handler.removeCallbacks(recordStartRunnable);
            }
            recordEngine.cancelRecord();
            // Recognition is stopped only when a timer exists and the item is asynchronous.
            if (countDownTimer != null && "1".equals(dubbingNative.getIsAsyncRecord())) {
                SpeechEngineManager.getInstance().stopRecognition();
            }
            showCenterText(titleText, title);
            reset();
        }
    }

    @Override
    public void onRecordFinished(RecordResult result, String localRecord, String recordTime, String json) {
        super.onRecordFinished(result, localRecord, recordTime, json);
        showCenterText(titleText, title);
        reset();
        // A result that arrives after the index has passed the last sentence is ignored, so the
        // list is never read out of range.
        if (sentenceIndex >= sentenceCount) {
            return;
        }
        TempEntity info = sentences.get(sentenceIndex);
        // Copies the engine's scores, ids and audio URL onto the sentence, since submitDubbing
        // builds its payload from the sentence list.
        info.setOffline(result.offlineSpeech);
        info.setLocalRecord(localRecord);
        info.setResult(result);
        info.setAudioUrl(result.getAudioUrl());
        info.set_from(result._from);
        info.setFluency(result.getFluency());
        info.setIntegrity(result.getIntegrity());
        info.setPronunciation(result.getPronunciation());
        info.setScore(String.valueOf(result.getScore()));
        info.setRecordId(result.getId());
        sentenceIndex++;
        if (sentenceIndex < sentenceCount) {
            tvJumpTime.setText("00:00");
            jumpLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            showCurrentSentence();
        } else {
            submitDubbing();
        }
    }

    /**
     * 提交配音数据
     */
    private void submitDubbing() {
        // The model id comes from currentEntity, so at least one recording must have started
        // before this runs.
        ExamDubbingSubmitEntity bean = ExamRecordHelper.buildDubbingSubmit(currentEntity.getModel_id(), dubbingNative.getIsAsyncRecord().equals("1"), engineType2, dubbingNative.getModel_type(), sentences);
        videoPlayer.playCompletion();
        ToastUtils.showToastAt("本题配音结束", true);
        if (callback != null) {
            // Set before removal, so download, playback and recording callbacks that arrive later
            // return early. When callback is null, nothing is sent and the flag stays false.
            exitConfirmed = true;
            if (dubbingNative.getIsAsyncRecord().equals("1")) {
                // The event name depends on the async flag. The data string has the form "
                // {id:<model_id> ,data: <bean json>}".
                callback.onSendMsg("endVideoJustRecord", " {id:" + bean.model_id + " ,data: " + JsonUtils.toJson(bean) + "}");
            } else {
                callback.onSendMsg("endVideoRecord", " {id:" + bean.model_id + " ,data: " + JsonUtils.toJson(bean) + "}");
            }
            callback.onRemoveFragment();
        }
    }

    /**
     * 重播全剧之后进入趣味配音阶段时显示当前第几句的内容
     */
    private void showCurrentSentence() {
        // Reads sentences.get(sentenceIndex) without a range check, so callers must keep the index
        // below the list size.
        if (sentences == null) {
            return;
        }
        TempEntity current = sentences.get(sentenceIndex);
        if (current != null) {
            recordContent.setVisibility(View.VISIBLE);
            Spanned text;
            // API 24 and later use the flag-taking overload; older versions use the
            // single-argument overload. Null text is shown as empty.
            if (Build.VERSION.SDK_INT >= 24) {
                text = current.getText() == null ? Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(current.getText(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                text = current.getText() == null ? Html.fromHtml("") : Html.fromHtml(current.getText());
            }
            tvEnglish.setText(text);
            tvChinese.setText(current.getTranslation());
        }
        // In mode 1 this plays the sentence's clip and schedules its wait countdown.
        playVideo();
    }

    /**
     * 根据传进来的json数据加载界面上的文字部分内容
     */
    private void loadDubbingData(final String dataJson) {
        // Parsing and all view updates run on the UI thread.
        appCompatActivity.runOnUiThread(() -> {
            ExamDubbingNative dubbing = parseDubbingJson(dataJson);
            if (dubbing != null) {
                dubbingNative = dubbing;
                resetVideo();
                setTextStr(true, title);
                recordLayout.setVisibility(View.GONE);
                tvDescRecord.setVisibility(View.GONE);
                tvDescRecordEn.setVisibility(View.VISIBLE);
                tvDesc.setText(subTitle);
                tvDescRecordEn.setText(dubbing.getText());
                tvNumTotal.setText("/" + totalProcess);
                videoPlayer.setVideoCoverShowByUrl(dubbingNative.getVideoImg());
                tvNumCurrent.setText(questionNo);
                recordContent.setVisibility(View.GONE);
                // Read here, before the first playVideo, which compares playedCount against it.
                playCount = dubbing.getVedioPlayNum();
                if (!TextUtils.isEmpty(videoFileName)) {
                    localVideoPath = getDubbingPath(videoFileName);
                }
                //表示有音频资源
                if (!TextUtils.isEmpty(dubbing.getVideoBg())) {
                    audioSource = getDubbingPath(videoBgUrl);
                }
                // Plays at once when every file is already stored; otherwise playback starts from
                // downloadListener once the downloads finish.
                if (videoUrls.size() <= 0) {
                    playVideo();
                } else {
                    downloadVideoFiles(videoUrls);
                }
            }
        });
    }

    /**
     * 重置播放次数和位置等装备
     */
    private void resetVideo() {
        videoPlayer.toggleRender(1); // surface view, as the race screen does when it shows its video
        titleBg.setVisibility(View.VISIBLE);
        setLeftIC(true, com.lanvifen.study.core.R.drawable.selector_common_btn_back);
        videoPlayer.setVideoPath(localVideoPath);
        // Must run before the first playVideo, so that the counter starts from 0 and the item
        // opens in full-video mode.
        sentenceIndex = 0;
        playMode = 0;
        playedCount = 0;
    }

    /**
     * 下载配音视频和音频
     *
     * @param videoList 要下载的视频列表
     */
    private void downloadVideoFiles(final ArrayList<String> videoList) {
        // Needs the parsed entity for the cover image. Without a network connection it only shows
        // a toast, and playback does not start.
        if (dubbingNative == null) {
            return;
        }
        String picUrl = dubbingNative.getVideoImg();
        if (!CollectionUtils.isEmpty(picUrl)) {
            videoPlayer.setVideoCoverShowByUrl(picUrl);
        }
        if (!NetworkProbe.isNetworkAvailable(appCompatActivity)) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            return;
        }
        final NetworkRequestWrapper networkRequestWrapper = new NetworkRequestWrapper(appCompatActivity);
        networkRequestWrapper.downloadBatchByType(videoList, 22, downloadListener);
    }

    private FileListener downloadListener = new FileListener() {
        @Override
        public void onStart() {
            videoPlayer.setProgressbarDownloadVisible(true);
            videoPlayer.setIvDownloadResultVisible(false);
        }

        @Override
        public void onLoading(float percent) {
            videoPlayer.setDownloadProgress(percent);
        }

        @Override
        public void onFinished(int success, int total, long time) {
            // A download that finishes after submission is ignored.
            if (exitConfirmed) {
                return;
            }
            // Example: with 2 queued files, 2 successes start playback; 1 success shows the
            // failure icon and a toast, and nothing plays.
            if (success >= (videoUrls == null ? 0 : videoUrls.size())) {
                videoPlayer.setProgressbarDownloadVisible(false);
                videoPlayer.setIvDownloadResultVisible(true);
                videoPlayer.setIvDownloadResultRes(true);
                videoPlayer.setIvDownloadResultVisible(false);
                playVideo();
            } else {
                videoPlayer.setProgressbarDownloadVisible(false);
                videoPlayer.setIvDownloadResultVisible(true);
                videoPlayer.setIvDownloadResultRes(false);
                ToastUtils.showToastAt("视频加载失败！", true);
            }
        }

        @Override
        public void onFileSuccess(String originFile, String localFile, long downloadTime) {
        }

        @Override
        public void onFileFailed(String originFile, int id, String error, long downloadTime) {
        }
    };

    public static String getDubbingPath(String url) {
        // Local files are named by the URL's file name inside the sound directory, so the video
        // and audio paths here match the ones used when playing.
        return StoragePaths.getInstance().getSoundDir() + FileUtil2.getUrlFileName(url);
    }

    private void startRecorderTimer() {
        // Stops the evaluation recorder so its result can come back through this class's record
        // callbacks.
        if (recordEngine != null) {
            recordEngine.stopRecord(handler);
        }
    }

    @Override
    public int getLayoutId() {
        return com.lanvifen.study.core.R.layout.study_fragment_exam_dubbing;
    }

    @Override
    public void releaseData() {
        // Only pauses playback; no timers or engines are released here.
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
    }

    /**
     * Called at every end of a recording (result, upload, error, retry and pause), so an old
     * timer's onFinish can never stop a later recording.
     */
    private void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        recordProgress.finishNow();
    }

    @Override
    public void setupData() {
        super.setupData();
        // The handler must exist before loading, since playVideo and recording post to it. The
        // player callbacks are installed before loadDubbingData, so the first playback already
        // reports completion to them.
        handler = new Handler();
        initVideoPlayer();
        loadDubbingData(dataJson);
    }

    @Override
    public <T> void onPermissionGranted(T param) {
        super.onPermissionGranted(param);
        // Retries the last chosen sentence. When none has been chosen yet, startRecording's null
        // check stops it.
        startRecording(currentEntity);
    }
}
