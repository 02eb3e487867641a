/*
 * Binds the select-book layout by collecting its views into a seven-slot array and handing them to
 * the base class, keeping only the root LinearLayout itself. It declares no binding variables, so
 * its binding work reduces to a dirty flag: invalidateAll raises it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is set.
 */
package app.college.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.college.core.R;

import androidx.databinding.DataBindingComponent;

public class SelectBookBinding extends BaseLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes   = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();


    @NonNull
    public final LinearLayout rootLayout;
    /**
     * Starts at -1 so bindings already count as pending before the constructor's invalidateAll
     * sets it to 1.
     */
    public long mDirtyFlags = -1L;


    static {
        // Maps each view id to its slot in the array built by mapBindings; slot 0 is not listed
        // here and is read as the root layout.
        sViewsWithIds.put(R.id.rl_title_bar, 1);
        sViewsWithIds.put(R.id.title_iv_left, 2);
        sViewsWithIds.put(R.id.tv_middle, 3);
        sViewsWithIds.put(R.id.rv_grade, 4);
        sViewsWithIds.put(R.id.tv_book, 5);
        sViewsWithIds.put(R.id.iv_select_book, 6);
    }

    public SelectBookBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public SelectBookBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order of the base constructor's parameters, not slot order: 6,
        // 1, 4, 2, 5, 3.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (RelativeLayout) bindings[1],
                (RecyclerView) bindings[4], (ImageView) bindings[2], (TextView) bindings[5], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

}
