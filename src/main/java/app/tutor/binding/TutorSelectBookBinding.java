/*
 * Declares the view holder for a book-selection screen: eleven final view references fixed at
 * construction, a bindable action handler, and abstract setters for the handler and a view model.
 * No field here holds the view model, so storing it and updating the views is left to the
 * subclass.
 */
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

public abstract class TutorSelectBookBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivSelectBook;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final RelativeLayout layoutTutorExpandHint;
    @NonNull
    public final RelativeLayout rlTitleBar;
    @NonNull
    public final RecyclerView rvGrade;
    @NonNull
    public final ImageView ivHideHint;
    @NonNull
    public final ImageView toolsIvExpandHint;
    @NonNull
    public final TextView tvBook;
    @NonNull
    public final TextView tvHigh;
    @NonNull
    public final TextView tvMiddle;
    @NonNull
    public final TextView tvPrimary;

    /**
     * Starts null until assigned and is marked for change notification.
     */
    @Bindable
    public TutorSelectBookNewAct.ActionHandler handler;

    /**
     * The views arrive by position. Four ImageViews, four TextViews and two RelativeLayouts share
     * types, so swapped arguments of one type compile and bind the wrong views.
     */
    public TutorSelectBookBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivSelectBook, ImageView ivClose, RelativeLayout layoutTutorExpandHint
            , RelativeLayout rlTitleBar, RecyclerView rvGrade, ImageView ivHideHint
            , ImageView toolsIvExpandHint, TextView tvBook, TextView tvHigh
            , TextView tvMiddle, TextView tvPrimary) {
        // super runs first; _localFieldCount sizes ViewDataBinding's table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivSelectBook = ivSelectBook;
        this.ivClose = ivClose;
        this.layoutTutorExpandHint = layoutTutorExpandHint;
        this.rlTitleBar = rlTitleBar;
        this.rvGrade = rvGrade;
        this.ivHideHint = ivHideHint;
        this.toolsIvExpandHint = toolsIvExpandHint;
        this.tvBook = tvBook;
        this.tvHigh = tvHigh;
        this.tvMiddle = tvMiddle;
        this.tvPrimary = tvPrimary;
    }

    public abstract void setHandler(@Nullable TutorSelectBookNewAct.ActionHandler handler);

    public abstract void setViewModel(@Nullable BookListViewModel viewModel);
}
