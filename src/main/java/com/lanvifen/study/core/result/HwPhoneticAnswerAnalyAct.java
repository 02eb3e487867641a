/*
 * Reviews phonetic homework answers. The intent supplies the word and sentence answer lists, and
 * any answer records cached under the same key are handed to PhoneticAnswerAdapter, which shows
 * both groups in answerListView, each after a header row. A row tap or auto play goes through
 * playItem, which maps the list position to an item with selectItem and plays its original audio
 * over the item's duration. When the handler receives 117 while playStatus is still 1,
 * playCurrentAudio plays the item's audio from a local file or getAudio; a 665 message lets
 * playNext move auto play on. The flags playStatus, itemBusy and advancing are shared by these
 * methods and reset by stopAutoPlay, and the chain ends once the position runs past the last row.
 */
package com.lanvifen.study.core.result;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.PhoneAlpAnswerEntity;

import app.main.common.config.StoragePaths;
import app.base.AudioPlayer;
import app.json.JsonUtils;
import study.answer.analysis.PhoneticAnswerAdapter;
import app.util2.FileUtil2;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

import java.util.ArrayList;
import java.util.List;

public class HwPhoneticAnswerAnalyAct extends StudyModuleBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public ListView answerListView;
    public RelativeLayout downLayout;
    public PhoneticAnswerAdapter answerAdapter;
    public int answerMode;
    public boolean autoPlaying;
    public boolean itemBusy;
    public boolean advancing;
    /**
     * List position of the item being played, counted with header rows, so the first word is 1.
     */
    public int currentPosition;
    public List<PhoneAlpAnswerEntity.WordsAnsBean> wordsList;
    public List<PhoneAlpAnswerEntity.SentenceAnsBean> sentencesList;
    /**
     * Read from the UNFINISH_OR_HISTORY extra (default 201); playCurrentAudio only looks for a
     * local file when it is 201.
     */
    public int historyMode;
    /**
     * Record directory, studyType, userUid and hid joined with no separator; adding an item id
     * gives the path playCurrentAudio checks for a local file.
     */
    public String audioKeyPrefix;
    public String currentAudioUrl;
    public PhoneAlpAnswerEntity.WordsAnsBean currentWord;
    public PhoneAlpAnswerEntity.SentenceAnsBean currentSentence;

    public TextView autoPlayText;
    public AudioPlayer audioPlayer;
    /**
     * Key for the stored answer-record JSON, built in initData from the type, uid, hid, hwcid and
     * score extras.
     */
    public String cacheKey;
    public String userUid;
    public int studyType;
    public long lastClickTime = 0;
    /**
     * Set to 0 by startAutoPlay, 1 by playItem, 2 once playCurrentAudio starts a file and 3 by
     * stopAutoPlay; the 117 handler branch acts only on 1.
     */
    public int playStatus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_phone_alp_answer_analy);
        // Views and the handler must exist before initData, which binds the adapter to
        // answerListView and hands handler to the AudioPlayer.
        initViews();
        initHandler();
        initData();
        // Counts creation as a click, so isFastClick drops a tap or auto-play start in the first
        // 500 ms.
        lastClickTime = System.currentTimeMillis();
    }

    public final void initData() {
        setTitle();
        // Must run before the keys below are built, since both audioKeyPrefix and cacheKey include
        // userUid.
        loadUserUid();
        audioPlayer = new AudioPlayer(handler, this);
        studyType = getIntent().getIntExtra("type", 0);
        answerMode = 102;
        historyMode = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        String hid = getIntent().getStringExtra("hid");
        String hwcid = getIntent().getStringExtra("hwcid");
        String score = getIntent().getStringExtra("score");
        wordsList = (ArrayList<PhoneAlpAnswerEntity.WordsAnsBean>) getIntent().getSerializableExtra("parseWord");
        sentencesList = (ArrayList<PhoneAlpAnswerEntity.SentenceAnsBean>) getIntent().getSerializableExtra("parseSentence");
        answerAdapter = new PhoneticAnswerAdapter(getApplicationContext(), wordsList, sentencesList, studyType, answerMode);
        audioKeyPrefix = StoragePaths.getInstance().getRecordDir() + studyType + userUid + hid;
        // With type 3, uid "u1", hid "h9", hwcid "c2" and score "80" this gives "3_u1_h9_c2_80".
        cacheKey = studyType + "_" + userUid + "_" + hid + "_" + hwcid + "_" + score;
        String responseJson = new LanvifenJsonDataManager(this).getJson(cacheKey);
        // No cached JSON leaves the adapter without record results; the list is still shown.
        if (!TextUtils.isEmpty(responseJson)) {
            List<HwAnsRecordResultEntity> recordList = JsonUtils.parseList(responseJson, HwAnsRecordResultEntity.class);
            answerAdapter.setRecordResults(recordList);//答题记录
        }
        answerListView.setAdapter(answerAdapter);
        if (studyType == 105) {
            downLayout.setVisibility(View.GONE);
        }
        answerListView.setOnItemClickListener(this);

    }

    public final void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Once the first playback ends, the item's audio is started only if playStatus
                    // is still 1. After stopAutoPlay (3), or after playCurrentAudio has itself
                    // started a file (2), this just stops the player.
                    case 117:
                        if (audioPlayer != null) {
                            audioPlayer.stopPlayback();
                            if (playStatus == 1) {
                                playCurrentAudio();
                            }
                        }
                        break;
                    case 665:
                        if (audioPlayer != null) {
                            audioPlayer.stopPlayback();
                        }
                        // Clears the playing mark before playNext, which advances only while auto
                        // play is on.
                        answerAdapter.setPlaying(false);
                        playNext();
                        break;
                }
            }
        };
    }

    public final void initViews() {

        answerListView = (ListView) findViewById(R.id.answer_analysis_lv);

        downLayout = (RelativeLayout) findViewById(R.id.down_rl);
        autoPlayText = (TextView) findViewById(R.id.hw_find_tv);
        autoPlayText.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        autoPlayText.setText(R.string.study_text_auto_play);
        autoPlayText.setWidth(ScreenUtil.dp2px(142.0F));
        TouchAnimator.attachPressAnimation(autoPlayText);
    }

    /**
     * Maps a list position to a word or sentence and sets currentWord, currentSentence and
     * currentAudioUrl; false means the position is past the end. With both lists, words sit at
     * 1..W, the sentence header at W+1 and sentences at W+2..W+S+1. For W=3, S=2, position 5 gives
     * sentence 0, 6 gives sentence 1, and 7 returns false. If both lists are null or empty it
     * returns true without changing the current item.
     */
    public final boolean selectItem(int position) {
        // 判断children选中了哪个
        if (wordsList != null && wordsList.size() > 0 && sentencesList != null && sentencesList.size() > 0) {
            if (position < 0 || position >= wordsList.size() + sentencesList.size() + 2) {
                return false;
            }
            if (position <= wordsList.size()) {
                currentWord = wordsList.get(position - 1); //head占了一位空出
                currentSentence = null;
                currentAudioUrl = currentWord.getOriginal_audio();
            }
            // Position W+1, the sentence header, matches neither branch, so the previous selection
            // stays in place.
            if (position > wordsList.size() + 1) {
                currentSentence = sentencesList.get(position - 2 - wordsList.size());//2是同时double head
                currentWord = null;
                currentAudioUrl = currentSentence.getOriginal_audio();
            }
        } else if (wordsList != null && wordsList.size() > 0) {
            if (position < 0 || position >= wordsList.size() + 1) {
                return false;
            }
            if (position <= wordsList.size()) {
                currentWord = wordsList.get(position - 1); //head占了一位空出
                currentSentence = null;
                currentAudioUrl = currentWord.getOriginal_audio();
            }
        } else if (sentencesList != null && sentencesList.size() > 0) {
            if (position < 0 || position >= sentencesList.size() + 1) {
                return false;
            }
            if (position <= sentencesList.size()) {
                currentSentence = sentencesList.get(position - 1);
                currentWord = null;
                currentAudioUrl = currentSentence.getOriginal_audio();
            }
        }
        return true;
    }

    /**
     * Updates lastClickTime on every call, suppressed ones too, so taps that keep coming less than
     * 500 ms apart are all rejected.
     */
    public final boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD < 500;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            finish();
        } else if (v.getId() == R.id.hw_find_tv) {
            if (autoPlaying) {
                stopAutoPlay();
                autoPlaying = false;
                autoPlayText.setText(R.string.study_text_auto_play);
            } else {
                // Resets any partial state first. startAutoPlay can return early on a fast click,
                // leaving autoPlaying false, so the button text changes only if it really started.
                stopAutoPlay();
                startAutoPlay();
                if (autoPlaying) {
                    autoPlayText.setText("停止");
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (isFastClick()) return;
            // Row 0 is the word or only header, and W+1 is the sentence header when words exist;
            // neither maps to an item.
            if (position == 0 || (wordsList != null && position == wordsList.size() + 1 && wordsList.size() > 0)) {
                //头布局不参与点击响应
                return;
            }
            if (audioPlayer != null) {
                audioPlayer.stopPlayback();
                // If onDestroy has already dropped the player, a new one is made with the same
                // handler.
                audioPlayer.endTask();
            } else {
                audioPlayer = new AudioPlayer(handler, this);
            }
            // A manual tap ends auto play, so the 665 branch's playNext will not move past this
            // item.
            autoPlaying = false;
            autoPlayText.setText(R.string.study_text_auto_play);
            currentPosition = position;
            playItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != audioPlayer) {
                audioPlayer.stopPlayback();
                answerAdapter.setPlaying(false);
                answerAdapter.clearSelection();
                audioPlayer = null;
            }
            autoPlaying = false;
            itemBusy = false;
            advancing = false;
        } catch (Exception e) {
            Logger3.debug(TAG, e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoPlay();
    }

    public final void playNext() {
        // Runs whether or not auto play continues, so a finished single-item play leaves no row
        // highlighted.
        answerAdapter.clearSelection();// 播放结束无论状态如何都清除列表选中状态
        Logger2.error("hwCommonAnsData", "8 status============>" + playStatus);
        // advancing blocks a second advance until playItem resets it.
        if (autoPlaying && !advancing) {
            advancing = true;
            currentPosition++;
            if (wordsList != null && currentPosition == wordsList.size() + 1) {//头布局占位，加一
                // With W=3, the position after 3 is 4, the sentence header, so it jumps to 5. When
                // there are only words, W+2 makes selectItem fail, which ends auto play.
                currentPosition++;
            }//词语播放结束，跳过句子头布局
            playItem(currentPosition);
            answerListView.smoothScrollToPosition(currentPosition);
        }
    }

    public final void startAutoPlay() {
        if (isFastClick()) return;
        itemBusy = false;
        playStatus = 0;
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
        }
        autoPlaying = true;
        currentPosition = 1;
        // Position 1 is the first item after the header row.
        answerListView.smoothScrollToPosition(1);
        playItem(currentPosition);

    }

    public final void playCurrentAudio() {
        // The 500 ms delay runs on handler, so stopAutoPlay's removeCallbacksAndMessages cancels it if
        // auto play stops in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != currentWord) {
                    String audioFilePath = audioKeyPrefix + currentWord.getId();
                    String audioUrl = currentWord.getAudio();
                    // Order tried: a local file at audioKeyPrefix plus the id, then the getAudio
                    // URL; with neither, it skips to playNext. Nothing plays if the player is
                    // null.
                    if (historyMode == 201) {
                        if (audioPlayer != null) {
                            if (FileUtil2.fileExists(audioFilePath)) {
                                playStatus = 2;
                                audioPlayer.playPath(audioFilePath);
                            } else if (!"".equals(audioUrl) && audioUrl != null) {
                                playStatus = 2;
                                audioPlayer.playPath(audioUrl);
                            } else {
                                playNext();
                            }
                        }
                    } else {
                        // Outside mode 201 only the getAudio URL is tried.
                        if (!"".equals(audioUrl) && audioUrl != null) {
                            answerAdapter.setPlaying(true);
                            if (audioPlayer != null) {
                                playStatus = 2;
                                audioPlayer.playPath(audioUrl);
                            }
                        } else {
                            answerAdapter.setPlaying(false);
                            playNext();
                        }
                    }
                } else if (null != currentSentence) {
                    String audioFilePath = audioKeyPrefix + currentSentence.getId();
                    String audioUrl = currentSentence.getAudio();
                    if (historyMode == 201) {
                        if (audioPlayer != null) {
                            if (FileUtil2.fileExists(audioFilePath)) {
                                playStatus = 2;
                                audioPlayer.playPath(audioFilePath);
                            } else if (!"".equals(audioUrl) && audioUrl != null) {
                                playStatus = 2;
                                audioPlayer.playPath(audioUrl);
                            } else {
                                playNext();
                            }
                        }
                    } else {
                        if (!"".equals(audioUrl) && audioUrl != null) {
                            answerAdapter.setPlaying(true);
                            if (audioPlayer != null) {
                                playStatus = 2;
                                audioPlayer.playPath(audioUrl);
                            }
                        } else {
                            answerAdapter.setPlaying(false);
                            playNext();
                        }
                    }
                }
            }
        }, 500);
    }

    public final void playItem(int position) {
        try {
            // Drops a call made while another playItem call is still running.
            if (itemBusy) {
                return;
            }
            playStatus = 1;
            itemBusy = true;
            advancing = false;
            Logger2.error("hwCommonAnsData", "9 status============>" + playStatus);
            answerAdapter.setSelectedPosition(position);
            answerAdapter.setPlaying(true);
            // A valid item with an original audio URL plays it from 0 over the item's duration.
            // Without that URL it goes straight to playCurrentAudio.
            if (selectItem(position)) {
                if (!"".equals(currentAudioUrl) && currentAudioUrl != null) {
                    if (audioPlayer != null) {
                        if (currentWord != null) {
                            audioPlayer.ReplicatePlay(currentAudioUrl, 0, currentWord.getDuration());
                        } else if (currentSentence != null) {
                            audioPlayer.ReplicatePlay(currentAudioUrl, 0, currentSentence.getDuration());
                        }
                    }
                } else {
                    playCurrentAudio();
                }
            } else {
                answerAdapter.setPlaying(false);
                answerAdapter.clearSelection();
                autoPlayText.setText(R.string.study_text_auto_play);
                stopAutoPlay();
            }
            // The catch block below does not reset itemBusy.
            itemBusy = false;
        } catch (Exception e) {
            answerAdapter.setPlaying(false);
            answerAdapter.clearSelection();
            advancing = false;
        }

    }

    public final void setTitle(){
        setTextStr(true,"答案解析");
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public final void stopAutoPlay() {
        try {
            // Removing every pending callback and message also cancels a 500 ms playCurrentAudio
            // still waiting.
            handler.removeCallbacksAndMessages(null);
            // Status 3 stops the 117 branch from starting the item's audio after this.
            playStatus = 3;
            if (audioPlayer != null) {
                audioPlayer.stopPlayback();
            }
            answerAdapter.setPlaying(false);
            answerAdapter.clearSelection();
            autoPlayText.setText(R.string.study_text_auto_play);
            autoPlaying = false;
            itemBusy = false;
            advancing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void loadUserUid() {
        userUid = UserInfoManager.getInstance().getUid();
    }
}
