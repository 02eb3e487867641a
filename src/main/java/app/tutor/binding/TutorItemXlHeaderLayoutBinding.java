/*
 * Binds a header layout for TutorXlBaseBinding around two variables: xlData, whose observable
 * progressText feeds the spoken-count text, and listener, which receives taps on the banner image,
 * the container and the title. Setters and observable changes only set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears those bits under the lock, then rewrites only
 * the views whose bits are set. The bits are 0x1 for xlData or its progressText, 0x2 for listener
 * and 0x4 for a full rebind.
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
import app.tutor.spoken.SpokenViewModel;
import com.lanvifen.tutor.core.main.xl.TutorXlFragment;
import app.tutor.audition.BR;

/**
 * Binds tutor_item_xl_header_layout for TutorXlBaseBinding: the root (slot 0, tagged
 * "layout/tutor_item_xl_header_layout_0") and the 7 views the base class takes, found by
 * their binding_N tags (slots 1 and up) in the base constructor's order. The listener takes the
 * header's taps and xlData's progress text is shown (see executeBindings).
 */
public class TutorItemXlHeaderLayoutBinding extends TutorXlBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView spokenCountText;
    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x4.
     */
    public long mDirtyFlags = -1L;

    public TutorItemXlHeaderLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 and the seven base-class views at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public TutorItemXlHeaderLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local-field count: one observable, progressText, tracked under id 0.
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]);
        this.rootLayout = (LinearLayout) bindings[0];
        // This is the same view the base receives from slot 6; the field only gives it a second
        // name here.
        this.spokenCountText = (TextView) bindings[6];
        this.rootLayout.setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        ((View) bindings[7]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        if (BR.xlData == variableId) {
            // Both casts are unchecked, so a value of the wrong type under either id throws
            // ClassCastException.
            setXlData((SpokenViewModel) variable);
        } else if (BR.listener == variableId) {
            setListener((TutorXlFragment.ExtendedProgramActions) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setXlData(@Nullable SpokenViewModel xlData) {
        this.xlData = xlData;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.xlData);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable TutorXlFragment.ExtendedProgramActions listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the progressText registered in executeBindings. Its change is treated
        // like a new xlData, so only the text is rewritten.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The header's taps go to the listener: the banner to phonetic training, the course box to the sync-reading
     * chapters, the book title to the book picker; the progress text follows xlData.progressText.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The lambdas capture this local, so a tap calls the listener that was current at the last
        // rebind; the 0x2 bit from setListener forces the rebind that swaps in a new one.
        final TutorXlFragment.ExtendedProgramActions actions = listener;
        // 0x6 covers listener (0x2) and full rebind (0x4). setXlData alone gives 0x1, and 0x1 &
        // 0x6 is 0, so the click listeners are left as they were. A null listener clears all
        // three.
        if ((dirtyFlags & 0x6L) != 0) {
            imageView.setOnClickListener(actions == null ? null : v -> actions.openPhoneticTraining());
            container.setOnClickListener(actions == null ? null : v -> actions.openSyncRead());
            titleText.setOnClickListener(actions == null ? null : v -> actions.openSelectBook());
        }
        // 0x5 covers xlData (0x1) and full rebind (0x4). After setListener alone, 0x2 & 0x5 is 0
        // and the text is not touched.
        if ((dirtyFlags & 0x5L) != 0) {
            // Moves the local-field-0 registration to the current progressText and drops the
            // previous one, so changes to an old observable no longer mark this binding dirty.
            updateRegistration(0, xlData == null ? null : xlData.progressText);
            spokenCountText.setText(xlData == null ? null : xlData.progressText.get());
        }
    }
}
