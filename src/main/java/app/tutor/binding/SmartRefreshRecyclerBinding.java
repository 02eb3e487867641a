/*
 * Binds a layout made of a SmartRefreshLayout root and one RecyclerView. The constructor maps both
 * views, tags the root and calls invalidateAll(); the pass that follows only clears the dirty bit.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.core.R;

/**
 * Binding with no variables and no observables. The only dirty bit is 0x1 from invalidateAll(), and executeBindings() just
 * clears it.
 */
public class SmartRefreshRecyclerBinding extends RefreshRecyclerBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The RecyclerView is found by id and fills slot 1. Slot 0 is the refresh layout, so
        // mapBindings() is asked for 2 slots.
        sViewsWithIds.put(R.id.recyclerView, 1);
    }
    /**
     * Stays -1 until the constructor's invalidateAll() replaces it with 0x1.
     */
    public long mDirtyFlags = -1L;
    public SmartRefreshRecyclerBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public SmartRefreshRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots are reserved, which is why onFieldChange() has nothing to handle.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[0]
            );
        this.refreshLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so a pass only clears the flags. After that, hasPendingBindings()
            // returns false.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and keeps nothing, since the layout has no variables to store.
        boolean variableSet = true;
            return variableSet;
    }

}
