package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct;

import app.books.stage.BookListViewModel;

/**
 * Base for the book selection layout binding. It keeps the title bar, list and text views as final
 * fields, and a subclass implements the handler and view model setters.
 */
public abstract class TutorSelectBookBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final RelativeLayout layoutTitleBar;
    @NonNull
    public final RecyclerView rvBooks;
    @NonNull
    public final ImageView ivExpandHint;
    @NonNull
    public final TextView tvStageName;
    @NonNull
    public final TextView tvContinuation;
    @NonNull
    public final TextView tvCogradient;
    @NonNull
    public final TextView tvExpandHint;

    /**
     * Null until setHandler is called.
     */
    @Bindable
    public TutorSelectBookNewAct.ActionHandler handler;

    /**
     * Views arrive by position. Swapping two arguments of the same type compiles but crosses the
     * fields.
     */
    public TutorSelectBookBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivBack, ImageView ivClose, RelativeLayout layoutTitleBar
            , RelativeLayout layoutExpandHint, RecyclerView rvBooks, ImageView ivExpandHint
            , ImageView toolsIvExpandHint, TextView tvStageName, TextView tvContinuation
            , TextView tvCogradient, TextView tvExpandHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivClose = ivClose;
        this.layoutTitleBar = layoutTitleBar;
        this.rvBooks = rvBooks;
        this.ivExpandHint = ivExpandHint;
        this.tvStageName = tvStageName;
        this.tvContinuation = tvContinuation;
        this.tvCogradient = tvCogradient;
        this.tvExpandHint = tvExpandHint;
    }

    public abstract void setHandler(@Nullable TutorSelectBookNewAct.ActionHandler handler);

    /**
     * Implementations must accept null.
     */
    public abstract void setViewModel(@Nullable BookListViewModel viewModel);
}
