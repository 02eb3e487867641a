/*
 * Shows an answered picture book as flippable pages, one per entry of the "parse" extra, and plays
 * each page's recorded audio along with that page's progress bar. onCreate sets up the FlipView
 * and adapter, and setupData then creates the player and plays the current page. Flipping to a
 * page or tapping its bar plays the audio for the current page. Playback stops on pause and the
 * player is released on destroy.
 */
package com.lanvifen.study.core.bookreading;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.draveto.widget.flipview.FlipView;
import com.lanvifen.draveto.widget.flipview.OverFlipMode;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;
import app.study.bookreading.BookReadingAdapter;
import app.util2.AppContextHolder;
import app.util2.ToastUtils;

import java.util.List;

/**
 * 绘本预览
 *
 */
public class BookReadingPreviewAct extends StudyModuleBaseActivity {
    public int currentPage;
    /**
     * Mode value given to the adapter for this read-only preview.
     */
    public static final int STATE_PREVIEW = 3;
    public FlipView flipView;
    public PlayerProgressBar progressBar;
    public BookReadingAdapter adapter;
    public List<AnswerAnalysisAnsEnitity> answers;
    public AudioPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.study_activity_book_reading);
        initExtras();
        initView();
        initEvents();
        setupData();
    }

    public final void initExtras() {
        // answers is indexed by page position in playCurrentAudio and in the over-flip check.
        answers = (List<AnswerAnalysisAnsEnitity>) getIntent().getSerializableExtra("parse");
        getIntent().getStringExtra("type");
        getIntent().getStringExtra("hid");
        getIntent().getStringExtra("hwcid");
    }

    public final void initView() {
        flipView = findViewById(R.id.book_reading_flipview);
        adapter = new BookReadingAdapter(this, STATE_PREVIEW);
        adapter.setAnswerList(answers); // 句子
        // 设置播放条点击监听
        adapter.setItemClickListener(new ProgressBarClickListener());
        // 设置选中页
        adapter.setSelectedPosition(currentPage);
        // 设置翻页View的适配器
        flipView.setAdapter(adapter);
        flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        // On each flip the new page becomes current and the old audio stops. The progress bar is
        // then re-bound to the new page's view before its audio plays, so the bar that is stopped
        // and the bar that is started belong to different pages.
        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlip(FlipView v, int position, long id) {
                BookReadingPreviewAct.this.currentPage = position;
                adapter.setSelectedPosition(currentPage);
                stopPlayback();
                bindProgressBar();
                playCurrentAudio();
            }
        });
        flipView.setOnOverFlipListener(new FlipView.OnOverFlipListener() {
            @Override
            public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {
                // Shows a hint when the user pulls back past the first page or forward past the
                // last one.
                if (v.getCurrentPage() == 0 && overFlippingPrevious) {
                    ToastUtils.showToastAt(getString(R.string.study_book_reading_slide_left_over_hint), true);
                } else if (v.getCurrentPage() >= answers.size() - 1 && !overFlippingPrevious) {
                    ToastUtils.showToastAt(getString(R.string.study_book_reading_slide_right_over_hint), true);
                }
            }

        });
    }

    public class ProgressBarClickListener implements BookReadingAdapter.ItemClickListener {
        @Override
        public void onClick(View view) {
            // The tapped bar becomes the one that playCurrentAudio drives and stopPlayback
            // finishes.
            BookReadingPreviewAct.this.progressBar = (PlayerProgressBar) view;
            playCurrentAudio();
        }
    }

    public final void initEvents() {
        findViewById(R.id.iv_book_reading_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void setupData() {
        // The handler is created before the player, because the player and the progress bars both
        // post through it.
        handler = new Handler();
        player = new AudioPlayer(handler, AppContextHolder.getContext());
        bindProgressBar();
        playCurrentAudio();
    }


    @Override
    public void applyImmersion() {
        // Disabled
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void bindProgressBar() {
        // When the page's view holder is not available, the previous bar stays bound.
        BookReadingAdapter.ViewHolder holder = adapter.getViewHolder(currentPage);
        if (holder != null) {
            progressBar = holder.play;
        }
    }

    public final void playCurrentAudio() {
        // A recorded duration of 0 makes the bar run for 20000 ms; otherwise the stored value is
        // passed unchanged.
        int duration = answers.get(currentPage).getRecord_duration();
        String path = answers.get(currentPage).getAudio();
        // A page with no audio path plays nothing and does not start the bar.
        if (path == null || "".equals(path)) {
            return;
        }
        player.playPath(path);
        if (progressBar != null) {
            progressBar.startAutoPlayProgress(handler, duration == 0 ? 20 * 1000 : duration, false);
        }
    }

    /**
     * Clears the player, ends the bar at once and drops the handler's pending messages with that
     * code, so an old page's progress stops updating after a flip or pause.
     */
    public final void stopPlayback() {
        player.clearPlayback();
        if (progressBar != null) {
            progressBar.finishNow();
        }
        handler.removeMessages(123);
    }
}
