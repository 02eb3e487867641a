/*
 * Shows a modal card for a list of word entities: a two-column grid of the words and a detail area
 * with the selected word's image, text, word type and translation. The constructor checks the
 * first word and builds the grid adapter. It then inflates the content view and runs initViews,
 * bindListeners and setupWindow in that order, since the later steps look up views in that content
 * and use the adapter. The field position holds the selected index and is shared by the grid click
 * handler, the card tap handler and resetToFirst. Tapping a word or the card stops the shared
 * audio player and plays that word's audio, with the audio icon animated until playback finishes
 * or fails.
 */
package lanvifen.bookreading.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.BookReadingWordEntity;
import com.lanvifen.draveto.plugin.player.PlayType;

import work.launcher.WorkLauncher;
import app.media.AudioPlayer;
import app.image.ImageOptions;
import app.bookreading.practice.WordListAdapter;
import app.oral.span.AnimationKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WordCardDialog extends Dialog {

    @Nullable
    public Context context;

    @Nullable
    public RecyclerView recyclerView;

    @Nullable
    public ImageView audioButton;

    @Nullable
    public WordListAdapter adapter;

    @NotNull
    public ArrayList<BookReadingWordEntity> words = new ArrayList<>();

    /**
     * Index into words of the currently checked entry; it starts at 0, matching the entry checked
     * in the constructor.
     */
    public int position;

    public WordCardDialog(@NotNull Context context, @NotNull ArrayList<BookReadingWordEntity> words) {
        super(context, R.style.CommonDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(words, "words");
        this.context = context;
        this.words = words;
        // Only the first entry is pre-checked so the grid opens with the same index highlighted
        // that position holds; an empty list leaves nothing checked.
        if (words.size() > 0) {
            BookReadingWordEntity entity = this.words.get(0);
            entity.setChecked(true);
        }
        Context ctx = this.context;
        Intrinsics.checkNotNull(ctx);
        ArrayList<BookReadingWordEntity> list = this.words;
        Intrinsics.checkNotNull(list);
        adapter = new WordListAdapter(ctx, list);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bookreading_story_word , null);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont…eading_story_word , null)");
        // The content view must be set before initViews and bindListeners, because both find their
        // views with findViewById on this layout.
        setContentView(view);
        initViews();
        bindListeners();
        setupWindow();
    }

    /**
     * Fills the detail area from words.get(index), so index must lie inside the list; initViews
     * calls this with 0, so the list needs at least one entry when the dialog is built.
     */
    public final void showWord(int index) {
        ImageOptions options = new ImageOptions();
        options.setEnabled(true);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The dp_5 dimension is truncated to whole pixels before it is passed as the placeholder
        // setting.
        options.setPlaceholder((int) context.getResources().getDimension(R.dimen.dp_5));
        // The translation label below joins word type and translation with one space, and string
        // concatenation renders a null part as the text null.
        WorkLauncher.INSTANCE.getImageLoader().load(getContext(), (ImageView) findViewById(R.id.bookreading_story_word_image), words == null || words.get(index) == null ? null : words.get(index).getImg(), options);
        ((TextView) findViewById(R.id.bookreading_story_word_word)).setText(words == null || words.get(index) == null ? null : words.get(index).getText());
        ((TextView) findViewById(R.id.bookreading_story_word_important_translation)).setText((words == null || words.get(index) == null ? null : words.get(index).getWord_type()) + ' ' + (words == null || words.get(index) == null ? null : words.get(index).getTranslation()) + "");
    }

    @Nullable
    public final WordListAdapter getAdapter() {
        return adapter;
    }

    public final int getPosition() {
        return position;
    }

    @NotNull
    public final ArrayList<BookReadingWordEntity> getWords() {
        return words;
    }

    /**
     * The dialog ignores the back key and touches outside it, so of the handlers here only the
     * close button dismisses it.
     */
    public final void setupWindow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        Intrinsics.checkNotNull(window);
        Intrinsics.checkNotNullExpressionValue(window, "window!!");
        WindowManager.LayoutParams attributes = window.getAttributes();
        Intrinsics.checkNotNullExpressionValue(attributes, "window!!.attributes");
        attributes.gravity = Gravity.CENTER;
        Context ctx = this.context;
        // The window is made as wide as the display in pixels and centred; the dim behind it is
        // set to 0.7.
        attributes.width = ctx == null ? null : ctx.getResources().getDisplayMetrics().widthPixels;
        Window windowInfo = getWindow();
        Intrinsics.checkNotNull(windowInfo);
        windowInfo.setDimAmount(0.7f);
        Window attrWindow = getWindow();
        Intrinsics.checkNotNull(attrWindow);
        Intrinsics.checkNotNullExpressionValue(attrWindow, "window!!");
        // The edited attributes only take effect once they are passed back to the window here.
        attrWindow.setAttributes(attributes);
        Window animWindow = getWindow();
        Intrinsics.checkNotNull(animWindow);
        animWindow.setWindowAnimations(R.style.AnimImportantWord);
    }

    /**
     * The grid gets two columns, and showWord(0) paints the detail area for the entry that starts
     * checked.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.rv_word);
        audioButton = findViewById(R.id.bookreading_story_word_audio);
        RecyclerView rv = recyclerView;
        if (rv != null) {
            rv.setLayoutManager(new GridLayoutManager(context, 2));
        }
        RecyclerView rv1 = recyclerView;
        if (rv1 != null) {
            rv1.setAdapter(adapter);
        }
        showWord(0);
    }

    /**
     * The old row is unchecked and notified before position is overwritten, so both the previous
     * and the new row redraw; for example with position 3, rows 3 and 0 are notified, then
     * position becomes 0 and the grid scrolls to the top.
     */
    public final void resetToFirst() {
        if (words.size() > 0) {
            words.get(position).setChecked(false);
            words.get(0).setChecked(true);
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        position = 0;
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        showWord(0);
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void bindListeners() {
        WordListAdapter wordListAdapter = adapter;
        if (wordListAdapter != null) {
            wordListAdapter.setItemClickListener(new WordListAdapter.OnWordClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Example: with position 2 and a tap on index 5, entry 2 is unchecked, entry 5
                    // checked, row 2 notified, position set to 5, row 5 notified and the detail
                    // shows entry 5. Tapping the selected word rechecks the same entry and
                    // notifies its row twice.
                    words.get(position).setChecked(false);
                    words.get(index).setChecked(true);
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    position = index;
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    showWord(position);
                    // Stopping first keeps an earlier word's audio from overlapping the new one;
                    // the icon switches to its playing animation before playback starts.
                    WorkLauncher.INSTANCE.getAudioPlayer().stop();
                    setAudioPlaying(true);
                    String wordAudio = words.get(position).getWord_audio();
                    // checkNotNull throws a NullPointerException when the entry has no audio URL,
                    // so playUrl is reached only with a non-null value.
                    Intrinsics.checkNotNull(wordAudio);
                    WorkLauncher.INSTANCE.getAudioPlayer().playUrl(wordAudio, PlayType.OTHER, new AudioPlayer.PlaybackCallback() {
                        @Override
                        public void onError(@NotNull String errorMsg) {
                            Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                            // Both the error and the finish callbacks restore the static icon;
                            // progress updates are ignored.
                            setAudioPlaying(false);
                        }

                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onFinish() {
                            setAudioPlaying(false);
                        }
                    });
                }
            });
        }

        ((ConstraintLayout) findViewById(R.id.bookreading_cl_word_card)).setOnClickListener(clickListener);
        ((ImageView) findViewById(R.id.bookreading_story_word_close)).setOnClickListener(clickListener);
    }

    /**
     * Switches the audio button between the frame animation while playing and the static audio
     * drawable otherwise; nothing happens before initViews has found the button.
     */
    public final void setAudioPlaying(boolean playing) {
        if (playing) {
            ImageView imageView = audioButton;
            if (imageView != null) {
                AnimationKt.playFrameAnimation(imageView, R.drawable.bookreading_anim_ic_playing);
            }
		} else {
            ImageView imageView = audioButton;
			if (imageView != null) {
				AnimationKt.removeFrameAnimation(imageView, R.drawable.bookreading_original_audio);
			}
        }
    }

    /**
     * One listener serves both the card background and the close icon, telling them apart by view
     * id.
     */
    @Nullable
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(@NotNull View v) {
            Intrinsics.checkNotNullParameter(v, "p0");
            int id = v.getId();
            // On close, audio is stopped and the dismiss callback runs before the icon is reset
            // and the dialog dismissed.
            if (id == R.id.bookreading_story_word_close) {
                WorkLauncher.INSTANCE.getAudioPlayer().stop();
                DismissCallback callback = dismissCallback;
                if (callback != null) {
                    callback.onDismiss();
                }
                setAudioPlaying(false);
                dismiss();
            } else if (id == R.id.bookreading_cl_word_card) {
                WorkLauncher.INSTANCE.getAudioPlayer().stop();
                setAudioPlaying(true);
                String wordAudio = words == null ? null : words.get(position).getWord_audio();
                Intrinsics.checkNotNull(wordAudio);
                WorkLauncher.INSTANCE.getAudioPlayer().playUrl(wordAudio, PlayType.OTHER, new AudioPlayer.PlaybackCallback() {
                    @Override
                    public void onError(@NotNull String errorMsg) {
                        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                        setAudioPlaying(false);
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFinish() {
                        setAudioPlaying(false);
                    }
                });
            }
        }
    };


    /** Notified when the dialog is closed with its close button. */
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Stays null until setDismissCallback is called; it is invoked only on the close-button path,
     * not by other dismiss calls.
     */
    public DismissCallback dismissCallback;

    public final void setDismissCallback(@NotNull DismissCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        dismissCallback = callback;
    }

}
