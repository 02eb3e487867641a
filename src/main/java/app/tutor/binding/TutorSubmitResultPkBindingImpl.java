/*
 * Implements the PK result binding, whose loss and success views sit behind view stubs that may
 * not be inflated yet. Setters record dirty bits. Each pass forwards the click handler as the stub
 * variable callback and the result model as the stub variable viewModel to each inflated stub's
 * binding, then runs that binding's pending work. The result model is exposed under the id
 * BR.viewModel, both in setVariable and in its change notification.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tutor.audition.BR;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;

public class TutorSubmitResultPkBindingImpl extends app.tutor.binding.AbstractTutorSubmitResultPkBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 holds the success stub and slot 2 the loss stub. The constructor passes
        // bindings[2] as stubLose and bindings[1] as stubSuccess, matching this table and the
        // superclass parameter order.
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.stub_success, 1);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.stub_lose, 2);
    }

    @NonNull
    public final android.widget.FrameLayout rootLayout;

    public TutorSubmitResultPkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public TutorSubmitResultPkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[2])
                , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[1])
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The proxies use their containing binding when a stub inflates, to bind the inflated
        // layout.
        this.stubLose.setContainingBinding(this);
        this.stubSuccess.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside both masks 0x5 and 0x6, so a full rebind pushes both the handler and
            // the model to any stub already inflated.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // listener and viewModel are the two variables of this layout; any other id returns false.
        if (BR.listener == variableId) {
            setListener((TutorSubmitResultPkActivity.ResultClickHandler) variable);
        } else if (BR.viewModel == variableId) {
            setResultModel((app.pk.ResultViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setListener(@Nullable TutorSubmitResultPkActivity.ResultClickHandler Listener) {
        this.listener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public void setResultModel(@Nullable app.pk.ResultViewModel ResultModel) {
        this.resultModel = ResultModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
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
        TutorSubmitResultPkActivity.ResultClickHandler listener = this.listener;
        app.pk.ResultViewModel resultModel = this.resultModel;

        // Mask 0x5 matches when the listener changed (0x1) or on a full rebind (0x4). Stubs not
        // yet inflated are skipped. The stubs' layouts name it callback.
        if ((dirtyFlags & 0x5L) != 0) {
            if (stubLose.isInflated()) {
                stubLose.getBinding().setVariable(BR.callback, listener);
            }
            if (stubSuccess.isInflated()) {
                stubSuccess.getBinding().setVariable(BR.callback, listener);
            }
        }
        // Worked case: after only setResultModel on a clean binding the flags are 0x2. Since 0x2 &
        // 0x5 is 0 the callback block is skipped, and since 0x2 & 0x6 is 2 only the model is
        // forwarded.
        if ((dirtyFlags & 0x6L) != 0) {
            if (stubLose.isInflated()) {
                stubLose.getBinding().setVariable(BR.viewModel, resultModel);
            }
            if (stubSuccess.isInflated()) {
                stubSuccess.getBinding().setVariable(BR.viewModel, resultModel);
            }
        }
        // the stubs only have bindings once they are inflated
        if (stubLose.getBinding() != null) {
            // An inflated stub's binding is run on every pass regardless of the flags, so its own
            // pending changes are flushed with this one.
            executeBindingsOn(stubLose.getBinding());
        }
        if (stubSuccess.getBinding() != null) {
            executeBindingsOn(stubSuccess.getBinding());
        }
    }

    // dirty flag: 0x1 listener, 0x2 result model, 0x4 rebind all
    public long mDirtyFlags = 0xffffffffffffffffL;

}
