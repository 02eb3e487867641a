/*
 * Shows a picture book's key words in a two-column grid, plays a word's audio when its card is
 * tapped, and leads on to the reading step. The book arrives as JSON in the arguments and is
 * parsed in initExtras. It then feeds both the adapter and the cache that is written back through
 * the inherited listener. AudioPlayer and HomeworkPauseDialog are both given KeywordHandler, whose
 * messages clear the card highlight or close the pause dialog. Pausing stops the audio, saves the
 * book with its step reset to 0 and shows the pause dialog, unless the activity is finishing or
 * the read button has already been tapped.
 */
package app.study.bookreading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.bookreading.BookReadingAct;
import com.lanvifen.study.entity.BookReadingEntity;

import app.base.AudioPlayer;
import app.certificate.HomeworkPauseDialog;
import app.exam.config.ExamConfig;
import app.json.JsonUtils;
import app.util2.ButtonStyler;
import app.util2.ValueUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：绘本精读作业的keywords页面
 */
public class HwPicKeywordsFragment extends BaseExitFragment implements View.OnClickListener {
    public RecyclerView keywordsView;
    public ImageView shadowImage, backImage;
    public KeywordAdapter adapter;
    public RelativeLayout readLayout;
    public BookReadingEntity bookData;
    /**
     * Built in setupData and handed to both the audio player and the pause dialog, so messages
     * from either arrive at the same handler.
     */
    public KeywordHandler keywordHandler;
    public AudioPlayer player;
    /**
     * Created on first need in showExitDialog2 and reused afterwards, so it stays null until the
     * fragment first pauses; every dismiss call checks for null.
     */
    public HomeworkPauseDialog dialog;

    /**
     * Handles clicks from the pause dialog's buttons, but only its exit button: the pause dialog
     * is closed first, then showExitDialog is called.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.hw_pause_exit_tv) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showExitDialog();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.study_fragment_hw_pic_book_key_words;
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        // The entity is parsed from the "data" string argument; hwType falls back to -1 when that
        // argument is absent.
        bookData = JsonUtils.fromJson(bundle.getString("data"), BookReadingEntity.class);
        engineType = bundle.getInt("hwType", -1);
    }

    @Override
    public void initEvents() {
        // Relies on initView having already found readLayout and backImage; if this ran first, the
        // listener calls would fail on null views.
        super.initEvents();
        readLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        TextView titleText = (TextView) findViewById(R.id.tv_keyword_title);
        readLayout = (RelativeLayout) findViewById(R.id.rl_read);
        TextView readText = (TextView) findViewById(R.id.tv_read);
        RelativeLayout rvLayout = (RelativeLayout) findViewById(R.id.rl_rv);
        shadowImage = (ImageView) findViewById(R.id.iv_shadow);

        backImage = (ImageView) findViewById(R.id.iv_back);

        keywordsView = (RecyclerView) findViewById(R.id.rv_keywords);
        // Posted so that it runs after the RecyclerView has been laid out, when getWidth returns
        // its real size. For example, a 700 px grid with dp_9 at 27 px gives a 673 px wide shadow
        // that is 20 dp tall.
        keywordsView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = shadowImage.getLayoutParams();
                params.width = keywordsView.getWidth() - (int) (getResources().getDimension(R.dimen.dp_9));
                params.height = (int) getResources().getDimension(R.dimen.dp_20);
                shadowImage.setLayoutParams(params);


                // Rebuilt as RelativeLayout parameters so the shadow can be pinned to the parent's
                // bottom with 5 dp side margins, keeping the width and height just computed.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(shadowImage.getLayoutParams());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_5), layoutParams.topMargin,
                        (int) getResources().getDimension(R.dimen.dp_5), layoutParams.bottomMargin);
                shadowImage.setLayoutParams(layoutParams);
            }
        });
        ButtonStyler.styleViewBackground(getActivity(), readLayout, R.color.study_color_05c3f9,
                R.color.study_color_05c3f9, (int) getResources().getDimension(R.dimen.dp_18), (int) getResources().getDimension(R.dimen.dp_2),
                R.color.study_color_def8ff, R.color.white);

    }

    @Override
    public void setupData() {
        super.setupData();

        // The handler must exist before the player, which is constructed with it.
        keywordHandler = new KeywordHandler(this);
        player = new AudioPlayer(keywordHandler, getActivity());
        keywordsView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new KeywordAdapter(R.layout.study_item_keyword_layout, bookData.getWords(), getActivity());
        keywordsView.setAdapter(adapter);
        adapter.bindToRecyclerView(keywordsView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ad, View view, int position) {
                // Taps are ignored while audio is playing, so a playing clip is not replaced by
                // another tap. Otherwise playback is stopped and the tapped word's clip is played,
                // with its duration converted by ValueUtil.toInt using 0 as the default. The
                // tapped card is then marked as playing.
                if (!player.isPlaying()) {
                    player.stopPlayback();
                    List<BookReadingEntity.BookReadingWordEntity> words = bookData.getWords();
                    BookReadingEntity.BookReadingWordEntity word = words.get(position);
                    player.ReplicatePlay(word.getWord_audio(), 0, ValueUtil.toInt(word.getDuration(), 0));
                    adapter.setPlayingPosition(position);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving view stops the audio and clears the highlight, since -1 matches no card.
        if (!isVisibleToUser) {
            player.stopPlayback();
            highlightItem(-1);
        }
    }


    /**
     * Static and holding the fragment only through a WeakReference, so a queued message does not
     * keep the fragment reachable; messages that arrive after it has been collected are dropped.
     */
    public static class KeywordHandler extends Handler {
        public WeakReference<HwPicKeywordsFragment> activityRef;

        public KeywordHandler(HwPicKeywordsFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HwPicKeywordsFragment activity = activityRef.get();
            if (activity == null){
                return;
            }
            // Codes 117 and 567 both clear the highlighted card; 30062 closes the pause dialog if
            // one was created.
            switch (msg.what) {
                case 117:
                case 567:
                    activity.highlightItem(-1);
                    break;
                case 30062:
                    if (activity.dialog != null) activity.dialog.dismiss();
                    break;
            }
        }
    }

    public final void highlightItem(int position) {
        adapter.setHighlightPosition(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.stopPlayback();
        saveCacheData();
        // The pause dialog is offered only when the host activity is not finishing.
        if (!appCompatActivity.isFinishing()) {
            showExitDialog2();
        }
    }

    public final void saveCacheData() {
        // Step 0 is stored in the cache, then the whole entity, words included, is serialized and
        // passed to the inherited listener.
        bookData.setCacheCurrentStep(0);
        listener.onCacheCntData(JsonUtils.toJson(bookData));
    }

    public final void showExitDialog2() {
        // Does nothing once the read button has set exiting. Otherwise it creates the dialog once
        // and shows it only if it is not already on screen, so repeated pauses do not show it
        // twice.
        if (exiting) return;
        if (dialog == null) {
            dialog = new HomeworkPauseDialog(appCompatActivity, keywordHandler, clickListener);
        }
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so bus events reach this fragment only while
        // it is started; the pairing also avoids registering the same subscriber twice, which
        // EventBus rejects.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheDataEvent(ExamConfig type) {
        saveCacheData();
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_read) {
            // exiting is set first so that showExitDialog2, for example from a pause during the
            // switch, does nothing. The current entity is then sent as JSON to the host, which
            // must be a BookReadingAct for the cast to hold.
            exiting = true;
            player.stopPlayback();
            ((BookReadingAct) getActivity()).onGoFragment(1, JsonUtils.toJson(bookData));
        } else if (v.getId() == R.id.iv_back) {
            onFirstVisible();
        }
    }
}
