/*
 * Keeps a selection screen in step with its view model. It watches seven observable fields and one
 * LiveData of that model, and copies their values into the title text, the visibility of
 * thirdRecycler and five setters of the included titleBar binding. It also sends clicks on
 * backButton, moreButton and titleText to the item handler. Each source has its own dirty bit, set
 * by a setter or by onFieldChange, and executeBindings rereads only the sources whose bits are set
 * before writing the matching views. titleBar is treated as a child: invalidation, pending checks,
 * the lifecycle owner and execution are all passed on to it.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;

/**
 * Binds a SeldaDorViewModel ("model") and a ClickHandler ("item") to the dubbing select-list
 * screen. It also drives the included titleBar binding. The three click listeners all call back
 * into onItemClick, and the position number picks the handler.
 */
public class SeldaDorSelectListBinding extends DubbingSelectListBinding implements view.click.PositionClickListener.ItemClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, holds one included layout whose binding lands in slot 5. Together with
        // slots 1 to 4 for views carrying expressions and slots 6 to 14 for views found by id,
        // that fills the 15 slots handed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(
            0,
            new String[] {"tutor_item_funny_dubbing_selected_new"},
            new int[] {5},
            new int[] {R.layout.tutor_item_funny_dubbing_selected_new});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 6);
        sViewsWithIds.put(R.id.scrollView, 7);
        sViewsWithIds.put(R.id.rv_school_peroid, 8);
        sViewsWithIds.put(R.id.rv_level, 9);
        sViewsWithIds.put(R.id.rl_topic, 10);
        sViewsWithIds.put(R.id.rv_topic_horizontal, 11);
        sViewsWithIds.put(R.id.rv_difficulty, 12);
        sViewsWithIds.put(R.id.rv_dubing_select_list, 13);
        sViewsWithIds.put(R.id.rl_title, 14);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    /**
     * The number in each callback field's name does not match its position. mCallback2 is position
     * 1, mCallback3 is position 2 and mCallback4 is position 3, as the constructor sets them.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;

    public SeldaDorSelectListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public SeldaDorSelectListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Nine observable slots are reserved, matching the local field ids 0 to 8 used in
        // onFieldChange and executeBindings.
        super(bindingComponent, root, 9
            , (app.tutor.binding.AbstractTutorLabelBinding) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // Marks this binding as the container of titleBar. A rebind that titleBar requests is then
        // routed through this binding, and titleBar's own bindings run from executeBindings.
        setContainedBinding(this.titleBar);
        // The views with binding expressions had their layout tags used by mapBindings, and
        // clearing them leaves those tags free.
        this.backButton.setTag(null);
        this.moreButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.thirdRecycler.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new view.click.PositionClickListener(this, 2);
        mCallback4 = new view.click.PositionClickListener(this, 3);
        mCallback2 = new view.click.PositionClickListener(this, 1);
        // The binding starts with only the 0x800 bit, which is inside every view-writing mask, so
        // the first pass reads every source and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x800 forces a full pass, because each branch in executeBindings tests a
                // mask that includes it. titleBar is invalidated as well, because its own bindings
                // are tracked apart from these bits.
                mDirtyFlags = 0x800L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change held only in titleBar still counts as pending here, because titleBar is
        // executed as part of this binding.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than model or item returns false, meaning this layout has no such variable.
        if (BR.model == variableId) {
            setModel((app.tutor.dubbing.label.SeldaDorViewModel) variable);
        }
        else if (BR.item == variableId) {
            setItem((com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable app.tutor.dubbing.label.SeldaDorViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x200 is in every read mask from 0xa01 to 0xb00, so a new model makes
            // executeBindings fetch all eight sources from it again and move the observers onto
            // them.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity.ClickHandler Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x400 is in no mask tested in executeBindings, so a new handler writes nothing
            // to the views. onItemClick reads mItem at click time instead.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers here must match the first argument of each registration call in
        // executeBindings; for example, slot 7 is the field read from getCloudVip. A mismatch
        // would set the wrong dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelLabelData((androidx.lifecycle.MutableLiveData<com.lanvifen.tutor.entity.LabelEntity>) object, fieldId);
            case 2 :
                return onChangeModelSchoolPeriodFlag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelLevelFlag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeModelTopicFlag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeModelRefreshFlag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                // Slot 6 maps to bit 0x40, which no mask in executeBindings tests. titleBar's own
                // changes are applied by executeBindingsOn at the end of executeBindings instead.
                return onChangeTitleBar((app.tutor.binding.AbstractTutorLabelBinding) object, fieldId);
            case 7 :
                return onChangeModelEmptyFlag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeModelDifficultyFlag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeModelTitle(androidx.databinding.ObservableField<java.lang.String> ModelTitle, int fieldId) {
        // Each handler below marks only its own bit, and only for BR._all, the id with which
        // ObservableField and LiveData changes arrive here. Other ids return false and cause no
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * labelData is a LiveData, so its changes arrive here only after a lifecycle owner has been
     * set through setLifecycleOwner.
     */
    public final boolean onChangeModelLabelData(androidx.lifecycle.MutableLiveData<com.lanvifen.tutor.entity.LabelEntity> ModelLabelData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelSchoolPeriodFlag(androidx.databinding.ObservableField<java.lang.Boolean> ModelSchoolPeriodFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelLevelFlag(androidx.databinding.ObservableField<java.lang.Boolean> ModelLevelFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelTopicFlag(androidx.databinding.ObservableField<java.lang.Boolean> ModelTopicFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelRefreshFlag(androidx.databinding.ObservableField<java.lang.Boolean> ModelRefreshFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTitleBar(app.tutor.binding.AbstractTutorLabelBinding TitleBar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelEmptyFlag(androidx.databinding.ObservableField<java.lang.Boolean> ModelEmptyFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeModelDifficultyFlag(androidx.databinding.ObservableField<java.lang.Boolean> ModelDifficultyFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits set by setters during this pass are
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> modelTitle = null;
        java.lang.String modelTitleGet = null;
        // mModel is read once into a local, so every branch of this pass uses the same model even
        // if setModel runs meanwhile.
        app.tutor.dubbing.label.SeldaDorViewModel model = mModel;
        androidx.lifecycle.LiveData<com.lanvifen.tutor.entity.LabelEntity> modelLabelData = null;
        com.lanvifen.tutor.entity.LabelEntity modelLabelDataGet = null;
        boolean modelTopicFlagInt0 = false;
        java.lang.Boolean modelTopicFlagGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelEmptyFlag = null;
        java.lang.Boolean modelEmptyFlagGet = null;
        java.lang.Boolean modelRefreshFlagGet = null;
        boolean modelRefreshFlagAndroidDatabindingViewDataBindingSafeUnboxModelRefreshFlagGetInt1 = false;
        androidx.databinding.ObservableField<java.lang.Boolean> modelTopicFlag = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelSchoolPeriodFlag = null;
        java.lang.Boolean modelSchoolPeriodFlagGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelLevelFlag = null;
        java.lang.Boolean modelLevelFlagGet = null;
        boolean modelLevelFlagInt0 = false;
        androidx.databinding.ObservableField<java.lang.Boolean> modelRefreshFlag = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelDifficultyFlag = null;
        java.lang.Boolean modelDifficultyFlagGet = null;
        boolean modelDifficultyFlagInt0 = false;
        boolean modelEmptyFlagInt0 = false;
        boolean modelSchoolPeriodFlagInt0 = false;

        // 0xbbf is the union of all the read masks: every source bit except titleBar (0x40) and
        // item (0x400). When only those two bits are set, no source is reread.
        if ((dirtyFlags & 0xbbfL) != 0) {


            // Each read mask is the source's own bit plus model (0x200) and full invalidation
            // (0x800). For example, a change to the title field sets 0x1. 0x1 & 0xa01 is nonzero
            // but 0x1 & 0xa02 is zero, so only the title is reread and only titleText is
            // rewritten.
            if ((dirtyFlags & 0xa01L) != 0) {

                    if (model != null) {
                        // read model.title
                        modelTitle = model.getDefaultTitle();
                    }
                // Registering in slot 0 makes later changes of this field come back through
                // onFieldChange. With a null model the slot gets null, which drops any earlier
                // observer.
                updateRegistration(0, modelTitle);


                if (modelTitle != null) {
                    // read model.title.get()
                    modelTitleGet = modelTitle.get();
                }
            }
            if ((dirtyFlags & 0xa02L) != 0) {

                    if (model != null) {
                        // read model.labelData
                        modelLabelData = model.getSelectedLabel();
                    }
                // LiveData needs its own registration call, and it is observed only once a
                // lifecycle owner has been set on this binding.
                updateLiveDataRegistration(1, modelLabelData);


                // getValue is null until the LiveData is first given a value, and
                // titleBar.setLabel then receives null.
                if (modelLabelData != null) {
                    // read model.labelData.getValue()
                    modelLabelDataGet = modelLabelData.getValue();
                }
            }
            // safeUnbox turns a null Boolean into false, so a missing model, a missing field or an
            // unset value all pass false to setHighlighted.
            if ((dirtyFlags & 0xa04L) != 0) {

                    if (model != null) {
                        // read model.schoolPeriodFlag
                        modelSchoolPeriodFlag = model.getPeriodSelected();
                    }
                updateRegistration(2, modelSchoolPeriodFlag);


                if (modelSchoolPeriodFlag != null) {
                    // read model.schoolPeriodFlag.get()
                    modelSchoolPeriodFlagGet = modelSchoolPeriodFlag.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(model.schoolPeriodFlag.get())
                modelSchoolPeriodFlagInt0 = androidx.databinding.ViewDataBinding.safeUnbox(modelSchoolPeriodFlagGet);
            }
            // The same pattern applies here: the field from getLevelSelected ends as a plain
            // boolean for setChecked, and null gives false.
            if ((dirtyFlags & 0xa08L) != 0) {

                    if (model != null) {
                        // read model.levelFlag
                        modelLevelFlag = model.getLevelSelected();
                    }
                updateRegistration(3, modelLevelFlag);


                if (modelLevelFlag != null) {
                    // read model.levelFlag.get()
                    modelLevelFlagGet = modelLevelFlag.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(model.levelFlag.get())
                modelLevelFlagInt0 = androidx.databinding.ViewDataBinding.safeUnbox(modelLevelFlagGet);
            }
            // The field from getTopicSelected becomes the boolean passed to setMarked, with null
            // giving false.
            if ((dirtyFlags & 0xa10L) != 0) {

                    if (model != null) {
                        // read model.topicFlag
                        modelTopicFlag = model.getTopicSelected();
                    }
                updateRegistration(4, modelTopicFlag);


                if (modelTopicFlag != null) {
                    // read model.topicFlag.get()
                    modelTopicFlagGet = modelTopicFlag.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(model.topicFlag.get())
                modelTopicFlagInt0 = androidx.databinding.ViewDataBinding.safeUnbox(modelTopicFlagGet);
            }
            // The value read here comes from getFilterEnabled. After unboxing, it sets the
            // visibility given to titleBar's root view.
            if ((dirtyFlags & 0xa20L) != 0) {

                    if (model != null) {
                        // read model.refreshFlag
                        modelRefreshFlag = model.getFilterEnabled();
                    }
                updateRegistration(5, modelRefreshFlag);


                if (modelRefreshFlag != null) {
                    // read model.refreshFlag.get()
                    modelRefreshFlagGet = modelRefreshFlag.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(model.refreshFlag.get())
                modelRefreshFlagAndroidDatabindingViewDataBindingSafeUnboxModelRefreshFlagGetInt1 = androidx.databinding.ViewDataBinding.safeUnbox(modelRefreshFlagGet);
            }
            // The value from getCloudVip is inverted after unboxing: null or false gives true, and
            // true gives false. thirdRecycler's visibility therefore gets the opposite of the
            // stored flag.
            if ((dirtyFlags & 0xa80L) != 0) {

                    if (model != null) {
                        // read model.emptyFlag
                        modelEmptyFlag = model.getCloudVip();
                    }
                updateRegistration(7, modelEmptyFlag);


                if (modelEmptyFlag != null) {
                    // read model.emptyFlag.get()
                    modelEmptyFlagGet = modelEmptyFlag.get();
                }
                // read !androidx.databinding.ViewDataBinding.safeUnbox(model.emptyFlag.get())
                modelEmptyFlagInt0 = androidx.databinding.ViewDataBinding.safeUnbox(!androidx.databinding.ViewDataBinding.safeUnbox(modelEmptyFlagGet));
            }
            // Mask 0xb00 is bit 0x100 plus model and invalidation, and the unboxed result goes to
            // titleBar.setEnabled.
            if ((dirtyFlags & 0xb00L) != 0) {

                    if (model != null) {
                        // read model.difficultyFlag
                        modelDifficultyFlag = model.getDifficultySelected();
                    }
                updateRegistration(8, modelDifficultyFlag);


                if (modelDifficultyFlag != null) {
                    // read model.difficultyFlag.get()
                    modelDifficultyFlagGet = modelDifficultyFlag.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(model.difficultyFlag.get())
                modelDifficultyFlagInt0 = androidx.databinding.ViewDataBinding.safeUnbox(modelDifficultyFlagGet);
            }
        }
        // The view-writing blocks reuse the read masks above, so a view is written only when the
        // value it shows was just reread.
        if ((dirtyFlags & 0xa20L) != 0) {

            app.main.binding.BindingAdapters.bindVisible(this.titleBar.getRoot(), modelRefreshFlagAndroidDatabindingViewDataBindingSafeUnboxModelRefreshFlagGetInt1);
        }
        if ((dirtyFlags & 0xa02L) != 0) {

            this.titleBar.setLabel(modelLabelDataGet);
        }
        if ((dirtyFlags & 0xa04L) != 0) {

            this.titleBar.setHighlighted((modelSchoolPeriodFlagInt0));
        }
        if ((dirtyFlags & 0xa08L) != 0) {

            this.titleBar.setChecked((modelLevelFlagInt0));
        }
        if ((dirtyFlags & 0xb00L) != 0) {

            this.titleBar.setEnabled(modelDifficultyFlagInt0);
        }
        if ((dirtyFlags & 0xa10L) != 0) {

            this.titleBar.setMarked(modelTopicFlagInt0);
        }
        // The listeners never change, so they are attached only on a full invalidation (0x800).
        if ((dirtyFlags & 0x800L) != 0) {

            this.backButton.setOnClickListener(mCallback4);
            this.moreButton.setOnClickListener(mCallback2);
            this.titleText.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xa80L) != 0) {

            app.main.binding.BindingAdapters.bindVisible(this.thirdRecycler, modelEmptyFlagInt0);
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelTitleGet);
        }
            // This runs unconditionally, so pending changes inside titleBar, including the setters
            // just called, are applied in this same pass.
            androidx.databinding.ViewDataBinding.executeBindingsOn(this.titleBar);
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity.ClickHandler item = mItem;

        // Position 2 (titleText) calls onTitleClick, 3 (backButton) calls onBackClick and 1
        // (moreButton) calls onMoreClick. With no handler set, a click is ignored.
        switch(position) {
            case 2: {
                if (item != null) {
                    item.onTitleClick();
                }
                break;
            }
            case 3: {
                if (item != null) {
                    item.onBackClick();
                }
                break;
            }
            case 1: {
                if (item != null) {
                    item.onMoreClick();
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.title
        flag 1 (0x2L): model.labelData
        flag 2 (0x4L): model.schoolPeriodFlag
        flag 3 (0x8L): model.levelFlag
        flag 4 (0x10L): model.topicFlag
        flag 5 (0x20L): model.refreshFlag
        flag 6 (0x40L): titleBar
        flag 7 (0x80L): model.emptyFlag
        flag 8 (0x100L): model.difficultyFlag
        flag 9 (0x200L): model
        flag 10 (0x400L): item
        flag 11 (0x800L): null
    flag mapping end*/
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to titleBar as well, so the included binding shares this lifecycle.
        // Without an owner, LiveData such as labelData is not observed.
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }
}
