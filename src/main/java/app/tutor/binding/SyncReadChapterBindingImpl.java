/*
 * Drives the chapter screen. Five text views show strings from observable fields of the sync view
 * model, and a change-book text launches the select-book handler when tapped. Dirty bits 0x1 to
 * 0x10 track those five fields, 0x20 the handler, 0x40 the view model and 0x80 a full rebind. When
 * a field changes, its bit is set and a rebind is requested. executeBindings then re-reads only
 * the fields whose own bit, the view model bit or the full bit is set, re-registers a listener on
 * each of them and pushes the value into its view.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.audition.BR;
import app.tutor.generated.callback.OnItemClickCallback;
import app.reading.SyncViewModel;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct;
import com.lanvifen.tutor.customview.CircleProgressBarClassSync;

public class SyncReadChapterBindingImpl extends SyncReadChapterBinding implements OnItemClickCallback.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 11 hold views that have only an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_title_bg, 7);
        sViewsWithIds.put(R.id.iv_sync_text_left, 8);
        sViewsWithIds.put(R.id.rl_tutor_class_circle_progress, 9);
        sViewsWithIds.put(R.id.circle_progress, 10);
        sViewsWithIds.put(R.id.rv_lesson, 11);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;
    // listeners
    @Nullable
    public final View.OnClickListener mLessonCountCallback;

    public SyncReadChapterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 covers slots 0 to 11, one past the highest id-mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public SyncReadChapterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, ids 0 to 4, one for each observable view model field registered in
        // executeBindings. The casts follow slot indices, so titleText is slot 3 and tvTextName
        // is slot 5.
        super(bindingComponent, root, 5
            , (CircleProgressBarClassSync) bindings[10]
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[9]
            , (RecyclerView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            );
        // Slot 0 is the root layout. Clearing the tags on it and on the six bound text views
        // removes the layout markers once the views are resolved.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.tvBookTitle.setTag(null);
        this.tvChangeBook.setTag(null);
        this.progressText.setTag(null);
        this.tvBookUnit.setTag(null);
        this.tvTextName.setTag(null);
        setRootTag(root);
        // listeners
        mLessonCountCallback = new OnItemClickCallback(this, 1);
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
            // 128 is bit 0x80, the full-rebind bit, which every mask in executeBindings includes.
            mDirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.syncReadHandler == variableId) {
            setSyncReadHandler((TutorSyncReadChapterNewAct.SelectBookLauncher) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((SyncViewModel) variable);
        }
        else {
            // Any other variable id returns false, so the caller knows this layout does not use
            // it.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSyncReadHandler(@Nullable TutorSyncReadChapterNewAct.SelectBookLauncher SyncReadHandler) {
        this.mSyncReadHandler = SyncReadHandler;
        synchronized(this) {
            // Bit 0x20 is outside every mask in executeBindings, so a new handler causes no view
            // updates. onItemClick reads the handler when the tap happens.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.syncReadHandler);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable SyncViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is part of all five text masks, so a new view model, or null, makes every
            // field be re-read and re-registered.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, not the order of the getter
        // names. Slot 0 tracks getThirdText, slot 1 getFirstText, slot 2 getSecondText, slot 3
        // getFifthText and slot 4 getFourthText.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelName((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelTipText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelHint((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelScore((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        // Only whole-value notifications, such as those sent by ObservableField.set, count here.
        // Returning true lets the base class request a rebind, and any other property id is
        // ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelTipText(ObservableField<String> ViewModelTipText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelHint(ObservableField<String> ViewModelHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelScore(ObservableField<String> ViewModelScore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a field change arriving mid-pass sets a
            // bit for the next pass instead of being wiped out by this one.
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so all five reads in this pass use the same
        // instance.
        SyncViewModel viewModel = mViewModel;
        java.lang.String viewModelTipText = null;
        java.lang.String viewModelSubtitle = null;
        java.lang.String viewModelHint = null;
        java.lang.String viewModelScore = null;
        java.lang.String viewModelName = null;

        // 0xdf is every bit except 0x20, so a change to the handler alone skips all the reads.
        if ((dirtyFlags & 0xdfL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {
                    // read viewModel.name
                    ObservableField<String> viewModelNameField = viewModel != null ? viewModel.getThirdText() : null;
                    // Re-registering moves the change listener to whichever field object the view
                    // model returns now, so a replaced field is followed from then on.
                    updateRegistration(0, viewModelNameField);


                    if (viewModelNameField != null) {
                        // read viewModel.name.get()
                        viewModelName = viewModelNameField.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    // read viewModel.tipText
                    ObservableField<String> viewModelTipTextField = viewModel != null ? viewModel.getFirstText() : null;
                    updateRegistration(1, viewModelTipTextField);


                    if (viewModelTipTextField != null) {
                        // read viewModel.tipText.get()
                        viewModelTipText = viewModelTipTextField.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    // read viewModel.subtitle
                    ObservableField<String> viewModelSubtitleField = viewModel != null ? viewModel.getSecondText() : null;
                    updateRegistration(2, viewModelSubtitleField);


                    if (viewModelSubtitleField != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitle = viewModelSubtitleField.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                    // read viewModel.score
                    ObservableField<String> viewModelScoreField = viewModel != null ? viewModel.getFourthText() : null;
                    // The score read uses slot 4 and bit 0x10 even though it comes before the slot
                    // 3 read. Each block is independent, so the order of the reads does not
                    // matter.
                    updateRegistration(4, viewModelScoreField);


                    if (viewModelScoreField != null) {
                        // read viewModel.score.get()
                        viewModelScore = viewModelScoreField.get();
                    }
            }
            // Example: setting the view model's fifth text calls onFieldChange with slot 3, which
            // sets 0x8. The next pass matches 0xc8 both here and at progressText, so it reads and
            // shows only that string.
            if ((dirtyFlags & 0xc8L) != 0) {
                    // read viewModel.hint
                    ObservableField<String> viewModelHintField = viewModel != null ? viewModel.getFifthText() : null;
                    updateRegistration(3, viewModelHintField);


                    if (viewModelHintField != null) {
                        // read viewModel.hint.get()
                        viewModelHint = viewModelHintField.get();
                    }
            }
        }
        // Each view uses the same mask as the read that filled its value. tipText goes to
        // titleText, subtitle to tvBookTitle, hint to progressText, name to tvBookUnit and
        // score to tvTextName.
        if ((dirtyFlags & 0xc2L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelTipText);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            TextViewBindingAdapter.setText(this.tvBookTitle, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Attached only on a full rebind, and the same callback object is reused every time.
            this.tvChangeBook.setOnClickListener(mLessonCountCallback);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.progressText, viewModelHint);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.tvBookUnit, viewModelName);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            TextViewBindingAdapter.setText(this.tvTextName, viewModelScore);
        }
    }
    @Override
    public final void onItemClick(int flag, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // syncReadHandler
        TutorSyncReadChapterNewAct.SelectBookLauncher syncReadHandler = mSyncReadHandler;
        // syncReadHandler != null
        boolean syncReadHandlerJavaLangObjectNull = false;



        syncReadHandlerJavaLangObjectNull = (syncReadHandler) != (null);
        // A tap before any handler has been set, or after it has been cleared to null, does
        // nothing.
        if (syncReadHandlerJavaLangObjectNull) {



            syncReadHandler.launch();
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
