/*
 * Keeps the other-user history screen's texts, like state, avatar and flag icon in step with a
 * record view model, and sends three clicks to an action handler. Setters and observable callbacks
 * only OR bits into mDirtyFlags and request a rebind. executeBindings() later takes and clears
 * those bits under the lock, calls only the matching getters, registers their observables again
 * and writes the views. invalidateAll() must run once, as the constructor does, because only its
 * bit attaches the click listeners. Clicks arrive in onItemClick(), which reads the current
 * handler when the click happens.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ClickScaleBindingAdapter;
import app.binding.ImageBindingAdapter;
import app.tutor.audition.BR;
import tutor.dubbing.data.SeldaDorRecordViewModel;
import view.click.PositionClickListener;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.seldador.other.SeldaDorOtherHistoryActivity;
import com.lanvifen.tutor.customview.LikeView;
import com.lanvifen.tutor.customview.VideoView;

/**
 * Binds the other-user dubbing history screen to a SeldaDorRecordViewModel and an
 * ActionHandler. Each view-model field owns one bit of mDirtyFlags (see the flag mapping at the
 * end), so executeBindings() rereads and rewrites only the views whose bits are set.
 */
public class SeldaDorOtherHistoryBindingImpl extends SeldaDorOtherHistoryBinding implements PositionClickListener.ItemClickCallback {

    /**
     * Null, so mapBindings() gets no included-layout table and works from sViewsWithIds alone.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives fixed bindings-array slots, 10 to 15, to views that executeBindings() never writes;
     * slots 0 to 9 hold the root and the views it does write.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number must match the index cast in the three-argument constructor: R.id.rv
        // goes to bindings[15] and is passed on as the RecyclerView.
        sViewsWithIds.put(R.id.bottomView, 10);
        sViewsWithIds.put(R.id.player_video, 11);
        sViewsWithIds.put(R.id.iv_vip, 12);
        sViewsWithIds.put(R.id.view_dividing, 13);
        sViewsWithIds.put(R.id.tv_title, 14);
        sViewsWithIds.put(R.id.rv, 15);
    }

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Slot 2 gets callback 2 and click scaling, but no bound value.
     */
    @NonNull
    public final LinearLayout layoutContainer;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    /**
     * The three callbacks are built once in the constructor with indices 3, 2 and 1; onItemClick()
     * switches on those numbers to pick the like, challenge or share action.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    /**
     * Sizes the bindings array to 16 so that the highest slot, 15, fits, then hands it to the
     * constructor below.
     */
    public SeldaDorOtherHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }


    /**
     * Passes 8 as the local field count, one for each observable id 0 to 7 used in
     * onFieldChange(). The superclass takes the views in its own parameter order, so moving a slot
     * here changes which field that view lands in.
     */
    public SeldaDorOtherHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8,
                (RelativeLayout) bindings[10],
                (LikeView) bindings[4],
                (ImageView) bindings[5],
                (ImageView) bindings[12],
                (ImageView) bindings[3],
                (VideoView) bindings[11],
                (RecyclerView) bindings[15],
                (TextView) bindings[6],
                (TextView) bindings[9],
                (TextView) bindings[7],
                (TextView) bindings[1],
                (TextView) bindings[14],
                (TextView) bindings[8],
                (View) bindings[13]);
        // The bound views' tags are cleared once they are mapped; the slots from sViewsWithIds are
        // not touched.
        this.likeView.setTag(null);
        this.avatarView.setTag(null);
        this.flagImage.setTag(null);
        // Slots 0 and 2 go into fields of this class rather than to the superclass.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.layoutContainer = (LinearLayout) bindings[2];
        this.layoutContainer.setTag(null);
        this.nameText.setTag(null);
        this.playCountView.setTag(null);
        this.titleView.setTag(null);
        this.shareView.setTag(null);
        this.uploadView.setTag(null);
        // Attaches this binding to the root view as its tag.
        setRootTag(root);
        // listeners
        mCallback3 = new PositionClickListener(this, 3);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback1 = new PositionClickListener(this, 1);
        // Runs after the listeners exist. It replaces the all-ones value from the field
        // initializer, which Java runs right after the super() call and before this body.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns instead of ORing. Every mask tested in executeBindings() includes 0x400, so this one
            // bit makes the next pass read every field and attach the listeners.
            mDirtyFlags = 0x400L;
        }
        // Only schedules the pass; executeBindings() runs later through the base class.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts, even a handler-only 0x100, which leads to a pass that writes
            // nothing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an id this layout does not declare and leaves both variables unchanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.handler == variableId) {
            setHandler((SeldaDorOtherHistoryActivity.ActionHandler) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((SeldaDorRecordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable SeldaDorOtherHistoryActivity.ActionHandler Handler) {
        // Flag 8 (0x100) is in no mask in executeBindings(). The click callbacks read this.handler when clicked,
        // so a new handler takes effect without rewriting any view.
        this.handler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable SeldaDorRecordViewModel ViewModel) {
        // Bit 0x200 is in every per-field mask (0x611, 0x602, 0x604, 0x608, 0x620, 0x640, 0x680).
        // The next pass therefore calls all eight getters and moves each registration to the new
        // object, without attaching the listeners again. With null, every read keeps its default:
        // liked false, nickname and title null, flag icon VISIBLE.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration in executeBindings(). Ids 0 to 7 match flags 0x1
        // through 0x80. Any other id returns false, so no rebind is requested.
        switch (localFieldId) {
            // Each cast matches the type registered under that id in executeBindings(): ids 4 and
            // 5 are ObservableBoolean, the others ObservableField.
            case 0:
                return onChangeViewModelLikeCount((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelUploadTime((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelNickname((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeViewModelLiked((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeViewModelHideIcon((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelAvatar((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeViewModelPlayCount((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId BR._all sets the bit. Returning true asks the base class for a rebind, and
     * returning false ignores the event. Bit 0x1 falls in mask 0x611, so the liked state is read
     * again along with it.
     */
    public final boolean onChangeViewModelLikeCount(ObservableField<String> ViewModelLikeCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 selects mask 0x602, which rebuilds only the upload text.
     */
    public final boolean onChangeViewModelUploadTime(ObservableField<String> ViewModelUploadTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 selects 0x604 and rewrites only nameText.
     */
    public final boolean onChangeViewModelNickname(ObservableField<String> ViewModelNickname, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 selects 0x608, the title text read from getTopicName().
     */
    public final boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 shares mask 0x611 with the count, so a like toggle reads both values again for one
     * setLikeState() call.
     */
    public final boolean onChangeViewModelLiked(ObservableBoolean ViewModelLiked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 reads getCanDub() again and reapplies the flag icon's visibility.
     */
    public final boolean onChangeViewModelHideIcon(ObservableBoolean ViewModelHideIcon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 loads the avatar image again from the current URL.
     */
    public final boolean onChangeViewModelAvatar(ObservableField<String> ViewModelAvatar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 rebuilds the play-count text.
     */
    public final boolean onChangeViewModelPlayCount(ObservableField<String> ViewModelPlayCount, int fieldId) {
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
        long dirtyFlags;
        // Copying and zeroing under the lock means a change that arrives while views are being
        // written sets a fresh bit and gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNickname = null;
        java.lang.String viewModelUploadTimeConcat = null;
        boolean viewModelLikedGet = false;
        java.lang.String viewModelLikeCountGet = null;
        java.lang.String viewModelTitle = null;
        int viewModelHideIconGetViewGONEViewVISIBLE = 0;
        java.lang.String viewModelAvatarGet = null;
        java.lang.String viewModelPlayCountConcat = null;
        // The field is read once, so every getter below uses the same object even if
        // setViewModel() runs during the pass.
        SeldaDorRecordViewModel viewModel = this.viewModel;

        // 0x6ff covers bits 0 to 7 plus 0x200 and 0x400 but leaves out 0x100, so a handler-only
        // change skips every read.
        if ((dirtyFlags & 0x6ffL) != 0) {

            if ((dirtyFlags & 0x611L) != 0) {
                ObservableField<String> viewModelLikeCount;
                ObservableBoolean viewModelLiked;
                if (viewModel != null) {
                    viewModelLikeCount = viewModel.getSupportNum();
                    viewModelLiked = viewModel.getSupported();
                }
                else {
                    viewModelLikeCount = null;
                    viewModelLiked = null;
                }
                // Registering on each read keeps ids 0 and 4 pointed at the current view model's
                // observables, so their later changes come back through onFieldChange().
                updateRegistration(0, viewModelLikeCount);
                updateRegistration(4, viewModelLiked);

                if (viewModelLikeCount != null) {
                    viewModelLikeCountGet = viewModelLikeCount.get();
                }

                if (viewModelLiked != null) {
                    viewModelLikedGet = viewModelLiked.get();
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableField viewModelUploadTime;
                if (viewModel != null) {
                    viewModelUploadTime = viewModel.getTimeText();
                }
                else {
                    viewModelUploadTime = null;
                }
                updateRegistration(1, viewModelUploadTime);

                // Example: a getTimeText() value v is shown as "上传：" followed by v. The field is
                // raw and its value is cast to String, so it must hold a String.
                viewModelUploadTimeConcat = "上传："
                    + ((viewModelUploadTime != null) ? (String) viewModelUploadTime.get() : null);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                ObservableField<String> viewModelNicknameField;
                if (viewModel != null) {
                    viewModelNicknameField = viewModel.getNickname();
                }
                else {
                    viewModelNicknameField = null;
                }
                updateRegistration(2, viewModelNicknameField);

                if (viewModelNicknameField != null) {
                    viewModelNickname = viewModelNicknameField.get();
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                ObservableField<String> viewModelTitleField;
                if (viewModel != null) {
                    viewModelTitleField = viewModel.getTopicName();
                }
                else {
                    viewModelTitleField = null;
                }
                updateRegistration(3, viewModelTitleField);

                if (viewModelTitleField != null) {
                    viewModelTitle = viewModelTitleField.get();
                }
            }
            // getCanDub() true hides flagImage (GONE); false, or a missing view model or field,
            // shows it (VISIBLE).
            if ((dirtyFlags & 0x620L) != 0) {
                ObservableBoolean viewModelHideIcon;
                if (viewModel != null) {
                    viewModelHideIcon = viewModel.getCanDub();
                }
                else {
                    viewModelHideIcon = null;
                }
                updateRegistration(5, viewModelHideIcon);

                boolean viewModelHideIconGet = false;
                if (viewModelHideIcon != null) {
                    viewModelHideIconGet = viewModelHideIcon.get();
                }
                if ((dirtyFlags & 0x620L) != 0) {
                    if (viewModelHideIconGet) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
                }

                viewModelHideIconGetViewGONEViewVISIBLE = ((viewModelHideIconGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x640L) != 0) {
                ObservableField<String> viewModelAvatar;
                if (viewModel != null) {
                    viewModelAvatar = viewModel.getAvatarUrl();
                }
                else {
                    viewModelAvatar = null;
                }
                updateRegistration(6, viewModelAvatar);

                if (viewModelAvatar != null) {
                    viewModelAvatarGet = viewModelAvatar.get();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableField viewModelPlayCount;
                if (viewModel != null) {
                    viewModelPlayCount = viewModel.getDisplayTimes();
                }
                else {
                    viewModelPlayCount = null;
                }
                updateRegistration(7, viewModelPlayCount);

                // Example: a getDisplayTimes() value "15" becomes "播放：15次". As with the upload
                // time, the raw value is cast to String.
                viewModelPlayCountConcat = "播放："
                    + ((viewModelPlayCount != null) ? (String) viewModelPlayCount.get() : null)
                    + "次";
            }
        }
        // Only invalidateAll() sets 0x400, so click listeners and click scaling are attached on that pass and
        // not on each field change.
        if ((dirtyFlags & 0x400L) != 0) {
            this.likeView.setOnClickListener(mCallback3);
            this.layoutContainer.setOnClickListener(mCallback2);
            // Only the container gets click scaling; the like and share views get plain listeners.
            ClickScaleBindingAdapter.bindClickScale(this.layoutContainer, (java.lang.Boolean)true);
            this.shareView.setOnClickListener(mCallback1);
        }
        // Each write uses the same mask as its read, so a view is written only when its value was
        // just computed above.
        if ((dirtyFlags & 0x611L) != 0) {
            LikeView.setLikeState(this.likeView, viewModelLikedGet, viewModelLikeCountGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            // The default head drawable is resolved from the view's context on each write and
            // passed to the adapter together with the URL.
            ImageBindingAdapter.bindCircularImage(this.avatarView, viewModelAvatarGet, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.avatarView.getContext(), R.drawable.common_head_default));
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.flagImage.setVisibility(viewModelHideIconGetViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelNickname);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.playCountView, viewModelPlayCountConcat);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uploadView, viewModelUploadTimeConcat);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int index, android.view.View view) {
        // An index other than 1, 2 or 3 does nothing.
        switch(index) {
            case 1: {
                    // localize variables for thread safety
                    SeldaDorOtherHistoryActivity.ActionHandler handler = this.handler;
                    // handler != null
                    boolean handlerJavaLangObjectNull = false;

                    handlerJavaLangObjectNull = (handler) != (null);
                    // A click that comes before setHandler(), or after the handler is set to null,
                    // is ignored.
                    if (handlerJavaLangObjectNull) {
                        handler.onShareClicked();
                    }
                break;
            }
            case 2: {
                    // localize variables for thread safety
                    SeldaDorOtherHistoryActivity.ActionHandler handler = this.handler;
                    // handler != null
                    boolean handlerJavaLangObjectNull = false;

                    handlerJavaLangObjectNull = (handler) != (null);
                    if (handlerJavaLangObjectNull) {
                        handler.onChallengeClicked();
                    }
                break;
            }
            case 3: {
                    // localize variables for thread safety
                    SeldaDorOtherHistoryActivity.ActionHandler handler = this.handler;
                    // handler != null
                    boolean handlerJavaLangObjectNull = false;

                    handlerJavaLangObjectNull = (handler) != (null);
                    if (handlerJavaLangObjectNull) {
                        handler.onLikeClicked();
                    }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.likeCount
        flag 1 (0x2L): viewModel.uploadTime
        flag 2 (0x4L): viewModel.nickname
        flag 3 (0x8L): viewModel.title
        flag 4 (0x10L): viewModel.liked
        flag 5 (0x20L): viewModel.hideIcon
        flag 6 (0x40L): viewModel.avatar
        flag 7 (0x80L): viewModel.playCount
        flag 8 (0x100L): handler
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null
        flag 11 (0x800L): !viewModel.hideIcon.get()
        flag 12 (0x1000L): viewModel.hideIcon.get()
    flag mapping end*/
}
