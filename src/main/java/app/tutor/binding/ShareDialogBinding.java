/*
 * Binds a share dialog whose platform list comes from an included layout with its own binding.
 * shareInfo (bit 0x2) goes into the include's setScoreModel, shareOptions (bit 0x4) goes into its
 * setResultModel, and invalidateAll (0x8) sends both. The include is attached through
 * setContainedBinding. This class forwards invalidateAll, hasPendingBindings, the lifecycle owner
 * and every executeBindings pass to it, so parent and child refresh together.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.share2.ShareHelper2;
import app.share2.SharePlatformViewModel;
import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;

public class ShareDialogBinding extends ShareDialogBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Declares that the root (index 0) includes tutor_layout_share_platform, whose binding
        // lands at index 1. The cancel text found by id takes index 2, which fills the 3 slots.
        sIncludes.setIncludes(0, new String[]{"tutor_layout_share_platform"}, new int[]{1}, new int[]{R.layout.tutor_layout_share_platform});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_share_cancel, 2);
    }

    public long mDirtyFlags = -1;
    @NonNull
    public final LinearLayout rootLayout;

    public ShareDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ShareDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0, which onFieldChange routes to
        // onChangeShareLayout.
        super(bindingComponent, root, 1, (TutorLayoutSharePlatformBinding) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];


        this.rootLayout.setTag(null);

        // Makes the included binding send its rebind requests to this binding, so both run in one
        // pass.
        setContainedBinding(includedShare);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, because this binding's pass is what
        // executes the include.
        if (includedShare.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies inside both 0xa and 0xc, so the next pass hands both variables to the
            // include.
            mDirtyFlags = 0x8;
        }
        // The include is invalidated too, so its own views rebind and not only the values passed
        // into it.
        includedShare.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; any other slot returns false and causes no rebind.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeShareLayout((TutorLayoutSharePlatformBinding) object, fieldId);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData inside the included layout is observed with the same owner.
        includedShare.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // shareInfo is bound under BR.handler and shareOptions under BR.viewModel, and each setter
        // notifies with the same id.
        if (BR.handler == variableId) {
            setShareInfo((ShareHelper2) variable);
        } else if (BR.viewModel == variableId) {
            setShareOptions((SharePlatformViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShareInfo(@Nullable ShareHelper2 ShareInfo) {
        this.shareInfo = ShareInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setShareOptions(@Nullable SharePlatformViewModel ShareOptions) {
        this.shareOptions = ShareOptions;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public final boolean onChangeShareLayout(TutorLayoutSharePlatformBinding ShareLayout, int fieldId) {
        // A whole-object change in slot 0 marks 0x1. Neither 0xa nor 0xc contains 0x1, so only the
        // final executeBindingsOn call acts on it.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // shareInfo
        ShareHelper2 shareInfo = this.shareInfo;
        // shareOptions
        SharePlatformViewModel shareOptions = this.shareOptions;

        // 0xa means shareInfo changed or a full invalidation is pending. Setting only shareOptions
        // (0x4) skips this block and reaches setResultModel below.
        if ((dirtyFlags & 0xaL) != 0) {

            this.includedShare.setScoreModel(shareInfo);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.includedShare.setResultModel(shareOptions);
        }
        // Runs on every pass, so the include's own pending bindings execute in this same pass.
        ViewDataBinding.executeBindingsOn(includedShare);
    }

}
