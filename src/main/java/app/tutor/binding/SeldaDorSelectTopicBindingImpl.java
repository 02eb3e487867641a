/*
 * Wires one dismiss control in a topic-selection layout to a popup-dismiss handler. There are no
 * observable fields, so onFieldChange() always returns false. The constructor maps four view
 * slots, builds a single PositionClickListener and calls invalidateAll(), whose 0x2 bit makes the
 * first executeBindings() attach that listener to dismissView. Later setHandler() calls only store
 * the handler, and onItemClick() fetches it when the click happens.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;
import view.click.PositionClickListener;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity;
import com.lanvifen.tutor.customview.FlowTag;

public class SeldaDorSelectTopicBindingImpl extends SeldaDorSelectTopicBinding implements PositionClickListener.ItemClickCallback {

    /**
     * Null, so mapBindings() gets no included-layout table.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 and 3, the flow container and the FlowTag, are found by id. Slots 0 and 1 are the
     * root and the dismiss image.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rl_topic_flow, 2);
        sViewsWithIds.put(R.id.ft_topic_flow, 3);
    }

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener clickListener;

    public SeldaDorSelectTopicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, 0 to 3, enough for the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }


    public SeldaDorSelectTopicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing here is observed.
        super(bindingComponent, root, 0
                , (FlowTag) bindings[3]
                , (ImageView) bindings[1]
                , (RelativeLayout) bindings[2]
                );
        // The two bound views' tags are cleared after mapping.
        this.dismissView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new PositionClickListener(this, 1);
        // Replaces the all-ones initial value of mDirtyFlags with 0x2 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit executeBindings() tests. The listener is attached on this pass and is not
            // reattached when the handler changes.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True even when only the handler bit is set, although that pass writes nothing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.handler is accepted; any other id returns false and stores nothing.
        boolean variableSet = true;
        if (BR.handler == variableId) {
            setHandler((SeldaDorSelectListActivity.PopupDismissHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable SeldaDorSelectListActivity.PopupDismissHandler Handler) {
        this.handler = Handler;
        synchronized (this) {
            // This raises only flag 0, which executeBindings() ignores. The listener reads this.handler at click
            // time instead.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to handle.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared in one locked step before the single check below.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.dismissView.setOnClickListener(clickListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int index, android.view.View view) {
            // localize variables for thread safety
            SeldaDorSelectListActivity.PopupDismissHandler handler = this.handler;
            // handler != null
            boolean handlerJavaLangObjectNull = false;

            // The index is not checked, because the one listener always means dismiss. With no
            // handler set, the click is dropped.
            handlerJavaLangObjectNull = (handler) != (null);
            if (handlerJavaLangObjectNull) {
                handler.dismissPopup();
            }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
