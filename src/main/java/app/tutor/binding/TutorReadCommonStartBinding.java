/*
 * Binds the reading start screen. Seven text views for prompt style, speed and start each get a
 * click callback whose source id routes through onItemClick to one EventHandler method. The screen
 * also includes a score layout whose binding is a child of this one: invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each pass through to it, and the
 * activity listener is handed down to it as its event handler. The title bar and the non-VIP goal
 * score layout are wrapped by plain static bind methods instead of data binding.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tutor.audition.BR;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;

public class TutorReadCommonStartBinding extends app.tutor.binding.ReadCommonStartBinding implements app.tutor.generated.callback.OnItemClickCallback.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are 23 slots: 0 to 8 are tagged views, 9, 10 and 12 to 22 come from the id table
        // below, and 11 is the included score layout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        // The layout included inside slot 1 is mapped into slot 11 as a ReadScoreBindingBase
        // instance.
        sIncludes.setIncludes(1,
                new String[]{"tutor_activity_common_start_vip_goal_score_ll"},
                new int[]{11},
                new int[]{
                        com.lanvifen.tutor.core.R.layout.tutor_activity_common_start_vip_goal_score_ll}
        );
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.title_bg, 9);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.not_vip_goal_score_ll, 10);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.prompt_style_tv, 12);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.prompt_seekbar, 13);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.prompt_endearing_line_tv, 14);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.prompt_normal_line_tv, 15);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.prompt_cantonese_line_tv, 16);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.prompt_speed_tv, 17);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.speed_seekbar, 18);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.speed_slow_line_tv, 19);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.speed_normal_line_tv, 20);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.speed_fast_line_tv, 21);
        sViewsWithIds.put(com.lanvifen.tutor.core.R.id.prompt_goal_tv, 22);
    }

    public TutorReadCommonStartBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    public TutorReadCommonStartBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1, so local field 0 is observed and its changes arrive through
        // onFieldChange. Slots 9 and 10 are wrapped only when non-null; otherwise null is passed
        // in their place.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , bindings[10] != null ? app.tutor.binding.TutorNotVipGoalScoreBinding.bind((android.view.View) bindings[10]) : null
                , (android.view.View) bindings[16]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[14]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[22]
                , (android.view.View) bindings[15]
                , (android.widget.TextView) bindings[3]
                , (android.widget.SeekBar) bindings[13]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[12]
                , (android.view.View) bindings[21]
                , (android.widget.TextView) bindings[7]
                , (android.view.View) bindings[20]
                , (android.widget.TextView) bindings[6]
                , (android.widget.SeekBar) bindings[18]
                , (android.view.View) bindings[19]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[8]
                , bindings[9] != null ? app.ui.binding.TitleBarBinding.bind((android.view.View) bindings[9]) : null
                , (app.tutor.binding.ReadScoreBindingBase) bindings[11]
        );
        this.rootLayout.setTag(null);
        // rootLayout2 is slot 1, the parent that hosts the included score layout.
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout2.setTag(null);
        this.promptCantoneseTv.setTag(null);
        this.promptEndearingTv.setTag(null);
        this.promptNormalTv.setTag(null);
        this.speedFastTv.setTag(null);
        this.speedNormalTv.setTag(null);
        this.speedSlowTv.setTag(null);
        this.startTv.setTag(null);
        // Makes this binding the container of the score binding, so rebind requests from the score
        // binding go through this one.
        setContainedBinding(this.scoreBinding);
        setRootTag(root);
        // listeners
        mCallback1 = new app.tutor.generated.callback.OnItemClickCallback(this, 1);
        // Each callback's source id selects a case in onItemClick. The ids must stay
        // in step with the view each callback is attached to in executeBindings.
        mCallback7 = new app.tutor.generated.callback.OnItemClickCallback(this, 7);
        mCallback6 = new app.tutor.generated.callback.OnItemClickCallback(this, 6);
        mCallback4 = new app.tutor.generated.callback.OnItemClickCallback(this, 4);
        mCallback2 = new app.tutor.generated.callback.OnItemClickCallback(this, 2);
        mCallback5 = new app.tutor.generated.callback.OnItemClickCallback(this, 5);
        mCallback3 = new app.tutor.generated.callback.OnItemClickCallback(this, 3);
        // The callbacks are created before invalidateAll so the first full pass finds them to
        // attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x4 triggers both executeBindings blocks, since 0x4 lies in masks 0x4
            // and 0x6. The score binding is invalidated too, so its own views refresh in the same
            // pass.
            mDirtyFlags = 0x4L;
        }
        scoreBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, because executeBindings runs the
        // child's bindings as part of this pass.
        if (scoreBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // activityListener is the only variable of this layout; any other id returns false.
        if (BR.activityListener == variableId) {
            setActivityListener((TutorReadCommonStartNewActivity.EventHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included score layout observes LiveData with the same owner.
        scoreBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class the change needs a rebind; any local field id other
        // than 0 returns false.
        switch (localFieldId) {
            case 0 :
                return onViewModelChange((app.tutor.binding.ReadScoreBindingBase) object, fieldId);
        }
        return false;
    }

    public final boolean onViewModelChange(app.tutor.binding.ReadScoreBindingBase ViewModel, int fieldId) {
        // Only a change reported as BR._all, meaning every property, marks bit 0x1; changes to
        // single properties are ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setActivityListener(@Nullable TutorReadCommonStartNewActivity.EventHandler ActivityListener) {
        // The listener is stored before the dirty bit is set, so a pass triggered by that bit
        // reads the new value.
        this.mActivityListener = ActivityListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.activityListener);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;

        // Callbacks are attached only on a full rebind. They are fixed objects that read
        // mActivityListener when clicked, so a new listener needs no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {
            this.promptCantoneseTv.setOnClickListener(mCallback3);
            this.promptEndearingTv.setOnClickListener(mCallback1);
            this.promptNormalTv.setOnClickListener(mCallback2);
            this.speedFastTv.setOnClickListener(mCallback6);
            this.speedNormalTv.setOnClickListener(mCallback5);
            this.speedSlowTv.setOnClickListener(mCallback4);
            this.startTv.setOnClickListener(mCallback7);
        }
        // Mask 0x6 matches a new listener (0x2) or a full rebind (0x4), and either hands the
        // current listener, possibly null, to the score binding.
        if ((dirtyFlags & 0x6L) != 0) {
            this.scoreBinding.setEventHandler(activityListener);
        }
        // Runs the score binding's pending bindings now, inside this pass, instead of waiting for
        // its own scheduled frame.
        executeBindingsOn(scoreBinding);
    }

    // dirty flag: 0x1 score binding, 0x2 activity listener, 0x4 rebind all
    public long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Click callbacks, one per source id. They are final, assigned in the constructor, and
     * attached to views only by executeBindings.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    @Nullable
    public final android.view.View.OnClickListener mCallback7;
    @Nullable
    public final android.view.View.OnClickListener mCallback6;
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback5;

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // Source id to action: 1 promptEndearingTv setPromptLow, 2 promptNormalTv setPromptMid, 3
        // promptCantoneseTv setPromptHigh, 4 speedSlowTv setSpeedLow, 5 speedNormalTv setSpeedMid,
        // 6 speedFastTv setSpeedHigh, 7 startTv startReading. Each case reads the listener at
        // click time and does nothing while it is null; unknown ids fall to default and are
        // ignored.
        switch(sourceId) {
            case 1: {
                TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;
                if (activityListener != null) {
                    activityListener.setPromptLow();
                }
                break;
            }
            case 7: {
                TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;
                if (activityListener != null) {
                    activityListener.startReading();
                }
                break;
            }
            case 6: {
                TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;
                if (activityListener != null) {
                    activityListener.setSpeedHigh();
                }
                break;
            }
            case 4: {
                TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;
                if (activityListener != null) {
                    activityListener.setSpeedLow();
                }
                break;
            }
            case 2: {
                TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;
                if (activityListener != null) {
                    activityListener.setPromptMid();
                }
                break;
            }
            case 5: {
                TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;
                if (activityListener != null) {
                    activityListener.setSpeedMid();
                }
                break;
            }
            case 3: {
                TutorReadCommonStartNewActivity.EventHandler activityListener = mActivityListener;
                if (activityListener != null) {
                    activityListener.setPromptHigh();
                }
                break;
            }
            default:
                break;
        }
    }

    @Nullable
    public final android.view.View.OnClickListener mCallback3;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout2;

}
