/*
 * Shows a chapter entity's title, switches its read-count text on or off and turns on click
 * scaling for two views. setEntity() sets bit 0x1 and the constructor's invalidateAll() sets 0x2.
 * executeBindings() reads the entity again under either bit, but applies click scaling only under
 * 0x2. No observable fields are registered, so changes inside a ChapterEntity appear only after
 * setEntity() is called again.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ClickScaleBindingAdapter;
import app.tutor.audition.BR;
import app.main.binding.BindingAdapters;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.ChapterEntity;

public class TutorArticleChapterBindingImpl extends ChapterItemBinding2
 {

    /**
     * Null, so mapBindings() gets no included-layout table.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 5, the button row, is found by id and is never written.
        sViewsWithIds.put(R.id.ll_tutor_aretical_btn, 5);
    }

    public TutorArticleChapterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }


    public TutorArticleChapterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 since there are no observables. The casts must follow the
        // parameter order of ChapterItemBinding2's constructor.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (LinearLayout) bindings[5]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                );
        // Clears the tags of the five bound views after mapping; slot 5 is left as is.
        this.lessonNameText.setTag(null);
        this.readCountText.setTag(null);
        this.startReadText.setTag(null);
        this.chapter.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone matches both masks in executeBindings() (0x3 and 0x2). The first pass therefore applies
            // click scaling and the entity values, even while entity is null.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Also true after setEntity() alone, which still has work to do under mask 0x3.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.entity is accepted; any other id returns false.
        if (BR.entity == variableId) {
            setEntity((com.lanvifen.tutor.entity.ChapterEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEntity(@Nullable ChapterEntity Entity) {
        // Bit 0x1 lies in mask 0x3 but not 0x2. A new entity therefore rewrites the title and
        // read-count visibility without applying click scaling again.
        this.entity = Entity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables, edits made in place to the entity are not seen until
        // setEntity() runs again.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot of the flags and clears them under the lock, so a later setEntity()
        // starts a fresh pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int entityReadCount = 0;
        boolean readCountTextBooleanViewVISIBLEViewGONE = false;
        java.lang.String entityChapterTitle = null;
        com.lanvifen.tutor.entity.ChapterEntity entity = this.entity;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null entity leaves the count at 0 and the title null, so the title is cleared
                // and bindVisible gets false.
                if (entity != null) {
                    // read entity.read_count
                    entityReadCount = entity.getRead_count();
                    // read entity.chapter_title
                    entityChapterTitle = entity.getChapter_title();
                }

                // read entity.read_count > 0
                readCountTextBooleanViewVISIBLEViewGONE = (entityReadCount) > (0);
        }
        // Click scaling is applied only on the pass invalidateAll() starts, not again for each new entity.
        if ((dirtyFlags & 0x2L) != 0) {
            ClickScaleBindingAdapter.bindClickScale(this.lessonNameText, (java.lang.Boolean)true);
            ClickScaleBindingAdapter.bindClickScale(this.chapter, (java.lang.Boolean)true);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // bindVisible receives read_count > 0: a count of 5 passes true, and 0 or a negative
            // count passes false.
            BindingAdapters.bindVisible(this.readCountText, readCountTextBooleanViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, entityChapterTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
