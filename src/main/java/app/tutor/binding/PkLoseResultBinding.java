/*
 * Binds the PK lose result screen to a ResultViewModel's score text and turns two button taps into
 * ResultClickHandler calls. The setters, the single observable in slot 0 and invalidateAll() each
 * set bits in mDirtyFlags under the lock and request a rebind. executeBindings() takes and clears
 * those bits. It re-reads the score text when the field, the view model or a full refresh is
 * dirty, and attaches the two click listeners only on a full refresh. Taps come back to
 * onItemClick() with the id each listener was built with, and it calls mCallback as it is at that
 * moment.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;
import app.pk.ResultViewModel;
import view.click.PositionClickListener;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;

public class PkLoseResultBinding extends TutorSubmitResultPkBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The views found by id fill slots 4 to 18. Slots 0 to 3 come from the layout's view tags,
        // for 19 slots in all.
        sViewsWithIds.put(R.id.you_lose, 4);
        sViewsWithIds.put(R.id.my_score, 5);
        sViewsWithIds.put(R.id.pk_vs, 6);
        sViewsWithIds.put(R.id.lose_small, 7);
        sViewsWithIds.put(R.id.lose_wind, 8);
        sViewsWithIds.put(R.id.lose_big, 9);
        sViewsWithIds.put(R.id.light, 10);
        sViewsWithIds.put(R.id.pk_plus_envir_failure, 11);
        sViewsWithIds.put(R.id.lean_envir_failure, 12);
        sViewsWithIds.put(R.id.plus_envir_failure, 13);
        sViewsWithIds.put(R.id.tv_envir_failure, 14);
        sViewsWithIds.put(R.id.pk_plus_exp_failure, 15);
        sViewsWithIds.put(R.id.lean_exp_failure, 16);
        sViewsWithIds.put(R.id.plus_exp_failure, 17);
        sViewsWithIds.put(R.id.tv_exp_failure, 18);
    }
    /**
     * -1 marks everything dirty until the constructor's call to invalidateAll() sets it to 0x8.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Id 1 in onItemClick(), which calls onRePkClick(). It is attached to loseAgain.
     */
    @Nullable
    public final android.view.View.OnClickListener mRePkClickListener;
    /**
     * Id 2 in onItemClick(), which calls onBackClick(). It is attached to loseBack.
     */
    @Nullable
    public final android.view.View.OnClickListener mBackClickListener;

    public void setCallback(@Nullable TutorSubmitResultPkActivity.ResultClickHandler Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // 0x2 marks the callback. No mask in executeBindings() includes it, because onItemClick reads
            // mCallback only when a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is part of mask 0xd, so a new view model makes the next pass re-register slot 0 on
     * its score field and rewrite textName. A null view model leaves textName with null text.
     */
    public void setViewModel(@Nullable ResultViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public PkLoseResultBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the number of binding slots, indices 0 to 18, that mapBindings() fills from the
        // root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public PkLoseResultBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the observable field count, matching the single case in onFieldChange().
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.lanvifen.business.customview.FontTextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (com.lanvifen.business.customview.FontTextView) bindings[1]
            , (com.lanvifen.tutor.customview.StrokeTextview) bindings[14]
            , (com.lanvifen.tutor.customview.StrokeTextview) bindings[18]
            , (android.widget.ImageView) bindings[4]
            );
        // Clears the tags on the views that were located through their layout tags.
        this.loseAgain.setTag(null);
        this.loseBack.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textName.setTag(null);

        setRootTag(root);
        // listeners
        mRePkClickListener = new PositionClickListener(this, 1);
        mBackClickListener = new PositionClickListener(this, 2);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The callback bit 0x2 counts too, so setting only the callback leaves a pending pass
            // that does nothing but clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only this method sets 0x8, so the listeners in executeBindings() are attached on the first pass
            // and on full rebinds.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeText((ObservableField<String>) object, fieldId);
        }
        // Only slot 0 is registered, so any other localFieldId reports no change.
        return false;
    }
    /**
     * Slot 0 is the score text field. Only a BR._all change sets bit 0x1 and returns true so a
     * rebind follows. Any other property id is ignored.
     */
    public final boolean onChangeText(ObservableField<String> rawData, int fieldId) {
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
            // Copying and clearing under one lock keeps bits set during this pass for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String text = null;
        ObservableField<java.lang.String> textField = null;
        // Read once, so this pass uses one view model throughout.
        ResultViewModel viewModel = mViewModel;



        // 0xd combines the field bit 0x1, the view-model bit 0x4 and the full-refresh bit 0x8.
        // Example: a new callback alone gives flags 0x2; 0x2 & 0xd is 0, so neither the text nor
        // the listeners are touched.
        if ((dirtyFlags & 0xdL) != 0) {


                // read viewModel != null ? viewModel.text : null
                textField = ((viewModel) != null) ? viewModel.getScoreText() : null;
                // Registers slot 0 on the current score field, so later changes to it reach
                // onChangeText().
                updateRegistration(0, textField);
                // read get
                text = ((textField) != null) ? textField.get() : null;
        }
        // Listeners are set only on the first pass and after invalidateAll(); between those passes
        // they stay on the views.
        if ((dirtyFlags & 0x8L) != 0) {
            this.loseAgain.setOnClickListener(mRePkClickListener);
            this.loseBack.setOnClickListener(mBackClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textName, text);
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Routes by BR id to the typed setters. Unknown ids return false, and a value of the wrong
        // type fails at the cast.
        if (BR.callback == variableId) {
            setCallback((TutorSubmitResultPkActivity.ResultClickHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // sourceId is the id each PositionClickListener was built with in the constructor. Any
        // other id does nothing.
        switch(sourceId) {
            case 1: {
                // callback
                TutorSubmitResultPkActivity.ResultClickHandler callback = mCallback;
                // callback != null
                boolean callbackJavaLangObjectNull = false;



                // mCallback is read at tap time; with no callback set, the tap is ignored.
                callbackJavaLangObjectNull = (callback != null);
                if (callbackJavaLangObjectNull) {


                    callback.onRePkClick();
                }
                break;
            }
            case 2: {
                // callback
                TutorSubmitResultPkActivity.ResultClickHandler callback = mCallback;
                // callback != null
                boolean callbackJavaLangObjectNull = false;



                callbackJavaLangObjectNull = (callback != null);
                if (callbackJavaLangObjectNull) {


                    // Same null check as case 1, then the back action.
                    callback.onBackClick();
                }
                break;
            }
        }
    }
}
