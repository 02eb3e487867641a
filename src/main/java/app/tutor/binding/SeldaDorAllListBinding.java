/*
 * Wires the back image of the tabbed list screen to an exit handler. The full pass after
 * invalidateAll (bit 0x2) attaches one position-tagged click listener, and each click reads the
 * current listener field and calls goBack on it. setListener, reached through the BR.handler
 * variable id, stores the handler and marks bit 0x1. No view binding reads 0x1, so a new handler
 * takes effect at the next click without touching any view.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.seldador.dubbinglist.SeldaDorAllListActivity;
import net.lucode.hackware.magicindicator.MagicIndicator;
import view.click.PositionClickListener;

public class SeldaDorAllListBinding extends SeldaDorAllListBaseBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Title, indicator and pager are found by id at indexes 2 to 4. The root (0) and back
        // image (1) come from layout tags, which together fill the 5 slots given to mapBindings.
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.magicIndicator, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    @Nullable
    public final View.OnClickListener mCallback1;
    @NonNull
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public SeldaDorAllListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public SeldaDorAllListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (MagicIndicator) bindings[3],
                (TextView) bindings[2], (ViewPager) bindings[4]);
        this.backImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Id 1 is passed, but onItemClick ignores the id, so any click routed here ends in goBack.
        mCallback1 = new PositionClickListener(this, 1);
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
            // Overwrites the flags with 0x2, the only bit executeBindings tests.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onItemClick(int id, View sourceView) {
        // listener
        SeldaDorAllListActivity.ExitHandler listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        // Reading the field once keeps the null check and the goBack call on the same object, even
        // if setListener runs in between.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.goBack();
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The listener is bound under the BR.handler id, and setListener notifies with BR.handler
        // to match.
        if (BR.handler == variableId) {
            setListener((SeldaDorAllListActivity.ExitHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable SeldaDorAllListActivity.ExitHandler Listener) {
        this.listener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidation reattaches the click listener. After setListener alone the
        // flags are 0x1, and this pass changes nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            this.backImage.setOnClickListener(mCallback1);
        }
    }
}
