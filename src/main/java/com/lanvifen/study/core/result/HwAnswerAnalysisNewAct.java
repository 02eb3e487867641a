/*
 * Shows a list of answer analyses and plays audio for them. Tapping an item plays its slice of the
 * original audio and then its answer audio; auto play walks the list from the top doing the same
 * for each item. Answer records saved under recordKey are loaded into the adapter when the screen
 * opens. Each playback step is posted to the inherited handler with a 500 ms delay, and
 * AudioFinishListener chains the steps: original slice, then answer audio, then the next item
 * while auto play is on. playStatus, isAutoPlaying, isAdvancing and isBusy are shared by these
 * callbacks, and stopPlayback resets them and cancels pending posts.
 */
package com.lanvifen.study.core.result;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.business.utils.media.IjkMediaController;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;

import app.main.common.config.StoragePaths;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.util2.FileUtil2;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import study.answer.analysis.AnswerAnalysisAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HwAnswerAnalysisNewAct extends StudyModuleBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    
    public ListView analysisListView;
    public RelativeLayout downLayout;
    
    public ArrayList<AnswerAnalysisAnsEnitity> answerList;
    public AnswerAnalysisAdapter adapter;
    public AnswerAnalysisAnsEnitity currentAnswer;
    
    /**
     * Index of the item being played; auto play starts it at 0 and increments it after each item's
     * answer audio.
     */
    public int currentPosition;
    public boolean isBusy;
   
    public long lastClickTime = 0;
   
    public IjkMediaController mediaController;
    
    // Path prefix of the locally recorded audio; the answer id is appended
    public String cacheKeyPrefix;

    /**
     * Set by playNextItem before it queues the next item and cleared when that item's delayed step
     * runs, so a second finish callback in between cannot advance twice.
     */
    public boolean isAdvancing;
    /**
     * Playback phase: 0 when auto play resets, 1 once playItem queues an item, 2 when the answer
     * audio step runs, 3 after stopPlayback. The original slice chains to the answer audio only
     * while this is 1.
     */
    public int playStatus;
    /**
     * 201, the default, prefers a local recording over the answer's audio URL.
     */
    public int historyMode;
    public boolean isAutoPlaying;
    public int contentType;
    public TextView autoPlayText;
    public int sourceMode;
    
    public String resultId;
    public String userId;


    // autoMode: moves on to the next item when done; otherwise plays the answer audio after the original
    public class AudioFinishListener extends IjkMediaController.PlaybackCallbackAdapter {
        public boolean autoMode;
        
        public AudioFinishListener(boolean autoMode) {
            this.autoMode = autoMode;
        }
        
        @Override
        public void onFinish() {
            // Both branches stop the controller first; in auto mode the item is done and
            // playNextItem decides whether to go on.
            if (autoMode) {
                if (mediaController != null) mediaController.stop();
                adapter.setPlaying(false);
                playNextItem();
            } else {
                if (mediaController != null) {
                    mediaController.stop();
                }
                if (playStatus == 1) {
                    postPlayCurrentAudio();
                }
            }
        }
        
        @Override
        public void onError(int errorCode, @NotNull Exception err) {
            // An error is handled as a finish, so a broken audio file moves the sequence on
            // instead of halting it.
            onFinish();
        }
    }

    public final void initData() {
        setTitle();
        // userId must be set before cacheKeyPrefix and resultId are built below.
        initUserId();
        mediaController = new IjkMediaController();
        contentType = getIntent().getIntExtra("type", 0);

        // Defaults when the extras are missing are type 0, source 101 and history mode 201.
        sourceMode = getIntent().getIntExtra("HW_OR_XL", 101);
        historyMode = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        answerList = (ArrayList<AnswerAnalysisAnsEnitity>) getIntent().getSerializableExtra("parse");
        String Hid = getIntent().getStringExtra("hid");
        String hwCId = getIntent().getStringExtra("hwcid");
        String score = getIntent().getStringExtra("score");

        adapter = new AnswerAnalysisAdapter(getApplicationContext(), answerList, contentType, sourceMode);
        
        cacheKeyPrefix = StoragePaths.getInstance().getRecordDir() + contentType +userId +Hid;
        resultId = recordKey(contentType, userId, Hid, hwCId, score);
        Logger3.error(TAG, "initData——>hwAnsResultId=" + resultId);
        LanvifenJsonDataManager ekj = new LanvifenJsonDataManager(this);
        String json = ekj.getJson(resultId);
        // Saved records are optional; with none stored the adapter gets no record results.
        if (!TextUtils.isEmpty(json)) {
            List<HwAnsRecordResultEntity> list = JsonUtils.parseList(json, HwAnsRecordResultEntity.class);
            adapter.setRecordResults(list);
        }
        // Needs analysisListView from initViews, so onCreate must call initViews first.
        analysisListView.setAdapter(adapter);
        if (contentType == 105)
        	downLayout.setVisibility(View.GONE);
        analysisListView.setOnItemClickListener(this);
    }
    
    public final void initViews() {
        analysisListView = findViewById(R.id.answer_analysis_lv);
        downLayout = findViewById(R.id.down_rl);
        autoPlayText = findViewById(R.id.hw_find_tv);
        autoPlayText.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        autoPlayText.setText(R.string.study_text_auto_play);
        TouchAnimator.attachPressAnimation(autoPlayText);
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.title_iv_left) {
			finish();
		} else if (id == R.id.hw_find_tv) {
            if (isAutoPlaying) {
                stopPlayback();
                isAutoPlaying = false;
                autoPlayText.setText(R.string.study_text_auto_play);
            } else {
                toggleAutoPlay();
            }
		}
    }
    
    /**
     * Key under which a homework screen stores its answer records and this screen reads them:
     * type_uid_hid_hwcid_score.
     */
    public static String recordKey(Object type, Object uid, Object hid, Object hwcid, Object score) {
        // Plain concatenation, so a null argument appears as "null". Example: 101, u1, h2, c3, 90
        // gives 101_u1_h2_c3_90.
        return type + "_" + uid + "_" + hid + "_" + hwcid + "_" + score;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_answer_analysis_new);
        initViews();
        initData();
        // Starting the click window now makes a tap within 500 ms of opening count as too fast.
        lastClickTime = System.currentTimeMillis();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The controller is released and nulled; every playback path checks it for null, so
            // late callbacks cannot use it. Pending delayed steps are removed so none run after
            // destroy.
            if (mediaController != null) {
                mediaController.release();
                adapter.setPlaying(false);
                adapter.clearSelection();
                mediaController = null;
            }
            if (handler != null) handler.removeCallbacksAndMessages(null);
            isAutoPlaying = false;
            isBusy = false;
            isAdvancing = false;
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The network check comes before anything stops, so a tap while offline leaves current
            // playback running.
            if (!NetworkProbe.isNetworkAvailable(mContext)) {
                ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
                return;
            }

            if (isClickTooFast()) {
                return;
            }

            // A tap cancels pending steps and auto play, so only the tapped item plays, original
            // slice then answer audio, and playNextItem then does not advance.
            handler.removeCallbacksAndMessages(null);
            if (mediaController != null) {
                mediaController.stop();
            }
            isAutoPlaying = false;
            autoPlayText.setText("自动播放");
            currentPosition = position;

            playItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and auto play; nothing resumes it on return.
        stopPlayback();
    }
    
    public final boolean isClickTooFast() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // Updated even for rejected taps, so taps at 0, 400 and 800 ms reject both later ones
        // because each gap is 400 ms.
        lastClickTime = currentTime;
        return timeInterval < 500;
    }
    
    public final void setTitle() {
        setTextStr(true, "答案解析");
        settitleBG(Color.rgb(0xff, 0xff, 0xff));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }
    
    public final void playNextItem() {
        adapter.clearSelection();
        Logger3.error("hwCommonAnsData", "8 status============>" + playStatus);
        // Outside auto play a finished item only loses its selection. Example: item 2's answer
        // audio ends with auto play on, so currentPosition becomes 3, item 3 is queued and the
        // list scrolls to it.
        if (isAutoPlaying) {
            if (isAdvancing) {
                return;
            }
            isAdvancing = true;
            currentPosition++;
            playItem(currentPosition);
            analysisListView.smoothScrollToPosition(currentPosition);
        }
    }
    
    public final void toggleAutoPlay() {
        // Short-circuit: the throttle is checked only while auto play is on, so starting it never
        // updates lastClickTime.
        if (isAutoPlaying && isClickTooFast()) {
            ToastUtils.showBottomToast("请勿快速点击~");
            return;
        }
        // stopPlayback clears pending steps and flags, then auto play is set up again from item 0.
        stopPlayback();
        autoPlayText.setText("停止");
        isBusy = false;
        playStatus = 0;
        if (mediaController != null) {
            mediaController.stop();
        }
        isAutoPlaying = true;
        currentPosition = 0;
        analysisListView.smoothScrollToPosition(0);
        playItem(currentPosition);
    }
    
    public final void postPlayCurrentAudio() {
        // Queues the answer audio for currentAnswer 500 ms later, with a finish listener that
        // moves to the next item.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentAnswer != null) {
                    playStatus = 2;
                    final String cachePath = cacheKeyPrefix + currentAnswer.getId();
                    String originalAudio = currentAnswer.getAudio();

                    // In mode 201 a local recording at cachePath wins over the answer's audio URL
                    // and the item is skipped at once if both are missing; in other modes only the
                    // audio URL is used.
                    if (historyMode == 201) {
                        if (mediaController != null) {
                            if (FileUtil2.fileExists(cachePath)) {
                                mediaController.playPath(cachePath, true, new AudioFinishListener(true));
                            } else {
                                if ("".equals(originalAudio) || originalAudio == null) {
                                    playNextItem();
                                } else {
                                    mediaController.playPath(originalAudio, true, new AudioFinishListener(true));
                                }
                            }
                        }
                    } else {
                        if ("".equals(originalAudio) || originalAudio == null) {
                            adapter.setPlaying(false);
                            playNextItem();
                        } else {
                            adapter.setPlaying(true);
                            if (mediaController != null) {
                                mediaController.playPath(originalAudio, true, new AudioFinishListener(true));
                            }
                        }
                    }
                }
            }
        }, 500);
    }
    
    public final void playItem(final int position) {
        try {
            // A call while isBusy is true is dropped; isBusy is set only around the body of the
            // delayed step.
            if (isBusy) {
                return;
            }
            playStatus = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBusy = true;
                    isAdvancing = false;
                    Logger3.error("hwCommonAnsData", "9 status============>" + playStatus);
                    adapter.setSelectedPosition(position);
                    adapter.setPlaying(true);

                    // Out-of-range positions, including the one past the last item that auto play
                    // reaches, end playback and reset the button text.
                    if (answerList != null && !answerList.isEmpty() && position >= 0 && position < answerList.size()) {
                        currentAnswer = answerList.get(position);
                        String originalAudio = currentAnswer.getOriginal_audio();
                        Logger3.error("hwCommonAnsData", "10 status============>" + originalAudio);
                        if (!"".equals(originalAudio) && originalAudio != null) {
                            if (mediaController != null) {
                                mediaController.stop();
                                // Plays only this item's slice of the original audio, from
                                // getStart for getDuration; its non-auto listener then chains to
                                // the answer audio.
                                mediaController.playPathRange(originalAudio, currentAnswer.getStart(), currentAnswer.getDuration(), false, new AudioFinishListener(false));
                            }
                        } else {
                            // With no original audio the answer audio is queued directly.
                            postPlayCurrentAudio();
                        }
                    } else {
                        adapter.setPlaying(false);
                        adapter.clearSelection();
                        autoPlayText.setText("自动播放");
                        stopPlayback();
                    }
                    isBusy = false;
                }
            }, 500);
        } catch (Exception e) {
            // If posting fails the selection is cleared so the list shows no stale playing item.
            adapter.setPlaying(false);
            adapter.clearSelection();
            isAdvancing = false;
        }
    }
    
    public final void stopPlayback() {
        try {
            // Removing pending posts first keeps a queued item or answer step from restarting
            // audio after the stop.
            handler.removeCallbacksAndMessages(null);
            // Status 3 keeps a late finish of the original slice from chaining to the answer
            // audio.
            playStatus = 3;
            if (mediaController != null) mediaController.stop();
            adapter.setPlaying(false);
            adapter.clearSelection();
            autoPlayText.setText("自动播放");
            isAutoPlaying = false;
            isBusy = false;
            isAdvancing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void initUserId() {
        userId = UserInfoManager.getInstance().getUid();
    }
}
