/*
 * Drives the PK arena screen from eight observable fields of a PkViewModel and routes three button
 * clicks to a TutorCommonPKAct.ClickHandler. executeBindings() takes and clears mDirtyFlags under
 * the lock. It re-reads and re-registers each field whose slot bit, the view-model bit or the
 * full-rebind bit is set. It then pushes the values into the views' visibility, enabled state and
 * text. A change on one field reaches onFieldChange(), which sets only that slot's bit, so the
 * next pass touches only the views fed by that field. Clicks go through PositionClickListener to
 * onItemClick(), which looks up the handler at click time.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.main.binding.BindingAdapters;
import app.tutor.audition.BR;
import tutor.pk.PkViewModel;
import view.click.PositionClickListener;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.pkarena.TutorCommonPKAct;

/**
 * Binds the PK arena layout to a PkViewModel and a click handler. Bits of mDirtyFlags: 0x1 to 0x80
 * are the eight observable-field slots 0 to 7, 0x100 the handler, 0x200 the view model and 0x400 a
 * full rebind requested by invalidateAll().
 */
public class PkActivityBinding extends TutorPkArenaBinding implements PositionClickListener.ItemClickCallback {
    /**
     * Null tells mapBindings() that the layout has no included layouts to bind.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = new SparseIntArray();

    // views that have an id but no binding expression, keyed to their binding index
    static {
        // Ids here map to indices 21 to 30. Entries 1 to 20 of the bindings array come from the
        // layout's other views, and entry 0 is the root.
        viewsWithIds.put(R.id.magicIndicator, 21);
        viewsWithIds.put(R.id.iv_ring, 22);
        viewsWithIds.put(R.id.iv_bass_drum, 23);
        viewsWithIds.put(R.id.my_iv_vip, 24);
        viewsWithIds.put(R.id.wheel_view, 25);
        viewsWithIds.put(R.id.rival_iv_vip, 26);
        viewsWithIds.put(R.id.pk_anim_light_left, 27);
        viewsWithIds.put(R.id.pk_anim_light_right, 28);
        viewsWithIds.put(R.id.iv_pk_find_rival, 29);
        viewsWithIds.put(R.id.iv_pk_little_yellow, 30);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Built once in the constructor and attached in executeBindings(). Each listener forwards its
     * click with a fixed source id.
     */
    @Nullable
    public final View.OnClickListener mCancelClickListener;
    @Nullable
    public final View.OnClickListener mStartClickListener;
    @Nullable
    public final View.OnClickListener mFindClickListener;
    /**
     * Starts with every bit set. The constructor's call to invalidateAll() narrows it to 0x400 before the
     * first pass.
     */
    public long mDirtyFlags = -1L;

    public PkActivityBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the array size. It must be larger than every index used in viewsWithIds and in the
        // casts below, the highest being 30.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, includes, viewsWithIds));
    }

    public PkActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // 8 is the number of observable-field slots and matches cases 0 to 7 in onFieldChange(). The casts
        // follow the parent's parameter order, so each index must pair with the view type at that
        // position.
        super(bindingComponent, root, 8
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[30]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[1]
                , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[21]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[27]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.TextView) bindings[15]
                , (com.lanvifen.tutor.customview.pkwheel.WheelView) bindings[25]
                , (android.widget.ImageView) bindings[11]);
        // Each view whose tag is cleared here is one that executeBindings() later writes to, after
        // mapBindings() has located it.
        this.myAvatar.setTag(null);
        this.ivLoading16.setTag(null);
        this.ivLoading17.setTag(null);
        this.ivSessions19.setTag(null);
        this.ivSessions20.setTag(null);
        this.ivPkFindNoRival.setTag(null);
        this.ivStartDisabled13.setTag(null);
        this.pkChangeRival.setTag(null);
        // The root is taken from index 0 and assigned here, not in the parent constructor.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName.setTag(null);
        this.pkButton.setTag(null);
        this.tvScore.setTag(null);
        this.pkAnimYellow.setTag(null);
        this.pkQuestion.setTag(null);
        this.ivStartDisabled14.setTag(null);
        this.tvWinRate.setTag(null);
        this.tvSessions.setTag(null);
        this.ivStartDisabled10.setTag(null);
        this.backButton.setTag(null);
        this.tvMatchStatus.setTag(null);
        this.ivStartDisabled11.setTag(null);
        // Ties this binding to its root view so data binding can find it again from that view.
        setRootTag(root);
        // listeners
        mCancelClickListener = new PositionClickListener(this, 3);
        // The second argument is the source id handed back to onItemClick(): 3 reaches
        // onCloseClicked(), 1 onChangeRivalClicked() and 2 onMatchClicked(). Each listener holds
        // this binding rather than the handler, so a handler set later is still used.
        mStartClickListener = new PositionClickListener(this, 1);
        mFindClickListener = new PositionClickListener(this, 2);
        // The listeners are assigned first, so the first pass, which sees 0x400, has them ready to
        // attach.
        invalidateAll();
    }

    /**
     * True while any dirty bit has not yet been consumed by executeBindings().
     */
    @Override
    public boolean hasPendingBindings() {
        // Shares the lock with executeBindings() and the setters, so the flag value read here is
        // consistent.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs, so pending field bits are dropped. 0x400 is in every mask executeBindings()
     * tests, so everything is rebound anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1024L;
        }
        // requestRebind() only schedules a pass. The views keep their state until
        // executeBindings() runs.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration() in executeBindings(). A slot
        // outside 0 to 7 returns false and schedules nothing.
        switch (localFieldId) {
            case 0:
                return onChangeStringField1((ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeStringField2((ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onChangeBooleanField4((ObservableField<java.lang.Boolean>) object, fieldId);
            case 3:
                return onChangeBooleanField8((ObservableField<java.lang.Boolean>) object, fieldId);
            case 4:
                return onChangeStringField16((ObservableField<java.lang.String>) object, fieldId);
            case 5:
                return onChangeStringField32((ObservableField<java.lang.String>) object, fieldId);
            case 6:
                return onChangeBooleanField64((ObservableField<java.lang.Boolean>) object, fieldId);
            case 7:
                return onChangeStringField128((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler sets the bit that executeBindings() tests for the same slot index passed to updateRegistration. Slot 0 sets
     * 0x1 and slot 7 sets 0x80.
     */
    public final boolean onChangeStringField1(ObservableField<java.lang.String> StringField1, int fieldId) {
        // Only BR._all, which ObservableField.set() sends, counts. Any other property id returns
        // false and leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeStringField2(ObservableField<java.lang.String> StringField2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The number in each handler's name is the bit it sets, not its slot. This one is slot 2 and
     * sets 0x4.
     */
    public final boolean onChangeBooleanField4(ObservableField<java.lang.Boolean> BooleanField4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeBooleanField8(ObservableField<java.lang.Boolean> BooleanField8, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeStringField16(ObservableField<java.lang.String> StringField16, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeStringField32(ObservableField<java.lang.String> StringField32, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeBooleanField64(ObservableField<java.lang.Boolean> BooleanField64, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeStringField128(ObservableField<java.lang.String> StringField128, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen in one locked step. A change arriving after the clear stays
        // in mDirtyFlags for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The null and false defaults are what the views receive when the view model or a field is
        // null. A value whose read block is skipped is never applied either, because each write
        // mask below equals its read mask.
        java.lang.String StringField1 = null;
        androidx.databinding.ObservableField<java.lang.String> field1 = null;
        boolean startDisabled = false;
        boolean loadingGone = false;
        java.lang.String StringField2 = null;
        java.lang.String score = null;
        java.lang.String sessionCount = null;
        boolean sessionsVisible = false;
        boolean startEnabled = false;
        androidx.databinding.ObservableField<java.lang.Boolean> field2 = null;
        java.lang.String matchStatus = null;
        androidx.databinding.ObservableField<java.lang.Boolean> field3 = null;
        androidx.databinding.ObservableField<java.lang.String> field4 = null;
        androidx.databinding.ObservableField<java.lang.String> field5 = null;
        androidx.databinding.ObservableField<java.lang.String> field6 = null;
        boolean loadingVisible = false;
        androidx.databinding.ObservableField<java.lang.Boolean> field7 = null;
        androidx.databinding.ObservableField<java.lang.String> field8 = null;
        // Read once into a local, so the whole pass works on a single view model even if
        // setViewModel() runs meanwhile.
        PkViewModel viewModel = this.viewModel;

        // 0x6ff is every bit except 0x100, so a pass triggered only by setPkHandler() reads and
        // writes nothing.
        if ((dirtyFlags & 0x6ffL) != 0) {

            // Each block's mask is 0x600 plus one slot bit. A new view model or a full rebind
            // re-reads all eight fields, while a single field change re-reads only its own. For
            // example, a score change sets 0x10, so only the 0x610 block and the tvScore text step
            // run.
            if ((dirtyFlags & 0x601L) != 0) {
                if (viewModel != null) {
                    field1 = viewModel.getNameField();
                }
                // Re-points slot 0 at the current field object. After a view model swap, the
                // binding observes the new field and stops observing the old one; a null field
                // leaves the slot unobserved.
                updateRegistration(0, field1);
                if (field1 != null) {
                    StringField1 = field1.get();
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {
                if (viewModel != null) {
                    field5 = viewModel.getWinRateField();
                }
                // Local names do not follow slot order: field5 is slot 1 and feeds tvWinRate.
                updateRegistration(1, field5);
                if (field5 != null) {
                    StringField2 = field5.get();
                }
            }
            if ((dirtyFlags & 0x604L) != 0) {
                if (viewModel != null) {
                    field2 = viewModel.getStartEnabled();
                }
                updateRegistration(2, field2);
                // safeUnbox() turns a null Boolean into false. With no view model or no value,
                // startEnabled is false and startDisabled is true.
                startEnabled = ViewDataBinding.safeUnbox(field2 != null ? field2.get() : null);
                startDisabled = ViewDataBinding.safeUnbox(!startEnabled);
            }
            if ((dirtyFlags & 0x608L) != 0) {
                if (viewModel != null) {
                    field3 = viewModel.getSessionsVisible();
                }
                updateRegistration(3, field3);
                // A null view model or value gives false here too.
                sessionsVisible = ViewDataBinding.safeUnbox(field3 != null ? field3.get() : null);
            }
            if ((dirtyFlags & 0x610L) != 0) {
                if (viewModel != null) {
                    field6 = viewModel.getScoreField();
                }
                updateRegistration(4, field6);
                if (field6 != null) {
                    score = field6.get();
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                if (viewModel != null) {
                    field4 = viewModel.getSessionsField();
                }
                updateRegistration(5, field4);
                if (field4 != null) {
                    sessionCount = field4.get();
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                if (viewModel != null) {
                    field7 = viewModel.getLoadingVisible();
                }
                updateRegistration(6, field7);
                // A null value leaves loadingVisible false and loadingGone true, so backButton
                // stays enabled.
                loadingVisible = ViewDataBinding.safeUnbox(field7 != null ? field7.get() : null);
                // backButton is enabled only while loading is not visible.
                loadingGone = ViewDataBinding.safeUnbox(!loadingVisible);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                if (viewModel != null) {
                    field8 = viewModel.getMatchStatus();
                }
                updateRegistration(7, field8);
                if (field8 != null) {
                    matchStatus = field8.get();
                }
            }
        }
        // These views switch together on startEnabled. All of them except ivPkFindNoRival follow
        // its complement.
        if ((dirtyFlags & 0x604L) != 0) {
            BindingAdapters.bindVisibility(this.myAvatar, startDisabled);
            BindingAdapters.bindVisibility(this.ivPkFindNoRival, startEnabled);
            BindingAdapters.bindVisibility(this.ivStartDisabled13, startDisabled);
            BindingAdapters.bindVisibility(this.tvName, startDisabled);
            BindingAdapters.bindVisibility(this.pkQuestion, startDisabled);
            BindingAdapters.bindVisibility(this.ivStartDisabled14, startDisabled);
            BindingAdapters.bindVisibility(this.ivStartDisabled10, startDisabled);
            BindingAdapters.bindVisibility(this.tvMatchStatus, startDisabled);
            BindingAdapters.bindVisibility(this.ivStartDisabled11, startDisabled);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            BindingAdapters.bindVisibility(this.ivLoading16, loadingVisible);
            BindingAdapters.bindVisibility(this.ivLoading17, loadingVisible);
            BindingAdapters.bindVisibility(this.pkAnimYellow, loadingVisible);
            this.backButton.setEnabled(loadingGone);
        }
        // These four views go through bindVisible rather than bindVisibility, and all take the
        // same sessionsVisible value.
        if ((dirtyFlags & 0x608L) != 0) {
            BindingAdapters.bindVisible(this.ivSessions19, sessionsVisible);
            BindingAdapters.bindVisible(this.ivSessions20, sessionsVisible);
            BindingAdapters.bindVisible(this.pkChangeRival, sessionsVisible);
            BindingAdapters.bindVisible(this.tvScore, sessionsVisible);
        }
        // Listeners are attached only on a 0x400 pass, which happens after construction or after a
        // later invalidateAll(). Field or view-model changes never reattach them.
        if ((dirtyFlags & 0x400L) != 0) {
            this.pkChangeRival.setOnClickListener(mStartClickListener);
            this.pkButton.setOnClickListener(mFindClickListener);
            this.backButton.setOnClickListener(mCancelClickListener);
        }
        // Text is written only when its own slot, the view model or a full rebind is dirty, the
        // same condition as the block that filled StringField1.
        if ((dirtyFlags & 0x601L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, StringField1);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScore, score);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWinRate, StringField2);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSessions, sessionCount);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMatchStatus, matchStatus);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Each case copies pkHandler into a local before the null check, so the check and the call
        // see the same reference. With no handler the click does nothing, and an unknown source id
        // is ignored.
        switch (sourceId) {
            case 2: {
                TutorCommonPKAct.ClickHandler pkHandler1 = this.pkHandler;
                if (pkHandler1 != null) {
                    pkHandler1.onMatchClicked();
                }
                break;
            }
            case 1: {
                TutorCommonPKAct.ClickHandler pkHandler1 = this.pkHandler;
                if (pkHandler1 != null) {
                    pkHandler1.onChangeRivalClicked();
                }
                break;
            }
            case 3: {
                TutorCommonPKAct.ClickHandler pkHandler1 = this.pkHandler;
                if (pkHandler1 != null) {
                    pkHandler1.onCloseClicked();
                }
                break;
            }
        }
    }

    /**
     * Sets 0x100, which no mask in executeBindings() tests, so no view changes. Only onItemClick picks up the
     * new handler.
     */
    @Override
    public void setPkHandler(@Nullable TutorCommonPKAct.ClickHandler Pkhandler) {
        this.pkHandler = Pkhandler;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PkViewModel ViewModel) {
        // 0x200 is in every field mask, so the next pass re-reads all eight fields from the new
        // model and moves every registration to it.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Only schedules executeBindings(). The views show the new model after that pass.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for BR.handler and BR.viewModel. An object of the wrong type throws
        // ClassCastException from the cast instead of returning false.
        boolean variableSet = true;
        if (BR.handler == variableId) {
            setPkHandler((TutorCommonPKAct.ClickHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((PkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

}
