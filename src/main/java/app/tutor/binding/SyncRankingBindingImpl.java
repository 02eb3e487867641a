/*
 * Binds one chapter row. It shows the chapter's lesson name, shows or hides the start-read text
 * depending on whether the read count is positive, and applies a click-scale effect to two views.
 * setChapterEntity stores the entity, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2, meaning a full rebind. executeBindings reads the entity when either
 * bit is set, but applies the click-scale adapter only on a full rebind.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.binding.ClickScaleBindingAdapter;
import app.main.binding.BindingAdapters;
import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.ChapterEntity;

public class SyncRankingBindingImpl extends ItemSyncTextListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 5 and 6 hold the views found by id. The root at slot 0 and the text views at slots
        // 1 to 4 come from the layout's binding markers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_sync, 5);
        sViewsWithIds.put(R.id.tv_ranking_list, 6);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout;

    public SyncRankingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 covers slots 0 to 6, one past the highest id-mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public SyncRankingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.readCountText.setTag(null);
        this.lessonNameText.setTag(null);
        this.startReadButton.setTag(null);
        this.startReadText.setTag(null);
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
            // 2 is the full-rebind bit. It falls inside both the 0x3 mask for the text reads and
            // the 0x2 mask for the click-scale setup.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.chapterEntity == variableId) {
            setChapterEntity((ChapterEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChapterEntity(@Nullable ChapterEntity ChapterEntity) {
        // The entity itself is never observed. Changing it in place updates no view until it is
        // set again or the binding is invalidated.
        this.chapterEntity = ChapterEntity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chapterEntity);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered by this binding, so no field change is ever handled.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvifen.tutor.entity.ChapterEntity chapterEntity = this.chapterEntity;
        java.lang.String chapterEntityLesson_name = null;
        // These defaults apply when the entity is null: no lesson name and a count of 0, which
        // makes the visibility flag false.
        boolean chapterEntityRead_countI0 = false;
        int chapterEntityRead_count = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            if (chapterEntity != null) {
                // read chapterEntity.lesson_name
                chapterEntityLesson_name = chapterEntity.getLesson_name();
                // read chapterEntity.read_count
                chapterEntityRead_count = chapterEntity.getRead_count();
            }


            // read chapterEntity.read_count > 0
            chapterEntityRead_countI0 = (chapterEntityRead_count) > (0);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only on a full rebind, not when just the entity changes.
            ClickScaleBindingAdapter.bindClickScale(this.readCountText, true);
            ClickScaleBindingAdapter.bindClickScale(this.startReadButton, true);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.lessonNameText, chapterEntityLesson_name);
            // The visibility flag goes to startReadText, not to startReadButton.
            BindingAdapters.bindVisible(this.startReadText, chapterEntityRead_countI0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
