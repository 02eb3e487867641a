/*
 * Connects the homework page's view model to its views and routes taps on those views to a click
 * handler. The constructor collects 36 slots, passes 35 to the base class, and keeps extra
 * references to eight of them. executeBindings reads ten observable fields from detailItem and
 * registers a listener on each in slots 0 to 9, so later changes call onFieldChange. It then
 * writes the texts and visibility. Click listeners are attached on the full-rebind pass, and taps
 * come back through onItemClick, which looks up footerItem at that moment.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import app.main.binding.BindingAdapters;
import tutor.funny.dubbing.SeldaDorViewModel;
import tutor.funny.dubbing.TutorHomeworkFragment;
import app.tutor.audition.BR;
import view.click.PositionClickListener;

/**
 * Binds tutor_fragment_main_hw for AbstractTutorInfoBinding: the root (slot 0, tagged
 * "layout/tutor_fragment_main_hw_0") and the 35 views the base class takes, found by
 * their binding_N tags (slots 1 and up) in the base constructor's order.
 * Texts: 10 titleField, 12 chapterTitle, 18 secondProgressLabel, 29 progressLabel, 30 nameField,
 * 31 descriptionField. Shown when: 21 visibleFlag, 8 isLoadingFlag, 32 hasVipFlag, 27 isVipFlag,
 * 19 (retry) !isVipFlag. Clicks go to the footer item (TutorHomeworkFragment.ClickHandler) by
 * position: 1 unit list, 2 try read, 3 sync read, 4 rate, 5 listen start, 6 word start, 7 word
 * progress, 8 more dubbing, 9 retry.
 * Dirty bits: 0x1..0x200 the ten observed fields, 0x400 detailItem, 0x800 footerItem, 0x1000 all.
 */
public class TutorFragmentMainHwBinding extends AbstractTutorInfoBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    /**
     * Second references to slots that are also passed to the base class. executeBindings attaches
     * click listeners through them and sets visibility on mboundView8 and mboundView19.
     */
    public final ImageView mboundView2, mboundView3, mboundView4, mboundView5, mboundView7, mboundView8, mboundView9;
    public final RelativeLayout mboundView19;
    public long mDirtyFlags = -1L;

    public TutorFragmentMainHwBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 slots: the root at 0 and tagged views at 1 to 35.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }

    public TutorFragmentMainHwBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observed-field slots, one for each observable that executeBindings
        // registers under ids 0 to 9.
        super(bindingComponent, root, 10
                , (FrameLayout) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (ImageView) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (TextView) bindings[10]
                , (ConstraintLayout) bindings[11]
                , (TextView) bindings[12]
                , (LinearLayout) bindings[13]
                , (RelativeLayout) bindings[14]
                , (RelativeLayout) bindings[15]
                , (LinearLayout) bindings[16]
                , (TextView) bindings[17]
                , (TextView) bindings[18]
                , (RelativeLayout) bindings[19]
                , (LinearLayout) bindings[20]
                , (ConstraintLayout) bindings[21]
                , (TextView) bindings[22]
                , (ConstraintLayout) bindings[23]
                , (ConstraintLayout) bindings[24]
                , (TextView) bindings[25]
                , (RelativeLayout) bindings[26]
                , (RecyclerView) bindings[27]
                , (NestedScrollView) bindings[28]
                , (TextView) bindings[29]
                , (TextView) bindings[30]
                , (TextView) bindings[31]
                , (TextView) bindings[32]
                , (TextView) bindings[33]
                , (TextView) bindings[34]
                , (TextView) bindings[35]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears every binding tag in one loop. Slots 1 to 35 all hold views here because the
        // layout has no includes.
        for (int i = 1; i <= 35; i++) {
            ((View) bindings[i]).setTag(null);
        }
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView7 = (ImageView) bindings[7];
        this.mboundView8 = (ImageView) bindings[8];
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView19 = (RelativeLayout) bindings[19];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing, because 0x1000 alone makes executeBindings
            // redo both the field block and the listener block.
            mDirtyFlags = 0x1000L;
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
        // detailItem and footerItem are the only variables. A mismatched type fails with
        // ClassCastException, and any other id returns false.
        if (BR.detailItem == variableId) {
            setDetailItem((SeldaDorViewModel) variable);
        } else if (BR.footerItem == variableId) {
            setFooterItem((TutorHomeworkFragment.ClickHandler) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setDetailItem(@Nullable SeldaDorViewModel detailItem) {
        this.mDetailItem = detailItem;
        synchronized (this) {
            // 0x400 falls inside the 0x17ff mask, so a new view model causes all ten fields to be
            // re-read and re-registered.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.detailItem);
        super.requestRebind();
    }

    @Override
    public void setFooterItem(@Nullable TutorHomeworkFragment.ClickHandler footerItem) {
        // Read at click time, so no rebind of the views is needed.
        this.mFooterItem = footerItem;
        synchronized (this) {
            // 0x800 is outside both masks that executeBindings tests, so the bit is only cleared
            // there.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.footerItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object notices (BR._all) for ids 0 to 9 count. ObservableField and
        // ObservableBoolean report their set calls with that id.
        if (fieldId != BR._all || localFieldId < 0 || localFieldId > 9) {
            return false;
        }
        synchronized (this) {
            // Each field id maps to one bit. For example chapterTitle, registered as id 8, sets 1L
            // << 8 = 0x100, which lies inside 0x17ff. Returning true makes the base class request
            // a rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a change that arrives during this pass sets
            // fresh bits and leads to another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Read once into a local, so every field below comes from the same view model even if
        // setDetailItem runs meanwhile.
        SeldaDorViewModel item = mDetailItem;
        // 0x17ff is 0x1000 | 0x400 | 0x3ff: the full-rebind bit, detailItem and the ten field
        // bits. Any one of them redoes the whole block, not just the view whose field changed.
        if ((dirtyFlags & 0x17ffL) != 0) {
            // With no view model every field resolves to null, so the texts are set to null and
            // every visibility value below becomes false.
            ObservableField<String> titleField = item == null ? null : item.titleField;
            ObservableBoolean visibleFlag = item == null ? null : item.visibleFlag;
            ObservableField<String> progressLabel = item == null ? null : item.progressLabel;
            ObservableField<String> nameField = item == null ? null : item.nameField;
            ObservableField<String> descriptionField = item == null ? null : item.descriptionField;
            ObservableBoolean isLoadingFlag = item == null ? null : item.isLoadingFlag;
            ObservableBoolean hasVipFlag = item == null ? null : item.hasVipFlag;
            ObservableField<String> secondProgressLabel = item == null ? null : item.secondProgressLabel;
            ObservableField<String> chapterTitle = item == null ? null : item.chapterTitle;
            ObservableBoolean isVipFlag = item == null ? null : item.isVipFlag;
            // Slot numbers here must match the bit numbers onFieldChange uses. Passing null drops
            // the listener left on the previous view model's field.
            updateRegistration(0, titleField);
            updateRegistration(1, visibleFlag);
            updateRegistration(2, progressLabel);
            updateRegistration(3, nameField);
            updateRegistration(4, descriptionField);
            updateRegistration(5, isLoadingFlag);
            updateRegistration(6, hasVipFlag);
            updateRegistration(7, secondProgressLabel);
            updateRegistration(8, chapterTitle);
            updateRegistration(9, isVipFlag);
            TextViewBindingAdapter.setText(this.textView1, titleField == null ? null : titleField.get());
            TextViewBindingAdapter.setText(this.textView2, chapterTitle == null ? null : chapterTitle.get());
            TextViewBindingAdapter.setText(this.textView4, secondProgressLabel == null ? null : secondProgressLabel.get());
            TextViewBindingAdapter.setText(this.textView7, progressLabel == null ? null : progressLabel.get());
            TextViewBindingAdapter.setText(this.textView8, nameField == null ? null : nameField.get());
            TextViewBindingAdapter.setText(this.textView9, descriptionField == null ? null : descriptionField.get());
            // A null observable counts as false, so these views get false when detailItem is null
            // or the field holds no observable.
            BindingAdapters.bindVisible(this.readWordBackground, visibleFlag != null && visibleFlag.get());
            BindingAdapters.bindVisible(this.mboundView8, isLoadingFlag != null && isLoadingFlag.get());
            BindingAdapters.bindVisible(this.textView10, hasVipFlag != null && hasVipFlag.get());
            // The list and the mboundView19 row get opposite values. For example, isVipFlag false
            // or missing gives the list false and the row true.
            boolean hasDubbing = isVipFlag != null && isVipFlag.get();
            BindingAdapters.bindVisible(this.seldaDorList, hasDubbing);
            BindingAdapters.bindVisible(this.mboundView19, !hasDubbing);
        }
        // Listeners are created only on the full-rebind pass, which is the first bind after
        // construction or invalidateAll. They do not capture footerItem, so a later setFooterItem
        // still takes effect.
        if ((dirtyFlags & 0x1000L) != 0) {
            // linearLayout1 and mboundView2 share position 1, and relativeLayout1 and mboundView5
            // share position 4, so each pair triggers the same handler method.
            this.linearLayout1.setOnClickListener(new PositionClickListener(this, 1));
            this.mboundView2.setOnClickListener(new PositionClickListener(this, 1));
            this.mboundView3.setOnClickListener(new PositionClickListener(this, 2));
            this.mboundView4.setOnClickListener(new PositionClickListener(this, 3));
            this.relativeLayout1.setOnClickListener(new PositionClickListener(this, 4));
            this.mboundView5.setOnClickListener(new PositionClickListener(this, 4));
            this.mboundView7.setOnClickListener(new PositionClickListener(this, 5));
            this.mboundView9.setOnClickListener(new PositionClickListener(this, 6));
            this.relativeLayout2.setOnClickListener(new PositionClickListener(this, 7));
            this.seldaDorMore.setOnClickListener(new PositionClickListener(this, 8));
            this.mboundView19.setOnClickListener(new PositionClickListener(this, 9));
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Copied into a local once per tap. With no handler set, the tap is dropped.
        TutorHomeworkFragment.ClickHandler handler = mFooterItem;
        if (handler == null) {
            return;
        }
        // Positions match those given to the listeners in executeBindings. Any value outside 1 to
        // 9 falls through without a call.
        switch (position) {
            case 1:
                handler.onUnitListClick();
                break;
            case 2:
                handler.onTryReadClick();
                break;
            case 3:
                handler.onSyncStartClick();
                break;
            case 4:
                handler.onRateClick();
                break;
            case 5:
                handler.onListenStartClick();
                break;
            case 6:
                handler.onWordStartClick();
                break;
            case 7:
                handler.onWordProgressClick();
                break;
            case 8:
                handler.onMoreDubbingClick();
                break;
            case 9:
                handler.onRetry();
                break;
        }
    }
}
