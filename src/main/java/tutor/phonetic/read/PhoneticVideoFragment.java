/*
 * Plays a pronunciation video for one phonetic item, then lets the learner record themselves
 * saying it, plays the recording back and hands the updated data to the next step. setupData
 * parses the JSON extra into the entity, fills the item's ReadAlpha, builds the record and video
 * paths and starts the player. The player callback unlocks the record button when the video ends.
 * The record button, StudyHandler messages and recorder callbacks move the screen between
 * recording, replaying and offering "next". The flags isRecording, isPlayingRecord and isWaiting
 * are shared by the click handlers, the delayed runnables, the handler and the player callback,
 * and decide which step each of them takes.
 */
package tutor.phonetic.read;

import app.exam.dubbing.SoundPlayer;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.main.common.config.StoragePaths;
import app.base.AudioPlayer;
import app.base.VolumeHintHelper;
import app.player.listener.VideoPlayerListener;
import app.json.JsonUtils;
import app.permission.PermissionDialogs;
import app.params.TutorFileUtils;
import app.params.TutorSpeechTempUtils;
import app.util2.FileUtil2;
import app.util2.ScreenUtil;
import app.util2.SpokenText;

/**
 * Several paths stop a recording or its playback: clicks, handler messages, the player callback
 * and the lifecycle methods. Any change to the flags has to keep them consistent with one another.
 */
public class PhoneticVideoFragment extends BaseTutorFragment implements View.OnClickListener {

    public CustomVVP videoPlayer;
    public CustomVVP.PlayerCallback playerCallback;
    /**
     * Stays true until the first video completion, so the bottom controls and the hint toast
     * appear only once.
     */
    public boolean isInitialState = true;
    /**
     * Set when autoplay starts after permission was already granted. While true, startRecording
     * leaves the replay and next controls untouched.
     */
    public boolean isWaiting = false;
    public TutorPhoneticCntEntity phoneticEntity;
    public TutorPhoneticCntEntity.ReadAlpha currentAlpha;
    public TutorPhoneticCntEntity.Text currentText;
    public AudioPlayer presenter;
    public TextView contentText;
    public PlayerProgressBar recordBar;
    public PlayerProgressBar replayBar;
    public PlayerProgressBar playBar;
    public ImageView leftIv;
    public ImageView vipHintIv;
    public View bottomLayout;
    public TextView firstToast;
    public TextView nextText;
    public TextView titleText;

    public String dataJson;
    public String phoneticText;
    public String phoneticAlpha;
    /**
     * Starts as the base path from the extras; setupData appends the current text id to it.
     */
    public String recordPath;
    public String videoPath;
    /**
     * Shared by the record and replay buttons, so a tap on one also throttles the other.
     */
    public long lastClickTime;
    public boolean isRecording = false;
    public boolean isPlayingRecord = false;
    /**
     * Filled in onPause and read in onResume to redraw the cover at the frame where playback
     * stopped.
     */
    public boolean wasPaused;
    public int pausedPlayTime;

    @Override
    public int getLayoutId() {
        return R.layout.tutor_fragment_phonetic_movie;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        this.dataJson = extras.getString("data");
        this.recordPath = extras.getString("recordPath");
        // Selects the evaluation engine mode that the base fragment's recordEngine uses.
        this.engineType = 128;
    }

    @Override
    public void initView() {
        super.initView();
        this.titleText = (TextView) findViewById(R.id.title_tv_title);
        this.leftIv = (ImageView) findViewById(R.id.title_iv_left);
        // 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE. Most controls start INVISIBLE, so they
        // keep their space until the video has played.
        this.titleText.setVisibility(0);
        setLeftIC(true, R.drawable.tutor_selector_white_back);
        this.videoPlayer = (CustomVVP) findViewById(R.id.player_video);
        this.contentText = (TextView) findViewById(R.id.tv_phonetic_study_content);
        this.playBar = (PlayerProgressBar) findViewById(R.id.hw_play_o);
        this.playBar.setVisibility(4);
        this.recordBar = (PlayerProgressBar) findViewById(R.id.hw_record);
        this.recordBar.setOnClickListener(this);
        // Recording stays locked until the video completes or fails (see VideoPlayerCallback).
        this.recordBar.setClickable(false);
        this.vipHintIv = (ImageView) findViewById(R.id.hw_vip_hint_iv);
        this.vipHintIv.setVisibility(8);
        this.replayBar = (PlayerProgressBar) findViewById(R.id.hw_play_r);
        this.leftIv.setOnClickListener(this);
        this.nextText = (TextView) findViewById(R.id.iv_tutor_phonetic_next);
        this.nextText.setVisibility(4);
        this.nextText.setOnClickListener(this);
        this.replayBar.setOnClickListener(this);
        this.replayBar.setVisibility(4);
        this.bottomLayout = findViewById(R.id.ll_bottom);
        this.bottomLayout.setVisibility(4);
        this.firstToast = (TextView) findViewById(R.id.tv_first_toast);
        this.firstToast.setVisibility(4);
        this.settitleBG(Color.parseColor("#6cd2fc"));
        final int screenWidth = ScreenUtil.getScreenWidth();
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.videoPlayer.getLayoutParams();
        // Keeps the player at a 17:9 shape; for example, a 1080-pixel-wide screen gives 1080 * 9 /
        // 17 = 571 pixels with integer division.
        params.height = screenWidth * 9 / 17;
        this.videoPlayer.setLayoutParams(params);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new VolumeHintHelper(this.getActivity()).checkVolumeHint();
    }

    public void onRecordFinished(final RecordResult result, final String recordPath, final String word, final String alpha) {
        super.onRecordFinished(result, recordPath, word, alpha);
        // Stores the score, file and speech data on the ReadAlpha, which travels in phoneticEntity
        // when "next" is pressed.
        this.saveRecordResult(this.currentAlpha, result, recordPath);
    }

    public void onRecordStart() {
        super.onRecordStart();
        this.isRecording = true;
    }

    public void onRecordError(final int code, final String error) {
        super.onRecordError(code, error);
    }

    public void onUploadResult(final RecordResult result, final String localDir, final String url) {
        super.onUploadResult(result, localDir, url);
    }

    public void onPause() {
        super.onPause();
        this.wasPaused = true;
        // Read before stopAllPlayback pauses the player, so it holds the position at the moment of
        // leaving.
        this.pausedPlayTime = this.videoPlayer.getCurrentPlayTime();
        this.stopAllPlayback();
    }

    public void onResume() {
        super.onResume();
        // The cover is GONE only after a completion or error, so the frame at the saved position
        // is redrawn only when playback had already happened.
        if (this.wasPaused && this.videoPlayer.getIvCover().getVisibility() == 8) {
            this.videoPlayer.setCoverFrame(this.videoPath, this.pausedPlayTime);
        }
        this.wasPaused = false;
    }

    public final void stopAllPlayback() {
        // Removing every callback also drops a pending delayed recording start from startRecording
        // and its unlock runnable.
        this.handler.removeCallbacksAndMessages(null);
        if (this.playBar != null) {
            this.playBar.finishNow();
        }
        if (this.replayBar != null) {
            this.replayBar.finishNow();
        }
        if (this.presenter != null) {
            this.presenter.stopPlayback();
            this.presenter.clearPlayback();
        }
        this.isWaiting = false;
        if (this.isRecording) {
            this.recordEngine.cancelRecord();
            this.isRecording = false;
        }
        this.videoPlayer.pausePlayback();
        // Same control setup as after completion, so the video can be played again after resuming.
        this.videoPlayer.setControlsEnabled(false, true, false, true, true);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.title_iv_left) {
            this.requestExit();
        } else if (view.getId() == R.id.hw_record) {
            // isClickTooFast is checked last, so taps rejected because the video is playing do not
            // update lastClickTime.
            if (!this.videoPlayer.isPlayingNow() && !this.isClickTooFast()) {
                this.firstToast.setVisibility(4);
                // Any recording playback stops before recording starts. A tap while recording ends
                // the recording and plays it back.
                if (this.isPlayingRecord) {
                    this.stopRecordingPlayback();
                }
                if (this.isRecording) {
                    this.resetRecordingAndReplay();
                } else {
                    this.startRecording();
                }
            }
        } else if (view.getId() == R.id.hw_play_r) {
            // Replay is ignored while the video plays or a recording is in progress; a second tap
            // during playback stops it.
            if (!this.videoPlayer.isPlayingNow() && !this.isRecording && !this.isClickTooFast()) {
                if (this.isPlayingRecord) {
                    this.stopRecordingPlayback();
                } else {
                    this.playRecording();
                }
            }
        } else if (view.getId() == R.id.iv_tutor_phonetic_next) {
            if (this.playBar != null) {
                this.playBar.finishNow();
            }
            if (this.replayBar != null) {
                this.replayBar.finishNow();
            }
            // Same teardown as stopAllPlayback, except the video is not paused and the record is
            // cancelled whether or not one is running.
            this.recordEngine.cancelRecord();
            this.isRecording = false;
            if (this.presenter != null) {
                this.presenter.stopPlayback();
                this.presenter.clearPlayback();
            }
            this.handler.removeCallbacksAndMessages(null);
            // Serializes the whole entity so the next step receives the score and recording stored
            // by saveRecordResult.
            this.callback.onNextFragment(1, JsonUtils.toJson(this.phoneticEntity));
        }
    }

    public final void saveRecordResult(final TutorPhoneticCntEntity.ReadAlpha readAlpha, final RecordResult recordResult, final String filePath) {
        final int resultScore = recordResult.getScore();
        // The existing speech entity is passed in so the helper can build on it rather than start
        // empty.
        final TutorSpeechTempEntity updateSpeechTempEntity = TutorSpeechTempUtils.updateSpeechTempEntity(filePath, recordResult, readAlpha.getId(), readAlpha.getSpeechEntity());
        readAlpha.setRecordResult(recordResult);
        readAlpha.setSpeechEntity(updateSpeechTempEntity);
        readAlpha.setScore(String.valueOf(resultScore));
        readAlpha.setRecordAudio(filePath);
    }

    /**
     * Makes sure the text carries a ReadAlpha and copies its id, phonetic, audio and video into
     * it, so later results are stored on the same object.
     */
    public final void bindTextToAlpha(final TutorPhoneticCntEntity.Text currentText) {
        this.currentAlpha = currentText.getAlpha();
        TutorPhoneticCntEntity phoneticCntEntity;
        if (this.currentAlpha == null) {
            phoneticCntEntity = new TutorPhoneticCntEntity();
            // ReadAlpha is an inner class, so a throwaway outer entity is needed to create it.
            this.currentAlpha = phoneticCntEntity.new ReadAlpha();
            currentText.setAlpha(this.currentAlpha);
        }
        this.currentAlpha.setId(currentText.getId());
        this.currentAlpha.setPhonetic(currentText.getPhonetic());
        this.currentAlpha.setAudio(currentText.getAudio());
        this.currentAlpha.setVedio(currentText.getVideo());
        // Fixed at 2000, matching the 2000 passed to the record progress bar in startRecording.
        this.currentAlpha.setDuration(String.valueOf(2000));
        // Slashes are stripped before lookup, so "/a/" is looked up as "a". startRecording looks
        // up the raw phonetic instead.
        String s = currentText.getPhonetic().replace("/", "");
        if (s != null) {
            this.currentAlpha.setAlpha(SpokenText.lookup(s));
        }
    }

    @Override
    public void setupData() {
        super.setupData();
        new VolumeHintHelper(this.getActivity()).checkVolumeHint();
        // The handler must exist before the AudioPlayer, which takes it in its constructor.
        this.handler = new StudyHandler();
        this.presenter = new AudioPlayer(this.handler, this.getActivity());
        this.phoneticEntity = JsonUtils.fromJson(this.dataJson, TutorPhoneticCntEntity.class);
        this.currentText = this.phoneticEntity.getText();
        // getString needs the fragment to be attached, hence the isAdded check.
        if (this.isAdded()) {
            this.titleText.setText(this.getString(R.string.tutor_phonetic_title));
        }
        this.titleText.setTextColor(Color.WHITE);
        // With no text nothing is bound, the record path keeps its base value and the video player
        // is never set up.
        if (this.currentText != null) {
            this.bindTextToAlpha(this.currentText);
            this.contentText.setText(this.currentText.getContent());
            this.recordPath += this.currentText.getId();
            this.videoPath = StoragePaths.getInstance().getSoundDir() + TutorFileUtils.resolveFileName(this.currentText.getVideo());
            this.initVideoPlayer();
        }
    }

    /**
     * Only accepted taps move lastClickTime. Taps at 1000, 1400 and 1700 ms: 1000 is accepted;
     * 1400 is rejected (400 < 600) and leaves the mark at 1000; 1700 is accepted (700 >= 600).
     */
    public boolean isClickTooFast() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastClickTime < 600L) {
            return true;
        }
        this.lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * Both branches make the button visible; the first flag picks the disabled-look icon (true) or
     * the normal icon (false). Clickability is set separately.
     */
    public final void updateReplayButton(final boolean b, final boolean clickable) {
        this.replayBar.setClickable(clickable);
        if (b) {
            this.replayBar.setVisibility(0);
            this.replayBar.setImageResource(R.drawable.widget_ic_play_r_clickable_no);
        } else {
            this.replayBar.setVisibility(0);
            this.replayBar.setImageResource(R.drawable.widget_ic_play_r_normal);
        }
    }

    public final void initVideoPlayer() {
        // If the video file is missing, no player setup or permission request happens, and the
        // record button stays locked.
        if (FileUtil2.fileExists(this.videoPath)) {
            this.videoPlayer.setTitle(this.phoneticEntity.getTitle());
            this.playerCallback = new VideoPlayerCallback(this.getActivity(), this.videoPlayer);
            this.videoPlayer.setPlayerCallback(this.playerCallback);
            this.videoPlayer.setControlsEnabled(false, false, false, true, true);
            this.videoPlayer.setImgBackVisible(false);
            this.videoPlayer.setImgBack2Hide(true);
            this.videoPlayer.getIvCover().setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.videoPlayer.setVideoCoverByThumbnailUtils(this.videoPath);
            this.videoPlayer.setVideoPath(this.videoPath);
            this.videoPlayer.setImgBackVisible(false);
            this.videoPlayer.setImgBack2Hide(true);
            // Recording needs the microphone. Denial closes the whole activity, and autoplay
            // starts here only if permission was already held.
            PermissionDialogs.showPermissionRequest(this.getActivity(), true, "android.permission.RECORD_AUDIO", this.getString(com.lanvifen.business.R.string.common_intro_record), new PermissionDialogs.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Continues through the base class's permission flow rather than starting
                    // playback directly.
                    PhoneticVideoFragment.this.requestStorageAndRunWithName("", "android.permission.RECORD_AUDIO");
                }

                @Override
                public void onDenied() {
                    PhoneticVideoFragment.this.getActivity().finish();
                }

                @Override
                public void onAlreadyGranted() {
                    PhoneticVideoFragment.this.videoPlayer.startPlayback();
                    PhoneticVideoFragment.this.isWaiting = true;
                }
            });
        }
    }

    public final void playRecording() {
        this.updateReplayButton(false, true);
        this.nextText.setVisibility(4);
        // Stores the path on the text so it is included when the entity is serialized for the next
        // step.
        this.currentText.setRecordPath(this.recordPath);
        // The replay bar animates for 1800 ms. The playback-ended message 665 to the same handler
        // clears the playback flags and shows "next".
        this.replayBar.configure(this.handler, 1800, false);
        this.replayBar.setPlayRecordDuration(1800);
        this.isPlayingRecord = true;
        this.presenter.playPathFrom(this.recordPath, 200);
    }

    public final void startRecording() {
        // The ding plays right away and recording begins 600 ms later.
        SoundPlayer.play(this.getActivity(), R.raw.common_ding);
        if (!this.isWaiting) {
            this.updateReplayButton(true, false);
            this.nextText.setVisibility(4);
        }
        // Inside the runnable the record bar is locked first and the 1000 ms runnable unlocks it,
        // so a recording cannot be stopped in its first second.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhoneticVideoFragment.this.isRecording = true;
                PhoneticVideoFragment.this.recordBar.startRecordingProgress(PhoneticVideoFragment.this.handler, 2000, false);
                PhoneticVideoFragment.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhoneticVideoFragment.this.recordBar.setClickable(true);
                    }
                }, 1000L);
                PhoneticVideoFragment.this.recordBar.setClickable(false);
                PhoneticVideoFragment.this.phoneticText = PhoneticVideoFragment.this.currentText.getPhonetic();
                PhoneticVideoFragment.this.phoneticAlpha = SpokenText.lookup(PhoneticVideoFragment.this.phoneticText);
                // The recording file is written to recordPath, which is the same path
                // playRecording plays back.
                PhoneticVideoFragment.this.recordEngine.startTextEvaluate(PhoneticVideoFragment.this.phoneticText, PhoneticVideoFragment.this.recordPath, 26, 6);
            }
        }, 600L);
    }

    public final void stopRecordingPlayback() {
        this.replayBar.finishNow();
        this.presenter.clearPlayback();
        this.isPlayingRecord = false;
        this.isWaiting = false;
        this.replayBar.setVisibility(0);
    }

    @Override
    public void onPermissionGrantedFor(final String s) {
        super.onPermissionGrantedFor(s);
        // bottomLayout is INVISIBLE from initView, so only a null or GONE layout stops the player
        // from being set up again.
        if (this.bottomLayout != null && this.bottomLayout.getVisibility() != 8) {
            this.initVideoPlayer();
            this.wasPaused = false;
        }
    }

    public final void resetRecordingAndReplay() {
        this.recordBar.finishNow();
        // Passing the handler lets the engine report completion through StudyHandler.
        this.recordEngine.stopRecord(this.handler);
        this.isRecording = false;
        // Always follows a stopped recording with its playback, so the learner hears the attempt
        // right away.
        this.playRecording();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.videoPlayer != null) {
            this.videoPlayer.releasePlayer();
        }
    }

    public class VideoPlayerCallback extends VideoPlayerListener {
        public VideoPlayerCallback(final Activity activity, final CustomVVP customVVP) {
            super(activity, customVVP);
        }

        public void onPlayStart() {
            // When recording, resetRecordingAndReplay starts playback and sets isPlayingRecord.
            // The next check then stops it, so pressing play while recording discards the replay
            // and plays the video.
            if (PhoneticVideoFragment.this.isRecording) {
                PhoneticVideoFragment.this.recordBar.finishNow();
                PhoneticVideoFragment.this.resetRecordingAndReplay();
                PhoneticVideoFragment.this.isRecording = false;
            }
            if (PhoneticVideoFragment.this.isPlayingRecord) {
                PhoneticVideoFragment.this.stopRecordingPlayback();
            }
            PhoneticVideoFragment.this.videoPlayer.restoreOnResume();
            PhoneticVideoFragment.this.videoPlayer.startPlayback();
        }

        public void onPlayPause() {
            super.onPlayPause();
            PhoneticVideoFragment.this.videoPlayer.pausePlayback();
        }

        public void onCompleted() {
            super.onCompleted();
            // Hiding the cover is what later lets onResume redraw the paused frame.
            PhoneticVideoFragment.this.videoPlayer.getIvCover().setVisibility(8);
            if (PhoneticVideoFragment.this.isInitialState) {
                PhoneticVideoFragment.this.bottomLayout.setVisibility(0);
                PhoneticVideoFragment.this.firstToast.setVisibility(0);
            }
            PhoneticVideoFragment.this.isInitialState = false;
            PhoneticVideoFragment.this.recordBar.setClickable(true);
            PhoneticVideoFragment.this.videoPlayer.setControlsEnabled(false, true, false, true, true);
        }

        public void onError() {
            // Recording is unlocked even when the video fails, so the learner can still practise.
            PhoneticVideoFragment.this.recordBar.setClickable(true);
            PhoneticVideoFragment.this.videoPlayer.getIvCover().setVisibility(8);
        }

        public void onSwitchScreenFull() {
            super.onSwitchScreenFull();
        }

        public void onSwitchScreenOriginal() {
            super.onSwitchScreenOriginal();
        }
    }

    public class StudyHandler extends Handler {
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // recording stopped: count the time and play the recording back
                case 124: {
                    // arg1 is added to the activity-wide static study time whether or not a
                    // recording was still active.
                    TutorStudyPhoneticAct.studyDuration += message.arg1;
                    // The replay is started only if the recording was still active, so a recording
                    // already stopped by a tap or by onPlayStart is not replayed twice.
                    if (PhoneticVideoFragment.this.isRecording) {
                        PhoneticVideoFragment.this.replayBar.setVisibility(0);
                        PhoneticVideoFragment.this.resetRecordingAndReplay();
                    }
                    PhoneticVideoFragment.this.isRecording = false;
                    break;
                }
                // playback of the recording ended
                case 665: {
                    PhoneticVideoFragment.this.isPlayingRecord = false;
                    PhoneticVideoFragment.this.isWaiting = false;
                    // "next" appears only after a recording has been heard back in full.
                    PhoneticVideoFragment.this.nextText.setVisibility(0);
                    break;
                }
            }
        }
    }
}
