/*
 * Hand-written data binding for the unit list screen that ties a UnitSelectViewModel's title and a
 * ClickHandler to the views. Setters and observable changes set bits in mDirtyFlags and request a
 * rebind, and executeBindings reads and clears those bits to decide what to push to the views. Bit
 * 0x1 is a title value change, 0x2 is a new unitInfo, 0x4 is new unitData and 0x8 is a full
 * invalidation. Two PositionClickListener instances route the back and top-layout clicks into
 * onItemClick, which calls the current handler.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.audition.BR;
import view.click.PositionClickListener;
import app.tutor.unit.UnitSelectViewModel;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.textbooks.unit.TutorUnitListActivity;

import androidx.databinding.DataBindingComponent;

public class TutorUnitListBinding extends AbstractTutorUnitListBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views with no binding expression get fixed slots 4 to 8 in the array that mapBindings
        // fills; slots 0 to 3 are the tagged views.
        sViewsWithIds.put(R.id.rl_tutor_unit_list_title, 4);
        sViewsWithIds.put(R.id.tv_unit_list, 5);
        sViewsWithIds.put(R.id.iv_tutor_choose_book_left, 6);
        sViewsWithIds.put(R.id.iv_tutor_choose_book_right, 7);
        sViewsWithIds.put(R.id.rv_unit_name, 8);
    }

    // views
    @NonNull
    public final LinearLayout mboundView0;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public TutorUnitListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the size of the bindings array, one slot for each view index from 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public TutorUnitListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves observer slot 0, which onFieldChange and
        // updateRegistration use for the title observable.
        super(bindingComponent, root, 1
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[1]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[4]
                , (RecyclerView) bindings[8]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
        );
        // Clearing the tags that mapBindings used to find these views leaves them free for other
        // code.
        this.mBackView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mTopLayout.setTag(null);
        this.mEmptyText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new PositionClickListener(this, 2);
        mCallback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any earlier bits, because 0x8 already forces
            // every section of executeBindings to run.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.unitInfo == variableId) {
            setUnitInfo((TutorUnitListActivity.ClickHandler) variable);
        } else if (BR.unitData == variableId) {
            setUnitData((UnitSelectViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setUnitInfo(@Nullable TutorUnitListActivity.ClickHandler UnitInfo) {
        this.mUnitInfo = UnitInfo;
        synchronized (this) {
            // Only the flag is set; the handler is read at click time, and 0x2 alone does not
            // rerun any section of executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.unitInfo);
        super.requestRebind();
    }

    @Override
    public void setUnitData(@Nullable UnitSelectViewModel UnitData) {
        this.mUnitData = UnitData;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.unitData);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only observed field; any other id is reported as not handled.
                return onChangeTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeTitle(ObservableField<String> UnitDataTitle, int fieldId) {
        // ObservableField.set notifies with BR._all: that marks the binding dirty.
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the flags under the lock means a change that arrives while
            // binding sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UnitSelectViewModel unitData = mUnitData;
        String unitDataTitle = null;
        ObservableField<String> unitDataTitle1 = null;

        // 0xd combines 0x1, 0x4 and 0x8, so a title change, new unitData or a full invalidation
        // re-reads the title; for example a new unitData gives 0x4 & 0xd = 0x4, which is nonzero.
        if ((dirtyFlags & 0xdL) != 0) {



                if (unitData != null) {
                    // read unitData.title
                    unitDataTitle1 = unitData.getBookTitle();
                }
                // Points observer slot 0 at the current title observable so that later set() calls
                // on it arrive in onFieldChange.
                updateRegistration(0, unitDataTitle1);


                if (unitDataTitle1 != null) {
                    // read unitData.title.get()
                    unitDataTitle = unitDataTitle1.get();
                }
        }
        // The listeners never change, so they are attached only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mBackView.setOnClickListener(mCallback1);
            this.mTopLayout.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null title, from missing unitData or an empty observable, is passed on unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mEmptyText, unitDataTitle);
        }
    }

    @Override
    public final void onItemClick(int position, View v) {
        switch (position) {
            case 1: {
                // unitInfo != null
                boolean unitInfoJavaLangObjectNull = false;
                // unitInfo
                TutorUnitListActivity.ClickHandler unitInfo = mUnitInfo;

                // The handler is read at click time, so a later setUnitInfo takes effect without a
                // rebind, and a click with no handler does nothing.
                unitInfoJavaLangObjectNull = (unitInfo) != (null);
                if (unitInfoJavaLangObjectNull) {

                    unitInfo.onBackClick();
                }
                break;
            }
            case 2: {
                // unitInfo != null
                boolean unitInfoJavaLangObjectNull = false;
                // unitInfo
                TutorUnitListActivity.ClickHandler unitInfo = mUnitInfo;

                unitInfoJavaLangObjectNull = (unitInfo) != (null);
                if (unitInfoJavaLangObjectNull) {

                    unitInfo.openBookSelector();
                }
                break;
            }
        }
    }

    /**
     * Dirty flags of the pending bindings.
     */
    public long mDirtyFlags = -1;

}
