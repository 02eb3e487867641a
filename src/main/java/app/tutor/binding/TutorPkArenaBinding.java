package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.core.pkarena.TutorCommonPKAct;
import com.lanvifen.tutor.customview.pkwheel.WheelView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import tutor.pk.PkViewModel;

/**
 * Base for the PK arena layout binding. It keeps the layout's views as final fields, and a
 * subclass must implement the two setters for the bindable variables.
 */
public abstract class TutorPkArenaBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final ImageView ivRefresh;
    @NonNull
    public final ImageView ivSound;
    @NonNull
    public final ImageView ivHelp;
    @NonNull
    public final ImageView ivSetting;
    @NonNull
    public final ImageView ivRule;
    @NonNull
    public final ImageView ivPkLeft;
    @NonNull
    public final ImageView ivPkRight;
    @NonNull
    public final ImageView ivRivalAvatar;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ImageView ivTitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivWin;
    @NonNull
    public final ImageView ivLose;
    @NonNull
    public final ImageView ivDraw;
    @NonNull
    public final TextView tvScore;
    @NonNull
    public final ImageView ivChangeRival;
    @NonNull
    public final ImageView ivMatchBg;
    @NonNull
    public final ImageView ivDrum;
    @NonNull
    public final TextView tvReady;
    @NonNull
    public final TextView tvCountdown;
    @NonNull
    public final ImageView ivCoin;
    @NonNull
    public final LinearLayout layoutRoot;
    @NonNull
    public final ImageView ivMatchBtn;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final WheelView wheelView;
    @NonNull
    public final ImageView ivCloseBtn;

    /**
     * Null until setViewModel is called, and the setter accepts null.
     */
    @Bindable
    public PkViewModel viewModel;
    @Bindable
    public TutorCommonPKAct.ClickHandler pkHandler;

    /**
     * Views arrive by position. Passing two ImageViews in the wrong order still compiles but binds
     * each field to the other view. _localFieldCount is the number of observable fields the
     * subclass tracks.
     */
    public TutorPkArenaBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivTopBg
            , ImageView ivBack, ImageView ivShare, ImageView ivRefresh
            , ImageView ivSound, ImageView ivHelp, ImageView ivSetting
            , ImageView ivRule, ImageView ivPkLeft, ImageView ivSpare
            , ImageView ivPkRight, ImageView ivRivalAvatar, MagicIndicator magicIndicator
            , ImageView ivTitle, TextView tvTitle, ImageView ivWin
            , ImageView ivLose, ImageView ivDraw, TextView tvScore
            , ImageView ivChangeRival, ImageView ivMatchBg, ImageView ivDrum
            , TextView tvReady, TextView tvCountdown, ImageView ivCoin
            , LinearLayout layoutRoot, ImageView ivMatchBtn, TextView tvStatus
            , WheelView wheelView, ImageView ivCloseBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivShare = ivShare;
        this.ivRefresh = ivRefresh;
        this.ivSound = ivSound;
        this.ivHelp = ivHelp;
        this.ivSetting = ivSetting;
        this.ivRule = ivRule;
        this.ivPkLeft = ivPkLeft;
        this.ivPkRight = ivPkRight;
        this.ivRivalAvatar = ivRivalAvatar;
        this.magicIndicator = magicIndicator;
        this.ivTitle = ivTitle;
        this.tvTitle = tvTitle;
        this.ivWin = ivWin;
        this.ivLose = ivLose;
        this.ivDraw = ivDraw;
        this.tvScore = tvScore;
        this.ivChangeRival = ivChangeRival;
        this.ivMatchBg = ivMatchBg;
        this.ivDrum = ivDrum;
        this.tvReady = tvReady;
        this.tvCountdown = tvCountdown;
        this.ivCoin = ivCoin;
        this.layoutRoot = layoutRoot;
        this.ivMatchBtn = ivMatchBtn;
        this.tvStatus = tvStatus;
        this.wheelView = wheelView;
        this.ivCloseBtn = ivCloseBtn;
    }

    /**
     * Implementations must accept null, as the annotation allows.
     */
    public abstract void setViewModel(@Nullable PkViewModel viewModel);

    /**
     * Implementations must accept null here too.
     */
    public abstract void setPkHandler(@Nullable TutorCommonPKAct.ClickHandler pkHandler);
}
