/*
 * Shows a dialog that plays a video described by a JSON argument, first downloading any of its
 * media files that are missing from the local sound directory. initData parses the "video"
 * argument into a WebVideoEntity. setupData then creates the handler, sets up the player, collects
 * the missing remote URLs and either plays at once or batch-downloads and plays from the download
 * callback. For type "2" entries, playback chooses among composed media, or mixes the sentence
 * recordings on a worker thread whose result comes back through EkHandler; on dismiss, playback
 * stops and composed files are deleted.
 */
package com.lanvifen.lanvifen_race.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.base.ConstantsKt;
import com.lanvifen.lanvifen_race.entity.WebVideoEntity;
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;
import com.lanvifen.lanvifen_race.okhttp.NetWorkUtil;
import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.lanvifen_race.utils.ComposeUtil;
import com.lanvifen.lanvifen_race.utils.DataUtils;
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil;
import com.lanvifen.lanvifen_race.utils.FileUtil;
import com.lanvifen.lanvifen_race.utils.JsonBuilder;
import com.lanvifen.lanvifen_race.utils.MiscUtils;
import com.lanvifen.lanvifen_race.utils.PlayerCallbackImp;
import com.lanvifen.lanvifen_race.utils.SDKCustomVVP;
import com.lanvifen.lanvifen_race.utils.StringUtils;
import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.lanvifen_race.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that also handles clicks on its own close button.
 */
public class VideoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageView ivClose;

    /**
     * Raw JSON from the "video" argument; parsed into mWebEntity.
     */
    private String mVideoData;
    private SDKCustomVVP ppPlayVideo;

    /**
     * Remote URLs copied from mWebEntity in getDownedLists; each has a local counterpart below
     * built by getDubbingPath.
     */
    private String mVideoUrl;
    private String mVideoBgUrl;
    private String mVideoImg;
    private String mComposeAudioUrl;
    private String mComposeVideoUrl;

    private String mLocalVideoUrl;
    private String mLocalVideoBgUrl;
    private String mLocalVideoImg;
    private String mLocalComposeAudioUrl;
    private String mLocalComposeVideoUrl;
    /**
     * Output MP3 for locally composed sentence audio, named from the entity id plus the
     * background-audio file name.
     */
    private String mLocalVideoMP3Compose;

    private PlayerCallbackImp mPlayerCallback;
    /**
     * URLs whose local file is still missing; filled by getDownedLists and handed to the batch
     * download.
     */
    private ArrayList<String> mUrls = new ArrayList<>();

    private NetWorkRequest mRequest;
    private ArrayList<TimeFragment> times;
    /**
     * Sentence clips passed to ComposeUtil; rebuilt on every getComposeParams call.
     */
    private List<AudioFragment> inputs;
    private WebVideoEntity mWebEntity;
    private Handler mHandler;

    /**
     * 合成音频
     */
    public Runnable ComposeRunnable = new Runnable() {
        @Override
        public void run() {
            getComposeParams();
            // Total play time of the local video divided by 1000, or 0 when there is no player
            // view.
            long totlePlayTime = ppPlayVideo == null ? 0 : ppPlayVideo.getTotalPlayTime(mLocalVideoUrl) / 1000;
            // Runs on the worker thread started by compoundAudio; the compose result is posted to
            // mHandler, where EkHandler decides what to play next.
            ComposeUtil.getInstance().ComposeAudio(mActivity, inputs, mLocalVideoBgUrl, mLocalVideoMP3Compose, totlePlayTime, false, mHandler);
        }
    };

    /**
     * 合成音频 并且播放
     */
    private void compoundAudio() {
        new Thread(ComposeRunnable).start();
    }

    /**
     * Turns each sentence into an AudioFragment and a start/end TimeFragment; e.g. start "1200"
     * and duration "800" give a clip at 1200 and a range 1200 to 2000, while non-numeric values
     * become 0. It returns without touching the lists when there is no entity or no sentence.
     */
    public void getComposeParams() {
        if (mWebEntity == null) {
            return;
        }
        ArrayList<WebVideoEntity.AudioRecord> sentences = mWebEntity.sentence;
        if (sentences == null || sentences.size() == 0) {
            return;
        }
        inputs = new ArrayList<>();
        times = new ArrayList<>();
        // Uses the same naming as getDownedLists, so the composed file lands where playVideo looks
        // for it.
        mLocalVideoMP3Compose = ConstantsKt.SOUND_ADDRESS + mWebEntity.id + StringUtils.convertAudioUrlToFileName(mVideoBgUrl);
        // Adds the extension only when it is missing; a name already ending in .mp3 is left as is.
        if (!mLocalVideoMP3Compose.endsWith(".mp3")) {
            mLocalVideoMP3Compose = mLocalVideoMP3Compose + ".mp3";
        }
        for (int i = 0; i < sentences.size(); i++) {
            WebVideoEntity.AudioRecord sentence = sentences.get(i);
            String localAudioPath = sentence.localAudio;
            int start = DataUtils.convertToInt(sentence.start, 0);
            int duration = DataUtils.convertToInt(sentence.duration, 0);
            AudioFragment audioFragment = new AudioFragment(localAudioPath, start, duration);
            inputs.add(audioFragment);
            TimeFragment timeFragment = new TimeFragment(start, start + duration);
            times.add(timeFragment);
        }
    }

    /**
     * Removes the file at the given path if it exists; the delete result is ignored.
     */
    private void deleteFile(String mLocalVideoMP3Compose) {
        File file = new File(mLocalVideoMP3Compose);
        if (file.exists()) {
            file.delete();
        }
    }


    @Override
    public int setLayoutId() {
        return R.layout.dialog_fragment_video_play;
    }

    @Override
    public void initView() {
        super.initView();
        // Transparent window background, so only the layout content shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ppPlayVideo = findViewById(R.id.pp_play_video);
        RelativeLayout rlVvp = findViewById(R.id.rl_vvp);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlVvp.getLayoutParams();
        // Scales the web page's image box to this screen: with imgTop 100, imgHeight 400,
        // screenHeight 800 and a 1600 px screen, the box gets topMargin 200 and height 800. Any
        // exception, such as a missing or non-numeric field, leaves the layout params unchanged.
        try {
            int top = Integer.parseInt(mWebEntity.imgTop);
            int realH = Integer.parseInt(mWebEntity.screenHeight);
            int videoH = Integer.parseInt(mWebEntity.imgHeight);

            // Adds the status bar height to the screen height used for scaling.
            int screenH = DeviceInfoUtil.ScreenH + DeviceInfoUtil.getStatusHeight(mActivity);
            // Multiplying before dividing keeps integer precision.
            int mTop = top * screenH / realH;
            int mVideoH = videoH * screenH / realH;
            params.topMargin = mTop;
            params.height = mVideoH;
        } catch (Exception e) {
            e.printStackTrace();
        }
        rlVvp.setLayoutParams(params);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Pins the window to the top, so the margin computed in initView is measured from the
        // screen top.
        mWindow.setGravity(Gravity.TOP);
        mWindow.setLayout(mWidth, mHeight);
    }

    @Override
    public void initData() {
        super.initData();
        // Expects the arguments bundle to hold the media description as a JSON string under
        // "video".
        mVideoData = getArguments().getString("video");
        Log.e("jsAudioPlay", "=initData==================mVideoData==========>"+mVideoData);
        mWebEntity = JsonBuilder.toObject(mVideoData, WebVideoEntity.class);
        // setupData and onDismiss also check for a null entity, so a failed parse does nothing
        // else there.
        if(mWebEntity==null){
            dismiss();
        }
    }


    @Override
    public void setupData() {
        super.setupData();
        if (mWebEntity == null) {
            return;
        }
        // Order matters: the handler must exist before a compose can post to it, the player before
        // downloads report progress, and the URL list before downAndPlay chooses between playing
        // and downloading.
        initHandler();
        initVideoPlayer();
        getDownedLists();
        downAndPlay();
    }


    private void downAndPlay() {
        Log.e("jsAudioPlay", "=============2================>");
        // When nothing is missing locally, playback starts at once; otherwise it starts after the
        // batch download succeeds.
        if (mUrls == null || mUrls.size() == 0) {
            Log.e("jsAudioPlay", "============3=================>");
            playVideo();
        } else {
            Log.e("jsAudioPlay", "===============4==============>");
            downVideo();
        }
    }

    private void downVideo() {
        if (!MiscUtils.isEmpty(mLocalVideoImg)) {
            ppPlayVideo.setVideoCoverByUrl(mLocalVideoImg);
        }
        // Without a network connection nothing is downloaded and nothing plays; only a toast is
        // shown.
        if (!NetWorkUtil.checkNetWork(mActivity)) {
            ToastUtil.getInstance().show(mActivity, R.string.no_net_hint);
            return;
        }
        mRequest = new NetWorkRequest(mActivity);
        // Passes the missing URLs and the sound directory to the batch download, which reports
        // through mFileCallBack.
        mRequest.downBatchFile(mUrls, true, 21, ConstantsKt.SOUND_ADDRESS, true, mFileCallBack);
    }

    public NetWorkRequest.NetWorkFileCallBack mFileCallBack = new NetWorkRequest.NetWorkFileCallBack() {
        @Override
        public void onFileStart() {
            ppPlayVideo.setProgressbarDownloadVisible(true);
            ppPlayVideo.setIvDownloadResultVisible(false);
        }

        @Override
        public void onLoading(float progress) {
            ppPlayVideo.setDownloadProgress(progress);
        }

        @Override
        public void onSuccess(String filePath) {
            ppPlayVideo.setProgressbarDownloadVisible(false);
            ppPlayVideo.setIvDownloadResultVisible(true);
            ppPlayVideo.setIvDownloadResultRes(true);
            ppPlayVideo.setIvDownloadResultVisible(false);
            // Playback starts only after the download reports success.
            playVideo();
        }

        @Override
        public void onFailure(Bundle data, String msg) {
            // On failure the failure icon stays visible and playback is not started.
            ppPlayVideo.setProgressbarDownloadVisible(false);
            ppPlayVideo.setIvDownloadResultVisible(true);
            ppPlayVideo.setIvDownloadResultRes(false);
            ToastUtil.getInstance().show(mActivity, "视频加载失败！", true);
        }
    };

    /**
     * Resolves each media URL to its local path and queues only those that are non-empty and not
     * yet on disk. Each sentence record also gets its localAudio path here, which getComposeParams
     * reads later.
     */
    private void getDownedLists() {
        mUrls = new ArrayList<>();

        // Built from the entity field directly, since mVideoBgUrl is assigned further down.
        mLocalVideoMP3Compose = ConstantsKt.SOUND_ADDRESS + mWebEntity.id + StringUtils.convertAudioUrlToFileName(mWebEntity.videoBg);
        if (!mLocalVideoMP3Compose.endsWith(".mp3")) {
            mLocalVideoMP3Compose = mLocalVideoMP3Compose + ".mp3";
        }

        mComposeAudioUrl = mWebEntity.compoundAudio;
        mLocalComposeAudioUrl = getDubbingPath(mComposeAudioUrl);
        if (isDubbingDown(mComposeAudioUrl)) {
            mUrls.add(mWebEntity.compoundAudio);
        }

        mComposeVideoUrl = mWebEntity.compoundVideo;
        mLocalComposeVideoUrl = getDubbingPath(mComposeVideoUrl);
        if (isDubbingDown(mComposeVideoUrl)) {
            mUrls.add(mWebEntity.compoundVideo);
        }


        mVideoBgUrl = mWebEntity.videoBg;
        mLocalVideoBgUrl = getDubbingPath(mVideoBgUrl);
        if (isDubbingDown(mVideoBgUrl)) {
            mUrls.add(mWebEntity.videoBg);
        }

        mVideoUrl = mWebEntity.video;
        mLocalVideoUrl = getDubbingPath(mVideoUrl);
        if (isDubbingDown(mVideoUrl)) {
            mUrls.add(mWebEntity.video);
        }

        mVideoImg = mWebEntity.videoImg;
        mLocalVideoImg = getDubbingPath(mVideoImg);
        if (isDubbingDown(mVideoImg)) {
            mUrls.add(mWebEntity.videoImg);
        }

        ArrayList<WebVideoEntity.AudioRecord> sentence = mWebEntity.sentence;
        if (sentence != null && sentence.size() > 0) {
            int count = sentence.size();
            for (int i = 0; i < count; i++) {
                WebVideoEntity.AudioRecord record = sentence.get(i);
                record.localAudio = getDubbingPath(record.audioUrl);
                if (isDubbingDown(record.audioUrl)) {
                    mUrls.add(record.audioUrl);
                }
            }
        }
    }

    /**
     * Appends the file name derived from the URL to the sound directory; used both to queue
     * downloads and to find files for playback.
     */
    public static String getDubbingPath(String Url) {
        return ConstantsKt.SOUND_ADDRESS + StringUtils.convertAudioUrlToFileName(Url);
    }

    /**
     * True means the URL needs downloading: it is non-empty and its local file does not exist yet.
     */
    private boolean isDubbingDown(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !FileUtil.isFileExists(getDubbingPath(url));
    }

    /**
     * Type "2" takes the first source available, in this order: the composed video played as is,
     * then the original video with the composed audio and background, then the original video with
     * the locally composed MP3, and otherwise it composes that MP3 first. Any other type plays the
     * original video alone.
     */
    private void playVideo() {
        Log.e("jsAudioPlay", "==============5===============>");
        if ("2".equals(mWebEntity.type)) {
            if (!TextUtils.isEmpty(mComposeVideoUrl) && FileUtil.isFileExists(mLocalComposeVideoUrl)) {
                Log.e("jsAudioPlay", "=================6============>");
                ppPlayVideo.setVideoPath(mLocalComposeVideoUrl);
                ppPlayVideo.playStart();
            } else if (!TextUtils.isEmpty(mComposeAudioUrl) && FileUtil.isFileExists(mLocalComposeAudioUrl)) {
                Log.e("jsAudioPlay", "================7=============>");
                ppPlayVideo.setVideoPath(mLocalVideoUrl);
                ppPlayVideo.playVideoAndRecord(mLocalVideoUrl, mLocalComposeAudioUrl, mLocalVideoBgUrl);
                ppPlayVideo.setSilence(true);
            } else if (FileUtil.isFileExists(mLocalVideoMP3Compose)) {
                Log.e("jsAudioPlay", "================8=============>");
                ppPlayVideo.setVideoPath(mLocalVideoUrl);
                ppPlayVideo.playVideoAndRecord(mLocalVideoUrl, mLocalVideoMP3Compose, mLocalVideoBgUrl);
                ppPlayVideo.setSilence(true);
            } else {
                Log.e("jsAudioPlay", "============9=================>");
                // Composition runs off the main thread; on success EkHandler calls playVideo
                // again, which reaches the MP3 branch if the compose wrote that file.
                compoundAudio();
            }
        } else {
            Log.e("jsAudioPlay", "=================10============>");
            ppPlayVideo.setVideoPath(mLocalVideoUrl);
            ppPlayVideo.playStart();
        }
    }

    private void initVideoPlayer() {
        int screenWidth = DeviceInfoUtil.ScreenW;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ppPlayVideo.getLayoutParams();
        // 16:9 height from the screen width, e.g. 1080 px wide gives 607 px after integer
        // division.
        layoutParams.height = screenWidth * 9 / 16;
        ppPlayVideo.setLayoutParams(layoutParams);
        ppPlayVideo.setControllerState(false, false, false, false, false);
        ppPlayVideo.setImgBackVisible(false);
        ppPlayVideo.setImgBack2Hide(true);

        // Every override except onBack only forwards to the base class; onBack is left empty, so
        // the base onBack is not run.
        mPlayerCallback = new PlayerCallbackImp(mActivity, ppPlayVideo) {
            @Override
            public void onPlayStart() {
                super.onPlayStart();
            }

            @Override
            public void onPlayPause() {
                super.onPlayPause();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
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
            public void onError() {
                super.onError();
            }

            @Override
            public void onBack() {
            }
        };
        ppPlayVideo.setPlayerCallback(mPlayerCallback);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 退出时删除临时文件
     *
     * @param dialog 弹窗一同退出
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops any pending compose result, so EkHandler does not restart playback after
        // dismissal.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ppPlayVideo.playPauseVideoAndAudio();
        ppPlayVideo.stopVideoAndAudio();
        // Without an entity no local paths were built, so there is nothing to delete.
        if (mWebEntity == null) {
            return;
        }
        File file = new File(mLocalVideoMP3Compose);
        if (file.exists()) {
            file.delete();
        }
        // Removes the composed outputs; the source video, background, cover and sentence audio
        // stay on disk.
        deleteFile(mLocalVideoMP3Compose);
        deleteFile(mLocalComposeAudioUrl);
        deleteFile(mLocalComposeVideoUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }


    private void initHandler() {
        mHandler = new EkHandler(this);
    }

    public class EkHandler extends Handler {
        public WeakReference<VideoDialogFragment> mekwing;

        public EkHandler(VideoDialogFragment video) {
            mekwing = new WeakReference<>(video);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores messages once the fragment is gone or no longer added.
            VideoDialogFragment video = mekwing.get();
            if (null == video || !video.isAdded()) {
                return;
            }
            // 1001: result of the audio compose started in ComposeRunnable
            if (msg.what == ComposeUtil.FLAG_COMPOSE) {
                // msg.obj must be a Boolean; true replays through playVideo, false falls back to
                // the original video alone.
                boolean data = (boolean) msg.obj;
                if (data) {
                    playVideo();
                } else {
                    ToastUtil.getInstance().show(mActivity, "音频合成失败，自动为你播放原音", true);
                    ppPlayVideo.setVideoPath(mLocalVideoUrl);
                    ppPlayVideo.playStart();
                }
            }
        }
    }
}
