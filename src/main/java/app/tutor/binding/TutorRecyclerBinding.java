/*
 * Binds a layout made of a root FrameLayout and one RecyclerView, with no variables or observed
 * fields, so each binding pass only clears the pending flag. The RecyclerView goes to the parent
 * class, while the root is kept here.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;

import androidx.databinding.DataBindingComponent;

public class TutorRecyclerBinding extends TutorFragmentMainXlBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // rv takes slot 1 after the root's slot 0, hence the count of 2 passed to mapBindings.
        sViewsWithIds.put(R.id.rv, 1);
    }

    // views
    @NonNull
    public final FrameLayout rootLayout;

    public long dirtyFlags = -1L;
    public TutorRecyclerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public TutorRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing is observed, so onFieldChange has no slot to handle.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit value 1 is the only flag; it just marks a pass as due.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    public void executeBindings() {
        // Clearing the flag is the whole pass. hasPendingBindings then stays false until
        // invalidateAll runs again.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    /* flag mapping
    flag 0 (0x1L): null
    flag mapping end*/
}
