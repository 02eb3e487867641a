/*
 * Connects an album detail screen to its view model and a back handler. Setting the view model
 * (bit 0x20) or invalidating (0x40) makes executeBindings fetch four observable fields, register
 * them in local slots 0 to 3 and copy their values into text views. Later set calls on those
 * fields arrive through onFieldChange, which marks one of bits 0x1 to 0x8 so only the matching
 * views are redrawn. The back and close images get position-tagged click listeners that both lead
 * to the handler's onBackClick. The dirty word is read and written under synchronized (this)
 * everywhere in this class.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.audition.BR;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity;
import com.lanvifen.widget.FocusedTextView;
import tutor.dubbing.album.AlbumDetailViewModel;
import view.click.PositionClickListener;

public class DubbingAlbumDetailBinding2 extends DubbingAlbumDetailBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These four views are located by id rather than by binding tag. Their indexes 8 to 11
        // fill the top of the 12-slot array requested from mapBindings.
        sViewsWithIds.put(R.id.scrollView, 8);
        sViewsWithIds.put(R.id.image, 9);
        sViewsWithIds.put(R.id.rv, 10);
        sViewsWithIds.put(R.id.float_view, 11);
    }

    /**
     * Click listener for the close image, tagged with id 2 for onItemClick.
     */
    @Nullable
    public final View.OnClickListener mCallback2;
    /**
     * Click listener for the back image, tagged with id 1 for onItemClick.
     */
    @Nullable
    public final View.OnClickListener mCallback1;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final TextView titleText2;
    @NonNull
    public final ImageView closeImage;
    /**
     * Bit meanings: 0x1 count field, 0x2 title field, 0x4 subtitle field, 0x8 desc field, 0x10
     * handler, 0x20 view model, 0x40 full invalidation.
     */
    public long mDirtyFlags = -1L;

    public DubbingAlbumDetailBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public DubbingAlbumDetailBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 4 matches the four updateRegistration slots (0 to 3) used in
        // executeBindings.
        super(bindingComponent, root, 4, (ConstraintLayout) bindings[11], (ImageView) bindings[9],
                (RecyclerView) bindings[10], (NestedScrollView) bindings[8],
                (TextView) bindings[4], (TextView) bindings[3], (FocusedTextView) bindings[6],
                (TextView) bindings[2]);
        this.frameContainer = (FrameLayout) bindings[0];
        this.frameContainer.setTag(null);
        this.backImage = (ImageView) bindings[1];
        this.backImage.setTag(null);
        this.titleText2 = (TextView) bindings[5];
        this.titleText2.setTag(null);
        this.closeImage = (ImageView) bindings[7];
        this.closeImage.setTag(null);
        // Views built by the base class are cleared of their layout tags too. The four views
        // located by id are left alone.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.descText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // Each listener is built once and carries its id, so a single onItemClick can tell the
        // back image (1) from the close image (2).
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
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
            // Every mask in executeBindings contains 0x40, so this one bit makes the next pass
            // re-read all view-model fields and reattach both click listeners.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 count, 1 title, 2 subtitle, 3 desc.
        // An unknown slot returns false and triggers no rebind.
        switch (localFieldId) {
            case 0: {
                return onChangeVmCompleted((ObservableField<Integer>) object, fieldId);
            }
            case 1: {
                return onChangeVmTitle((ObservableField<String>) object, fieldId);
            }
            case 2: {
                return onChangeVmSubtitle((ObservableField<String>) object, fieldId);
            }
            case 3: {
                return onChangeVmTotal((ObservableField<String>) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public final void onItemClick(int id, View sourceView) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;

        // An id other than 1 or 2 matches no case and the click does nothing.
        int callbackArg_0 = id;
        switch (callbackArg_0) {
            case 1: {
                // The handler is read when the click happens, so the latest one from setHandler is
                // used. A null handler turns the click into a no-op.
                DubbingAlbumDetailActivity.BackHandler handler = this.mHandler;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onBackClick();
                }
                break;
            }
            case 2: {
                // the close button triggers the same callback as the back button
                DubbingAlbumDetailActivity.BackHandler handler = this.mHandler;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onBackClick();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.handler and BR.viewModel are accepted; any other id returns false.
        if (BR.handler == variableId) {
            setHandler((DubbingAlbumDetailActivity.BackHandler) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((AlbumDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable DubbingAlbumDetailActivity.BackHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // No mask in executeBindings reads 0x10 alone. Clicks fetch this.mHandler when they
            // fire, so a new handler needs no view update.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable AlbumDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x20 lies in 0x6f and in each field mask. A new view model therefore re-fetches all
            // four fields and moves every slot registration to the new instance. A null view model
            // registers null in each slot and binds null texts.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public final boolean onChangeVmSubtitle(ObservableField<String> VmSubtitle, int fieldId) {
        // Only a whole-object notification counts. ObservableField.set reports BR._all, so each
        // set marks 0x4 and returns true, and that makes the base class request a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * viewmodel完成题目数量
     */
    public final boolean onChangeVmCompleted(ObservableField<Integer> VmCompleted, int fieldId) {
        // A set on the count field marks 0x1, so the next pass rebuilds only the completed-count
        // text.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once, so the whole pass works on one instance even if
        // setViewModel runs meanwhile.
        AlbumDetailViewModel viewModel = this.mViewModel;
        // viewModel.getTitleField()
        ObservableField<String> viewModelGetTitleField = null;
        // viewModel.getSubtitleField()
        ObservableField<String> viewModelGetSubtitleField = null;
        // viewModel.getDescField()
        ObservableField<String> viewModelGetDescField = null;
        // "完成：" + completed + "/"
        java.lang.String viewModelCountViewModelCountJavaLangStringL = null;
        java.lang.String viewModelGetTitle = null;
        java.lang.String viewModelGetDesc = null;
        java.lang.String viewModelGetSubtitle = null;
        // viewModel.getCountField()
        ObservableField<Integer> viewModelGetCompleted = null;
        java.lang.Integer viewModelGetCompletedGet = null;
        java.lang.String stringValueOfViewModelCompletedJavaLangInteger0 = null;


        // 0x6f covers the four field bits plus the view-model and invalidation bits. A pass caused
        // only by a handler change (0x10) skips every fetch.
        if ((dirtyFlags & 0x6fL) != 0) {


            // 0x61 means the count field changed, the view model changed, or a full invalidation
            // is pending.
            if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    viewModelGetCompleted = viewModel.getCountField();
                }
                // Registering slot 0 makes later set calls on this field reach onFieldChange.
                // Passing null drops the previous registration.
                updateRegistration(0, viewModelGetCompleted);


                if (viewModelGetCompleted != null) {
                    viewModelGetCompletedGet = viewModelGetCompleted.get();
                }


                // String.valueOf takes the Integer as an Object. A count of 3 yields "完成：3/",
                // while a null view model or an empty field yields the text "null" in that place.
                stringValueOfViewModelCompletedJavaLangInteger0 = java.lang.String.valueOf(viewModelGetCompletedGet);

                viewModelCountViewModelCountJavaLangStringL = "完成：" + stringValueOfViewModelCompletedJavaLangInteger0 + "/";
            }
            // 0x62 means the title field changed, the view model changed, or a full invalidation
            // is pending.
            if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    viewModelGetTitleField = viewModel.getTitleField();
                }
                updateRegistration(1, viewModelGetTitleField);


                if (viewModelGetTitleField != null) {
                    viewModelGetTitle = viewModelGetTitleField.get();
                }
            }
            // 0x64 means the subtitle field changed, the view model changed, or a full
            // invalidation is pending.
            if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    viewModelGetSubtitleField = viewModel.getSubtitleField();
                }
                updateRegistration(2, viewModelGetSubtitleField);


                if (viewModelGetSubtitleField != null) {
                    viewModelGetSubtitle = viewModelGetSubtitleField.get();
                }
            }
            // 0x68 covers slot 3, which is registered with getDescField() and whose changes arrive
            // through onChangeVmTotal.
            if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    viewModelGetDescField = viewModel.getDescField();
                }
                updateRegistration(3, viewModelGetDescField);


                if (viewModelGetDescField != null) {
                    viewModelGetDesc = viewModelGetDescField.get();
                }
            }
        }
        // Listeners are attached only on a full invalidation. They look up the handler at click
        // time, so a handler change needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {
            this.backImage.setOnClickListener(mCallback1);

            this.closeImage.setOnClickListener(mCallback2);
        }
        // The write blocks reuse the fetch masks, so each view is written only when its value was
        // just recomputed. Values not recomputed stay null, but their writes are skipped by the
        // same test.
        if ((dirtyFlags & 0x62L) != 0) {

            TextViewBindingAdapter.setText(this.titleText2, viewModelGetTitle);
            TextViewBindingAdapter.setText(this.descText, viewModelGetTitle);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelGetSubtitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // subtitleText receives the completed-count string built in the 0x61 block.
            TextViewBindingAdapter.setText(this.subtitleText, viewModelCountViewModelCountJavaLangStringL);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            TextViewBindingAdapter.setText(this.actionText, viewModelGetDesc);
        }
    }

    public final boolean onChangeVmTitle(ObservableField<String> VmTitle, int fieldId) {
        // A set on the title field marks 0x2, which redraws titleText2 and descText.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 3. A set on that field marks 0x8, so the next pass re-reads the desc field into
     * actionText.
     */
    public final boolean onChangeVmTotal(ObservableField<String> VmTotal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
}
