/*
 * Binds the book selection screen's two clickable views to a TutorSelectBookNewAct.ActionHandler.
 * The layout has no observable fields, so the only work executeBindings() does is attach the two
 * click listeners on a full rebind. Each listener carries a source id back to onItemClick(), which
 * looks up the current handler at click time. As a result, setHandler() only stores the handler,
 * and the bit it sets changes no view. setViewModel() keeps nothing.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;
import app.books.stage.BookListViewModel;
import view.click.PositionClickListener;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct;

/**
 * Binds the book selection screen to an ActionHandler. Bit 0x1 is the handler and 0x4 is a full
 * rebind from invalidateAll(); setViewModel sets no bit.
 */
public class SelectBookBinding extends TutorSelectBookBinding implements PositionClickListener.ItemClickCallback {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = new SparseIntArray();

    // views that have an id but no binding expression, keyed to their binding index
    static {
        // Ids here map to indices 3 to 11. Indices 0 to 2 of the bindings array come from the
        // layout's other views, and 0 is the root.
        viewsWithIds.put(R.id.rl_title_bar, 3);
        viewsWithIds.put(R.id.layout_tutor_expand_hint, 4);
        viewsWithIds.put(R.id.tools_iv_expand_hint, 5);
        viewsWithIds.put(R.id.tv_primary, 6);
        viewsWithIds.put(R.id.tv_middle, 7);
        viewsWithIds.put(R.id.tv_high, 8);
        viewsWithIds.put(R.id.rv_grade, 9);
        viewsWithIds.put(R.id.tv_book, 10);
        viewsWithIds.put(R.id.iv_select_book, 11);
    }

    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final View.OnClickListener mSelectClickListener;
    @Nullable
    public final View.OnClickListener mBackClickListener;
    /**
     * Starts with every bit set until the constructor's invalidateAll() narrows it to 4.
     */
    public long mDirtyFlags = -1L;

    public SelectBookBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 covers indices 0 to 11, one past the highest index used in viewsWithIds and the casts
        // below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }

    public SelectBookBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // There are 0 observable-field slots, so onFieldChange() never marks anything dirty.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]);
        this.ivHideHint.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivClose.setTag(null);
        setRootTag(root);
        // listeners
        mSelectClickListener = new PositionClickListener(this, 1);
        // Source id 1 goes to onClose() and 2 to hideExpandHint(). The attach step later gives
        // mSelectClickListener to ivClose and mBackClickListener to ivHideHint.
        mBackClickListener = new PositionClickListener(this, 2);
        // Sets the full-rebind bit, so the first pass attaches both listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 drops a pending handler bit, which executeBindings() never tests anyway.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero slots nothing is ever registered, so this always returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only the full-rebind bit is checked. A pass caused by setHandler() alone (0x1) leaves
        // the views untouched, because the listeners already call back into this binding.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivHideHint.setOnClickListener(mBackClickListener);
            this.ivClose.setOnClickListener(mSelectClickListener);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The handler is read when the click happens, so a handler set after the listeners were
        // attached is still reached. With no handler the click is dropped, and an unknown id is
        // ignored.
        switch (sourceId) {
            case 2: {
                TutorSelectBookNewAct.ActionHandler handler1 = this.handler;
                if (handler1 != null) {
                    handler1.hideExpandHint();
                }
                break;
            }
            case 1: {
                TutorSelectBookNewAct.ActionHandler handler1 = this.handler;
                if (handler1 != null) {
                    handler1.onClose();
                }
                break;
            }
        }
    }

    @Override
    public void setHandler(@Nullable TutorSelectBookNewAct.ActionHandler Handler) {
        this.handler = Handler;
        synchronized (this) {
            // Sets 0x1, which executeBindings() does not test. hasPendingBindings() still reports
            // true until the next pass clears it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    /**
     * The body is empty: the view model is neither stored nor bound, and no rebind is requested.
     * setVariable() still reports BR.viewModel as set.
     */
    @Override
    public void setViewModel(@Nullable BookListViewModel ViewModel) {
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false only for ids other than BR.handler and BR.viewModel.
        boolean variableSet = true;
        if (BR.handler == variableId) {
            setHandler((TutorSelectBookNewAct.ActionHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((BookListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

}
