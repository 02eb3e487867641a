/*
 * Previews a dubbing exercise: it parses the exercise JSON from the launching intent, shows the
 * video at a 16:9 height with its sentence count and word list, and plays the local copy of the
 * file named by the text's audio field. When play is pressed and that copy is missing, it is
 * downloaded first and then played. The dubbing button downloads whichever of that file and the
 * video-audio file are not yet on disk, then opens SeldaDorDoAct with every intent extra plus the
 * parsed text and closes this screen. A single downloader serves both paths; onResume creates it
 * when absent and onStop cancels the request, dismisses its popup and drops it.
 */
package com.lanvifen.study.core.readdubbing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.ekwplugins.utils.StatusBarUtil;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.SeldaDorPassParametersEntity;
import com.lanvifen.study.entity.SeldaDorTextEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;

import app.dialog3.LoadingPopupHelper;
import app.homework.parse.FileUtils2;
import app.homework.parse.HomeworkJsonParser;
import app.player.listener.VideoPlayerListener;
import app.prefs2.AppPrefs;
import app.base.VolumeHintHelper;
import app.speech.download.FileDownloadListener;
import app.util2.FileUtil2;
import app.util2.Logger2;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import hint.dialog.ConfirmCancelLevelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：视频配音预览页
 */
public class HwSeldaDorPreviewVideoAct extends StudyModuleBaseActivity {

    /**
     * Read from the intent with a default of 201 and only passed on to the dubbing screen.
     */
    public int unfinishOrHistory;

    public CustomVVP videoPlayer;
    public String json;
    /**
     * Local path resolved from audioUrl; it stays null when the text could not be parsed or has no
     * audio, and it is the only file whose presence decides play versus download.
     */
    public String videoUrlLoacal;
    public String title;
    public int sentenceCount;
    public SeldaDorTextEntity textEntity;
    public ConfirmCancelLevelDialog loadingDialog;


    // 下载配音相关
    public LoadingPopupHelper downloader;
    public String audioUrl;
    public String videoAudioUrl;
    public String videoMp3Local;
    /**
     * URL list shared by both download paths and handed whole to the downloader.
     */
    public ArrayList<String> downloadList = new ArrayList<>();

    public String videoCoverUrl;
    public CustomVVP.PlayerCallback playStateListener;

    @Override
    public void applyImmersion() {
        StatusBarUtil.setStatusBarColorLightMode(this, getResources().getColor(R.color.black));
    }

    // 下载音视频
    public void downAll(final ArrayList<String> urls, final int step) {
        try {
            if (downloader == null) {
                downloader = new LoadingPopupHelper(this);
            }
            FileDownloadListener downloadListener =new FileDownloadListener(this, downloader) {
                @Override
                public void onDownloadSucceeded() {
                    if (downloader != null) {
                        releaseDownload();
                    }

                    // 下载完成后本地文件仍不存在则提示错误
                    boolean fileExists = FileUtil2.fileExists(videoUrlLoacal);
                    // Only the video path is checked here, whichever step started the download.
                    if (!fileExists) {
                        ToastUtils.showToastById(R.string.study_common_server_error);
                        return;
                    }
                    // startAct is called directly, while playback is posted with runOnUiThread so
                    // the player calls run on the UI thread.
                    if (step == 2) {
                        startAct();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoPlayer.setVideoPath(videoUrlLoacal);
                                videoPlayer.startPlayback();
                            }
                        });
                    }
                }
            };

            // Uses the inherited requestWrapper, the same one onStop cancels, and the user's
            // network-reminder preference.
            downloader.downloadBatchTwo(urls, requestWrapper,downloadListener, null, AppPrefs.isNetRemindEnabled());
        } catch (Exception e) {
            Logger2.debug(TAG, e.toString());
        }
    }

    public int type;
    public HwDetailListEntity hwDetail;
    public HwListEntity hwList;
    public int hwOrXl;

    /**
     * Missing extras fall back to 0, 101 and 201. This must run before initView and setData, which
     * read title, sentenceCount, textEntity and videoCoverUrl.
     */
    public final void initData() {
        loadingDialog = new ConfirmCancelLevelDialog(this, dialogClickListener);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        type = getIntent().getIntExtra("type", 0);
        hwOrXl = getIntent().getIntExtra("HW_OR_XL", 101);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        json = getIntent().getStringExtra("json");
        textEntity = HomeworkJsonParser.parseSeldaDorText(json);
        if (textEntity != null) {
            title = textEntity.getTitle();
            audioUrl = textEntity.getAudio();
            if (!TextUtils.isEmpty(audioUrl)) {
                // The local path is only resolved for a non-empty audio URL.
                videoUrlLoacal = FileUtils2.resolveUserPath(audioUrl);
            }
            // Zero when the text has no sentence list.
            sentenceCount = textEntity.getSentence() != null ? textEntity.getSentence().size() : 0;
            videoCoverUrl = textEntity.getVideo_img();

        }
    }

    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mIsLive is inherited; clicks are ignored when it is false.
            if (!mIsLive) {
                return;
            }
            loadingDialog.dismiss();
        }
    };

    // ------------ view ----------
    public TextView titleText;
    public TextView numText;
    // 配音
    public TextView dubbingButton;
    // 词库
    public ListView wordListView;
    public HwDubbingWordAdapter wordAdapter;

    // 全屏时隐藏的控件
    public TextView wordsDescText;
    public LinearLayout middleLayout;

    public void initView() {
        videoPlayer = findViewById(R.id.player_video);
        int width = ScreenUtil.getScreenWidth();
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) videoPlayer.getLayoutParams();
        // Integer math keeps a 16:9 box, e.g. a width of 1080 gives 9720 / 16 = 607.
        params1.height = width * 9 / 16;
        videoPlayer.setLayoutParams(params1);
        titleText = findViewById(R.id.tv_title_preview);
        numText = findViewById(R.id.tv_num);
        dubbingButton = findViewById(R.id.tv_dubbing);
        wordsDescText = findViewById(R.id.tv_words_desc);
        wordListView = findViewById(R.id.hw_dubbing_lv);
        dubbingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareDownloads();
            }
        });
        middleLayout = findViewById(R.id.ll_middle);
    }

    /**
     * Runs on each play start: plays the local file if present, otherwise queues audioUrl and
     * downloads with step 1; with no local file and no URL nothing happens.
     */
    public final void playOrDownload() {
        boolean fileExists = FileUtil2.fileExists(videoUrlLoacal);
        if (fileExists) {
            videoPlayer.startPlayback();
        } else if (!TextUtils.isEmpty(audioUrl)) {
            downloadList.add(audioUrl);
            downAll(downloadList, 1);
        }
    }

    /**
     * Builds the list of files still missing. With both missing, two URLs go to downAll with step
     * 2; with both present, startAct runs at once. Any exception, such as a null textEntity, is
     * printed and the tap does nothing.
     */
    public final void prepareDownloads() {
        try {
            videoAudioUrl = textEntity.getVideo_audio();
            // The resolved mp3 path is stored for startAct even when no download is needed.
            videoMp3Local = FileUtils2.resolveUserPath(videoAudioUrl);

            if (!downloadList.isEmpty()) {
                // Clears URLs left over from an earlier play download so they are not fetched
                // twice.
                downloadList.clear();
            }
            if (!TextUtils.isEmpty(audioUrl) && !FileUtils2.isUserFileExists(audioUrl)) {
                downloadList.add(audioUrl);
            }
            if (!TextUtils.isEmpty(videoAudioUrl) && !FileUtils2.isUserFileExists(videoAudioUrl)) {
                downloadList.add(videoAudioUrl);
            }
            if (downloadList.size() > 0) {
                downAll(downloadList, 2);
            } else {
                startAct();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示或隐藏视频下方的控件
    public final void setPanelVisibility(int visibility) {
        middleLayout.setVisibility(visibility);
        wordListView.setVisibility(visibility);
        wordsDescText.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait and shows the panels again instead of
        // leaving.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPanelVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_funny_dubbing_preview);
        // Data, then views, then setData, which needs both.
        initData();

        initView();
        setData();
        // Checks the device volume and may show a hint on entering.
        VolumeHintHelper helper = new VolumeHintHelper(this);
        helper.checkVolumeHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Playback pauses whenever the screen leaves the foreground.
            videoPlayer.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop sets the downloader to null, so it is recreated on each return.
        if (downloader == null) {
            downloader = new LoadingPopupHelper(this);
        }
        boolean fileExists = FileUtil2.fileExists(videoUrlLoacal);
        if (fileExists) {
            // State is restored before playback restarts; with no local file only the cover image
            // is shown.
            videoPlayer.setVideoPath(videoUrlLoacal);
            videoPlayer.restoreOnResume();
            videoPlayer.startPlayback();
        } else {
            videoPlayer.setVideoCoverByUrl(videoCoverUrl);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pauseIfPlaying();
        }
        if (downloader != null) {
            // Cancels the running request and removes its popup, so a download never finishes
            // after the screen is stopped.
            downloader.cancelDownload(requestWrapper);
            downloader.dismissPopup(this);
            downloader = null;
        }
    }

    public final void setData() {
        // 顶部视频部分
        videoPlayer.setControlsEnabled(true, true, true, true, true);
        videoPlayer.setImgBackVisible(true);
        videoPlayer.setTitle(title);
        titleText.setText(title);
        // For example, 12 sentences shows "共12句"; a missing text shows "共0句".
        numText.setText(String.format("共%s句", sentenceCount));

        // Hides the word-list heading when there is no text or the word list is empty.
        if (textEntity == null || textEntity.getWords() == null || textEntity.getWords().size() <= 0) {
            //  不存在词库
            wordsDescText.setVisibility(View.GONE);
        }
        playStateListener = new VideoPlayerListener(mContext, videoPlayer) {
            @Override
            public void onPlayStart() {
                // Every play start goes through the local-file check instead of playing the URL
                // directly.
                playOrDownload();
            }

            @Override
            public void onSwitchScreenFull() {
                super.onSwitchScreenFull();
                // Full screen hides everything below the video; returning to the normal size shows
                // it again.
                setPanelVisibility(View.GONE);
            }

            @Override
            public void onSwitchScreenOriginal() {
                super.onSwitchScreenOriginal();
                setPanelVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // Any player error is shown as a server-error toast.
                ToastUtils.showToastById(R.string.study_common_server_error);
            }
        };
        videoPlayer.setPlayerCallback(playStateListener);

        // 词库列表
        wordAdapter = new HwDubbingWordAdapter(mContext);
        if (textEntity != null) {
            // The word list goes to the adapter through a raw ArrayList cast; without a parsed
            // text the adapter gets no words.
            wordAdapter.setVideoWords((ArrayList) textEntity.getWords());
        }
        wordListView.setAdapter(wordAdapter);
    }

    public final void startAct() {
        // Moving on requires a sentence list; otherwise a server-error toast is shown and the
        // screen stays.
        if (textEntity != null && textEntity.getSentence() != null) {
            // 跳页传值
            SeldaDorPassParametersEntity themeVideoEntity = new SeldaDorPassParametersEntity();
            themeVideoEntity.setName(title);
            themeVideoEntity.setVideoUrl(audioUrl);
            themeVideoEntity.setVideoMP3(videoAudioUrl);
            themeVideoEntity.setVideoUrlLocal(videoUrlLoacal);
            themeVideoEntity.setVideoMP3Local(videoMp3Local);
            Intent intent = new Intent(this, SeldaDorDoAct.class);
            intent.putExtra("videoEntity", themeVideoEntity);
            intent.putExtra("textEntity", textEntity);
            intent.putExtra("json", json);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("type", type);
            intent.putExtra("HW_OR_XL", hwOrXl);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
            intent.putExtra("DUBBING_FROM", 3001);
            startActivity(intent);
            // This screen is finished, so Back from the dubbing screen does not return here.
            finish();
        } else {
            ToastUtils.showToastById(R.string.study_common_server_error);
            Map<String, String> dubbingTitleMap = new HashMap<>();
            dubbingTitleMap.put("dubing_hw_preview_title", title);
        }
    }
}
