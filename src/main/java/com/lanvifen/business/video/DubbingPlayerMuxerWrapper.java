/*
 * Turns a JSON description of a dubbed video into a playable local mp4 and hands its path to a
 * MuxerCallback. start first maps every remote resource to a path in the sound directory and
 * queues the ones not yet on disk. Once DownloadHelper finishes, DownFileListenerImpl either plays
 * the original video or, for type "2", builds the dubbed one: if no mixed audio exists yet it
 * mixes the sentence clips on a worker thread, then it muxes video and audio. DubHandler carries
 * the audio result back, and mIsCancel and downLoadDialog are shared by every step. Call
 * setMuxerCallback before start, and cancel to stop and delete the files.
 */
package com.lanvifen.business.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.audiocompose.muxer.EkwMp4MuxerRunnable;
import com.lanvifen.audiocompose.utils.ComposeUtil;
import com.lanvifen.httpplus.NetworkRequestWrapper;

import app.main.common.config.StoragePaths;
import app.ui.dialog.LoadingDialog;
import app.speech.download.DownloadHelper;
import app.dialog3.LoadingPopupHelper;
import app.util2.AppContextHolder;
import app.util2.FileUtil2;
import app.util2.StringUtils2;
import app.util2.ValueUtil;
import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

// 播放配音包裹的mp4视频
public class DubbingPlayerMuxerWrapper {

    /**
     * Bound to the looper of the thread that built the wrapper and handed to both DownloadHelper
     * and ComposeUtil; it only acts on what 1001 and ignores every message once cancelled.
     */
    @SuppressLint("HandlerLeak")
    public class DubHandler extends Handler {

        private DubHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mIsCancel) {
                return;
            }
            // 音频合成结果
            if (msg.what == 1001) {
                // obj must be a Boolean here; any other payload for 1001 throws a
                // ClassCastException.
                boolean result = (Boolean) msg.obj;
                if (result) {
                    // Both outcomes are only reported while the progress dialog exists; with
                    // downLoadDialog null the result is dropped and no callback fires.
                    if (downLoadDialog != null) {
                        downLoadDialog.showState(3);
                        // The one-second delay keeps the shown state visible, and the runnable
                        // checks the dialog again because it may have been nulled in the meantime.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (downLoadDialog == null) {
                                    return;
                                }
                                downLoadDialog.dismiss();
                                downLoadDialog = null;
                                // Muxing reads the mixed audio from mLocalComposeAudioUrl, the
                                // same path mComposeRunnable passed to ComposeAudio as its output.
                                composeVideo(mLocalComposeAudioUrl);
                            }
                        }, 1000);
                    }
                } else {
                    if (downLoadDialog != null) {
                        downLoadDialog.showState(5);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (downLoadDialog == null) {
                                    return;
                                }
                                if (mMuxerCallback != null) {
                                    // Passes the original video URL, its local path and the cover
                                    // image along with the message.
                                    mMuxerCallback.failure("音频合成失败", mVideoUrl, mLocalVideoUrl, mVideoImg);
                                }
                                downLoadDialog.dismiss();
                                downLoadDialog = null;
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Compared against WebVideoEntity.type; start and afterDownSuccess test only the compose
     * value, so any other type, including an unknown one, plays the original video.
     */
    private static final String PLAY_TYPE_ORIGIN = "1";
    private static final String PLAY_TYPE_COMPOSE = "2";

    private Activity mActivity;
    /**
     * Remote URLs and their local paths, all filled by getDownedLists; several local paths stay
     * null when the matching URL is empty.
     */
    private String mVideoBgUrl;
    private String mVideoUrl;
    private String mVideoImg;
    private String mComposeVideoUrl;
    private String mComposeAudioUrl;
    private String mLocalVideoBgUrl;
    private String mLocalVideoUrl;
    private String mLocalVideoImg;
    private String mLocalComposeAudioUrl;
    private String mLocalComposeVideoUrl;

    private NetworkRequestWrapper mNetWorkReq;
    private DownloadHelper mDownFileUtil;
    private LoadingPopupHelper mOralTrainDLDialog;
    /**
     * Remote URLs whose local file was missing when start ran; clearFiles deletes exactly these.
     */
    private ArrayList<String> mUrls = new ArrayList<>();

    // 合成暂存值
    private List<AudioFragment> inputs;
    private ArrayList<TimeFragment> times;

    private boolean mIsCancel; // 用于控制返回 out
    private WebVideoEntity mWebEntity;
    /**
     * Progress dialog for the mix and mux steps, created on demand; its being non-null is what
     * lets pending mix and mux results still be reported.
     */
    private LoadingDialog downLoadDialog;
    private MuxerCallback mMuxerCallback;
    private Handler handler;

    /**
     * Started on a new Thread by afterDownSuccess; passes the sentence clips, the background audio
     * path and the target mixed-audio path to ComposeAudio, with handler receiving the outcome.
     * cancel nulls it.
     */
    public Runnable mComposeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsCancel) {
                return;
            }
            ComposeUtil.getInstance().ComposeAudio(mActivity, inputs, mLocalVideoBgUrl,
                    mLocalComposeAudioUrl, 0, false, handler);
        }
    };

    private DubbingPlayerMuxerWrapper() {}

    /**
     * A Handler is built here, so the constructor must run on a thread with a Looper, normally the
     * UI thread; if strData parses to null, start does nothing.
     */
    public DubbingPlayerMuxerWrapper(@NonNull Activity activity,
                                     @NonNull String strData) {
        mActivity = activity;
        mIsCancel = false;
        mNetWorkReq = new NetworkRequestWrapper(AppContextHolder.getContext());
        mOralTrainDLDialog = new LoadingPopupHelper(activity);
        // 解析json
        mWebEntity = JsonUtils.fromJson(strData, WebVideoEntity.class);
        handler = new DubHandler();
        // The download helper posts through the same handler and popup that cancel later stops.
        mDownFileUtil = new DownloadHelper(mOralTrainDLDialog,
                handler,
                mActivity,
                new DownFileListenerImpl());
    }
    
    /**
     * The callback is cleared and mIsCancel set first, so any download, mix or mux result arriving
     * later returns early; queued delayed runnables and messages are then removed and the files
     * deleted.
     */
    public void cancel() {
        mMuxerCallback = null;
        mIsCancel = true;
        if (downLoadDialog != null) {
            downLoadDialog.dismiss();
        }
        if (mOralTrainDLDialog != null) {
            mOralTrainDLDialog.cancelDownload(mNetWorkReq);
            mOralTrainDLDialog.dismissPopup(mActivity);
        }

        if (mDownFileUtil != null) {
            mDownFileUtil.cancelDownload(mNetWorkReq);
        }
        if (handler != null) {
            handler.removeCallbacks(mComposeRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        clearFiles();
        mNetWorkReq = null;
        mDownFileUtil = null;
        mComposeRunnable = null;
    }

    /**
     * Because mUrls only holds URLs that were missing at start, clips cached before this session
     * survive, while the four main local paths are deleted whether or not this session created
     * them.
     */
    private void clearFiles() {
        // 删除文件
        if (StringUtils2.hasItems(mUrls)) {
            for (String url : mUrls) {
                String localPath = getDubbingPath(url);
                if (FileUtil2.fileExists(localPath)) {
                    FileUtil2.deleteFile(localPath);
                }
            }
        }

        FileUtil2.deleteFile(mLocalVideoUrl);
        FileUtil2.deleteFile(mLocalVideoBgUrl);
        FileUtil2.deleteFile(mLocalComposeAudioUrl);
        FileUtil2.deleteFile(mLocalComposeVideoUrl);
    }

    /**
     * Set this before start, because start can call success synchronously when the needed file is
     * already on disk.
     */
    public void setMuxerCallback(MuxerCallback callback) {
        mMuxerCallback = callback;
    }

    /**
     * getDownedLists must run first: it fills every local path the branches below test.
     */
    public void start() {
        if (mWebEntity == null) {
            return;
        }
        mUrls = getDownedLists();
        if (PLAY_TYPE_COMPOSE.equals(mWebEntity.type)) {
            startComposePlay();
        } else {
            startOriginPlay();
        }
    }

    /**
     * A cached muxed video skips all work; otherwise missing files are downloaded and
     * DownFileListenerImpl continues.
     */
    private void startComposePlay() {
        if (FileUtil2.fileExists(mLocalComposeVideoUrl)) {
            if (mMuxerCallback != null) {
                mMuxerCallback.success(mLocalComposeVideoUrl, mVideoImg);
            }
        } else {
            mDownFileUtil.downloadFiles(mUrls, mNetWorkReq);
        }
    }

    /**
     * Output path swaps .mp3 for .mp4, e.g. /s/x.mp3 gives /s/x.mp4, and is kept in
     * mLocalComposeVideoUrl so a later start finds the cached result.
     */
    private void composeVideo(String audioPath) {
        if (mIsCancel) {
            return;
        }
        if (downLoadDialog == null) {
            downLoadDialog = new LoadingDialog(mActivity);
        }
        downLoadDialog.show();
        downLoadDialog.showState(7);
        mLocalComposeVideoUrl = getLocalComposeVideoPath(audioPath);
        EkwMp4MuxerRunnable.startMux(mLocalVideoUrl, audioPath, mLocalComposeVideoUrl,
                new EkwMp4MuxerRunnable.MuxerListener() {
                    @Override
                    public void onFailed(final int errorCode) {
                        // Results are dropped once cancelled or when the dialog is gone; each
                        // branch shows a state, waits a second, then reports and dismisses.
                        if (downLoadDialog == null || mIsCancel) {
                            return;
                        }
                        downLoadDialog.showState(8);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (downLoadDialog == null || mIsCancel) {
                                    return;
                                }
                                if (mMuxerCallback != null) {
                                    // The muxer's code is appended, e.g. errorCode 3 gives
                                    // "视频合成失败（3）".
                                    mMuxerCallback.failure("视频合成失败（" + errorCode + "）", mVideoUrl, mLocalVideoUrl, mVideoImg);
                                }
                                downLoadDialog.dismiss();
                                downLoadDialog = null;
                            }
                        }, 1000);
                    }

                    @Override
                    public void onFinished(final String path) {
                        if (downLoadDialog == null || mIsCancel) {
                            return;
                        }
                        downLoadDialog.showState(6);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (downLoadDialog == null || mIsCancel) {
                                    return;
                                }
                                if (mMuxerCallback != null) {
                                    // Reports the path handed back by the muxer rather than
                                    // mLocalComposeVideoUrl.
                                    mMuxerCallback.success(path, mVideoImg);
                                }
                                downLoadDialog.dismiss();
                                downLoadDialog = null;
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * The download list still holds every missing file, including mixed audio and sentence clips,
     * even though only the original video is played.
     */
    private void startOriginPlay() {
        if (FileUtil2.fileExists(mLocalVideoUrl)) {
            if (mMuxerCallback != null) {
                mMuxerCallback.success(mLocalVideoUrl, mVideoImg);
            }
        } else {
            mDownFileUtil.downloadFiles(mUrls, mNetWorkReq);
        }
    }

    /**
     * Fills every path field plus inputs and times from mWebEntity, and returns the URLs whose
     * local file is absent, in order: mixed audio, muxed video, background, video, then each
     * sentence clip.
     */
    private ArrayList<String> getDownedLists() {
        ArrayList<String> urls = new ArrayList<>();
        mComposeAudioUrl = mWebEntity.compoundAudio;
        if (StringUtils2.isNotEmpty(mComposeAudioUrl)) {
            mLocalComposeAudioUrl = getDubbingPath(mComposeAudioUrl);
            if (isDubbingDown(mComposeAudioUrl)) {
                urls.add(mWebEntity.compoundAudio);
            }
        } else {
            // Without a remote mixed audio, the local one is named from the sanitized id plus the
            // background file name, with .mp3 appended when missing; id "a/b" contributes "a_b".
            mLocalComposeAudioUrl = StoragePaths.getInstance().getSoundDir() + toFileNamePart(mWebEntity.id) + FileUtil2.getUrlFileName(mWebEntity.videoBg);
            if (!mLocalComposeAudioUrl.endsWith(".mp3")) {
                mLocalComposeAudioUrl += ".mp3";
            }
        }

        mComposeVideoUrl = mWebEntity.compoundVideo;
        if (StringUtils2.isNotEmpty(mComposeVideoUrl)) {
            mLocalComposeVideoUrl = getDubbingPath(mComposeVideoUrl);
            if (isDubbingDown(mComposeVideoUrl)) {
                urls.add(mWebEntity.compoundVideo);
            }
        } else if (FileUtil2.fileExists(mLocalComposeAudioUrl)) {
            mLocalComposeVideoUrl = getLocalComposeVideoPath(mLocalComposeAudioUrl);
        }

        mVideoBgUrl = mWebEntity.videoBg;
        if (StringUtils2.isNotEmpty(mVideoBgUrl)) {
            mLocalVideoBgUrl = getDubbingPath(mVideoBgUrl);
            if (isDubbingDown(mVideoBgUrl)) {
                urls.add(mWebEntity.videoBg);
            }
        }

        mVideoUrl = mWebEntity.video;
        if (StringUtils2.isNotEmpty(mVideoUrl)) {
            mLocalVideoUrl = getDubbingPath(mVideoUrl);
            if (isDubbingDown(mVideoUrl)) {
                urls.add(mWebEntity.video);
            }
        }

        mVideoImg = mWebEntity.videoImg;
        if (StringUtils2.isNotEmpty(mVideoUrl)) {
            mLocalVideoImg = getDubbingPath(mVideoImg);
        }

        ArrayList<WebVideoEntity.AudioRecord> recordList = mWebEntity.sentence;
        inputs = new ArrayList<>();
        times = new ArrayList<>();
        if (recordList != null && recordList.size() > 0) {
            int len = recordList.size();
            for (int i = 0; i < len; i++) {
                WebVideoEntity.AudioRecord tempEntity = recordList.get(i);

                // The local clip path is written back into the entity; the file may not exist yet,
                // since mixing only starts after downloads finish.
                tempEntity.localAudio = getDubbingPath(tempEntity.audioUrl);
                if (isDubbingDown(tempEntity.audioUrl)) {
                    urls.add(tempEntity.audioUrl);
                }

                // With start "1500" and duration "2000" this gives AudioFragment(path, 1500, 2000)
                // and TimeFragment(1500, 3500); 0 is the default handed to ValueUtil.toInt.
                AudioFragment inputEntity = new AudioFragment(tempEntity.localAudio,
                        ValueUtil.toInt(tempEntity.start, 0),
                        ValueUtil.toInt(tempEntity.duration, 0));
                inputs.add(inputEntity);
                TimeFragment timeEntity = new TimeFragment(ValueUtil.toInt(tempEntity.start, 0),
                        ValueUtil.toInt(tempEntity.duration, 0) + ValueUtil.toInt(tempEntity.start, 0));
                times.add(timeEntity);
            }
        }

        return urls;
    }

    /**
     * Turns slashes and backslashes into underscores, e.g. "a/b\c" gives "a_b_c"; a null value
     * becomes "null".
     */
    private static String toFileNamePart(String value) {
        return String.valueOf(value).replace('/', '_').replace('\\', '_');
    }

    /**
     * Every ".mp3" in the path is replaced; a path without it comes back unchanged and empty input
     * gives "".
     */
    private String getLocalComposeVideoPath(String localComposeAudioUrl) {
        if (StringUtils2.isEmpty(localComposeAudioUrl)) {
            return "";
        }
        return localComposeAudioUrl.replace(".mp3", ".mp4");
    }

    public class DownFileListenerImpl implements DownloadHelper.DownloadCallback {

        private DownFileListenerImpl() {}

        @Override
        public void afterDownSuccess() {
            if (mIsCancel) {
                return;
            }

            // Type "2": a cached muxed video wins, then existing mixed audio is muxed, otherwise
            // the audio is mixed first.
            if (PLAY_TYPE_COMPOSE.equals(mWebEntity.type)) {
                if (FileUtil2.fileExists(mLocalComposeVideoUrl)) {
                    if (mMuxerCallback != null) {
                        mMuxerCallback.success(mLocalComposeVideoUrl, mVideoImg);
                    }
                    return;
                }
                // 本地已有合成音频，合成视频
                if (FileUtil2.fileExists(mLocalComposeAudioUrl)) {
                    composeVideo(mLocalComposeAudioUrl);
                } else { // 本地没音频需要合成
                    if (mIsCancel) {
                        return;
                    }
                    if (downLoadDialog == null) {
                        downLoadDialog = new LoadingDialog(mActivity);
                    }
                    downLoadDialog.show();
                    downLoadDialog.showState(4);
                    // 在线程中合成音频
                    new Thread(mComposeRunnable).start();
                }
            } else {
                // 播放原视频
                if (FileUtil2.fileExists(mLocalVideoUrl)) {
                    if (mMuxerCallback != null) {
                        mMuxerCallback.success(mLocalVideoUrl, mVideoImg);
                    }
                }
            }
        }

        @Override
        public void afterDownFailureOrCancel(boolean isCancel) {
            // Falls back in order to the muxed video, then the original video, then reports
            // "下载失败".
            if (mIsCancel || isCancel) {
                return;
            }

            if (FileUtil2.fileExists(mLocalComposeVideoUrl)) {
                if (mMuxerCallback != null) {
                    mMuxerCallback.success(mLocalComposeVideoUrl, mVideoImg);
                }
            } else if (FileUtil2.fileExists(mLocalVideoUrl)) {
                if (mMuxerCallback != null) {
                    mMuxerCallback.success(mLocalVideoUrl, mVideoImg);
                }
            } else {
                if (mMuxerCallback != null) {
                    mMuxerCallback.failure("下载失败", mVideoUrl, mLocalVideoUrl, mVideoImg);
                }
            }
        }
    }

    /**
     * Two URLs with the same file name map to the same local file.
     */
    public static String getDubbingPath(String url) {
        return StoragePaths.getInstance().getSoundDir() + FileUtil2.getUrlFileName(url);
    }

    /**
     * Returns true when the URL is non-empty and its local file is absent, meaning it still has to
     * be downloaded.
     */
    private boolean isDubbingDown(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return !FileUtil2.fileExists(getDubbingPath(url));
        }
    }

    /**
     * success gets the playable local file; failure gets a message plus the original video URL,
     * local path and cover.
     */
    public interface MuxerCallback {
        void success(String videoLocalPath, String videoImg);

        void failure(String msg, String videoUrl, String localVideoUrl, String videoImg);
    }
}
