/*
 * Wraps the inflated dubbing screen. The constructor maps five tagged slots, passes four views to
 * the base class, keeps the root, then marks everything dirty. The listener and view model setters
 * each store their value, set a dirty bit and notify observers. executeBindings only clears the
 * bits, so setting either variable changes no view here.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import app.seldador.shared.SharedDubbingViewModel;
import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.tutor.core.seldador.answer.SeldaDorDoActivity;
import com.lanvifen.tutor.customview.SwitchLanguageView;
import app.tutor.audition.BR;

/**
 * Binds tutor_activity_funny_dubbing for SeldaDorDoBaseBinding: the root (slot 0, tagged
 * "layout/tutor_activity_funny_dubbing_0") and the 4 views the base class takes, found by
 * their binding_N tags (slots 1 and up) in the base constructor's order. The
 * variables are stored and notified; the layout binds no expression to them.
 */
public class TutorActivitySeldaDorBinding extends SeldaDorDoBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    public long mDirtyFlags = -1L;

    public TutorActivitySeldaDorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at 0 and the player, list, language switch and text view at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public TutorActivitySeldaDorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CustomVVP) bindings[1]
                , (RecyclerView) bindings[2]
                , (SwitchLanguageView) bindings[3]
                , (AppCompatTextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits are 0x1 listener, 0x2 viewModel and 0x4 full rebind. invalidateAll replaces the
            // flags rather than ORing, because the full-rebind bit covers the others.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Dispatches by BR id. A known id given a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.listener == variableId) {
            setListener((SeldaDorDoActivity.BackHandler) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((SharedDubbingViewModel) variable);
        } else {
            // false tells the caller this layout has no such variable.
            return false;
        }
        return true;
    }

    @Override
    public void setListener(@Nullable SeldaDorDoActivity.BackHandler listener) {
        this.mListener = listener;
        synchronized (this) {
            // Done under the lock because hasPendingBindings and executeBindings read and reset
            // the same flags under it.
            mDirtyFlags |= 0x1L;
        }
        // Observers registered on this binding hear the change through BR.listener. requestRebind
        // then schedules executeBindings, which here only clears the bits.
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable SharedDubbingViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x2 keeps a viewModel change apart from a listener change (0x1) in the flags.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
