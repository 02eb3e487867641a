/*
 * Declares the view holder for a PK arena screen: thirty final view references set once at
 * construction, plus a bindable view model and click handler. A concrete subclass must supply the
 * setters for both variables. It holds no binding logic of its own: ViewDataBinding's constructor
 * receives the component, the root and the observed-field count. How the two variables reach the
 * views is left to the subclass.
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

import com.lanvifen.tutor.core.pkarena.TutorCommonPKAct;
import com.lanvifen.tutor.customview.pkwheel.WheelView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import tutor.pk.PkViewModel;

public abstract class TutorPkArenaBinding extends ViewDataBinding {
    /**
     * Every view field is final and assigned once in the constructor, so a subclass must have all
     * thirty views ready when it calls super.
     */
    @NonNull
    public final ImageView ivPkAnimRight;
    @NonNull
    public final ImageView myAvatar;
    @NonNull
    public final ImageView ivLoading16;
    @NonNull
    public final ImageView ivLoading17;
    @NonNull
    public final ImageView ivSessions19;
    @NonNull
    public final ImageView ivSessions20;
    @NonNull
    public final ImageView pkChangeRival;
    @NonNull
    public final ImageView pkFindRival;
    @NonNull
    public final ImageView ivPkLittleYellow;
    @NonNull
    public final ImageView ivPkAnimLeft;
    @NonNull
    public final ImageView ivStartDisabled13;
    @NonNull
    public final ImageView pkButton;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ImageView myIvVip;
    @NonNull
    public final TextView tvMatchStatus;
    @NonNull
    public final ImageView pkAnimLightLeft;
    @NonNull
    public final ImageView pkAnimLightRight;
    @NonNull
    public final ImageView ivPkFindNoRival;
    @NonNull
    public final TextView tvWinRate;
    @NonNull
    public final ImageView pkAnimYellow;
    @NonNull
    public final ImageView pkQuestion;
    @NonNull
    public final ImageView ivStartDisabled14;
    @NonNull
    public final TextView tvSessions;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ImageView ivStartDisabled10;
    @NonNull
    public final LinearLayout backButton;
    @NonNull
    public final ImageView rivalIvVip;
    @NonNull
    public final TextView tvScore;
    @NonNull
    public final WheelView wheelView;
    @NonNull
    public final ImageView ivStartDisabled11;
    /**
     * Public and mutable, unlike the views. It starts null, and the annotation marks it for change
     * notification.
     */
    @Bindable
    public PkViewModel viewModel;
    /**
     * Also starts null until assigned.
     */
    @Bindable
    public TutorCommonPKAct.ClickHandler pkHandler;

    /**
     * Arguments are positional and twenty-two of them are ImageViews, so a call that swaps two of
     * them compiles and silently binds the wrong views. Keep the argument order matching the order
     * of the fields.
     */
    public TutorPkArenaBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivPkAnimRight
            , ImageView myAvatar
            , ImageView ivLoading16
            , ImageView ivLoading17
            , ImageView ivSessions19
            , ImageView ivSessions20
            , ImageView pkChangeRival
            , ImageView pkFindRival
            , ImageView ivPkLittleYellow
            , ImageView ivPkAnimLeft
            , ImageView ivStartDisabled13
            , ImageView pkButton
            , MagicIndicator magicIndicator
            , ImageView myIvVip
            , TextView tvMatchStatus
            , ImageView pkAnimLightLeft
            , ImageView pkAnimLightRight
            , ImageView ivPkFindNoRival
            , TextView tvWinRate
            , ImageView pkAnimYellow
            , ImageView pkQuestion
            , ImageView ivStartDisabled14
            , TextView tvSessions
            , TextView tvName
            , ImageView ivStartDisabled10
            , LinearLayout backButton
            , ImageView rivalIvVip
            , TextView tvScore
            , WheelView wheelView
            , ImageView ivStartDisabled11) {
        // super must come first. _localFieldCount sizes ViewDataBinding's table of observed
        // fields, so it must cover every slot the subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPkAnimRight = ivPkAnimRight;
        this.myAvatar = myAvatar;
        this.ivLoading16 = ivLoading16;
        this.ivLoading17 = ivLoading17;
        this.ivSessions19 = ivSessions19;
        this.ivSessions20 = ivSessions20;
        this.pkChangeRival = pkChangeRival;
        this.pkFindRival = pkFindRival;
        this.ivPkLittleYellow = ivPkLittleYellow;
        this.ivPkAnimLeft = ivPkAnimLeft;
        this.ivStartDisabled13 = ivStartDisabled13;
        this.pkButton = pkButton;
        this.magicIndicator = magicIndicator;
        this.myIvVip = myIvVip;
        this.tvMatchStatus = tvMatchStatus;
        this.pkAnimLightLeft = pkAnimLightLeft;
        this.pkAnimLightRight = pkAnimLightRight;
        this.ivPkFindNoRival = ivPkFindNoRival;
        this.tvWinRate = tvWinRate;
        this.pkAnimYellow = pkAnimYellow;
        this.pkQuestion = pkQuestion;
        this.ivStartDisabled14 = ivStartDisabled14;
        this.tvSessions = tvSessions;
        this.tvName = tvName;
        this.ivStartDisabled10 = ivStartDisabled10;
        this.backButton = backButton;
        this.rivalIvVip = rivalIvVip;
        this.tvScore = tvScore;
        this.wheelView = wheelView;
        this.ivStartDisabled11 = ivStartDisabled11;
    }

    /**
     * Abstract, so the subclass decides how a new view model is stored and which views it
     * refreshes.
     */
    public abstract void setViewModel(@Nullable PkViewModel viewModel);

    public abstract void setPkHandler(@Nullable TutorCommonPKAct.ClickHandler pkHandler);
}
