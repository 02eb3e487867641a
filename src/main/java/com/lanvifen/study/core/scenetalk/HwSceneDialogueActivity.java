/*
 * Runs a two-role speaking exercise in five stages held in stage. Entries are first played one
 * after another for listening. The learner then records one role while the other role's audio
 * plays, and the roles swap for a second round. A review list then lets the learner replay and
 * re-record entries before submitting. Progress moves through currentIndex, the play and record
 * state flags, and messages on a Handler that is passed to the progress bars, the record engine
 * and the read controller. Unless history or list info rules it out, progress is cached locally
 * under a per-exercise key so a later launch can resume. Submitting uploads the recordings, posts
 * one answer per entry, averages the sub-scores and opens the result screen.
 */
package com.lanvifen.study.core.scenetalk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.MajorizationSoundEngineAct;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.core.result.HwAnswerAnalysisNewAct;
import com.lanvifen.study.customview.HwProgressView;
import com.lanvifen.study.entity.CommonHwEntity;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.core.speech.InitHelper;
import lib.common.base.speech.SpeechErrorUtil;
import lib.shared.base.net.NetworkUtil;
import app.base.json.gson.GsonUtil;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import lib.common.study.read.ReadControllerImpl;
import app.base.study.read.ReadEventListener;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.common.ui.listener.ActivityActionListener;
import lib.common.util.AppContextUtil;
import lib.common.utils.LogHelper;
import lib.common.util.LogUtil;
import lib.common.util.ScoreUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景对话
 */
public class HwSceneDialogueActivity extends MajorizationSoundEngineAct implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityActionListener {
    /**
     * The title view also anchors showSpeechPro and hideSpeechPro while a recording is being
     * evaluated.
     */
    private TextView titleName;

    private TextView tv_right;
    private View startLayout;
    private TextView sceneDescriptionTv;
    private TextView sceneSizeTv;
    private View dialogLayout;
    private HwProgressView hwAllProgress;
    private PlayerProgressBar hwDialogLeftIv;
    private TextView hwDialogLeftTv;
    private PlayerProgressBar hwDialogRightIv;
    private TextView hwDialogRightTv;
    /**
     * hwDialogueLv shows the window of up to three entries during stages 1 to 3. finishListView
     * shows every entry in stage 4 and is the only list with an item click listener.
     */
    private ListView hwDialogueLv, finishListView;
    private View pauseIn, modeLl, finishIn;
    private TextView finishButton;
    private View scenesChangeLayout, rolesChangeLayout;
    private ImageView roleImage;
    private TextView roleNameTv;
    private TextView roleHintTv;
    private ImageView interruptIv;
    private ImageView backImageView;

    private DialogueAdapter adapter;
    private ArrayList<CommonHwEntity> visibleEntities; //当前页面显示条目
    private ArrayList<CommonHwEntity> entities;// 数据
    /**
     * These three bars are never looked up by the activity itself. bindPlayers points them at the
     * buttons of whichever row was last bound, so they stay null until such a row is drawn, and
     * every stop or reset call acts on that row.
     */
    private PlayerProgressBar playOriginal;
    private PlayerProgressBar playRecord;
    private PlayerProgressBar playResult;

    private String jsonData;
    private String endTime;
    private String status;
    private String hwId;
    private String tk_biz;

    // 缓存
    private int cacheTime;
    private boolean hasCache = false; //是否有缓存
    /**
     * Key of the local cache record, built in loadSettings from type, hid and id with an optional
     * archive id suffix; it is deleted after a successful submit.
     */
    private String cacheKey;
    /**
     * Holds the restored or last saved progress, and is null when nothing was restored and
     * cacheHwMark has not run. Its upload result map is merged into the upload params on submit.
     */
    private HwCacheUserCntDataEntity cacheEntity;
    private HwCacheDataManager cacheManager;

    /**
     * Intent flag where 202 marks a history exercise; it is passed unchanged to the result screen.
     */
    private int unfinishFlag;
    private int stage = 0;//对话所处的阶段。0：未开始；1：听对话阶段；2：第一轮角色扮演阶段；3：交换角色后的角色扮演阶段；4：完成阶段，题目全部完成后，等待完成或者再做一次的选择
    private boolean recordEnabled = false; //录音键是否可用。true:录音键可用；false:录音键不可用
    private boolean updateList = true;//录音结束时，列表是否需要更新
    private boolean speechBlocked = false; //朗读阶段(stage=1)，是否屏蔽语音引擎

    /**
     * Created in setupData. Most callbacks check isActive on it and do nothing while it reports
     * inactive.
     */
    private ReadController playController;
    /**
     * True for the 600 ms between asking for a recording and the engine starting; DialogueAdapter
     * ignores all row button clicks meanwhile.
     */
    private boolean clickLocked = false;
    /**
     * List-level info from the intent. When it is null, caching is skipped, and its archive id is
     * sent with the answers.
     */
    private HwListEntity hwListEntity;
    //当前条目序号，条目总数
    private int currentIndex, totalCount;
    /**
     * canOperate is cleared while a recording is being stopped and evaluated, and set again when
     * the result arrives; onItemClick and onContinue require it. firstRecord tells whether the
     * current entry had no score before its latest recording.
     */
    private boolean canOperate, firstRecord;
    //本地答案记录的键
    private String resultJsonKey;

    /**
     * Receives callbacks from the controller's pause, finish and exit dialogs; only onContinue,
     * onSubmit and onPause act.
     */
    private ReadEventListener dialogueListener = new ReadEventListener() {
        @Override
        public void onContinue() {
            if (canOperate && mIsLive) {
                if (!playController.canContinue()) return;

                // Both counters at zero means the answer timer never started, so in the role-play
                // stages it is started on resume.
                if (AnswerTimerState.lastTick == 0 && AnswerTimerState.elapsedTicks == 0) {
                    if (stage > 1) {
                        initTime();
                    }
                }
                playing = false;
                canOperate = true;
                // Resumes only while an entry remains. Stage 1 replays the current entry; stages 2
                // and 3 check whether it has been answered.
                if (currentIndex <= totalCount - 1) {
                    if (stage == 1) {
                        playEntity(playing);
                    } else if (stage == 2 || stage == 3) {
                        // An entry without a score has not been finished this round, so it is
                        // redrawn and auto-played after 100 ms. A scored entry counts as done and
                        // the dialogue moves on.
                        String recordScore = entities.get(currentIndex).getScore();
                        if (recordScore == null || "".equals(recordScore)) {
                            adapter.notifyDataSetChanged();
                            LogHelper.debug(TAG, "notifyDataSetChanged:----------------233-----> ");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    autoPlayCurrent();
                                }
                            }, 100);
                        } else {
                            advanceDialogue();
                        }
                    }
                }
            }
        }

        @Override
        public void onPauseChanged(boolean isPause) {

        }

        @Override
        public void onSubmit(String playDurTime_toUpload) {
            // The played time arrives as a string and must parse as an integer. cacheTime is added
            // so time from a restored session counts, e.g. cacheTime 120 plus "45" gives duration
            // "165".
            int upload_time = Integer.parseInt(playDurTime_toUpload);
            duration = String.valueOf(cacheTime + upload_time);
            clickSubmit();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onQuit(boolean isBack) {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onPause() {
            // Pausing stops every player and the recorder.
            stopPlayback();
        }
    };

    /**
     * Stops all audio and recording, drops a pending auto-advance and returns the play and record
     * flags to idle. updateList is set true so the next finished recording refreshes the list
     * again. Only bars that have been bound are reset.
     */
    public void stopPlayback() {
        scenesChangeLayout.setVisibility(View.GONE);
        if (playOriginal != null) {
            playOriginal.resetToPlayO();
        }
        if (hwDialogLeftIv != null) {
            hwDialogLeftIv.resetToPlayO();
        }
        if (hwDialogRightIv != null) {
            hwDialogRightIv.resetToPlayO();
        }
        if (playResult != null) playResult.resetToPlayR();
        if (playRecord != null) playRecord.resetToRecordNormal();
        if (handler != null) {
            handler.removeCallbacks(autoAdvanceTask);
        }
        // Uses cancel rather than stopRecord, so the interrupted recording yields no result.
        recordEngine.cancel();
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
        }

        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        updateList = true;
    }

    /**
     * Called when an entry is finished: played in stage 1, scored in stages 2 and 3. It marks the
     * entry read; unless the entry is the last, autoAdvanceTask runs one second later. On the last
     * entry the dialogue moves to the next stage instead.
     */
    public void advanceDialogue() {
        // Late player or recorder callbacks cannot advance the dialogue while the activity is not
        // live or the controller is inactive.
        if (!mIsLive || !playController.isActive())
            return;

        if (stage == 1 && speechBlocked) return;

        CommonHwEntity entity = entities.get(currentIndex);
        // readNumber counts how often the entry has been completed across all rounds.
        entity.setHasRead(true);
        entity.setReadNumber(entity.getReadNumber() + 1);
        // For example, with 6 entries an index of 0 to 4 schedules the next entry, and index 5
        // takes the last-entry branch.
        if (currentIndex < totalCount - 1) {
            // 延时跳转下一条
            handler.postDelayed(autoAdvanceTask, 1000);
        } else {//最后一个条目
            // At the end of stage 1 the overlay introduces the role the learner records first,
            // then finishDialogue starts stage 2 after three seconds.
            canOperate = true;
            if (stage == 1) {//此时是听的时候
                scenesChangeLayout.setVisibility(View.VISIBLE);
                rolesChangeLayout.setVisibility(View.VISIBLE);
                // Reads entry 1, the second speaker, so at least two entries are expected here.
                roleNameTv.setText(entities.get(1).getRole());
                roleImage.setImageResource(getRoleImageRes(true, entities.get(1).getResourceId()));
                roleHintTv.setText(R.string.study_hw_scene_role_start);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishDialogue();
                    }
                }, 3000);
            } else if (stage == 2) {//第一轮角色扮演结束，切换到另一个角色
                // When stage 2 ends, the overlay announces the role from entry 0, the first
                // speaker, which the learner records in stage 3.
                scenesChangeLayout.setVisibility(View.VISIBLE);
                rolesChangeLayout.setVisibility(View.VISIBLE);
                roleNameTv.setText(entities.get(0).getRole());
                roleImage.setImageResource(getRoleImageRes(true, entities.get(0).getResourceId()));
                roleHintTv.setText(R.string.study_hw_scene_role_change);
                // stage is set at once as well as in the delayed task, so anything handled during
                // the one-second wait already sees stage 3.
                stage = 3;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stage = 3;
                        scenesChangeLayout.setVisibility(View.GONE);
                        // Scores are cleared before the restart so onContinue and the rows treat
                        // every entry of the new round as unanswered.
                        clearScores();
                        restartDialogue();
                    }
                }, 1000);
            } else if (stage == 3) {
                // After stage 3 the review list opens with entry 0 selected.
                currentIndex = 0;
                stage = 4;
                showFinishList();
            }
        }
    }

    /**
     * Picks what the current entry needs. Stage 1 plays every entry. Stage 2 plays entries whose
     * isLeft is "0" and records the others, and stage 3 does the reverse, so a stage 3 entry with
     * isLeft "0" falls through to startRecording.
     */
    private void autoPlayCurrent() {
        if (stage == 1) {
            playEntity(false);
        }
        else if (stage == 2 && "0".equals(entities.get(currentIndex).getIsLeft()))
        {
            playEntity(false);
        }
        else if (stage == 3 && !"0".equals(entities.get(currentIndex).getIsLeft()))
        {
            playEntity(false);
        }
        else
        {
            startRecording(false);
        }
    }

    /*
    *清空作答数据
    * */
    private void clearScores() {
        // Only score and errChars are cleared; clean score, record path and speech entity from the
        // last round stay.
        for(CommonHwEntity entity : entities)
        {
            entity.setScore(null);
            entity.setErrChars(null);
        }
    }

    /*
    * 更新评分信息
    * */
    private void updateScoreAfterRecord() {
        // Used by onRecordError for evaluation errors: the result is fetched from
        // SpeechRecordHelper by entry id instead of being passed in. In stage 1 nothing is stored
        // and the dialogue just advances.
        if (currentIndex < entities.size()) {
            if (stage == 1) {
                //第一轮朗读，不记录评测结果
                advanceDialogue();
                return;
            }

            CommonHwEntity entity = entities.get(currentIndex);
            RecordResult result = SpeechRecordHelper.getRecordResult(entity.getId());
            // The stored path has the ".mp3" suffix appended to cacheDir plus the entry id.
            String recordPath = cacheDir + entity.getId() + ".mp3";
            int recordScore = result.getScore();

            entity.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(recordPath, result, entity.getId(), entity.getSpeechEntity()));
            entity.setRecordPath(recordPath);
            entity.setRecordResult(result);

            // score drives the round logic, while clean_score is what the rows display through
            // showScore.
            entity.setScore(String.valueOf(recordScore));
            entity.setErrChars(result.getErrChars());

            entity.setClean_score(String.valueOf(recordScore));
            entity.setClean_errChars(result.getErrChars());

            updateScoreView(recordScore);
            LogHelper.debug(TAG, " updateData -----------notifyDataSetChanged:---------------449-----> ");
        }
    }

    /**
     * Starts stage 2: puts the finish label on the title's right text, starts the answer timer and
     * restarts from entry 0.
     */
    private void finishDialogue() {
        stage = 2;
        setRightTextInt(true, R.string.study_finish);
        initTime();
        scenesChangeLayout.setVisibility(View.GONE);
        restartDialogue();
    }

    /**
     * Window of up to three entries starting at currentIndex, so the adapter's position 0 is
     * always the current entry. With 5 entries, index 3 gives entries 3 and 4, and index 4 gives
     * only entry 4.
     */
    private ArrayList<CommonHwEntity> buildVisibleList() {
        ArrayList<CommonHwEntity> list = new ArrayList<>();
        if (currentIndex < totalCount) list.add(entities.get(currentIndex));
        if (currentIndex < totalCount - 1) list.add(entities.get(currentIndex + 1));
        if (currentIndex < totalCount - 2) list.add(entities.get(currentIndex + 2));
        return list;
    }

    /**
     * Saves progress: index, total time (cacheTime plus ticks elapsed in this session), stage, all
     * entries and the recorder's upload results. It does nothing when loadSettings left
     * cacheManager null.
     */
    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        if (cacheManager == null) return;
        LogHelper.debug(TAG, "HW_CACHE: ------------------------------>");
        if (cacheEntity == null) cacheEntity = new HwCacheUserCntDataEntity<CommonHwEntity>();

        int reUserCntTime = cacheTime + AnswerTimerState.elapsedTicks;
        cacheEntity.setCache_index(currentIndex);
        cacheEntity.setCache_time(reUserCntTime);
        cacheEntity.setCache_cur_status(stage);
        cacheEntity.setCache_list(entities);
        cacheEntity.setUploadResult(recordEngine.getUploadResult());// 录音结果
        // 系统时间早于服务器时间时，以服务器时间为准
        long currentTime = System.currentTimeMillis();
        // serverTime is compared in seconds. A device clock of 1,000,000 ms (1000 s) against
        // serverTime 1200 saves 1,200,000 ms instead.
        if (currentTime / 1000 < serverTime) currentTime = serverTime * 1000;
        // The entity is stored as JSON together with its class name and the list entry's deadline
        // and status.
        cacheManager.saveRecord(cacheKey, hwId, hid, hwType,
                tk_biz, endTime, cacheDir, GsonUtil.toJson(cacheEntity),
                cacheEntity.getClass().getName(), status, currentTime);
    }

    /**
     * Before the dialogue starts, the screen simply closes; after that, the controller's exit
     * dialog is shown.
     */
    @Override
    public void handleBack() {
        if (stage == 0) {
            finish();
        } else {
            playController.showExitDialog();
        }
    }

    /**
     * The title's left icon goes back and the interrupt icon pauses. The bottom button starts the
     * dialogue in stage 0 and otherwise opens the finish dialog. The title's right text opens that
     * dialog with its first argument false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (v.getId() == R.id.title_iv_left) {
            handleBack();
        } else if (v.getId() == R.id.hw_finish_tv) { // start or end
            if (stage == 0)
                startDialogue();
            else // finish
                playController.showFinishDialog(true, 1, vipPower.hw_again_do, dialogueListener);
        } else if (v.getId() == R.id.title_tv_rigth) {
            reloadHwAgain();
        }
    }

    /**
     * Same finish dialog as the bottom button but with first argument false; the outcome returns
     * through dialogueListener.
     */
    private void reloadHwAgain()
    {
        playController.showFinishDialog(false, 1, vipPower.hw_again_do, dialogueListener);
    }

    /**
     * Both finish controls become unclickable to block a second submission. They are enabled again
     * when there is no network, when building the answers throws, when the response cannot be
     * parsed, or when the request fails.
     */
    public void clickSubmit() {
        if (!mIsLive)  return;

        finishButton.setClickable(false);
        tv_right.setClickable(false);
        if (NetworkUtil.isConnected(getApplicationContext())) {
            showProgressDialog();
            // The upload outcome arrives in UploadParamsCallback, which then submits.
            recordEngine.upload(new UploadParamsCallback());
        } else {
            tv_right.setClickable(true);
            finishButton.setClickable(true);
            ToastUtil.showText("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * Merges the cached upload result map into the fresh params, so records from a restored
     * session still map to an audio value in submitAnswers.
     */
    private final class UploadParamsCallback implements RecordEngine.UploadParamsListener {
        @Override
        public void onParams(Map<String, String> params) {
            if (cacheEntity != null) {
                params.putAll(cacheEntity.getUploadResult());
            }
            submitAnswers(params);
        }
    }

    /**
     * Record toggle for the review stage. A second press stops the recording and lets the engine
     * report through the handler. Otherwise any playback of the original or the recording is
     * stopped first and a new recording starts.
     */
    public void commonRecord() {
        if (recordState == 1) { // 再次点击录音键，完成录音
            canOperate = false;
            recordEngine.stopRecord(handler);
            playRecord.resetToRecordNormal();
            // 124 is the timed end-of-recording message; removing it keeps the timer from stopping
            // the recording a second time.
            handler.removeMessages(124);

            recordState = 0;
        } else {
            if (playOriginalState == 1) { // 录音键1：不管在播放原音，先停掉播放（播放原音和播放录音冲突,录音会打断播放）
                playOriginal.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }

            if (playRecordState == 1) {// 录音键2：不管在播放重录的录音，先停掉播放（播放原音和播放录音冲突,录音会打断播放）
                playResult.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }

            startRecording(false);
        }
    }

    /**
     * Row selection in the review list. It works only in stage 4 with no evaluation pending, and
     * only when canChangeItem accepts the current play and record states.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (stage != 4 || !canOperate) return;

        if (!canChangeItem(playOriginalState, playRecordState, recordState)) return;

        if (playOriginalState == 1) { // 录音键1：不管在播放原音，先停掉播放（播放原音和播放录音冲突,录音会打断播放）
            playOriginal.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        }

        if (playRecordState == 1) {// 录音键2：不管在播放重录的录音，先停掉播放（播放原音和播放录音冲突,录音会打断播放）
            playResult.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        }

        // The redraw highlights the chosen row and rebinds the three player bars to it.
        currentIndex = position;
        adapter.notifyDataSetChanged();
        LogHelper.debug(TAG, "notifyDataSetChanged:----------------1388-----> ");
        if (entities != null && currentIndex == entities.size() - 1) finishListView.setSelection(finishListView.getBottom());
    }

    /**
     * Row record button. In stages 1 to 3 it stops original playback, then either ends a running
     * recording and shows evaluation progress in the title, or starts one if recordEnabled allows.
     * In stage 4 recording goes through the repeat-read permission check.
     */
    private void onItemRecord() {
        if (stage == 1 || stage == 2 || stage == 3)
        {
            if (playOriginalState == 1) { // 录音键1：不管在播放原音，先停掉播放（播放原音和播放录音冲突,录音会打断播放）
                playOriginal.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) { // 再次点击录音键，完成录音
                canOperate = false;
                recordEngine.stopRecord(handler);
                playRecord.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;

                showSpeechPro(titleName, true);
            } else if (recordState == 0 && recordEnabled) { // 录音键3：开始录音
                startRecording(false);
            }
        } else if (stage == 4) {

            handleRecordAction();
        }
    }

    /**
     * Without the hw_repeat_read permission the VIP dialog is shown instead of recording.
     */
    private void handleRecordAction() {
        if (vipPower.hw_repeat_read) {
            commonRecord();
        } else {
            playController.showVipDialog();
        }
    }

    /**
     * Play-original toggle for the selected row. Starting playback first stops playback of the
     * recording and any running recording, then the entry audio starts after 100 ms.
     */
    public void onItemPlayO() {
        if (playOriginalState == 1) { // 正在播放原音：停止播放
            playOriginal.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {
                playRecordState = 0;
                playResult.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordState == 1) { // 录音中：停止录音
                canOperate = false;
                recordEngine.stopRecord(handler);
                playRecord.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                // In stage 4, clearing updateList makes onRecordFinished store the result without
                // refreshing the list; it then sets updateList back to true.
                if (stage == 4) updateList = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playEntity(false);
                }
            }, 100);
        }
    }

    /**
     * Play-recording toggle; it mirrors onItemPlayO but plays the learner's recording through
     * playRecordedResult.
     */
    public void onItemPlayR() {
        if (playRecordState == 1) { // 正在播放录音：停止播放
            playResult.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {
                playOriginal.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) { // 录音中：停止录音
                canOperate = false;
                recordEngine.stopRecord(handler);
                playRecord.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                if (stage == 4) updateList = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordedResult(false);
                }
            }, 100);
        }
    }

    /**
     * Plays the current entry's clip from its audio, using start and keep as the range, and
     * returns at once if original playback is already running. In stages 1 to 3 the progress shows
     * on the left or right speaker icon according to isLeft; in stage 4 it shows on the bound
     * row's play bar. Exceptions are only logged.
     */
    private void playEntity(boolean auto) {
        try {
            if (!mIsLive || !playController.isActive() || playOriginalState == 1) return;
            playOriginalState = 1;
            CommonHwEntity entity = entities.get(currentIndex);
            int trueDuration = entity.getKeep();

            audioPlayer.playVideo(entities.get(currentIndex).getAudio(), entities.get(currentIndex).getStart(), trueDuration);

            if ((stage == 1 || stage == 2 || stage == 3)) {
                if ("0".equals(entity.getIsLeft()))
                {
                    hwDialogLeftIv.startAutoPlayProgress(handler, trueDuration, auto);
                }
                else if (!"0".equals(entity.getIsLeft()))
                {
                    hwDialogRightIv.startAutoPlayProgress(handler, trueDuration, auto);
                }
            } else {
                playOriginal.startAutoPlayProgress(handler, trueDuration, auto);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * Plays the current entry's stored recording for record_duration, but only in stage 4,
     * although the result bar is made visible in any stage.
     */
    public void playRecordedResult(boolean auto)
    {
        try {
            if (!mIsLive || !playController.isActive()) return;
            playResult.setVisibility(View.VISIBLE);
            CommonHwEntity entity = entities.get(currentIndex);
            if (stage == 4) {
                playRecordState = 1;
                int trueDuration = entity.getRecord_duration();
                audioPlayer.playPath(entity.getRecordPath());
                playResult.startPlayRecord(trueDuration, handler);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * Advances one entry: updates the progress bar, rebuilds the three-entry window and the
     * speaker icons, then plays or records the new entry after 100 ms.
     */
    private Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            currentIndex ++;
            hwAllProgress.setProgress(currentIndex);
            visibleEntities = buildVisibleList();
            updateRoleViews();

            playing = false;
            adapter.setEntities(visibleEntities);
            adapter.notifyDataSetChanged();
            LogHelper.debug(TAG, "notifyDataSetChanged:----------------950-----> ");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoPlayCurrent();
                }
            }, 100);
        }
    };

    /**
     * Redraws the rows so the new score shows, and in stages 2 and 3 advances the dialogue.
     */
    private void updateScoreView(int recordScore) {
        adapter.notifyDataSetChanged();
        LogHelper.debug(TAG, "notifyDataSetChanged:----------------414-----> ");
        if(stage == 2 || stage == 3)
        {
            advanceDialogue();
        }
    }

    /**
     * Starts a recording of the current entry unless one is running. The ding is loaded at once
     * and the engine starts 600 ms later. The recording is checked against the entry's realText,
     * saved under cacheDir plus the entry id, and the record bar runs for record_duration.
     */
    private void startRecording(boolean auto) {
        if (mIsLive && playController.isActive())
        {
            if(recordState==1)
            {
                return;
            }
            // With recordEnabled false, a later 124 timeout message is acted on rather than
            // ignored.
            recordEnabled = false;
            recordState = 1;
            clickLocked = true;//录音启动前屏蔽列表按钮点击

            sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have been paused or left during the 600 ms delay, so the
                    // guard is repeated.
                    if(!mIsLive || !playController.isActive()) return;

                    int trueDuration = entities.get(currentIndex).getRecord_duration();
                    int recordTimeRepaired = 0;
                    String recordPath = cacheDir + entities.get(currentIndex).getId();
                    String textTrans = entities.get(currentIndex).getRealText();
                    recordEngine.startRecord(textTrans, recordPath, recordTimeRepaired, 6);

                    playRecord.startRecordProgress(handler, trueDuration, auto);
                    clickLocked = false;
                }
            }, 600);
        }
    }

    // set default
    public void reset() {
        // Returns to idle after a recording error, re-enabling the record button, list refresh and
        // row operations.
        if (playRecord != null) {
            LogHelper.debug("hw_sen", "reset-----item_hw_record=======1=========>" + playRecord);
            playRecord.resetToRecordNormal();
        }

        recordEnabled = true;
        updateList = true;
        recordState = 0;
        canOperate = true;
        playing = false;
    }

    /**
     * The current entry's side shows its role focused. The other side shows the next entry's role
     * unfocused, or at the last entry the previous entry's image with its text unchanged.
     * currentIndex is first clamped to the last entry, and exceptions are only logged.
     */
    private void updateRoleViews()
    {
        try{
            if (currentIndex > totalCount - 1) currentIndex = totalCount - 1;
            CommonHwEntity entity = entities.get(currentIndex);
            if ("0".equals(entity.getIsLeft()))
            {
                hwDialogLeftTv.setText(entity.getRole());
                hwDialogLeftIv.setImageResource(getRoleImageRes(true, entity.getResourceId()));
                if (currentIndex < totalCount - 1) {
                    hwDialogRightTv.setText(entities.get(currentIndex + 1).getRole());
                    hwDialogRightIv.setImageResource(getRoleImageRes(false, entities.get(currentIndex + 1).getResourceId()));
                } else {
                    hwDialogRightIv.setImageResource(getRoleImageRes(false, entities.get(currentIndex - 1).getResourceId()));
                }
            }
            else
            {
                hwDialogRightTv.setText(entity.getRole());
                hwDialogRightIv.setImageResource(getRoleImageRes(true, entity.getResourceId()));
                if (currentIndex < totalCount - 1) {
                    hwDialogLeftTv.setText(entities.get(currentIndex + 1).getRole());
                    hwDialogLeftIv.setImageResource(getRoleImageRes(false, entities.get(currentIndex + 1).getResourceId()));
                } else {
                    hwDialogLeftIv.setImageResource(getRoleImageRes(false, entities.get(currentIndex - 1).getResourceId()));
                }
            }
        }catch (Exception e)
        {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * Fills the start screen with the scene text from the first entry's txt and the entry count,
     * e.g. "(共6段)" for six entries; exceptions are printed.
     */
    private void showSceneDescription() {
        try {
            tv_right.setText("完成");
            finishIn.setVisibility(View.VISIBLE);
            finishButton.setText("立即答题");
            sceneDescriptionTv.setText("场景描述:" + entities.get(0).getTxt());
            sceneSizeTv.setText("(共" + entities.size() + "段" + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters stage 1 from the start screen and hides the mode bar.
     */
    private void startDialogue() {
        stage = 1;
        modeLl.setVisibility(View.GONE);
        currentIndex = 0;
        setupDataView();
    }

    /**
     * Starts each role-play round from entry 0 while keeping the current stage.
     */
    private void restartDialogue()
    {
        currentIndex = 0;
        setupDataView();
    }

    /**
     * Shared by the start, each round and cache restore. It does not reset currentIndex, so a
     * restored session resumes at its saved entry. Play and record flags return to idle.
     */
    private void setupDataView() {
        playOriginalState = 0;
        recordState = 0;
        playRecordState = 0;
        firstRecord = true;

        finishIn.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        pauseIn.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(View.VISIBLE);

        visibleEntities = new ArrayList<CommonHwEntity>();
        // With no entries, the views are shown but the list stays empty and totalCount keeps its
        // old value.
        if (entities != null && entities.size() > 0) {
            totalCount = entities.size();

            visibleEntities = buildVisibleList();
            hwAllProgress.setMax(totalCount);
            hwAllProgress.setProgress(currentIndex);
            updateRoleViews();

            adapter.setEntities(visibleEntities);
            hwDialogueLv.setAdapter(adapter);
            LogHelper.debug(TAG, " setDataView -------setAdapter----notifyDataSetChanged:---------------686-----> ");
        }

        // Stage 1 plays at once; role-play stages are started by the controller's startRound,
        // which receives handler.
        if (stage == 1) {
            if(!hasCache) ToastUtil.showRes(R.string.study_hw_scene_dialog_listen);
            autoPlayCurrent();
        } else {
            if (!mIsLive) return;

            playController.startRound(handler);
        }
    }

    private boolean playing = false;

    /**
     * Stage 4 view: hides the dialogue and the title's right text and shows every entry in
     * finishListView through the same adapter.
     */
    private void showFinishList() {
        dialogLayout.setVisibility(View.GONE);
        playing = false;

        hwDialogueLv.setVisibility(View.GONE);
        finishIn.setVisibility(View.VISIBLE);
        pauseIn.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        finishListView.setVisibility(View.VISIBLE);
        finishButton.setText(R.string.study_finish);

        adapter.setEntities(entities);
        finishListView.setAdapter(adapter);
        LogHelper.debug(TAG, " onFinishList -------setAdapter----notifyDataSetChanged:--------------983----> ");
        finishListView.setOnItemClickListener(this);
    }

    /**
     * Maps role resource ids 1 to 5 to their focused or unfocused avatar; any other id falls back
     * to the images for id 1.
     */
    private int getRoleImageRes(boolean focus, int resourceId) {
        switch (resourceId) {
            case 1:
                return focus ? R.mipmap.study_ic_dialogue_one_focus : R.mipmap.study_ic_dialogue_one_lost;
            case 2:
                return focus ? R.mipmap.study_ic_dialogue_two_focus : R.mipmap.study_ic_dialogue_two_lost;
            case 3:
                return focus ? R.mipmap.study_ic_dialogue_three_focus : R.mipmap.study_ic_dialogue_three_lost;
            case 4:
                return focus ? R.mipmap.study_ic_dialogue_fore_focus : R.mipmap.study_ic_dialogue_fore_lost;
            case 5:
                return focus ? R.mipmap.study_ic_dialogue_five_focus : R.mipmap.study_ic_dialogue_five_lost;
        }
        return focus ? R.mipmap.study_ic_dialogue_one_focus : R.mipmap.study_ic_dialogue_one_lost;
    }

    /**
     * Holds the views of one study_item_hw_read_common_layout row and is stored as the row's tag.
     */
    private static class ItemHolder {
        private CustomTextView textContent;
        private TextView scoreView;

        private View pprLayout;
        private PlayerProgressBar playOriginal;
        private PlayerProgressBar recordBar;
        private PlayerProgressBar playResult;

        private View bgLayout;
        private ImageView vipHint;//VIP会员提示标识
    }

    //结果统一提交
    private void submitAnswers(Map<String, String> uploadResultMap) {
        // Builds one ResultEntity per entry, in entry order, each holding a single answer, then
        // posts them as JSON with the exercise parameters and duration.
        try {
            List<ResultEntity> resultEntities = new ArrayList<ResultEntity>();

            if (entities != null && !entities.isEmpty()) {
                for (CommonHwEntity finished_entity : entities) {
                    HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                    submitEntity.setId(finished_entity.getId());
                    submitEntity.setText(finished_entity.getText());
                    submitEntity.setRealText(finished_entity.getRealText());
                    submitEntity.setRole(finished_entity.getRole());
                    submitEntity.setDuration(finished_entity.getKeep());
                    submitEntity.setRecord_duration(finished_entity.getRecord_duration());
                    submitEntity.setStart(finished_entity.getStart());
                    submitEntity.setPlay_audio(finished_entity.getAudio());
                    // An entry that was never recorded has no speech entity and is sent with only
                    // its text and timing fields.
                    SpeechTempEntity entity = finished_entity.getSpeechEntity();

                    if (entity != null) {
                        submitEntity.setRecord_id(entity.record_id);

                        if (uploadResultMap != null && uploadResultMap.size() > 0) {

                            submitEntity.setAudio(uploadResultMap.get(entity.record_id));
                            // Once its uploaded value has been taken, the matched record is
                            // removed from the engine.
                            recordEngine.removeRecord(entity.record_id);
                        } else { // 没有上传结果时，使用之前的音频地址
                            submitEntity.setAudio(entity.audioUrl);
                        }

                        submitEntity.setScore(entity.score);
                        submitEntity.setAccuracy(entity.accuracy);
                        submitEntity.setIntegrity(entity.integrity);
                        submitEntity.setFluency(entity.fluency);

                        submitEntity._from = entity._from;
                    }
                    ArrayList<HwFinishSubmitEntity> ansList = new ArrayList<HwFinishSubmitEntity>();
                    ansList.add(submitEntity);

                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setAns(ansList);
                    resultEntities.add(resultEntity);
                }
            }
            String entityStr = GsonUtil.toJson(resultEntities);
            HashMap<String, String> map = new HashMap<>();
            map.put("hid", hid);
            map.put("hwcid", hwcid);
            map.put("method", method);
            map.put("pause", pause);
            map.put("duration", duration);
            map.put("answer", entityStr);
            map.put("is_exercise", JsonUtil.toFlag(isHistory));//是否练习
            // Sent with request code 112, which onReqSuccess and onReqFailure match on.
            map.put("archiveId", hwListEntity.getArchiveId());
            reqPostParamsHwDoItem("https://mapi.example/student/Hw/hwdoitem", map,
                    112, this, true, hwDetail.getTk_biz());
        } catch (Exception e) {
            // On any exception the progress dialog closes and both finish controls become
            // clickable again.
            e.printStackTrace();
            dismissProgressDialog();
            finishButton.setClickable(true);
            tv_right.setClickable(true);
        }
    }

    /**
     * Handles the engine result for the current entry. Stage 1 discards it and advances. Otherwise
     * score, error chars, result, path and speech entity are stored, then the list is refreshed
     * and the dialogue advanced unless updateList was cleared. canOperate is restored before the
     * guards, so operations are not left blocked.
     */
    @Override
    public void onRecordFinished(RecordResult result, String recordPath, String resultDes, String recordStatus) {
        super.onRecordFinished(result, recordPath, resultDes, recordStatus);

        hideSpeechPro(titleName, R.string.study_hw_scene_dialogue);
        canOperate = true;
        if (!mIsLive || !playController.isActive())
            return;

        if (stage == 1 && speechBlocked) return;

        try {
            if (currentIndex < entities.size()) {
                if (stage == 1) {
                    //第一轮朗读，不记录评测结果

                    advanceDialogue();
                    return;
                }

                CommonHwEntity entity = entities.get(currentIndex);
                int score = result.getScore();
                // firstRecord is true when the entry had no score before this result.
                if (entity.getScore() == null)
                    firstRecord = true;
                else
                    firstRecord = false;

                entity.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(recordPath, result, entity.getId(), entity.getSpeechEntity()));
                entity.setRecordResult(result);
                entity.setRecordPath(recordPath);
                entity.setScore(String.valueOf(score));
                entity.setErrChars(result.getErrChars());

                entity.setClean_score(String.valueOf(score));
                entity.setClean_errChars(result.getErrChars());
                if (updateList) {
                    updateScoreView(score);
                    LogHelper.debug(TAG, " updateData -----------notifyDataSetChanged:----------------392-----> ");
                }
                updateList = true;
            }

        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    /**
     * An evaluation error is treated as a result still retrievable through updateScoreAfterRecord;
     * other errors go to SpeechErrorUtil with the current index. reset runs first so the record
     * button works again in both cases.
     */
    @Override
    public void onRecordError(String errReason) {
        super.onRecordError(errReason);

        hideSpeechPro(titleName, R.string.study_hw_scene_dialogue);

        LogHelper.debug(TAG, "onRecordError: err--------------------->" + errReason);
        reset();

        if (SpeechErrorUtil.isEvaluateError(errReason)) {
            updateScoreAfterRecord();
        }
        else {
            SpeechErrorUtil.handleError(getApplicationContext(), errReason, currentIndex, noDataDialog);

        }
    }

    /**
     * Reads the intent and decides where entries come from. History exercises, or those without
     * list info, parse jsonData and leave cacheManager null, which disables caching. Otherwise a
     * cached record under cacheKey restores stage, index, time and entries. The handler is created
     * here.
     */
    @Override
    public void loadSettings() {
        adapter = new DialogueAdapter();

        hwType = getIntent().getIntExtra("type", 0);
        unfinishFlag = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        // Any flag other than 202, including the default 201, counts as unfinished work.
        isHistory = unfinishFlag == 202;

        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwListEntity = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");

        setHwInfo(hwDetail);

        //历史作业或没有作业列表信息时，不读取本地缓存
        if (isHistory || hwListEntity == null) {
            entities = (ArrayList<CommonHwEntity>) JsonUtil.parseHwList(jsonData, hwType);
        } else {
            cacheManager = new HwCacheDataManager(this);
            endTime = hwListEntity.getEnd_time();
            status = hwListEntity.getStatus();
            hwId = hwDetail.getId();
            tk_biz = hwDetail.getTk_biz();
            // Type 5, hid "h1", id "9" and archive id "a2" give "5_h1_9_a2".
            cacheKey = hwType + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwListEntity.getArchiveId())) {
                cacheKey += "_" + hwListEntity.getArchiveId();
            }
            String jsonDataCache = cacheManager.getJson2(cacheKey);
            if (jsonDataCache == null || "".equals(jsonDataCache)) // 没有缓存
            {
                entities = (ArrayList<CommonHwEntity>) JsonUtil.parseHwList(jsonData, hwType);
            } else {
                // The restored entries fully replace the parsed json, scores included.
                hasCache = true;
                cacheEntity = JsonUtil.parseCacheEntity(jsonDataCache, CommonHwEntity.class);
                stage = cacheEntity.getCache_cur_status();
                currentIndex = cacheEntity.getCache_index();
                cacheTime = cacheEntity.getCache_time();
                entities = (ArrayList<CommonHwEntity>) cacheEntity.getCache_list();
            }
        }
        initHandler();
    }

    /**
     * setupData relies on hasCache, stage and entities having been set by loadSettings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_scene_dialogue_layout);

        initViews();
        setupData();

        InitHelper helper = new InitHelper(this);
        helper.init();
    }

    /**
     * The handler is shared with the bars, recorder and controller. 122 is original finished,
     * advance. 123 is original finished in role-play, record. 121 is recording playback finished.
     * 124 is recording time up. 118 is playback progress. 20018 is play the current entry.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 原音播放完成，进入下一条
                    case 122:
                        // When not live or inactive, 122 is dropped and playOriginalState stays as
                        // it was.
                        if (!mIsLive || !playController.isActive())
                            return;

                        playOriginalState = 0;
                        advanceDialogue();
                        break;

                    // 对话原音播放完成，角色扮演阶段开始录音
                    case 123:
                        if (!mIsLive || !playController.isActive())
                            return;
                        if (stage == 1 && speechBlocked) return;

                        playOriginalState = 0;
                        // msg.obj must be a Boolean; it becomes playing, which blocks the row
                        // record button while true.
                        playing = (boolean) msg.obj;

                        if (stage == 2 || stage == 3) startRecording(playing);

                        break;

                    // 录音回放完成
                    case 121:
                        playRecordState = 0;
                        break;
                    // 录音完毕
                    case 124:
                        if (stage == 1 && speechBlocked) return;
                        // recordEnabled is true after reset, so a timeout arriving after an error
                        // or reset is ignored.
                        if (recordEnabled) return;

                        if (!playController.isActive())
                        {
                            hideSpeechPro(titleName, R.string.study_hw_scene_dialogue);
                        }
                        else
                        {
                            if (playController.isActive()) canOperate = false;

                            // Evaluation progress is shown only when the recording is the only
                            // active media.
                            if (playOriginalState == 0 && recordState == 1 && playRecordState == 0) showSpeechPro(titleName, true);

                            recordEngine.stopRecord(handler);
                            playing = (boolean) msg.obj;
                        }

                        // recordState is cleared in both branches.
                        recordState = 0;

                        break;
                    // 更新录音回放进度
                    case 118:
                        // arg1 carries the current playback position for the result bar.
                        int playCurrentTime = msg.arg1;
                        playResult.setPlayRecordDuration(playCurrentTime);
                        break;

                    case 20018:
                        if (!mIsLive || !playController.isActive()) {
                            return;
                        }
                        //自动播放当前条目
                        autoPlayCurrent();
                        break;
                }
            }
        };
    }

    /**
     * The bars are reset after the base teardown; unbound bars are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (playOriginal != null) playOriginal.resetToPlayO();
        if (playResult != null) playResult.resetToPlayR();
        if (playRecord != null) playRecord.resetToRecordNormal();
    }

    /**
     * Looks up the views and wires the four clickable controls to onClick; the mode bar stays
     * hidden.
     */
    private void initViews() {

        titleName = (TextView) findViewById(R.id.title_tv_title);
        tv_right = (TextView) findViewById(R.id.title_tv_rigth);

        // start
        startLayout = findViewById(R.id.hw_scene_dialogue_start_ll);
        sceneDescriptionTv = (TextView) findViewById(R.id.scene_description_tv);
        sceneSizeTv = (TextView) findViewById(R.id.scene_size_tv);

        // dialog
        dialogLayout = findViewById(R.id.hw_scene_dialog_ll);
        hwAllProgress = (HwProgressView) findViewById(R.id.hw_all_progress);


        // 左边iv
        hwDialogLeftIv = (PlayerProgressBar) findViewById(R.id.hw_dialog_left_iv);
        hwDialogLeftTv = (TextView) findViewById(R.id.hw_dialog_left_tv);
        // 右边iv
        hwDialogRightIv = (PlayerProgressBar) findViewById(R.id.hw_dialog_right_iv);
        hwDialogRightTv = (TextView) findViewById(R.id.hw_dialog_right_tv);
        hwDialogueLv = (ListView) findViewById(R.id.hw_dialogue_lv);
        finishListView = (ListView) findViewById(R.id.hw_scene_dialogue_finish_lv);

        pauseIn = findViewById(R.id.view_hw_pause_in);
        TextView hw_mode_tv = (TextView) findViewById(R.id.hw_mode_switch_tv);
        modeLl = findViewById(R.id.hw_mode_ll);
        ImageView hwModeSwitchIv = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        finishIn = findViewById(R.id.view_hw_finish_in);
        finishButton = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyFont(finishButton);
        View dim = findViewById(R.id.hw_dim_iv);
        scenesChangeLayout = findViewById(R.id.hw_scenes_change_rl);
        rolesChangeLayout = findViewById(R.id.hw_scenes_roles_change_ll);
        roleImage = (ImageView) findViewById(R.id.hw_scenes_role_iv);
        roleNameTv = (TextView) findViewById(R.id.hw_scenes_role_name_tv);
        roleHintTv = (TextView) findViewById(R.id.hw_scenes_role_hint_tv);

        interruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);

        backImageView = (ImageView) findViewById(R.id.title_iv_left);

        modeLl.setVisibility(View.GONE);
        interruptIv.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Creates the controller with the inherited audio player, then restores a cached session.
     * Stages 1 to 3 reopen the dialogue at the saved entry, stage 4 opens the review list, and a
     * cached stage 0 stays on the start screen.
     */
    private void setupData() {
        playController = new ReadControllerImpl(this, hwType, audioPlayer);
        playController.setHistory(isHistory);

        setTitle();
        showSceneDescription();

        // initTime starts the timer for any restored session, whatever its stage.
        if (hasCache) {
            ToastUtil.showResMessage(R.string.study_hw_cache_restore_hint);
            initTime();

            if (stage == 1 || stage == 2 || stage == 3) {
                if (stage > 1)
                    setRightTextInt(true, R.string.study_finish);
                setupDataView();
            } else if (stage == 4) {
                startLayout.setVisibility(View.GONE);
                showFinishList();
            }
        }
    }

    private void setTitle() {
        initTitle(R.string.study_hw_scene_dialogue, titleName);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_hw_scene_dialogue);
    }

    /**
     * Adapter shared by both lists. In stages 1 to 3 position 0 is the current entry; in stage 4
     * positions match entry indexes, so currentIndex marks the selected row. All row buttons route
     * to this adapter's onClick.
     */
    private class DialogueAdapter extends BaseAdapter implements View.OnClickListener {
        private void setEntities(ArrayList<CommonHwEntity> visibleEntities) {
            this.entities = visibleEntities;
        }

        /**
         * Shadows the activity's entities: inside the adapter this is the list last passed to
         * setEntities, either the window or the full list.
         */
        private ArrayList<CommonHwEntity> entities;

        @Override
        public int getCount() {
            // Before setEntities is called the list has no rows.
            return entities == null ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A fresh holder is created each time and replaced by the tag when the row is
            // recycled.
            ItemHolder holder = new ItemHolder();
            if (convertView == null) {
                convertView = View.inflate(HwSceneDialogueActivity.this, R.layout.study_item_hw_read_common_layout, null);

                initItemViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            CommonHwEntity entity = entities.get(position);
            holder.textContent.setText(entity.getText());
            holder.textContent.setTextColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_333333));
            holder.pprLayout.setVisibility(View.GONE);

            holder.bgLayout.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.transparent));

            // Review stage: all three buttons are visible on every row, but only the bound row's
            // bars are driven.
            if (stage == 4) { // 完成阶段
                holder.playOriginal.setVisibility(View.VISIBLE);
                holder.playResult.setVisibility(View.VISIBLE);
                holder.recordBar.setVisibility(View.VISIBLE);

                // The selected row is highlighted and its three bars become the activity's player
                // bars.
                if (position == currentIndex) { //被选中。改变背景并绑定播放按钮
                    holder.bgLayout.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_e5f7ff));
                    bindPlayers(holder);
                }

                showScore(holder.scoreView, holder.textContent, entity.getClean_score(), entity.getRecordResult(), vipPower.hw_speech);
            } else {
                // For isLeft "0" the learner records in stage 3, so the current row then shows
                // only the record button, and in stages 1 and 2 no buttons. Rows other than the
                // current one are greyed.
                if ("0".equals(entity.getIsLeft())) {
                    if (position == 0) { //当前条目：含有三个按钮
                        if (stage == 1 ||stage == 2) {
                            holder.pprLayout.setVisibility(View.GONE);
                        } else {
                            bindPlayers(holder);
                            showRecordPlayerOnly();
                        }
                        holder.textContent.setTextColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_333333));
                        holder.bgLayout.setBackgroundResource(R.mipmap.study_hw_dialogue_left_up);
                    } else {
                        holder.bgLayout.setBackgroundResource(R.mipmap.study_hw_dialogue_left_bottom);
                        holder.textContent.setTextColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_999999));
                    }
                } else {
                    // For the other side the current row shows only the record button in stage 2.
                    if (position == 0) { //当前条目：含有三个按钮
                        if (stage == 1 ||stage == 3) {
                            holder.pprLayout.setVisibility(View.GONE);
                        } else {
                            bindPlayers(holder);
                            showRecordPlayerOnly();
                        }
                        holder.bgLayout.setBackgroundResource(R.mipmap.study_hw_dialogue_right_up);
                        holder.textContent.setTextColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_333333));
                    } else {
                        holder.bgLayout.setBackgroundResource(R.mipmap.study_hw_dialogue_right_bottom);
                        holder.textContent.setTextColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_999999));
                    }
                }

                // A score is shown only once the entry has been scored in this round.
                if (entity.getScore() != null) {
                    showScore(holder.scoreView, holder.textContent, entity.getClean_score(), entity.getRecordResult(), vipPower.hw_speech);
                } else {
                    holder.scoreView.setVisibility(View.INVISIBLE);
                }
            }

            updateRepeatVisibility(holder.vipHint);

            // Listeners are set on every draw, recycled rows included.
            holder.playOriginal.setOnClickListener(this);
            holder.playResult.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        /**
         * The VIP hint appears only in stage 4 when repeat reading is not permitted.
         */
        private void updateRepeatVisibility(ImageView vipHint) {
            if (!vipPower.hw_repeat_read && stage == 4) {
                vipHint.setVisibility(View.VISIBLE);
            } else {
                vipHint.setVisibility(View.GONE);
            }
        }

        /**
         * Rebinds the activity's bar fields; when several rows get bound, the last one drawn wins.
         */
        private void bindPlayers(ItemHolder container) {
            container.pprLayout.setVisibility(View.VISIBLE);
            playResult = container.playResult;
            playRecord = container.recordBar;
            playOriginal = container.playOriginal;
        }

        @Override
        public void onClick(View v) {
            // All clicks are ignored while a recording is starting.
            if (clickLocked) return;

            if (v.getId() == R.id.hw_play_o) {
                if (stage == 4) onItemPlayO();
            } else if (v.getId() == R.id.hw_record) {
                // Recording is ignored during auto play, while playing is true, or on a rapid
                // repeat click.
                if (playing || isFastClick()) return;

                onItemRecord();
            } else if (v.getId() == R.id.hw_play_r) {
                if (stage == 4) onItemPlayR();

            }

        }
    }

    private void initItemViews(ItemHolder holder, View convertView) {
        holder.bgLayout = convertView.findViewById(R.id.item_bg_ll);
        holder.textContent = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
        holder.scoreView = (TextView) convertView.findViewById(R.id.hw_text_score_tv);
        holder.pprLayout = convertView.findViewById(R.id.view_hw_text_ppr);
        holder.playOriginal = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
        holder.playResult = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
        holder.vipHint = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * Must follow bindPlayers, since it acts on the freshly bound bars. The other two bars are
     * hidden but keep their space.
     */
    private void showRecordPlayerOnly() {
        playRecord.setVisibility(View.VISIBLE);
        playOriginal.setVisibility(View.INVISIBLE);
        playResult.setVisibility(View.INVISIBLE);
    }

    /**
     * Parses the submission response; if parsing fails the controls are re-enabled.
     */
    @Override
    public void onReqSuccess(String result, int requestCode) {
        if (requestCode == 112) {
            LogHelper.debug("onSuccess", "======================>" + result);
            try {
                HwSubmitResultBean submitResultBean = GsonUtil.fromJson(result, HwSubmitResultBean.class);
                submitResult(submitResultBean);
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());
                dismissProgressDialog();
                finishButton.setClickable(true);
                tv_right.setClickable(true);
            }
        }
    }

    /**
     * Failures re-enable the controls. Submission errors for request 112 go to RequestErrorHelper
     * with code 1001; other errors are shown through NetworkUtil.
     */
    @Override
    public void onReqFailure(int errorCode, String errorMsg, int requestCode) {
        finishButton.setClickable(true);
        tv_right.setClickable(true);
        dismissProgressDialog();
        //作业提交错误
        if (RequestErrorHelper.isSubmitError(errorCode) && requestCode == 112)
            RequestErrorHelper.handleSubmitError(this, hid, errorCode, errorMsg, true, 1001);
        else
            NetworkUtil.showError(errorCode, errorMsg);
    }

    /**
     * After a successful submit, the cache is deleted for non-history work and accuracy, fluency
     * and integrity are averaged over all entries. Each entry's record result is stored under a
     * key, then the result screen opens and this activity finishes.
     */
    private void submitResult(HwSubmitResultBean resultBean) {
        try {
            if(!isHistory)
            {
                //作业成功提交，移除本地缓存
                cacheManager.delete(cacheKey);
            }
            List<HwAnsRecordResultEntity> lists = new ArrayList<HwAnsRecordResultEntity>();
            int pronunciationScore = 0;
            int fluencyScore = 0;
            int integrityScore = 0;
            if (entities != null && entities.size() > 0) {
                int size = entities.size();
                for (CommonHwEntity finished_entity : entities) {
                    SpeechTempEntity tempEntity = finished_entity.getSpeechEntity();
                    if (tempEntity != null) {
                        // Missing or unparseable values count as 0 through the ScoreUtil.parseInt
                        // default.
                        pronunciationScore += ScoreUtil.parseInt(tempEntity.accuracy, 0);
                        fluencyScore += ScoreUtil.parseInt(tempEntity.fluency, 0);
                        integrityScore += ScoreUtil.parseInt(tempEntity.integrity, 0);
                    }

                    HwAnsRecordResultEntity ansEntity = new HwAnsRecordResultEntity();
                    ansEntity.setId(finished_entity.getId());

                    if (finished_entity.getSpeechEntity() != null && finished_entity.getSpeechEntity().recordResult != null) {
                        ansEntity.setRecordResult(finished_entity.getSpeechEntity().recordResult);
                    } else {
                        ansEntity.setRecordResult(finished_entity.getRecordResult());
                    }
                    lists.add(ansEntity);
                }

                // Integer division over every entry, recorded or not: 80, 90 and 75 give 245 / 3 =
                // 81, and a fourth, unrecorded entry would give 245 / 4 = 61.
                pronunciationScore = pronunciationScore / size;
                fluencyScore = fluencyScore / size;
                integrityScore = integrityScore / size;
            }

            // The key combines type, uid, hid, hwcid and the returned score; replaceJson
            // overwrites any earlier value under it.
            resultJsonKey = HwAnswerAnalysisNewAct.recordKey(hwType, UserInfoManager.getInstance().getUid(), hid, hwcid, resultBean.getScore());
            new LanvifenJsonDataManager(this).replaceJson(resultJsonKey, GsonUtil.toJson(lists));
            resultBean.setPronunciation(pronunciationScore + "");
            resultBean.setFluency(fluencyScore + "");
            resultBean.setIntegrity(integrityScore + "");
            Intent intent = new Intent(HwSceneDialogueActivity.this, HWSubmitResultActivity.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("submit", resultBean);
            intent.putExtra("hw_list", hwListEntity);
            // duration must be a numeric string here; onSubmit sets it before submitting.
            intent.putExtra("time", Integer.parseInt(duration));
            intent.putExtra("json", jsonData);
            intent.putExtra("title", AppContextUtil.getContext().getString(R.string.study_hw_scene_dialogue));

            intent.putExtra("UNFINISH_OR_HISTORY", unfinishFlag);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            // isSubmitted is set before finish is called.
            isSubmitted = true;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause control: once the dialogue has started it shows the pause dialog and, for non-history
     * work, saves the cache.
     */
    @Override
    public void pauseRecording() {
        if (stage != 0) {
            playController.showPauseDialog(dialogueListener);
        }
        if (!isHistory && stage != 0) {
            cacheHwMark();
        }
    }

    /**
     * Releases the controller after the base release.
     */
    @Override
    public void releaseData() {
        super.releaseData();
        playController.release();
    }
}
