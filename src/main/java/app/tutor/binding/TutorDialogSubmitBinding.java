/*
 * Sets up the submit dialog's binding from its inflated root. Ten tagged slots are collected, nine
 * views go to the base class, and the root is kept. The single variable, result, is stored and
 * announced through BR.result. executeBindings then clears its dirty bit without changing any
 * view.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.share.ShareViewModel;
import com.lanvifen.tutor.customview.RiseNumberTextView;
import app.tutor.audition.BR;

/**
 * Binds tutor_dialog_submit for ResultBaseBinding: the root (slot 0, tagged
 * "layout/tutor_dialog_submit_0") and the 9 views the base class takes, found by
 * their binding_N tags (slots 1 and up) in the base constructor's order. The
 * variables are stored and notified; the layout binds no expression to them.
 */
public class TutorDialogSubmitBinding extends ResultBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    public long mDirtyFlags = -1L;

    public TutorDialogSubmitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root at 0 and the nine base-class views at 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public TutorDialogSubmitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order. A layout whose tagged views
        // differ in type or order fails here with ClassCastException.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (RiseNumberTextView) bindings[2]
                , (LinearLayout) bindings[3]
                , (RiseNumberTextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (ImageView) bindings[7]
                , (View) bindings[8]
                , (RelativeLayout) bindings[9]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        ((View) bindings[7]).setTag(null);
        ((View) bindings[8]).setTag(null);
        ((View) bindings[9]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit and 0x1 the result bit. Either one keeps
            // hasPendingBindings true until executeBindings runs.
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
        // Only BR.result is accepted. Any other id returns false, so the caller knows the variable
        // is not in this layout.
        if (BR.result == variableId) {
            setResult((ShareViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setResult(@Nullable ShareViewModel result) {
        // The base class's result field is what getters of this binding return. The dirty bit and
        // the notification follow, so observers of BR.result hear about the change.
        this.result = result;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.result);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered (localFieldCount 0), so every change callback is
        // ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
