/*
 * Holds the views of another user's history screen as final fields and keeps two bindable
 * variables, an action handler and a record view model. A concrete subclass finds the views,
 * passes them to the constructor and implements both setters. The getters here only return what
 * those setters stored, so the fields carry the state the two layers share.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.seldador.other.SeldaDorOtherHistoryActivity;
import com.lanvifen.tutor.customview.LikeView;
import com.lanvifen.tutor.customview.VideoView;

import tutor.dubbing.data.SeldaDorRecordViewModel;

/**
 * View references and bound variables for another user's dubbing history
 * (tutor_activity_funny_dubbing_other_history): SeldaDorOtherHistoryBindingImpl does the binding
 * work. footer is the bottom bar, vipBadge the VIP mark.
 */
public abstract class SeldaDorOtherHistoryBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout footer;
    @NonNull
    public final LikeView likeView;
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final ImageView vipBadge;
    @NonNull
    public final ImageView flagImage;
    @NonNull
    public final VideoView playerVideo;
    @NonNull
    public final RecyclerView rv;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView playCountView;
    @NonNull
    public final TextView shareView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView uploadView;
    @NonNull
    public final View viewDividing;
    @Bindable
    protected SeldaDorOtherHistoryActivity.ActionHandler handler;
    @Bindable
    protected SeldaDorRecordViewModel viewModel;

    /**
     * The views arrive already looked up and cast, and are stored in parameter order.
     * _localFieldCount goes to ViewDataBinding, which sizes its table of observed-field listeners
     * from it.
     */
    protected SeldaDorOtherHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout footer, LikeView likeView, ImageView avatarView, ImageView vipBadge,
            ImageView flagImage, VideoView playerVideo, RecyclerView rv, TextView nameText,
            TextView playCountView, TextView shareView, TextView titleView, TextView tvTitle,
            TextView uploadView, View viewDividing) {
        super(_bindingComponent, _root, _localFieldCount);
        this.footer = footer;
        this.likeView = likeView;
        this.avatarView = avatarView;
        this.vipBadge = vipBadge;
        this.flagImage = flagImage;
        this.playerVideo = playerVideo;
        this.rv = rv;
        this.nameText = nameText;
        this.playCountView = playCountView;
        this.shareView = shareView;
        this.titleView = titleView;
        this.tvTitle = tvTitle;
        this.uploadView = uploadView;
        this.viewDividing = viewDividing;
    }

    /**
     * Abstract because storing the value, marking it dirty and requesting a rebind all happen in
     * the subclass. getHandler returns null until a handler has been set.
     */
    public abstract void setHandler(@Nullable SeldaDorOtherHistoryActivity.ActionHandler handler);

    @Nullable
    public SeldaDorOtherHistoryActivity.ActionHandler getHandler() {
        return handler;
    }

    /**
     * Same split as setHandler: the subclass records and notifies, and getViewModel returns the
     * last stored value, or null before the first call.
     */
    public abstract void setViewModel(@Nullable SeldaDorRecordViewModel viewModel);

    @Nullable
    public SeldaDorRecordViewModel getViewModel() {
        return viewModel;
    }
}
