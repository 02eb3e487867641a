package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.core.R;

/**
 * Binding with no variables and no observables. The only dirty bit is 0x1 from P(), and o() just
 * clears it.
 */
public class SmartRefreshRecyclerBinding extends RefreshRecyclerBinding  {

    @Nullable
    public static final ViewDataBinding.g_2 sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.recyclerView, 1);
    }
    public long mDirtyFlags = -1L;
    public SmartRefreshRecyclerBinding(@Nullable d.j.e_2 bindingComponent, @NonNull View root) {
        // 2 slots: the refresh layout as root at 0 and the recycler at 1.
        this(bindingComponent, root, ViewDataBinding.T(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public SmartRefreshRecyclerBinding(d.j.e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[0]
            );
        this.refreshLayout.setTag(null);

        d0(root);
        P();
    }
    @Override
    public boolean U(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void o() {
        synchronized(this) {
            // There are no expressions to apply, so a pass only clears the flags. After that, L()
            // returns false.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean L() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void P() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        Y();
    }
    @Override
    public boolean e0(int variableId, @Nullable Object variable) {
        // Returns true for every variable id, though nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

}
