/*
 * Binds a row of five share targets to two variables, reusing PkScoreBinding's five text views:
 * resultModel supplies one observable flag per target, and scoreModel receives the clicks. Each
 * flag is registered as its own local field. A flag change sets just that flag's bit, and the next
 * executeBindings shows or hides only that view. Clicks go through five PositionClickListener
 * objects built with this binding and the ids 1 to 5. onItemClick maps each id to a share method
 * of whatever scoreModel is set at click time.
 */
package app.tutor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.share2.ShareHelper2;
import app.share2.SharePlatformViewModel;
import app.tutor.audition.BR;
import view.click.PositionClickListener;

import com.lanvifen.tutor.core.R;

/**
 * Binds the share-platform row (tutor_layout_share_platform), included by the share dialog and the
 * dubbing result and history screens. The five platform views are PkScoreBinding's, in the order
 * QQ, QZone, WeChat, Moments, Weibo. Each platform shows while its flag in resultModel is set, and
 * a click hands the platform to scoreModel. Bits of mDirtyFlags: 0x1 to 0x10 the five flags (local
 * fields 0 to 4), 0x20 scoreModel, 0x40 resultModel, 0x80 a full rebind.
 */
public class TutorLayoutSharePlatformBinding extends PkScoreBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    // listeners
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;
    @Nullable
    public final View.OnClickListener mCallback3;
    @Nullable
    public final View.OnClickListener mCallback4;
    @Nullable
    public final View.OnClickListener mCallback5;
    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x80.
     */
    public long mDirtyFlags = -1L;

    public TutorLayoutSharePlatformBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five target views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public TutorLayoutSharePlatformBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, one per flag, matching the ids 0 to 4 used in onFieldChange and
        // executeBindings.
        super(bindingComponent, root, 5
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvWin.setTag(null);
        this.tvLose.setTag(null);
        this.tvMyScore.setTag(null);
        this.tvOpponentScore.setTag(null);
        this.tvTotalScore.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback4 = new PositionClickListener(this, 4);
        mCallback5 = new PositionClickListener(this, 5);
        // The 0x80 set here makes the first executeBindings attach the five callbacks built above
        // and read every flag.
        invalidateAll();
    }

    @NonNull
    public static TutorLayoutSharePlatformBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // DataBindingUtil builds the binding class tied to this layout id; the result is returned
        // typed as this class.
        return DataBindingUtil.inflate(inflater, R.layout.tutor_layout_share_platform, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x80L;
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
        if (BR.scoreModel == variableId) {
            setScoreModel((ShareHelper2) variable);
        } else if (BR.resultModel == variableId) {
            setResultModel((SharePlatformViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setScoreModel(@Nullable ShareHelper2 scoreModel) {
        // Read when a platform is clicked, so no view is rewritten.
        this.mScoreModel = scoreModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.scoreModel);
        super.requestRebind();
    }

    @Override
    public void setResultModel(@Nullable SharePlatformViewModel resultModel) {
        this.mResultModel = resultModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.resultModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0 to 4 are the five platform flags, bits 0x1 to 0x10.
        if (localFieldId >= 0 && localFieldId < 5 && fieldId == BR._all) {
            synchronized (this) {
                // Each local field maps to one bit: local field 3, the fourth flag, sets 1L << 3 =
                // 0x8.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SharePlatformViewModel sharePlatform = this.mResultModel;
        // The array stays all null when there is no view model, so each flag reads as off and each
        // registration is dropped.
        ObservableBoolean[] flags = new ObservableBoolean[5];
        if (sharePlatform != null) {
            flags[0] = sharePlatform.getQqEnabled();
            flags[1] = sharePlatform.getQzoneEnabled();
            flags[2] = sharePlatform.getWechatEnabled();
            flags[3] = sharePlatform.getWechatMomentsEnabled();
            flags[4] = sharePlatform.getSinaWeiboEnabled();
        }
        TextView[] views = {tvWin, tvLose, tvMyScore, tvOpponentScore, tvTotalScore};
        // The mask joins the shared bits 0xc0 (resultModel 0x40 and full rebind 0x80) with this
        // view's own bit. For i = 3 the mask is 0xc8, so a change to flag 0 (0x1) alone leaves
        // view 3 untouched.
        for (int i = 0; i < 5; i++) {
            // A new view model, a full rebind or this flag's own change rereads the flag. With no
            // view model every platform is hidden.
            if ((dirtyFlags & (0xc0L | (1L << i))) != 0) {
                // Moves local field i onto the current flag; with null, that field watches
                // nothing.
                updateRegistration(i, flags[i]);
                // A flag that exists but is false hides the view as GONE, so it takes no space in
                // the row.
                boolean enabled = flags[i] != null && flags[i].get();
                views[i].setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
        // Only the full rebind attaches clicks, since the five callback objects stay fixed for the
        // binding's life.
        if ((dirtyFlags & 0x80L) != 0) {
            this.tvWin.setOnClickListener(mCallback1);
            this.tvLose.setOnClickListener(mCallback2);
            this.tvMyScore.setOnClickListener(mCallback3);
            this.tvOpponentScore.setOnClickListener(mCallback4);
            this.tvTotalScore.setOnClickListener(mCallback5);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        ShareHelper2 presenter = this.mScoreModel;
        // With no scoreModel set, a click does nothing.
        if (presenter == null) {
            return;
        }
        // The position is the id given to each callback in the constructor: 1 for the first view
        // (tvWin) through 5 for the last (tvTotalScore). Any other value falls through with no
        // action.
        switch (position) {
            case 1:
                presenter.shareToQQ();
                break;
            case 2:
                presenter.shareToQZone();
                break;
            case 3:
                presenter.shareToWechat();
                break;
            case 4:
                presenter.shareToWechatMoments();
                break;
            case 5:
                presenter.shareToWeibo();
                break;
        }
    }
}
