/*
 * Binds one chapter entity to a list row. setChapter stores the chapter and marks bit 0x1, and
 * invalidateAll marks 0x2. Either bit makes executeBindings copy the lesson name into its text
 * view and pass "read count is non-zero" to BindingAdapters.bindVisible. The chapter is read as a
 * plain object with no observable registration, so the row changes only when setChapter or
 * invalidateAll runs again. Each read and write of the dirty word in this class happens inside
 * synchronized (this).
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.main.binding.BindingAdapters;
import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.ChapterEntity;

public class ChapterItemBinding extends ChapterItemBaseBinding {

    /**
     * Starts with every bit set, so hasPendingBindings reports work even before the constructor's
     * invalidateAll narrows the flags to 0x2.
     */
    public long mDirtyFlags = -1;
    @NonNull
    public final RelativeLayout rootLayout;
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 3 of the bindings array is found by this view id. Index 0 is the root and indexes
        // 1 and 2 are tagged views, which is why mapBindings is asked for 4 slots.
        sViewsWithIds.put(R.id.tv_start_read, 3);
    }

    public ChapterItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ChapterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable slots exist, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.rootLayout = (RelativeLayout) bindings[0];


        // Clears the layout tags that mapBindings used to locate these views. startReadText was
        // found by id, so it has no such tag to clear.
        this.rootLayout.setTag(null);

        this.lessonNameText.setTag(null);
        this.readCountText.setTag(null);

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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. 0x2 on its own falls inside the 0x3 mask, so the next
            // pass rebinds every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the chapter variable id is accepted. Any other id returns false so the caller knows
        // nothing was set.
        if (BR.chapter == variableId) {
            setChapter((ChapterEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setChapter(@Nullable ChapterEntity Chapter) {
        this.chapter = Chapter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chapter);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the flags under the lock means a setChapter that lands during
            // this pass marks the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // chapter.lessonName
        java.lang.String chapterLessonName = null;
        // chapter.readCount != 0
        boolean hasReadCount = false;
        // chapter.readCount
        int chapterReadCount1 = 0;
        // chapter
        ChapterEntity chapter = this.chapter;


        if ((dirtyFlags & 0x3L) != 0) {

            if ((chapter) != (null)) {


                chapterReadCount1 = chapter.getRead_count();
                chapterLessonName = chapter.getLesson_name();
            }


            // With no chapter the count stays 0, so hasReadCount is false. A chapter with read
            // count 5 gives true.
            hasReadCount = (chapterReadCount1) != (0);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.lessonNameText, chapterLessonName);
            BindingAdapters.bindVisible(this.readCountText, hasReadCount);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered by this binding, so a field change can never require a
        // rebind.
        return false;
    }
}
