/*
 * Shows a full-screen modal dialog with a four-column grid of a book's paragraphs and a panel of
 * read-mode toggles. The constructor inflates the layout, binds views, sets up the window, wires
 * the toggles and then builds the grid adapter. Callers must call setClickListener and setReadMode
 * before the user can tap anything, because the click handlers read mClickListener and
 * mReadWorkMode without null checks. A paragraph tap or the close icon dismisses the dialog and
 * reports the current mode to the listener. setWorkType decides whether the mode panel is visible
 * at all.
 */
package app.bookreading.practice;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.PassResult;
import app.oral.span.DimensionKt;
import app.oral.span.SpacingItemDecoration;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.BookReadingParagraphEntity;
import com.lanvifen.draveto.model.BookWorkType;
import com.lanvifen.draveto.template.bookreading.ReadModeName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BookReadingPreviewDialog extends Dialog {

    /**
     * Created in the constructor; setSelectedIndex, setVipMode and setWorkType forward to it, so
     * they are usable right after construction.
     */
    private ParagraphPreviewAdapter mAdapter;
    /**
     * Current mode. Only setReadMode assigns it, and every toggle handler and both listener
     * callbacks read it.
     */
    private ReadMode mReadWorkMode;
    /**
     * Set only by setClickListener; it is dereferenced on close and on paragraph taps.
     */
    private PreviewListener mClickListener;

    public interface PreviewListener {
        void onItemClick(int index, @NotNull ReadMode mode);

        void onReadModeChanged(@NotNull ReadMode mode);
    }

    private RecyclerView br_rv_preview;
    private LinearLayout br_ll_readmode;
    private TextView br_tv_preview_title;
    private TextView br_tv_preview_autoread_open, br_tv_preview_autoread_close, br_tv_preview_autoplay_open, br_tv_preview_autoplay_close;
    private ImageView br_iv_preview_close;
    private View br_v_preview_autoplay_no_click;
    /**
     * Holds the same list handed to the adapter; this class does not read it again.
     */
    private List<BookReadingParagraphEntity> mParagraphList;

    public BookReadingPreviewDialog(@NotNull Context context, @NotNull List<BookReadingParagraphEntity> paragraphList) {
        super(context, R.style.CommonDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bookreading_preview_layout, null);
        setContentView(view);

        //初始化控件
        bindViews(view);
        //设置窗口属性
        initWindow();
        //设置点击事件
        setClickListeners();

        //初始化列表
        mParagraphList = paragraphList;
        mAdapter = new ParagraphPreviewAdapter(context, paragraphList);
        // The grid has four columns; the decoration spacing values are converted from dp to pixels
        // for the device's density.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        br_rv_preview.setLayoutManager(manager);
        br_rv_preview.addItemDecoration(new SpacingItemDecoration(DimensionKt.dpToPx(25.0F, context), DimensionKt.dpToPx(20.0F, context)));
        br_rv_preview.setAdapter(mAdapter);

        mAdapter.setClickListener(new ParagraphPreviewAdapter.OnParagraphClickListener() {
            @Override
            public void onItemClick(int position, @NotNull View v) {
                // Dismisses first, then passes the tapped position together with the mode last set
                // through setReadMode.
                dismiss();
                mClickListener.onItemClick(position, mReadWorkMode);
            }
        });
    }

    private void initWindow() {
        // Back presses and touches outside the dialog do not close it, so the close icon and
        // paragraph taps are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // MATCH_PARENT on both axes makes the window fill the screen; the 0.7 dim applies behind
        // it.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setDimAmount(0.7f);
        window.setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.AnimStoryIndex);
    }

    private void setClickListeners() {
        // Closing reports the mode through onReadModeChanged, so the caller receives any toggle
        // changes made while the dialog was open.
        br_iv_preview_close.setOnClickListener(v -> {
            dismiss();
            mClickListener.onReadModeChanged(mReadWorkMode);
        });

        // Switches to auto-read from any mode, with no guard.
        br_tv_preview_autoread_open.setOnClickListener(v -> {
            Log.e("bookreading", "click --- read open");
            setReadMode(ReadMode.FACTORY.createAutoRead());
        });

        // Each guarded toggle compares the ReadModeName of the current mode with that of a freshly
        // created factory instance and acts only in one state. Here, auto-read becomes auto-play;
        // a tap in any other mode does nothing.
        br_tv_preview_autoread_close.setOnClickListener(v -> {
            Log.e("bookreading", "click --- read close");
            if (mReadWorkMode.getReadMode() == ReadMode.FACTORY.createAutoRead().getReadMode()) {
                setReadMode(ReadMode.FACTORY.createAutoPlay());
            }
        });

        br_tv_preview_autoplay_open.setOnClickListener(v -> {
            Log.e("bookreading", "click --- play open");
            // Turning auto-play on is accepted only from the unauto mode. When auto-read is active
            // this branch is skipped and the no-click overlay is also shown.
            if (mReadWorkMode.getReadMode() == ReadMode.FACTORY.createUnauto().getReadMode()) {
                setReadMode(ReadMode.FACTORY.createAutoPlay());
            }
        });

        br_tv_preview_autoplay_close.setOnClickListener(v -> {
            Log.e("bookreading", "click --- play close");
            // Turning auto-play off is accepted only from auto-play and leads to unauto.
            if (mReadWorkMode.getReadMode() == ReadMode.FACTORY.createAutoPlay().getReadMode()) {
                setReadMode(ReadMode.FACTORY.createUnauto());
            }
        });
    }

    private void bindViews(@NotNull View view) {
        br_rv_preview = view.findViewById(R.id.br_rv_preview);
        br_ll_readmode = view.findViewById(R.id.br_ll_readmode);

        br_tv_preview_title = view.findViewById(R.id.br_tv_preview_title);
        br_iv_preview_close = view.findViewById(R.id.br_iv_preview_close);
        br_tv_preview_autoplay_open = view.findViewById(R.id.br_tv_preview_autoplay_open);
        br_tv_preview_autoplay_close = view.findViewById(R.id.br_tv_preview_autoplay_close);

        br_tv_preview_autoread_open = view.findViewById(R.id.br_tv_preview_autoread_open);
        br_tv_preview_autoread_close = view.findViewById(R.id.br_tv_preview_autoread_close);

        br_v_preview_autoplay_no_click = view.findViewById(R.id.br_v_preview_autoplay_no_click);
    }


    /**
     * Forwards the index to the adapter without range checks.
     */
    public void setSelectedIndex(int index) {
        mAdapter.updateSelectedIndex(index);
    }

    /**
     * 设置标题
     */
    public void setBookTitle(@NotNull String bookTitle) {
        br_tv_preview_title.setText(bookTitle);
    }

    public void setClickListener(@NotNull PreviewListener listener) {
        mClickListener = listener;
    }

    /**
     * Stores the mode and restyles the four toggles to match it. If the name matches none of the
     * three factory modes, the field still changes but the views keep their previous look.
     */
    public void setReadMode(@NotNull ReadMode readMode) {
        mReadWorkMode = readMode;
        Log.e("bookreading", "setReadMode --- mReadWorkMode = " + String.valueOf(mReadWorkMode.isAutoRead()));
        ReadModeName name = readMode.getReadMode();
        // In auto-read, both "open" toggles use one drawable and both "close" toggles the other.
        // The no-click overlay is shown over the auto-play toggles.
        if (name == ReadMode.FACTORY.createAutoRead().getReadMode()) {
            br_tv_preview_autoread_close.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3);
            br_tv_preview_autoread_open.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5);
            br_tv_preview_autoplay_close.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3);
            br_tv_preview_autoplay_open.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5);
            br_v_preview_autoplay_no_click.setVisibility(View.VISIBLE);
        } else if (name == ReadMode.FACTORY.createAutoPlay().getReadMode()) {
            br_tv_preview_autoread_close.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5);
            br_tv_preview_autoread_open.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3);
            br_tv_preview_autoplay_close.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3);
            br_tv_preview_autoplay_open.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5);
            br_v_preview_autoplay_no_click.setVisibility(View.GONE);
        } else if (name == ReadMode.FACTORY.createUnauto().getReadMode()) {
            br_tv_preview_autoread_close.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5);
            br_tv_preview_autoread_open.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3);
            br_tv_preview_autoplay_close.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5);
            br_tv_preview_autoplay_open.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3);
            br_v_preview_autoplay_no_click.setVisibility(View.GONE);
        }
    }

    /**
     * 设置VIP模式
     */
    public void setVipMode(@NotNull PassResult vipMode) {
        mAdapter.setVipMode(vipMode);
    }

    /**
     * For READ works the mode panel is shown and the bottom spacer hidden; any other type reverses
     * both. The adapter also receives the type.
     */
    public void setWorkType(@NotNull BookWorkType bookWorkType) {
        if (bookWorkType == BookWorkType.READ) {
            // The spacer is not bound in bindViews, so it is looked up through the dialog's
            // content view on each call.
            findViewById(R.id.br_rv_bottom_margin).setVisibility(View.GONE);
            br_ll_readmode.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.br_rv_bottom_margin).setVisibility(View.VISIBLE);
            br_ll_readmode.setVisibility(View.GONE);
        }
        mAdapter.setWorkType(bookWorkType);
    }
}
