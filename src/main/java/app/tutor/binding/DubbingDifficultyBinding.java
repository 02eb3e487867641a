/*
 * Binds a layout whose root is a FrameLayout holding a RadioGroup with three RadioButtons, and has
 * no variables or observed fields, so it tracks a single dirty bit. The constructor pulls the five
 * views out of the layout through mapBindings, hands the group and buttons to RadioGroupBinding,
 * and marks the binding dirty. executeBindings then only clears that bit, because nothing is
 * written to the views.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvifen.tutor.core.R;

public class DubbingDifficultyBinding extends RadioGroupBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {

        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root
        // and these four ids fill slots 1 to 4, which is why the constructor passes a size of 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.radio_group, 1);
        sViewsWithIds.put(R.id.rb_primary, 2);
        sViewsWithIds.put(R.id.rb_middle, 3);
        sViewsWithIds.put(R.id.rb_high, 4);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public DubbingDifficultyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public DubbingDifficultyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the plain tag the root carried in the layout once mapBindings has used it to find
        // the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag here. hasPendingBindings reports it as a pending rebind
                // until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
