/*
 * Replays a finished dubbing item with a parsed answer list under the video. initData reads the
 * video entity, answer JSON, ids and score from the intent, and initView then uses those fields,
 * so it must run second. initView sizes the player, wires completion and error callbacks, fills
 * DubbingAnswerParseAdapter with the submitted answers, and adds any stored recording records
 * found under hwAnsResultId. Two buttons in listenLayout start playback: tv_listen_o plays the
 * video range, and tv_listen_p plays with timeFragments, the composed audio and the adapter. The
 * button layout is hidden while playing and shown again on completion, error or resume. onPause
 * and onStop both halt playback through pausePlayback.
 */
package com.lanvifen.study.core.readdubbing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.business.customview.player.DubbingAnswerParseAdapter;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyVideoSoundEngineAct;
import com.lanvifen.study.entity.SeldaDorPassParametersEntity;

import app.player.listener.VideoPlayerListener;
import app.json.JsonUtils;
import app.util2.ButtonStyler;
import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 有趣配音 -> 配音解析
 */
public class HwSeldaDorAnswerParseAct extends StudyVideoSoundEngineAct implements View.OnClickListener {
    public CustomVVP videoPlayer;
    public ListView listView;

    public String videoName;
    public String videoUrlLocal;
    public String audioSource;
    public String answer;
    public ArrayList<TimeFragment> timeFragments;
    public ArrayList<HwFinishSubmitEntity> finishSubmitList;

    public String fromPage;
    public int type;

    public RelativeLayout listenLayout;
    public TextView listenOTv;
    public TextView listenPTv;

    public boolean hasError;//播放出错时设置为true，点击播放按钮时重新初始化页面
    public DubbingAnswerParseAdapter parseAdapter;
    public String score;
    public String hwAnsResultId;

    /**
     * Holds the same listener that is passed to videoPlayer.setPlayerCallback.
     */
    public CustomVVP.PlayerCallback playerCallback;

    /**
     * 初始化数据
     */
    public void initData() {
        // Without the entity, videoName, videoUrlLocal, audioSource and timeFragments stay null.
        SeldaDorPassParametersEntity videoEntity = (SeldaDorPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        if (videoEntity != null) {
            videoName = videoEntity.getName();
            videoUrlLocal = videoEntity.getVideoUrlLocal();
            audioSource = videoEntity.getVideoMP3Compose();
            timeFragments = videoEntity.getTimes();
        }
        answer = getIntent().getStringExtra("answer");
        // The parsed list becomes the adapter's items in initView.
        finishSubmitList = (ArrayList) JsonUtils.parseArray(answer, HwFinishSubmitEntity.class);
        fromPage = getIntent().getStringExtra("from_detail");
        Logger3.error(TAG, "from_detail=" + fromPage);
        // The score is kept as a string and used verbatim as the last part of hwAnsResultId.
        score = getIntent().getStringExtra("score");
        // hwId and itemId (the base class's) are set from the extras and later become part of
        // the record key.
        hwId = getIntent().getStringExtra("hid");
        itemId = getIntent().getStringExtra("hwcid");
        // The type defaults to 0 and becomes the first part of hwAnsResultId.
        type = getIntent().getIntExtra("type", 0);
        getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
    }

    /**
     * 初始化View
     */
    public void initView() {
        videoPlayer = findViewById(R.id.player_video);
        int screenWidth = ScreenUtil.getScreenWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        // Keeps the player at 16:9. On a 1080 px wide screen the height is 1080 * 9 / 16 = 607,
        // because integer division drops the 0.5.
        layoutParams.height = screenWidth * 9 / 16;
        videoPlayer.setLayoutParams(layoutParams);
        videoPlayer.setImgBackVisible(true);
        videoPlayer.setControlsEnabled(false, false, false, false, true);
        videoPlayer.setTitle(videoName);
        // onCompleted shows the buttons again, clears hasError and resets the adapter's selection.
        // onError shows the buttons and sets hasError, so the next button tap calls initView
        // first.
        VideoPlayerListener listener = new VideoPlayerListener(mContext, videoPlayer) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // listenLayout is assigned further down in initView. These callbacks fire only
                // during playback, which starts after initView returns.
                listenLayout.setVisibility(View.VISIBLE);
                hasError = false;
                parseAdapter.resetSelection();
            }

            @Override
            public void onError() {
                super.onError();
                listenLayout.setVisibility(View.VISIBLE);
                hasError = true;
            }
        };
        playerCallback = listener;
        videoPlayer.setPlayerCallback(listener);
        videoPlayer.setAudioSource(audioSource);
        videoPlayer.setVideoPath(videoUrlLocal);
        listenLayout = findViewById(R.id.rl_listen);
        listenOTv = findViewById(R.id.tv_listen_o);
        listenOTv.setOnClickListener(this);
        listenPTv = findViewById(R.id.tv_listen_p);
        ButtonStyler.styleButtonWithStroke(mContext, listenOTv, R.color.study_color_ffd744, R.color.study_color_ffeba1, R.color.transparent, R.color.transparent, 50, 2, R.color.study_color_ffd744, R.color.study_color_ffeba1);
        listenPTv.setOnClickListener(this);
        ButtonStyler.styleButton(mContext, listenPTv, R.color.study_color_333333, R.color.study_color_ad933c, R.color.study_color_ffd744, R.color.study_color_ffeba1, 50);
        listView = findViewById(R.id.lv);
        parseAdapter = new DubbingAnswerParseAdapter(mContext, listView);
        parseAdapter.setItems(finishSubmitList);
        if ("hw_history_unfinished".equals(fromPage)) {//从未完成作业进入时隐藏听解析按钮
            listenPTv.setVisibility(View.GONE);
        }
        //设置录音信息
        hwAnsResultId = type + "_" + userId + "_" + hwId + "_" + itemId + "_" + score + "";
        Logger3.error(TAG, "initView——>hwAnsResultId=" + hwAnsResultId);
        LanvifenJsonDataManager dataManager = new LanvifenJsonDataManager(mContext);
        String ansRecordResultJson = dataManager.getJson(hwAnsResultId);
        Logger3.error(TAG, "initView——>ansRecordResultJson=" + ansRecordResultJson);
        // Stored records are attached only when the JSON for this key is non-empty.
        if (!TextUtils.isEmpty(ansRecordResultJson)) {
            List<HwAnsRecordResultEntity> hwAnsRecordResultEntity = JsonUtils.parseArray(ansRecordResultJson, HwAnsRecordResultEntity.class);
            parseAdapter.setRecords(hwAnsRecordResultEntity);
        }
        // The adapter is attached last, so the first layout already has both the items and the
        // records.
        listView.setAdapter(parseAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_listen_o) {
            if (!"hw_history_unfinished".equals(fromPage) && !"hw_history_finished".equals(fromPage)) {
                "xl_history_finished".equals(fromPage);
            }
            // After an error, initView rebuilds the player setup and a new adapter with reloaded
            // records before retrying.
            if (hasError) {
                initView();
            }
            listenLayout.setVisibility(View.GONE);
            // Clears the row selection because this button replays the video without the
            // fragment-driven adapter.
            if (parseAdapter != null) parseAdapter.setSelectedPosition(-1);
            // Playback runs from the player's current time to the file's duration, and only if the
            // local video file exists. Otherwise a toast asks the user to go back and download it
            // again.
            if (FileUtil2.fileExists(videoUrlLocal)) {
                videoPlayer.playRange(videoUrlLocal, videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(videoUrlLocal), false, null, null);
            } else {
                ToastUtils.showBottomToast("媒体资源不存在，请返回重新下载");
            }
        } else if (v.getId() == R.id.tv_listen_p) {
            if (hasError) {
                initView();
            }
            listenLayout.setVisibility(View.GONE);
            // Scrolls to the top, turns on the adapter's play animation, and passes the adapter to
            // playWithFragments together with audioSource and timeFragments.
            listView.smoothScrollToPosition(0);
            if (FileUtil2.fileExists(videoUrlLocal)) {
                if (parseAdapter != null) parseAdapter.setPlayAnimation(true);
                videoPlayer.playWithFragments(videoUrlLocal, videoPlayer.getCurrentPlayTime(), videoPlayer.getVideoDuration(videoUrlLocal), audioSource, timeFragments, parseAdapter);
            } else {
                ToastUtils.showBottomToast("媒体资源不存在，请返回重新下载");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_dubbing_answer_parse_hw);
        initData();
        initView();
        isSubmitting = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure while pausing or releasing the player is only logged, so it cannot interrupt
        // destroy.
        try {
            if (videoPlayer != null) {
                videoPlayer.pauseIfPlaying();
                videoPlayer.releasePlayer();
            }
        } catch (Exception e) {
            Logger3.error(TAG, e.toString());
        }
    }

    /**
     * Shared by onPause and onStop. Besides stopping the player it turns off the adapter's
     * animation. The adapter is null-checked but videoPlayer is assumed set.
     */
    public final void pausePlayback() {
        videoPlayer.stopAll();
        if (parseAdapter != null) {
            parseAdapter.setPlayAnimation(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. The method returns false for every key, so no key event is
        // reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void clickSubmit() {

    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the screen to its idle state on each resume: buttons shown, selection cleared,
        // list scrolled to the top and redrawn, and the cover taken from a thumbnail of the local
        // video.
        listenLayout.setVisibility(View.VISIBLE);
        parseAdapter.resetSelection();
        listView.smoothScrollToPosition(0);
        parseAdapter.notifyDataSetChanged();
        videoPlayer.setVideoCoverByThumbnailUtils(videoUrlLocal);
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlayback();
    }
}
