/*
 * Plays a list of sentences parsed from a JSON argument one after another, highlighting the
 * current row in a RecyclerView and advancing a progress bar. setupData parses the list according
 * to type, builds the adapter and schedules the first playSentence. playSentence plays a time
 * range of the item's audio and starts the row's progress bar with the shared handler. When that
 * handler receives message 123, it stops the player and calls playNextSentence, which either
 * schedules the next sentence or ends the pass, restarting it in loop mode. Playback is
 * coordinated through the shared fields position, itemAdPosition, isStartPlay and playStatue.
 */
package app.tutor.audition;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.speech.ZhugeEventTracker;
import app.base.AudioPlayer;
import app.base.VolumeHintHelper;
import app.common.recycler.decoration.DividerUtil;
import tutor.store.TutorPrefs;
import tutor.reading.adapter.OralTextAdapter;
import com.lanvifen.tutor.core.base2.TutorBaseComponent;
import tutor.state.TutorState;
import app.params.TutorUtils;
import app.util2.CollectionUtils;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import com.lanvifen.business.utils.media.IjkMediaController;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.customview.TutorListenModePopup;
import com.lanvifen.tutor.customview.TutorProgressView;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorReadSentenceBean;
import com.lanvifen.widget.PlayerProgressBar;
import com.m7.imkfsdk.utils.DensityUtil;

import java.util.ArrayList;

public class TutorAuditionTextFragment extends TutorBaseComponent implements View.OnClickListener {

    // 数据
    private String json;
    /**
     * setupData builds the list and adapter only for 112 or 115; the two values also select which
     * item getter supplies a sentence's length.
     */
    private int type; // 112 或 115，决定数据来源

    /**
     * These arguments are not used for playback; openFullText forwards them unchanged to the
     * full-text activity.
     */
    private ChapterEntity chapter;
    private String bookId;
    private String targetId;
    private String msgId;
    private String pkName;
    private String pkScore;
    private boolean pk;


    // 视图
    private TutorProgressView progressView;
    private RecyclerView listenRecyclerView;
    private ImageView interruptIcon;
    private TextView goReadText;
    private TextView modeSwitchText;
    private LinearLayout modeSwitchLayout;

    private ImageView enZhIcon;
    private ImageView enIcon;
    private RelativeLayout enZhLayout;


    // 适配器
    private OralTextAdapter adapter;
    /**
     * Only the list matching type is filled; the other stays null.
     */
    private ArrayList<TutorReadSentenceBean> sentences;
    private ArrayList<TutorCommonOralEntity> commonOralList;

    // 播放
    private AudioPlayer audioPlayer;
    private IjkMediaController mediaController;
    /**
     * Kept in a field so the onStart callback, which runs later, passes the current sentence's
     * length to the progress bar.
     */
    private int duration;

    // 动画
    private AnimatorSet textOut;
    private AnimatorSet textIn;

    /**
     * True means translations are hidden; the value is handed to adapter.setTranslationHidden.
     */
    private boolean isEngFirst = true;
    // 播放状态：1 播放中，2 已播完
    private int playStatue = 1;
    /**
     * 1 while a sentence is playing, 0 otherwise; playSentence returns early on 1, so overlapping
     * calls cannot start a second sentence.
     */
    private int itemAdPosition = 0;
    /**
     * Index of the current sentence; after the last one it becomes list size, one past the end, so
     * the progress bar shows full.
     */
    private int position;
    /**
     * True from setupData until onDestroy; pausePlayback, playSentence and the handler check it so
     * late callbacks do nothing.
     */
    private boolean isActive;

    /**
     * Whether playback is wanted: cleared by pausePlayback and at the end of a single pass, and
     * set again by resume or restart.
     */
    private boolean isStartPlay = true; // 是否开始播放
    /**
     * Loaded from TutorPrefs in setupData and written back whenever the user picks a different
     * mode.
     */
    private boolean isRepeat = false; // 循环播放


    @Override
    public int getLayoutId() {
        return R.layout.tutor_fragment_audition_text_layout;
    }

    // 监听隐藏
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见时停止播放
        if (!isVisibleToUser) {
            // pausePlayback returns at once while isActive is false, so a call before setupData is
            // harmless.
            pausePlayback();
        }
    }

    @Override
    public void initExtras(Bundle arguments) {
        super.initExtras(arguments);
        // Runs here so json and type are set before setupData reads them.
        readArguments();
    }

    @Override
    public void initView() {
        super.initView();

        progressView = findViewById(R.id.pg_hw_all);
        listenRecyclerView = findViewById(R.id.rv_hw_listen);
        interruptIcon = findViewById(R.id.hw_interrupt_iv);
        // 去朗读
        goReadText = findViewById(R.id.tutor_goread_tv);
        // 去朗读可见
        goReadText.setVisibility(View.VISIBLE);
        //模式切换
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        ImageView modeSwitchIcon = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchLayout = findViewById(R.id.hw_mode_ll);

        // 再练一次
        TextView againText = findViewById(R.id.again_tv);
        ImageView againVipIcon = findViewById(R.id.again_vip_iv);
        RelativeLayout againLayout = findViewById(R.id.again_rl);

        TextView parseText = findViewById(R.id.parse_tv);
        ImageView parseVipIcon = findViewById(R.id.parse_vip_iv);
        RelativeLayout parseLayout = findViewById(R.id.parse_rl);

        RelativeLayout bottomTextLayout = findViewById(R.id.rl_hw_text_bottom);

        enZhIcon = findViewById(R.id.iv_en_zh);
        enIcon = findViewById(R.id.iv_en);
        enZhLayout = findViewById(R.id.rl_en_zh);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        interruptIcon.setOnClickListener(this);
        goReadText.setOnClickListener(this);
        modeSwitchLayout.setOnClickListener(this);
    }

    @Override
    public void setupData() {
        super.setupData();
        isActive = true;
        // Must come first: it creates the handler that the AudioPlayer below and the delayed
        // playback calls use.
        initPlayer();


        /**
         * 读取循环模式
         */
        isRepeat = TutorPrefs.isSpoken();
        updateLoopText();

        // 初始化音频播放器
        audioPlayer = new AudioPlayer(handler, getActivity().getApplicationContext());

        // 检测音量
        new VolumeHintHelper(getActivity()).checkVolumeHint();

        // 获取数据
        if (type == 112) {
            // Type 112 items give their length through getDuration; type 115 items below use
            // getKeep.
            sentences = TutorUtils.parseReadTextEntity(json).getSentence();
            adapter = new OralTextAdapter<>(R.layout.tutor_item_auditon_layout, sentences, getActivity(), type);
        } else if (type == 115) {
            commonOralList = (ArrayList<TutorCommonOralEntity>) TutorUtils.getOralEntitiesByType(json, type);
            adapter = new OralTextAdapter<>(R.layout.tutor_item_auditon_layout, commonOralList, getActivity(), type);
        }

        if (type == 112) {
            // 有翻译时显示中英切换
            if (sentences.get(0).getTranslation() != null && !"".equals(sentences.get(0).getTranslation())) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                isEngFirst = true;
                initAnimators();
                setupCameraDistance();
            }
            progressView.setMax(sentences.size());

        } else if (type == 115) {
            if (commonOralList.get(0).getTranslation() != null && !"".equals(commonOralList.get(0).getTranslation())) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                isEngFirst = true;
                initAnimators();
                setupCameraDistance();
            }
            progressView.setMax(commonOralList.size());

        }

        // position is still 0 at this point, so the bar starts empty.
        progressView.setProgress(position);

        // isEngFirst is true here, so rows start with translations hidden.
        adapter.setTranslationHidden(isEngFirst);

        listenRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listenRecyclerView.addItemDecoration(DividerUtil.getDivider(R.drawable.tutor_ry_devider));
        listenRecyclerView.setAdapter(adapter);
        // playSentence, pausePlayback and toggleSentence use adapter.getViewByPosition to reach
        // the row's progress bar.
        adapter.bindToRecyclerView(listenRecyclerView); // 绑定recyclerView

        // 关于点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // A tap on a row's play button acts only while paused, and it resumes the sentence
                // at the field position, not the tapped row.
                if (id == R.id.hw_play_o && !isStartPlay) {
                    isStartPlay = true;
                    interruptIcon.setImageResource(R.drawable.tutor_selector_oral_pause);
                    toggleSentence();
                }
            }
        });
        // 播放音频
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSentence(false);
            }
        }, 100);
    }

    @Override
    public void onFirstVisible() {
        mediaController.release();
        audioPlayer.release();
        getActivity().finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hw_interrupt_iv) {
            // The icon toggles between pause and resume. A resume replays the current sentence
            // from its start, because pausing stopped the player.
            if (isStartPlay) {
                pausePlayback();
            } else {
                isStartPlay = true;
                // With playStatue 2 the pass has finished, so resuming restarts from the first
                // sentence.
                if (playStatue == 1) {
                    listenRecyclerView.scrollToPosition(position);

                    interruptIcon.setImageResource(R.drawable.tutor_selector_oral_pause);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playSentence(false);
                        }
                    }, 500);

                } else {
                    resetToFirst();
                    adapter.setPlayingPosition(position);
                }
            }

        } else if (id == R.id.tutor_goread_tv) {
            openFullText();

        } else if (id == R.id.tv_again_listen) {
            // Restarts from the first sentence. isStartPlay is set first because playSentence does
            // nothing while it is false.
            isStartPlay = true;
            resetToFirst();

            // 中英切换
        } else if (id == R.id.rl_en_zh) {
            switchEnZh();
        } else if (id == R.id.hw_mode_ll) {
            // 模式切换
            TutorListenModePopup popup = new TutorListenModePopup(appCompatActivity);
            popup.setListener(new ListenModeListener());
            popup.updateTextColors(isRepeat);
            popup.showAsDropDown(modeSwitchLayout, -DensityUtil.dip2px(12), -ScreenUtil.getScreenHeight() + 34);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;

        // Drops the pending delayed playSentence calls and any queued messages, so nothing plays
        // after the players are released.
        handler.removeCallbacksAndMessages(null);
        mediaController.release();
        audioPlayer.release();
        TutorState.autoPlay = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    private void initAnimators() {
        textOut = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.tutor_anim_out);
        textIn = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.tutor_anim_in);
        // The toggle cannot be clicked while the flip runs, and becomes clickable again when
        // textIn ends.
        textOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        textIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                // switchEnZh has already flipped isEngFirst, so the rows change their translation
                // visibility only once the animation finishes.
                adapter.setTranslationHidden(isEngFirst);
            }
        });
    }

    // 设置相机距离
    private void setupCameraDistance() {
        if (isAdded()) {
            // The camera distance is scaled by screen density; for example, density 2.0 gives
            // 32000.
            int distance = 16000;
            float scale = getResources().getDisplayMetrics().density * distance;
            enZhIcon.setCameraDistance(scale);
            enIcon.setCameraDistance(scale);
        }
    }

    // 切换中英文
    private void switchEnZh() {
        // textOut runs on the icon currently shown and textIn on the other. isEngFirst flips at
        // once, and the textIn end listener applies it to the rows.
        if (isEngFirst) {
            textOut.setTarget(enIcon);
            textIn.setTarget(enZhIcon);
            textOut.start();
            textIn.start();
            isEngFirst = false;

        } else {
            textOut.setTarget(enZhIcon);
            textIn.setTarget(enIcon);
            textOut.start();
            textIn.start();
            isEngFirst = true;
        }
    }

    private void readArguments() {
        // getArguments is assumed non-null. A missing "type" gives 0, which matches neither
        // supported type.
        Bundle args = getArguments();
        json = args.getString("json");
        type = args.getInt("type", 0);
        chapter = (ChapterEntity) args.getSerializable("chapter");
        bookId = args.getString("book_id");
        targetId = args.getString("target_id");
        msgId = args.getString("msg_id");
        pkName = args.getString("pkname");
        pkScore = args.getString("pkscore");
        pk = args.getBoolean("pk", false);

    }

    private void openFullText() {
        ZhugeEventTracker.trackFilteredEvent("student_syncReading_startReading",
                new String[]{"pageName", "deviceType"},
                new String[]{"试听全文", "app"});
        // 跳全文前先释放播放器
        mediaController.release();
        audioPlayer.release();

        Intent intent = new Intent(getActivity(), TutorReadCommonStartNewActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("type", type);
        intent.putExtra("chapter", chapter);
        intent.putExtra("book_id", bookId);
        intent.putExtra("target_id", targetId);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("pkname", pkName);
        intent.putExtra("pkscore", pkScore);
        // The only extra not copied from this fragment's own arguments.
        intent.putExtra("isShowNext", true);
        intent.putExtra("pk", pk);
        startActivity(intent);
        getActivity().finish();
    }

    private void initPlayer() {
        /**
         * IJK初始化
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 123) {
                    mediaController.stop();
                    if (isActive && isStartPlay) {
                        // Clearing itemAdPosition before playNextSentence lets the next delayed
                        // playSentence pass its guard.
                        itemAdPosition = 0;
                        playNextSentence();
                    }

                }
            }
        };

        mediaController = new IjkMediaController();
    }

    /**
     * Restarts the pass at sentence 0 and plays it 500 ms later. Callers must leave isStartPlay
     * true, or the scheduled playSentence returns without playing.
     */
    private void resetToFirst() {
        playStatue = 1;
        progressView.setProgress(0);
        position = 0;
        listenRecyclerView.smoothScrollToPosition(0);
        adapter.notifyDataSetChanged();
        interruptIcon.setVisibility(View.VISIBLE);
        interruptIcon.setImageResource(R.drawable.tutor_selector_oral_pause);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSentence(false);
            }
        }, 500);

    }

    /**
     * Stops the current sentence if one is playing, otherwise starts it. Unlike pausePlayback, it
     * does not clear isStartPlay or change the icon.
     */
    private void toggleSentence() { // 点击切换播音

        if (itemAdPosition == 1) {
            if (adapter.getViewByPosition(position, R.id.hw_play_o) != null) {
                ((PlayerProgressBar) adapter.getViewByPosition(position, R.id.hw_play_o)).finishNow();
            }
            // 停止播放
            mediaController.stop();
            audioPlayer.clearPlayback();
            itemAdPosition = 0;
        } else {
            playSentence(false);

        }

    }


    /**
     * Plays only when the fragment is active, playback is wanted and no sentence is already
     * running. itemAdPosition is set to 1 before the player starts, so a second call made
     * meanwhile returns.
     */
    private void playSentence(boolean isUserSelect) {
        try {
            if (isActive && isStartPlay) {
                if (itemAdPosition == 1) {
                    return;
                } else {
                    if (adapter.getViewByPosition(position, R.id.hw_play_o) != null)
                        adapter.getViewByPosition(position, R.id.hw_play_o).setVisibility(View.VISIBLE);
                    itemAdPosition = 1;

                    if (type == 112) {
                        duration = sentences.get(position).getDuration();
                        int start = sentences.get(position).getStart();
                        // Plays the range from start for duration in the sentence's audio. The
                        // row's progress bar starts only when the player reports onStart, and it
                        // receives the handler and the same duration.
                        mediaController.playPathRange(sentences.get(position).getAudio(), start, duration, false, new IjkMediaController.PlaybackCallbackAdapter() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (adapter.getViewByPosition(position, R.id.hw_play_o) != null)
                                    ((PlayerProgressBar) adapter.getViewByPosition(position, R.id.hw_play_o)).startAutoPlayProgress(handler, duration, false);
                            }
                        });
                    } else if (type == 115) {
                        duration = commonOralList.get(position).getKeep();
                        int start = commonOralList.get(position).getStart();
                        mediaController.playPathRange(commonOralList.get(position).getAudio(), start, duration, false, new IjkMediaController.PlaybackCallbackAdapter() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (adapter.getViewByPosition(position, R.id.hw_play_o) != null)
                                    ((PlayerProgressBar) adapter.getViewByPosition(position, R.id.hw_play_o)).startAutoPlayProgress(handler, duration, false);
                            }
                        });

                    }

                }
            }
        } catch (Exception e) {
            pausePlayback();
        }
    }


    private void pausePlayback() {
        // Before setupData or after onDestroy this does nothing.
        if (!isActive) return;
        isStartPlay = false;
        interruptIcon.setImageResource(R.drawable.tutor_ic_oral_continue);
        // The player is stopped only if a sentence is playing. isStartPlay is cleared either way,
        // so a later message 123 stops the player without advancing.
        if (itemAdPosition == 1) {
            if (adapter.getViewByPosition(position, R.id.hw_play_o) != null) {
                ((PlayerProgressBar) adapter.getViewByPosition(position, R.id.hw_play_o)).finishNow();
            }
            mediaController.stop();
            audioPlayer.clearPlayback();
            itemAdPosition = 0;
        }

    }

    private void playNextSentence() {
        // Nothing advances once the pass has finished (playStatue 2) until resetToFirst sets it
        // back to 1.
        if (playStatue == 1) {
            if (type == 112 && CollectionUtils.isNotEmpty(sentences)) {
                // For 5 sentences, position 4 becomes 5 and the bar reads 5/5, then the pass ends.
                // It either restarts in loop mode, or stops with the continue icon and isStartPlay
                // false.
                if (position == sentences.size() - 1) {
                    position += 1;
                    progressView.setProgress(position);
                    playStatue = 2;
                    if (isRepeat) {
                        resetToFirst();
                    } else {
                        itemAdPosition = 0;
                        isStartPlay = false;
                        interruptIcon.setImageResource(R.drawable.tutor_ic_oral_continue);
                    }
                } else if (position < sentences.size() - 1) {
                    position = position + 1;
                    progressView.setProgress(position);
                    LinearLayoutManager manager = (LinearLayoutManager) listenRecyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(position, 0);
                    adapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playSentence(false);
                        }
                    }, 500);
                }
            } else if (type == 115 && CollectionUtils.isNotEmpty(commonOralList)) {
                if (position == commonOralList.size() - 1) {
                    position += 1;
                    progressView.setProgress(position);
                    playStatue = 2;
                    if (isRepeat) {
                        resetToFirst();
                    } else {
                        itemAdPosition = 0;
                        isStartPlay = false;
                        interruptIcon.setImageResource(R.drawable.tutor_ic_oral_continue);
                    }
                } else if (position < commonOralList.size() - 1) {
                    position = position + 1;
                    progressView.setProgress(position);
                    LinearLayoutManager manager = (LinearLayoutManager) listenRecyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(position, 0);
                    adapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playSentence(false);
                        }
                    }, 500);
                }
            }
            // Runs for every outcome, so after the last sentence the adapter receives the
            // one-past-end index, or 0 after a loop restart.
            adapter.setPlayingPosition(position);
        }

    }

    private void updateLoopText() {
        // Skipped while the fragment is detached; the final label depends only on isRepeat.
        if (isAdded()) {
            modeSwitchText.setText(getActivity().getResources().getString(R.string.tutor_go_read));
            if (isRepeat) {
                modeSwitchText.setText(getString(R.string.tutor_listen_auto));
            } else {
                modeSwitchText.setText(getString(R.string.tutor_listen_once));
            }
        }
    }


    /**
     * Applies a mode picked in the popup. Picking the current mode does nothing. Switching to loop
     * after a finished single pass restarts playback from the first sentence. Each change is
     * tracked with an event name chosen by TutorPrefs.getClickType and saved to TutorPrefs.
     */
    class ListenModeListener implements TutorListenModePopup.ModeSelectListener {

        @Override
        public void onModeSelected(boolean loop) {
            if (isRepeat == loop) {
                return;
            }
            if (loop) {
                modeSwitchText.setText(getString(R.string.tutor_listen_auto));
                ToastUtils.showToastAt(getString(R.string.tutor_listen_auto_hint), true);
                // Applies only when the pass has ended and is stopped; a pass still playing simply
                // loops when it reaches its end.
                if (playStatue == 2 && !isStartPlay) {
                    isStartPlay = true;
                    resetToFirst();
                }
                String clickType = TutorPrefs.getClickType();
                if (clickType.equals("TUTOR_CLICK_HW")) {
                    ZhugeEventTracker.trackDeviceEvent("student_synchronize_loopPlay");
                } else {
                    ZhugeEventTracker.trackDeviceEvent("student_expand_loopPlay");
                }
            } else {
                modeSwitchText.setText(getString(R.string.tutor_listen_once));
                ToastUtils.showToastAt(getString(R.string.tutor_listen_once_hint), true);
                String clickType = TutorPrefs.getClickType();
                if (clickType.equals("TUTOR_CLICK_HW")) {
                    ZhugeEventTracker.trackDeviceEvent("student_synchronize_singlePlay");
                } else {
                    ZhugeEventTracker.trackDeviceEvent("student_expand_SinglePlay");
                }
            }
            // Assigned after the branches, but before the 500 ms delayed restart runs, so
            // playNextSentence reads the new mode.
            isRepeat = loop;
            TutorPrefs.setSpoken(isRepeat);
        }
    }
}
