/*
 * Declares the views and three bindable values of a history layout: a video player, a like view,
 * play and share icons, a list, several text views and an included score layout held as a
 * PkScoreBinding. The concrete subclass implements setViewModel, setModel and setHistory. The
 * matching getters here return whatever was last stored, or null before any set.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SeldaDorSelfHistoryBinding extends ViewDataBinding {
    @NonNull
    public final com.lanvifen.tutor.customview.LikeView dianZanView;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final com.lanvifen.tutor.customview.VideoView playerVideo;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * itemBinding is the included layout's own binding, so its views and models are reached
     * through it rather than through fields of this class.
     */
    @NonNull
    public final PkScoreBinding itemBinding;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvScore;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvLabelVip;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvInfo;
    // bindings
    @Bindable
    public app.seldador.result.SeldaDorResultViewModel mViewModel;
    @Bindable
    public app.share2.SharePlatformViewModel mModel;
    @Bindable
    public com.lanvifen.tutor.core.seldador.self.SeldaDorSelfHistoryActivity.ShareActionListener mHistory;

    /**
     * A subclass must pass every view in exactly this order, because many share the TextView or
     * ImageView type and a swap would still compile.
     */
    public SeldaDorSelfHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.lanvifen.tutor.customview.LikeView dianZanView
        , ImageView ivPlay
        , ImageView ivShare
        , androidx.core.widget.NestedScrollView scrollView
        , com.lanvifen.tutor.customview.VideoView videoView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , PkScoreBinding itemBinding
        , LinearLayout llName
        , TextView tvDate
        , TextView tvTitle
        , TextView tvScore
        , TextView tvName
        , TextView tvLevel
        , TextView tvCount
        , TextView tvInfo
        , View viewGap1
        , View viewGap2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dianZanView = dianZanView;
        this.ivPlay = ivPlay;
        this.ivShare = ivShare;
        // The videoView argument is kept as playerVideo and tvLevel as tvLabelVip, so code that
        // reads the fields must use those names.
        this.playerVideo = videoView;
        this.recyclerView = recyclerView;
        this.itemBinding = itemBinding;
        this.tvDate = tvDate;
        this.tvScore = tvScore;
        this.tvName = tvName;
        this.tvLabelVip = tvLevel;
        this.tvCount = tvCount;
        this.tvInfo = tvInfo;
    }
    public abstract void setViewModel(@Nullable app.seldador.result.SeldaDorResultViewModel ViewModel);

    @Nullable
    public app.seldador.result.SeldaDorResultViewModel getViewModel() {
        return mViewModel;
    }
    public abstract void setModel(@Nullable app.share2.SharePlatformViewModel Model);

    @Nullable
    public app.share2.SharePlatformViewModel getModel() {
        return mModel;
    }
    public abstract void setHistory(@Nullable com.lanvifen.tutor.core.seldador.self.SeldaDorSelfHistoryActivity.ShareActionListener History);

    @Nullable
    public com.lanvifen.tutor.core.seldador.self.SeldaDorSelfHistoryActivity.ShareActionListener getHistory() {
        return mHistory;
    }
}
