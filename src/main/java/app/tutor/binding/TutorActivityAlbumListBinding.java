/*
 * Builds the album list binding from an inflated view. The view tree is scanned into a three-slot
 * array, the cast views go to the base constructor, and the marker tags are cleared. With no
 * variables and no observed fields, the one dirty bit only records that a first bind is still
 * pending.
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
import android.widget.TextView;

/**
 * Binds tutor_activity_album_list for TutorBaseBinding: the root (slot 0, tagged
 * "layout/tutor_activity_album_list_0") and the 2 views the base class takes, found by
 * their binding_N tags (slots 1 and up) in the base constructor's order. The
 * layout has no variables.
 */
public class TutorActivityAlbumListBinding extends TutorBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    public long mDirtyFlags = -1L;

    public TutorActivityAlbumListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array size: slot 0 for the root, slots 1 and 2 for the tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public TutorActivityAlbumListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed-field slots, which matches onFieldChange ignoring every change.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tags after lookup leaves no binding markers on the views once they are
        // mapped.
        this.rootLayout.setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit. executeBindings has nothing to apply and just clears it, after
            // which hasPendingBindings reports false.
            mDirtyFlags = 0x1L;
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
        // There are no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
