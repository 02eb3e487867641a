/*
 * Binds an empty-state layout so that a tap on its root layout calls openSelectBook on the current
 * handler. The constructor creates one PositionClickListener and calls invalidateAll, and
 * executeBindings then attaches the listener to layoutRoot. mDirtyFlags tracks handler changes
 * (bit 0) and full invalidation (bit 1) under synchronized(this).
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

import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.main.xl.TutorXlFragment;

import view.click.PositionClickListener;

public class FragmentTutorXlEmptyBinding extends TutorXlFragmentBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only tv_rv_empty_change is looked up by id, into slot 1; slot 0 is the root
        // LinearLayout.
        sViewsWithIds.put(R.id.tv_rv_empty_change, 1);
    }
    @Nullable
    public final View.OnClickListener mCallback1;
    // dirty flag
    public long mDirtyFlags = -1L;

    public FragmentTutorXlEmptyBinding(@Nullable DataBindingComponent bINDING_COMPONENT, @NonNull View root) {
        // Two slots: 0 for the root and 1 for the text view.
        this(bINDING_COMPONENT, root, ViewDataBinding.mapBindings(bINDING_COMPONENT, root, 2, sIncludes, sViewsWithIds));
    }

    @Override

    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with bit 1, the one that executeBindings checks before
            // attaching the listener.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setTutorHandler(@Nullable TutorXlFragment.ExtendedProgramActions tutorHandler) {
        this.tutorHandler = tutorHandler;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.variableId);
        super.requestRebind();
    }

    @Override

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so this never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.variableId == variableId) {
            setTutorHandler((TutorXlFragment.ExtendedProgramActions) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onItemClick(int position, View extraData) {
        // localize variables for thread safety
        TutorXlFragment.ExtendedProgramActions tutorHandler = this.tutorHandler;
        boolean tutorHandlerJavaLangObjectNull = tutorHandler != null;
        if (tutorHandlerJavaLangObjectNull) {
            tutorHandler.openSelectBook();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 2L) != 0) {
            // The listener goes on the root layout, so a tap anywhere within it counts.
            this.layoutRoot.setOnClickListener(mCallback1);
        }
    }

    public FragmentTutorXlEmptyBinding(DataBindingComponent bINDING_COMPONENT, View root, Object[] bindings) {
        // Slot 0 becomes layoutRoot and slot 1 the text view; a field count of 0 means no
        // observable fields are watched.
        super(bINDING_COMPONENT, root, 0, (LinearLayout) bindings[0], (TextView) bindings[1]);
        this.layoutRoot.setTag(null);
        setRootTag(root);
        mCallback1 = new PositionClickListener(this, 1);
        // Runs after mCallback1 is assigned, so the first binding pass attaches a non-null
        // listener.
        invalidateAll();
    }
    /* flag bit 0 for tutorHandler */
}
