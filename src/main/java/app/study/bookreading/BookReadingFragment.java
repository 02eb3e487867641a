/*
 * Plays one audio file sentence by sentence while the user flips pages, one page per sentence.
 * initExtras parses the JSON extras into the entity, audio URL and sentence list; initView builds
 * the flip view and adapter from that list; setupData creates the handler and player, resumes at
 * the cached page and starts playback. Each flip stops the current clip, binds the new page's
 * progress bar and plays that sentence's slice. Pausing caches the page to the host and shows a
 * pause dialog, and flipping past the last page offers to pass the entity on through onGoFragment.
 */
package app.study.bookreading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.base.AudioPlayer;
import app.certificate.HomeworkPauseDialog;
import app.homework.parse.StudyGuidePrefs;
import app.json.JsonUtils;
import app.util2.ToastUtils;

import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.core.R;
import com.lanvifen.draveto.widget.flipview.FlipView;
import com.lanvifen.draveto.widget.flipview.OverFlipMode;
import com.lanvifen.study.entity.BookReadingEntity;
import com.lanvifen.widget.PlayerProgressBar;

import java.util.List;

/**
 * @描述: 同步点读
 */
public class BookReadingFragment extends BaseExitFragment {

    public List<BookReadingEntity.BookReadingSentenceEntity> sentences;
    public BookReadingEntity entity;
    public FlipView flipView;
    public LinearLayout slideHint;
    public int currentIndex;
    public String audioUrl;
    public AudioPlayer player;
    public BookReadingAdapter adapter;
    public PlayerProgressBar progressBar;

    public OrdinaryDialogOne endHintDialog;
    public HomeworkPauseDialog pauseDialog;
    public View.OnClickListener pauseExitListener = view -> {
        if (view.getId() == R.id.hw_pause_exit_tv) {
            // 暂停弹框中的退出逻辑, 与主界面点击退出逻辑一致, 弹出退出确认对话框
            pauseDialog.dismiss();
            showExitDialog();
        }
    };
    public View.OnClickListener endHintListener = view -> {
        if (view.getId() == R.id.tv_cancel) { // 都再看看
            exiting = false;
            if (endHintDialog != null) {
                if (endHintDialog.isShowing()) endHintDialog.dismiss();
            }
        } else if (view.getId() == R.id.tv_confirm) {  // 去跟读
            exiting = true;
            if (endHintDialog != null) {
                if (endHintDialog.isShowing()) endHintDialog.dismiss();
            }
            // 重置状态
            player.clearPlayback();
            // Removing pending message 123 keeps the slide hint from firing after the switch, and
            // the cached position is zeroed before the entity is serialized for onGoFragment.
            handler.removeMessages(123);
            entity.setCacheCurrentPosition(0);
            if (listener != null) {
                listener.onGoFragment(2, JsonUtils.toJson(entity));
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.study_fragment_book_reading;
    }

    @Override
    public void initView() {
        super.initView();
        slideHint = (LinearLayout) findViewById(R.id.iv_book_reading_slide_left_hint);
        flipView = (FlipView) findViewById(R.id.book_reading_flipview);
        adapter = new BookReadingAdapter(appCompatActivity, sentences, 1);
        adapter.setItemClickListener(new ProgressBarClickListener());
        flipView.setAdapter(adapter);
        flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlip(FlipView view, int position, long id) {
                boolean slideRightEnabled = StudyGuidePrefs.getInstance().isBookSlideRightEnabled();
                boolean slideLeftEnabled = StudyGuidePrefs.getInstance().isBookSlideLeftEnabled();
                // The first flip marks the right-slide guide as seen, which also stops message 123
                // from starting the adapter's slide hint afterwards.
                if (!slideRightEnabled) StudyGuidePrefs.getInstance().setBookSlideRight(true);// 首次看右翻学习指南
                // The left-slide hint appears on reaching page 1 only until the user taps it,
                // which records the left guide as seen.
                if (position == 1 && !slideLeftEnabled) slideHint.setVisibility(View.VISIBLE);
                currentIndex = position;
                adapter.setSelectedPosition(currentIndex);
                // The old clip and progress bar are stopped before loadProgressBar swaps in the
                // new page's bar, so the old bar is the one finished.
                stopPlayback();
                loadProgressBar();
                playSentence();
            }
        });
        flipView.setOnOverFlipListener((flipView, overFlipMode, atStart, overFlipDistance, flipDistancePerPage) -> {
            // The toast needs an overscroll at the start, the end dialog one at the end. Page 0 shows a toast, and the last page or beyond
            // opens the end dialog.
            if (flipView.getCurrentPage() == 0 && atStart) {
                ToastUtils.showToastAt(getString(R.string.study_book_reading_slide_left_over_hint), true);
            } else if (flipView.getCurrentPage() >= sentences.size() - 1 && !atStart) {
                // E.g. with 5 sentences the threshold is page 4, the last one.
                showEndHintDialog();
            }
        });
    }

    public final void showEndHintDialog() {
        if (endHintDialog == null) {
            endHintDialog = new OrdinaryDialogOne(appCompatActivity);
        }
        endHintDialog.setClickListener(endHintListener);
        String s = appCompatActivity.getString(R.string.study_book_reading_end_hint);
        endHintDialog.setDatas(s);
        endHintDialog.setLeftBtnName("再看看");
        endHintDialog.setRightBtnName("去跟读");
        if (!endHintDialog.isShowing()) endHintDialog.show();
    }

    public final void showPauseDialog() {
        if (endHintDialog != null) if (endHintDialog.isShowing()) endHintDialog.dismiss();
        // While an exit is in progress no pause dialog is shown; any end dialog is closed first
        // either way.
        if (exiting) return;
        if (pauseDialog == null) {
            // The dialog receives handler, and ReadingHandler dismisses it when message 30062
            // arrives.
            pauseDialog = new HomeworkPauseDialog(appCompatActivity, handler, pauseExitListener);
        }
        if (!pauseDialog.isShowing()) pauseDialog.show();
    }

    @Override
    public void setupData() {
        super.setupData();
        handler = new ReadingHandler();
        player = new AudioPlayer(handler, appCompatActivity);
        // The cached position is read and then reset to 0, so it is applied once; onPause stores
        // the current page again. This step needs entity and flipView, so initExtras and initView
        // must have run first.
        currentIndex = entity.getCacheCurrentPosition();
        entity.setCacheCurrentPosition(0);
        flipView.flipTo(currentIndex);
        adapter.setSelectedPosition(currentIndex);
        loadProgressBar();
        playSentence();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    public final void loadProgressBar() {
        // If the adapter has no holder for this page, progressBar keeps the bar it held before.
        BookReadingAdapter.ViewHolder viewHolder = adapter.getViewHolder(currentIndex);
        if (viewHolder != null) {
            progressBar = viewHolder.play;
        }
    }

    public final void playSentence() {
        int start = sentences.get(currentIndex).getStart();
        int duration = sentences.get(currentIndex).getDuration();
        // The same audio URL serves every sentence; only the start offset and duration differ,
        // e.g. a sentence with start 4000 and duration 2500 plays that span of the file.
        player.playVideo(audioUrl, start, duration);
        if (progressBar != null) {
            // 开始进度条动画
            progressBar.startAutoPlayProgress(handler, duration, false);
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        findViewById(R.id.iv_book_reading_back).setOnClickListener(view -> {
            showExitConfirm();
        });
        slideHint.setOnClickListener(view -> {
            // 首次看左翻学习指南
            slideHint.setVisibility(View.GONE);
            StudyGuidePrefs.getInstance().setBookSlideLeft(true);
        });
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        String data = extras.getString("data");
        // A missing hwType leaves engineType at -1.
        engineType = extras.getInt("hwType", -1);
        // 获取数据
        entity = JsonUtils.fromJson(data, BookReadingEntity.class);
        audioUrl = entity.getAudio();
        sentences = entity.getSentence();
    }

    public class ReadingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 123 starts the slide hint only on page 0 while the right-slide guide is
            // unseen; 30062 closes the pause dialog, which received this handler when it was
            // built.
            switch (msg.what) {
                case 123:
                    boolean slideRightEnabled = StudyGuidePrefs.getInstance().isBookSlideRightEnabled();
                    if (currentIndex == 0 && !slideRightEnabled)
                        adapter.startSlideHint();
                    break;
                case 30062:
                    pauseDialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
        // Step 1 and the current page are stored in the entity and sent to the host as JSON
        // through onCacheCntData.
        entity.setCacheCurrentStep(1);
        entity.setCacheCurrentPosition(currentIndex);
        listener.onCacheCntData(JsonUtils.toJson(entity));
        // A finishing activity gets no pause dialog.
        if (!appCompatActivity.isFinishing()) {
            showPauseDialog();
        }
    }

    public final void stopPlayback() {
        player.clearPlayback();
        if (progressBar != null) {
            progressBar.finishNow();
        }
        // Pending message 123 is cleared so the slide hint doesn't start for a page that is no
        // longer playing.
        handler.removeMessages(123);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class ProgressBarClickListener implements BookReadingAdapter.ItemClickListener {
        @Override
        public void onClick(View v) {
            // The tapped view becomes the current bar and the current sentence replays;
            // currentIndex does not change.
            progressBar = (PlayerProgressBar) v;
            playSentence();
        }
    }
}
