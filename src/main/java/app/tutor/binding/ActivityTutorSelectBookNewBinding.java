/*
 * Holds the select-book screen's views and its two bound variables, so the activity can reach them
 * after the concrete subclass inflates the layout. The activity passes handler and viewModel
 * through the abstract setters, and the getters read back the protected fields that only the
 * subclass writes. The constructor only copies the views that the subclass located, in the order
 * it passes them.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.books.stage.BookListViewModel;
import com.lanvifen.tutor.core.textbooks.books.TutorNewSelectBookAct;

/**
 * View references and bound variables for the book selection screen
 * (tutor_activity_new_select_book): TutorNewSelectBookBinding does the binding work.
 */
public abstract class ActivityTutorSelectBookNewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHideExpandHint;
    @NonNull
    public final RelativeLayout layoutTutorExpandHint;
    @NonNull
    public final RadioButton rbTitleGrade;
    @NonNull
    public final RelativeLayout rlTitleBar;
    @NonNull
    public final RecyclerView rvBooks;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView toolsIvExpandHint;
    /**
     * Null until a handler has been set, and protected, so screens read it through getHandler.
     */
    @Bindable
    protected TutorNewSelectBookAct.ExpandHintHelper handler;
    /**
     * Null until a view model has been set; screens read it through getViewModel.
     */
    @Bindable
    protected BookListViewModel viewModel;

    /**
     * Views arrive in field order. ivHideExpandHint, ivClose and toolsIvExpandHint are all
     * ImageView, so swapping two of them compiles but points each field at the wrong view.
     */
    protected ActivityTutorSelectBookNewBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivHideExpandHint, RelativeLayout layoutTutorExpandHint,
            RadioButton rbTitleGrade, RelativeLayout rlTitleBar, RecyclerView rvBooks,
            ImageView ivClose, ImageView toolsIvExpandHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHideExpandHint = ivHideExpandHint;
        this.layoutTutorExpandHint = layoutTutorExpandHint;
        this.rbTitleGrade = rbTitleGrade;
        this.rlTitleBar = rlTitleBar;
        this.rvBooks = rvBooks;
        this.ivClose = ivClose;
        this.toolsIvExpandHint = toolsIvExpandHint;
    }

    /**
     * Abstract because the concrete binding decides how the value reaches the layout.
     */
    public abstract void setHandler(@Nullable TutorNewSelectBookAct.ExpandHintHelper handler);

    @Nullable
    public TutorNewSelectBookAct.ExpandHintHelper getHandler() {
        return handler;
    }

    public abstract void setViewModel(@Nullable BookListViewModel viewModel);

    @Nullable
    public BookListViewModel getViewModel() {
        return viewModel;
    }
}
