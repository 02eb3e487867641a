package app.tutor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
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
 * dubbing result screen. Each platform shows while its flag in sharePlatform is set, and a click
 * hands the platform to presenter. Bits of mDirtyFlags: 0x1 to 0x10 the five flags (local fields 0
 * to 4), 0x20 presenter, 0x40 sharePlatform, 0x80 a full rebind.
 */
public class TutorLayoutSharePlatformBinding extends ViewDataBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView qqText;
    @NonNull
    public final TextView qzoneText;
    @NonNull
    public final TextView wechatText;
    @NonNull
    public final TextView wechatMomentsText;
    @NonNull
    public final TextView weiboText;
    @Bindable
    public ShareHelper2 presenter;
    @Bindable
    public SharePlatformViewModel sharePlatform;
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
    public long mDirtyFlags = -1L;

    public TutorLayoutSharePlatformBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public TutorLayoutSharePlatformBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.qqText = (TextView) bindings[1];
        this.qqText.setTag(null);
        this.qzoneText = (TextView) bindings[2];
        this.qzoneText.setTag(null);
        this.wechatText = (TextView) bindings[3];
        this.wechatText.setTag(null);
        this.wechatMomentsText = (TextView) bindings[4];
        this.wechatMomentsText.setTag(null);
        this.weiboText = (TextView) bindings[5];
        this.weiboText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback4 = new PositionClickListener(this, 4);
        mCallback5 = new PositionClickListener(this, 5);
        invalidateAll();
    }

    @NonNull
    public static TutorLayoutSharePlatformBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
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
        if (BR.presenter == variableId) {
            setPresenter((ShareHelper2) variable);
        } else if (BR.sharePlatform == variableId) {
            setSharePlatform((SharePlatformViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setPresenter(@Nullable ShareHelper2 presenter) {
        // Read when a platform is clicked, so no view is rewritten.
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public void setSharePlatform(@Nullable SharePlatformViewModel sharePlatform) {
        this.sharePlatform = sharePlatform;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.sharePlatform);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0 to 4 are the five platform flags, bits 0x1 to 0x10.
        if (localFieldId >= 0 && localFieldId < 5 && fieldId == BR._all) {
            synchronized (this) {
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
        SharePlatformViewModel sharePlatform = this.sharePlatform;
        ObservableBoolean[] flags = new ObservableBoolean[5];
        if (sharePlatform != null) {
            flags[0] = sharePlatform.getQqEnabled();
            flags[1] = sharePlatform.getQzoneEnabled();
            flags[2] = sharePlatform.getWechatEnabled();
            flags[3] = sharePlatform.getWechatMomentsEnabled();
            flags[4] = sharePlatform.getSinaWeiboEnabled();
        }
        TextView[] views = {qqText, qzoneText, wechatText, wechatMomentsText, weiboText};
        for (int i = 0; i < 5; i++) {
            // A new view model, a full rebind or this flag's own change rereads the flag. With no
            // view model every platform is hidden.
            if ((dirtyFlags & (0xc0L | (1L << i))) != 0) {
                updateRegistration(i, flags[i]);
                boolean enabled = flags[i] != null && flags[i].get();
                views[i].setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {
            this.qqText.setOnClickListener(mCallback1);
            this.qzoneText.setOnClickListener(mCallback2);
            this.wechatText.setOnClickListener(mCallback3);
            this.wechatMomentsText.setOnClickListener(mCallback4);
            this.weiboText.setOnClickListener(mCallback5);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        ShareHelper2 presenter = this.presenter;
        if (presenter == null) {
            return;
        }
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
