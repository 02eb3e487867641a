/*
 * Binds a result screen: it shows the view model's scoreText in loseBigText and routes the two
 * buttons, bAgain and bBack, to a click handler. setViewModel and setCallback store their value,
 * set a dirty bit and request a rebind, and a change in the observed scoreText field sets another
 * bit through onFieldChange. executeBindings copies and clears the bits under the lock, rereads
 * only the values whose bits are set, and then writes the views. Clicks go through
 * PositionClickListener objects that call back into onItemClick with a fixed position number.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;

public class PkResultBinding2 extends PkResultBinding implements view.click.PositionClickListener.ItemClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 19 hold views found only by id, slots 1 to 3 hold the views that carry
        // binding expressions, and slot 0 is the root, giving the 20 slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.water3, 4);
        sViewsWithIds.put(R.id.water2, 5);
        sViewsWithIds.put(R.id.water1, 6);
        sViewsWithIds.put(R.id.you_win, 7);
        sViewsWithIds.put(R.id.win_my_score, 8);
        sViewsWithIds.put(R.id.win_pk_vs, 9);
        sViewsWithIds.put(R.id.win_small, 10);
        sViewsWithIds.put(R.id.win_big, 11);
        sViewsWithIds.put(R.id.pk_plus_envir, 12);
        sViewsWithIds.put(R.id.lean_envir, 13);
        sViewsWithIds.put(R.id.plus_envir, 14);
        sViewsWithIds.put(R.id.tv_envir, 15);
        sViewsWithIds.put(R.id.pk_plus_exp, 16);
        sViewsWithIds.put(R.id.lean_exp, 17);
        sViewsWithIds.put(R.id.plus_exp, 18);
        sViewsWithIds.put(R.id.tv_exp, 19);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;

    public PkResultBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    public PkResultBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves the single observable slot, id 0, which executeBindings
        // uses for viewModel.scoreText.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[18]
            , (com.lanvifen.tutor.customview.StrokeTextview) bindings[15]
            , (com.lanvifen.tutor.customview.StrokeTextview) bindings[19]
            , (com.lanvifen.tutor.customview.WaterWave) bindings[6]
            , (com.lanvifen.tutor.customview.WaterWave) bindings[5]
            , (com.lanvifen.tutor.customview.WaterWave) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (com.lanvifen.business.customview.FontTextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (com.lanvifen.business.customview.FontTextView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            );
        // These views carry binding expressions, so their layout tags are cleared once mapBindings
        // has located them.
        this.bAgain.setTag(null);
        this.bBack.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.loseBigText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new view.click.PositionClickListener(this, 1);
        mCallback2 = new view.click.PositionClickListener(this, 2);
        // Sets the 0x8 bit, so the first executeBindings attaches the listeners and fills in the
        // score text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone is enough for a full pass, because every view-writing branch in
                // executeBindings tests a mask that contains it (0xd or 0x8).
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than callback and viewModel returns false, which tells the caller this
        // layout has no such variable.
        if (BR.callback == variableId) {
            setCallback((com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity.ResultClickHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((app.pk.ResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(@Nullable com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity.ResultClickHandler Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x2 is in no mask that executeBindings tests, so a new callback writes nothing
            // to the views. onItemClick reads mCallback at click time instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    public void setViewModel(@Nullable app.pk.ResultViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 falls inside mask 0xd, so a new view model makes executeBindings fetch its
            // scoreText again and move the observer onto it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot, so any other id falls through to false and
                // causes no rebind.
                return onChangeViewModelScoreText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelScoreText(androidx.databinding.ObservableField<java.lang.String> ViewModelScoreText, int fieldId) {
        // Only a change reported as BR._all marks the text dirty. Other property ids return false,
        // so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the bits under the lock means bits set by setters during this
            // pass are kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelScoreTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelScoreText = null;
        app.pk.ResultViewModel viewModel = mViewModel;

        // Mask 0xd covers scoreText (0x1), viewModel (0x4) and full invalidation (0x8). After
        // setViewModel the bits are 0x4, and 0x4 & 0xd is nonzero, so scoreText is read again.
        // After only setCallback the bits are 0x2, so this block is skipped.
        if ((dirtyFlags & 0xdL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.scoreText
                        viewModelScoreText = viewModel.getScoreText();
                    }
                // Registers the current scoreText in slot 0 so its changes reach onFieldChange.
                // When viewModel is null the slot gets null, which drops any earlier registration.
                updateRegistration(0, viewModelScoreText);


                if (viewModelScoreText != null) {
                    // read viewModel.scoreText.get()
                    viewModelScoreTextGet = viewModelScoreText.get();
                }
            }
        }
        // The listeners never change, so they are attached only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            this.bAgain.setOnClickListener(mCallback1);
            this.bBack.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // viewModelScoreTextGet stays null when viewModel, its field or the field's value is
            // null, so the text view is handed null in those cases.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loseBigText, viewModelScoreTextGet);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity.ResultClickHandler callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        // Position 1 (bAgain) calls onShareClick and position 2 (bBack) calls onBackClick. With no
        // callback set, a click does nothing.
        switch(position) {
            case 1: {
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                    callback.onShareClick();
                }
                break;
            }
            case 2: {
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                    callback.onBackClick();
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.scoreText
        flag 1 (0x2L): callback
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
