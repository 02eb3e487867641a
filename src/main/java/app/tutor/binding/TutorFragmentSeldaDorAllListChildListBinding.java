/*
 * Binds a bar (topicLayout) and a RecyclerView for DubbingTopicBinding around one variable,
 * topicModel, and has no observable fields to watch. The constructor maps three tagged views,
 * clears their tags and marks a full rebind. executeBindings attaches the bar's click listener
 * only on that full rebind. The listener reads mTopicModel when the bar is tapped, not when it is
 * bound, so a later setTopicModel changes what a tap does without touching any view. A tap before
 * any model is set does nothing.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.tutor.audition.BR;

/**
 * Binds tutor_fragment_funny_dubbing_all_list_child_list for DubbingTopicBinding: the root (slot 0, tagged
 * "layout/tutor_fragment_funny_dubbing_all_list_child_list_0") and the 2 views the base class takes, found by
 * their binding_N tags (slots 1 and up) in the base constructor's order. The
 * variable is stored and notified; the bar (topicLayout) calls its openSelectList() when tapped.
 */
public class TutorFragmentSeldaDorAllListChildListBinding extends DubbingTopicBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    /**
     * All bits are set at first, but the constructor's invalidateAll replaces them with 0x2; 0x1
     * marks a new topicModel and 0x2 a full rebind.
     */
    public long mDirtyFlags = -1L;

    public TutorFragmentSeldaDorAllListChildListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0 and the two views handed to the base at 1 and 2; no included
        // layouts and no id-only views are looked up.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public TutorFragmentSeldaDorAllListChildListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the local-field count: nothing observable is registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (RecyclerView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The tags have already served mapBindings; clearing them leaves each view with a null
        // tag.
        this.rootLayout.setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        if (BR.topicModel == variableId) {
            // The cast is unchecked, so a value of another type passed under BR.topicModel throws
            // ClassCastException.
            setTopicModel((app.seldador.list.DubbingListFragment.SelectListHandler) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setTopicModel(@Nullable app.seldador.list.DubbingListFragment.SelectListHandler topicModel) {
        this.mTopicModel = topicModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.topicModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-rebind bit attaches the listener. After setTopicModel alone, dirtyFlags is
        // 0x1, and 0x1 & 0x2 is 0, so the flags are cleared and nothing here changes.
        if ((dirtyFlags & 0x2L) != 0) {
            // the bar's tap: topicModel.openSelectList()
            this.topicLayout.setOnClickListener(v -> {
                if (mTopicModel != null) mTopicModel.openSelectList();
            });
        }
    }
}
