/*
 * Binds a layout to a DubbingListViewModel and shows its difficulty text in tvTitle. The
 * constructor maps the views and calls invalidateAll(). After that, setViewModel() ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings() then takes and clears those bits under the
 * lock and rewrites the title when any of them is set. setVariable() accepts only BR.viewModel and
 * refuses every other variable id.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;
import app.seldador.list.DubbingListViewModel;

import com.lanvifen.tutor.core.R;

/**
 * Shows the view model's difficulty string in tvTitle. Bit 0x1 is the difficulty field (slot
 * 0), 0x2 the view model and 0x4 a full rebind; 0x7 covers all three.
 */
public class DifficultyBinding extends TutorRadioGroupBinding {
    /**
     * Null tells mapBindings() that this layout has no included layouts to bind.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = new SparseIntArray();

    // views that have an id but no binding expression, keyed to their binding index
    static {
        viewsWithIds.put(R.id.rg_difficulty, 2);
        viewsWithIds.put(R.id.ra_easy, 3);
        viewsWithIds.put(R.id.ra_middle, 4);
        viewsWithIds.put(R.id.ra_difficulty, 5);
    }

    @NonNull
    public final RelativeLayout rootLayout;
    /**
     * Starts with every bit set. The constructor's invalidateAll() replaces it with 4 before the
     * first pass.
     */
    public long mDirtyFlags = -1L;

    public DifficultyBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 makes mapBindings() return an array with indices 0 to 5: 0 is the root, 1 is
        // tvTitle, and 2 to 5 are the ids listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    public DifficultyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // One observable-field slot, matching the single case 0 in onFieldChange().
        super(bindingComponent, root, 1
                , (android.widget.RadioButton) bindings[5]
                , (android.widget.RadioButton) bindings[3]
                , (android.widget.RadioButton) bindings[4]
                , (android.widget.RadioGroup) bindings[2]
                , (android.widget.TextView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first executeBindings() writes tvTitle even though no
        // variable has been set yet.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Shares the lock with executeBindings(), so a bit set while a pass is reading and
        // clearing the flags is not lost.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists. Any other slot number returns false and schedules nothing.
        switch (localFieldId) {
            case 0:
                return onChangeDifficultyName((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeDifficultyName(ObservableField<java.lang.String> DifficultyName, int fieldId) {
        // Only a BR._all notification, which ObservableField.set() sends, marks the field dirty.
        // Any other property id returns false and leaves the flags unchanged.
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
            // Reading and clearing happen in one locked step. A bit set after this point stays in
            // mDirtyFlags for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String DifficultyName = null;
        DubbingListViewModel viewModel = this.viewModel;

        // Any of the three bits refreshes the title. For example, setViewModel() sets 0x2, and 0x2
        // & 0x7 is non-zero. With a null view model, DifficultyName stays null and tvTitle
        // receives null text.
        if ((dirtyFlags & 0x7L) != 0) {
            // The view model's difficulty is a plain string, so nothing is registered for it.
            if (viewModel != null) {
                DifficultyName = viewModel.getDifficulty();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, DifficultyName);
        }
    }

    @Override
    public void setViewModel(@Nullable DubbingListViewModel ViewModel) {
        // The field is stored before the bit is set, so the pass that the bit triggers reads the
        // new model.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        // requestRebind() only schedules a pass. tvTitle changes when executeBindings() runs.
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for BR.viewModel. Any other id is left unset and reported as false.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((DubbingListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

}
