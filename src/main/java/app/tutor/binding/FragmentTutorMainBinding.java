/*
 * Wires the tutor main screen's clickable views to a TutorMainFragmentHandler through
 * position-numbered click listeners. The constructor casts the mapped views into the parent's
 * fields, creates seven PositionClickListener instances numbered 1 to 7, and calls invalidateAll
 * so that the next executeBindings pass attaches them. A click comes back into onItemClick with
 * its position, which reads the current navigator and calls the matching handler method. The
 * listeners are therefore attached once, while the navigator can be swapped at any time.
 * mDirtyFlags, guarded by synchronized(this), records what has changed between setNavigator,
 * invalidateAll and executeBindings.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.tutor.audition.BR;
import com.airbnb.lottie.LottieAnimationView;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.main.TutorMainFragment;
import com.google.android.material.appbar.AppBarLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

import view.click.PositionClickListener;

public class FragmentTutorMainBinding extends TutorMainFragmentBinding implements PositionClickListener.ItemClickCallback {

    /**
     * This layout has no included layouts, so mapBindings resolves nothing through includes.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 8 to 23 are listed here; slots 0
     * to 7, the root and the seven clickable views, are read by the constructor, which clears
     * their tags.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coordinator, 8);
        sViewsWithIds.put(R.id.appbar_layout, 9);
        sViewsWithIds.put(R.id.ll_tutor_inappbar, 10);
        sViewsWithIds.put(R.id.rl_tutor_top, 11);
        sViewsWithIds.put(R.id.tv_tutor_name, 12);
        sViewsWithIds.put(R.id.tv_pk_title, 13);
        sViewsWithIds.put(R.id.tv_pk_enter, 14);
        sViewsWithIds.put(R.id.iv_pk_arrow, 15);
        sViewsWithIds.put(R.id.view_divider, 16);
        sViewsWithIds.put(R.id.magic_indicator, 17);
        sViewsWithIds.put(R.id.view_pager, 18);
        sViewsWithIds.put(R.id.view_line, 19);
        sViewsWithIds.put(R.id.rl_tutor_top_float, 20);
        sViewsWithIds.put(R.id.tv_tutor_name_floating, 21);
        sViewsWithIds.put(R.id.rl_guide_word, 22);
        sViewsWithIds.put(R.id.tv_guide_word, 23);
    }
    @NonNull
    public final RelativeLayout mRoot;
    @Nullable
    public final View.OnClickListener mCallback6;
    @Nullable
    public final View.OnClickListener mCallback4;
    @Nullable
    public final View.OnClickListener mCallback2;
    @Nullable
    public final View.OnClickListener mCallback7;
    @Nullable
    public final View.OnClickListener mCallback5;
    @Nullable
    public final View.OnClickListener mCallback3;
    @Nullable
    public final View.OnClickListener mCallback1;
    // dirty flag
    public long mDirtyFlags = -1L;

    public FragmentTutorMainBinding(@Nullable DataBindingComponent bINDING_COMPONENT, @NonNull View root) {
        // 24 is the size of the bindings array, one slot for each index 0 to 23 used above and in
        // the three-argument constructor.
        this(bINDING_COMPONENT, root, ViewDataBinding.mapBindings(bINDING_COMPONENT, root, 24, sIncludes, sViewsWithIds));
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
            // Assigns rather than ORs, replacing any pending bits with bit 1, the only bit
            // executeBindings acts on. The navigator itself is still read at click time.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setNavigator(@Nullable TutorMainFragment.TutorMainFragmentHandler navigator) {
        this.navigator = navigator;
        synchronized (this) {
            // Bit 0 is set under the same lock that executeBindings uses to read and clear the
            // flags, so a change that races with a binding pass is seen by the next pass.
            mDirtyFlags |= 1L;
        }
        // Observers of the navigator property id are notified after the field has already been
        // updated.
        notifyPropertyChanged(BR.variableId);
        super.requestRebind();
    }

    @Override

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the field count is 0), so a field change never
        // triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.variableId is accepted; any other id returns false, telling the caller that the
        // variable does not belong to this layout. A value of the wrong type fails at the cast
        // with ClassCastException.
        if (BR.variableId == variableId) {
            setNavigator((TutorMainFragment.TutorMainFragmentHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onItemClick(int position, View extraData) {
        // Positions follow the listener numbering in the constructor. Positions 1 and 4 call
        // onOralStarClick, 2 and 5 call onAchievementClick, 3 calls onArenaClick, 6 calls
        // onPanelClick and 7 calls onGuideClick; any other position does nothing. For example, a
        // tap on ivTabIcon3, wired to position 1, ends in onOralStarClick.
        switch(position) {
            case 1:
                {
                    // localize variables for thread safety
                    TutorMainFragment.TutorMainFragmentHandler navigator = this.navigator;
                    // A click that arrives before setNavigator has supplied a handler, or after
                    // the handler was set to null, is ignored.
                    boolean navigatorJavaLangObjectNull = navigator != null;
                    if (navigatorJavaLangObjectNull) {
                        navigator.onOralStarClick();
                    }
                    break;
                }
            case 2:
                {
                    // localize variables for thread safety
                    TutorMainFragment.TutorMainFragmentHandler navigator = this.navigator;
                    boolean navigatorJavaLangObjectNull = navigator != null;
                    if (navigatorJavaLangObjectNull) {
                        navigator.onAchievementClick();
                    }
                    break;
                }
            case 3:
                {
                    // localize variables for thread safety
                    TutorMainFragment.TutorMainFragmentHandler navigator = this.navigator;
                    boolean navigatorJavaLangObjectNull = navigator != null;
                    if (navigatorJavaLangObjectNull) {
                        navigator.onArenaClick();
                    }
                    break;
                }
            case 4:
                {
                    // localize variables for thread safety
                    TutorMainFragment.TutorMainFragmentHandler navigator = this.navigator;
                    boolean navigatorJavaLangObjectNull = navigator != null;
                    if (navigatorJavaLangObjectNull) {
                        navigator.onOralStarClick();
                    }
                    break;
                }
            case 5:
                {
                    // localize variables for thread safety
                    TutorMainFragment.TutorMainFragmentHandler navigator = this.navigator;
                    boolean navigatorJavaLangObjectNull = navigator != null;
                    if (navigatorJavaLangObjectNull) {
                        navigator.onAchievementClick();
                    }
                    break;
                }
            case 6:
                {
                    // localize variables for thread safety
                    TutorMainFragment.TutorMainFragmentHandler navigator = this.navigator;
                    boolean navigatorJavaLangObjectNull = navigator != null;
                    if (navigatorJavaLangObjectNull) {
                        navigator.onPanelClick();
                    }
                    break;
                }
            case 7:
                {
                    // localize variables for thread safety
                    TutorMainFragment.TutorMainFragmentHandler navigator = this.navigator;
                    boolean navigatorJavaLangObjectNull = navigator != null;
                    if (navigatorJavaLangObjectNull) {
                        navigator.onGuideClick();
                    }
                    break;
                }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a setter running during the
            // view updates sets fresh bits for a later pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 2L) != 0) {
            // Each view pairs with a position: ivBackground 6, animationView 7, ivTabIcon1 2,
            // ivTabIcon2 5, ivTabIcon3 1, ivTabIcon4 4, layoutContent 3.
            this.ivBackground.setOnClickListener(mCallback6);
            this.animationView.setOnClickListener(mCallback7);
            this.ivTabIcon1.setOnClickListener(mCallback2);
            this.ivTabIcon2.setOnClickListener(mCallback5);
            this.ivTabIcon3.setOnClickListener(mCallback1);
            this.ivTabIcon4.setOnClickListener(mCallback4);
            this.layoutContent.setOnClickListener(mCallback3);
        }
    }

    public FragmentTutorMainBinding(DataBindingComponent bINDING_COMPONENT, View root, Object[] bindings) {
        // Each slot is cast to the type the parent expects. For example, slot 9 is appbar_layout
        // and slot 18 is view_pager per sViewsWithIds, and slots 1 to 7 are the seven clickable
        // views.
        super(bINDING_COMPONENT, root, 0, (AppBarLayout) bindings[9], (CoordinatorLayout) bindings[8], (ImageView) bindings[6],
                (LottieAnimationView) bindings[7], (ImageView) bindings[15], (LinearLayout) bindings[10], (MagicIndicator) bindings[17],
                (RelativeLayout) bindings[22], (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[11], (ConstraintLayout) bindings[20],
                (ImageView) bindings[2], (ImageView) bindings[5], (ImageView) bindings[1], (ImageView) bindings[4], (TextView) bindings[23],
                (TextView) bindings[14], (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[21], (View) bindings[16],
                (View) bindings[19], (ViewPager) bindings[18]);
        // Tags on the bound views and the root are set to null once the views have been looked up.
        this.ivBackground.setTag(null);
        this.animationView.setTag(null);
        // Slot 0 is the layout root, kept here as mRoot.
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.layoutContent.setTag(null);
        this.ivTabIcon1.setTag(null);
        this.ivTabIcon2.setTag(null);
        this.ivTabIcon3.setTag(null);
        this.ivTabIcon4.setTag(null);
        // setRootTag associates this binding with root so that it can be fetched from the view
        // later.
        setRootTag(root);
        // Each listener carries its position and reports clicks to this object's onItemClick.
        // Creating them once here keeps the same instances attached across rebinds.
        mCallback6 = new PositionClickListener(this, 6);
        mCallback4 = new PositionClickListener(this, 4);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback7 = new PositionClickListener(this, 7);
        mCallback5 = new PositionClickListener(this, 5);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback1 = new PositionClickListener(this, 1);
        // Called last, after the listeners exist, so the scheduled executeBindings sees bit 1 and
        // attaches non-null listeners.
        invalidateAll();
    }
    /* flag bit 0 for navigator */
}
