/*
 * Connects the self history screen to an included share row. The constructor maps 18 slots, hands
 * 17 to the base class, and links slot 7's nested binding to this one. Each of the three setters
 * stores its value, sets one dirty bit and requests a rebind. executeBindings forwards model and
 * history to the nested binding only when their bits or the full-rebind bit are set. invalidateAll
 * and hasPendingBindings also reach into the nested binding.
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
import app.tutor.audition.BR;

import com.lanvifen.tutor.core.R;

/**
 * Binds tutor_activity_funny_dubbing_self_history for SeldaDorSelfHistoryBinding: the root (slot
 * 0, tagged "layout/tutor_activity_funny_dubbing_self_history_0") and the 17 views the base class
 * takes, found by their binding_N tags (slots 1 and up) in the base constructor's order;
 * itemBinding is the included share row, which gets model and history. The other variables are
 * stored and notified.
 */
public class TutorActivitySeldaDorSelfHistoryBinding extends SeldaDorSelfHistoryBinding {

    /**
     * 18 matches the slot count given to mapBindings. The static block records that slot 0, the
     * root, includes tutor_layout_share_platform, and that its binding lands in slot 7.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(18);
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    static {
        sIncludes.setIncludes(0, new String[] {"tutor_layout_share_platform"}, new int[] {7},
                new int[] {R.layout.tutor_layout_share_platform});
    }

    @NonNull
    public final LinearLayout rootLayout;
    public long mDirtyFlags = -1L;

    public TutorActivitySeldaDorSelfHistoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    public TutorActivitySeldaDorSelfHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 7 holds the included layout's binding object rather than a view, so it is cast to
        // PkScoreBinding and is left out of the tag clearing below.
        super(bindingComponent, root, 0
                , (com.lanvifen.tutor.customview.LikeView) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (androidx.core.widget.NestedScrollView) bindings[4]
                , (com.lanvifen.tutor.customview.VideoView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (PkScoreBinding) bindings[7]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
                , (View) bindings[16]
                , (View) bindings[17]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        ((View) bindings[3]).setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        // Slot 7 gets no setTag. Instead the nested binding is linked to this one, so its own
        // rebind requests are routed through this binding.
        setContainedBinding(this.itemBinding);
        ((View) bindings[8]).setTag(null);
        ((View) bindings[9]).setTag(null);
        ((View) bindings[10]).setTag(null);
        ((View) bindings[11]).setTag(null);
        ((View) bindings[12]).setTag(null);
        ((View) bindings[13]).setTag(null);
        ((View) bindings[14]).setTag(null);
        ((View) bindings[15]).setTag(null);
        ((View) bindings[16]).setTag(null);
        ((View) bindings[17]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit over 0x1 viewModel, 0x2 model and 0x4 history. The nested
            // binding is invalidated too, so its views are redone as well.
            mDirtyFlags = 0x8L;
        }
        itemBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included row counts as pending here, even when this binding's own
        // flags are clear.
        return itemBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts three variables and returns false for any other id.
        if (BR.viewModel == variableId) {
            setViewModel((app.seldador.result.SeldaDorResultViewModel) variable);
        } else if (BR.model == variableId) {
            setModel((app.share2.SharePlatformViewModel) variable);
        } else if (BR.history == variableId) {
            setHistory((com.lanvifen.tutor.core.seldador.self.SeldaDorSelfHistoryActivity.ShareActionListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable app.seldador.result.SeldaDorResultViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x1 falls in neither mask that executeBindings tests (0xa, 0xc), so a viewModel
            // change alone forwards nothing to the row.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setModel(@Nullable app.share2.SharePlatformViewModel model) {
        this.mModel = model;
        synchronized (this) {
            // 0x2 lies inside 0xa (0x2 | 0x8).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setHistory(@Nullable com.lanvifen.tutor.core.seldador.self.SeldaDorSelfHistoryActivity.ShareActionListener history) {
        this.mHistory = history;
        synchronized (this) {
            // 0x4 lies inside 0xc (0x4 | 0x8).
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.history);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and reset under the lock, so a setter that runs during this pass sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The included share row gets the platform flags (model) and the share listener (history).
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: after setModel alone the flags are 0x2. 0x2 & 0xa is non-zero and 0x2 & 0xc
            // is zero, so only setResultModel runs. After invalidateAll (0x8) both calls run, null
            // values included.
            this.itemBinding.setResultModel(this.mModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.itemBinding.setScoreModel(this.mHistory);
        }
        // Runs the row's pending bindings now, inside this pass, instead of waiting for its own
        // scheduled rebind.
        executeBindingsOn(this.itemBinding);
    }
}
