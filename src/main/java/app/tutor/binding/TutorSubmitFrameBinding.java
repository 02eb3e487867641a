/*
 * Binds a submit screen inside a frame-layout root. An included dialog layout becomes a child
 * binding, and the one variable, a ShareViewModel, is passed to that child through setResult
 * whenever it changes or everything is invalidated. Invalidation, pending checks, the lifecycle
 * owner and binding passes all cascade to the child, so the child is refreshed within this
 * binding's pass.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tutor.audition.BR;

public class TutorSubmitFrameBinding extends app.tutor.binding.ImageTripleBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are 8 slots: 0 is the root, 1 the container of the included dialog layout, 3 that
        // layout's binding, and 2 and 4 to 7 are views found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1,
                new String[]{"tutor_dialog_submit"},
                new int[]{3},
                new int[]{
                        com.lanvifen.tutor.core.R.layout.tutor_dialog_submit}
        );
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.title_bg, 2);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.tutor_submit_suc_1_iv, 4);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.tutor_submit_suc_2_iv, 5);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.tutor_submit_bottom_bg, 6);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.emiter_point, 7);
    }

    @NonNull
    public final android.widget.FrameLayout rootLayout;

    public TutorSubmitFrameBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public TutorSubmitFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The title bar in slot 2 is wrapped by a static bind only when the slot is non-null;
        // otherwise null is passed.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[7]
                , bindings[2] != null ? app.ui.binding.TitleBarBinding.bind((android.view.View) bindings[2]) : null
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[5]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.includedSubmit = (app.tutor.binding.ResultBaseBinding) bindings[3];
        // includedSubmit must be assigned before invalidateAll runs below, because invalidateAll
        // dereferences it.
        setContainedBinding(this.includedSubmit);
        this.emiterPoint.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies inside mask 0x3, so a full rebind also pushes the view model, which may
            // still be null, into the child.
            mDirtyFlags = 0x2L;
        }
        includedSubmit.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedSubmit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // viewModel is the layout's only variable; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((app.share.ShareViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same lifecycle owner so it can observe LiveData.
        includedSubmit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable app.share.ShareViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Worked case: on a clean binding this leaves the flags at 0x1, which ANDed with mask
            // 0x3 is non-zero, so the next pass calls includedSubmit.setResult with the new model.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.share.ShareViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {
            this.includedSubmit.setResult(viewModel);
        }
        // Runs the child's pending bindings in every pass, even when no bit here was set, so
        // changes made directly on the child are also flushed.
        executeBindingsOn(includedSubmit);
    }

    // dirty flag: 0x1 view model, 0x2 rebind all
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Nullable
    public final app.tutor.binding.ResultBaseBinding includedSubmit;

}
