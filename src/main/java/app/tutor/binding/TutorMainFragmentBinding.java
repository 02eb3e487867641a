/*
 * Declares the view references and one bindable handler for the tutor main fragment's layout.
 * These cover the app bar, the background image, a Lottie animation view, the tab indicator, the
 * title and content areas, a footer with four tab icons, two dividers and the `ViewPager`. The
 * constructor receives twenty-three views in a fixed order and keeps fifteen as public final
 * fields. Views such as the coordinator, the history row, the root and the tab name texts are
 * received but not stored. `setNavigator` is abstract, so a concrete subclass decides how
 * assigning the handler leads to a rebind.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvifen.tutor.core.main.TutorMainFragment;
import com.google.android.material.appbar.AppBarLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class TutorMainFragmentBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView ivBackground;
    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final MagicIndicator tabIndicator;
    @NonNull
    public final RelativeLayout layoutTitle;
    @NonNull
    public final ConstraintLayout layoutContent;
    @NonNull
    public final ConstraintLayout layoutFooter;
    @NonNull
    public final ImageView ivTabIcon1;
    @NonNull
    public final ImageView ivTabIcon2;
    @NonNull
    public final ImageView ivTabIcon3;
    @NonNull
    public final ImageView ivTabIcon4;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View viewDividerTop;

    @NonNull
    public final View viewDividerBottom;

    @NonNull
    public final ViewPager viewPager;
    /**
     * Holds the last handler passed to `setNavigator`; it may be null, so anything reading it must
     * allow for no handler being set.
     */
    @Bindable
    public TutorMainFragment.TutorMainFragmentHandler navigator;

    /**
     * Declared without a body here; a subclass must store the handler and schedule whatever
     * rebinding it needs.
     */
    public abstract void setNavigator(@Nullable TutorMainFragment.TutorMainFragmentHandler h);


    /**
     * Parameter order is fixed, and a caller must pass views in exactly this order, because each
     * argument is matched by position.
     */
    public TutorMainFragmentBinding(Object _bindingComponent,
                                       View _root,
                                       int _localFieldCount,
                                       AppBarLayout appBar,
                                       CoordinatorLayout layoutCoordinator,
                                       ImageView ivBackground,
                                       LottieAnimationView animationView,
                                       ImageView ivHistory,
                                       LinearLayout llHistory,
                                       MagicIndicator tabIndicator,
                                       RelativeLayout layoutTitle,
                                       ConstraintLayout layoutContent,
                                       ConstraintLayout layoutRoot,
                                       ConstraintLayout layoutFooter,
                                       ImageView ivTabIcon1,
                                       ImageView ivTabIcon2,
                                       ImageView ivTabIcon3,
                                       ImageView ivTabIcon4,
                                       TextView tvTitle,
                                       TextView tvTabName1,
                                       TextView tvTabName2,
                                       TextView tvTabName3,
                                       TextView tvTabName4,
                                       View viewDividerTop,
                                       View viewDividerBottom,
                                       ViewPager viewPager) {
        // `_localFieldCount` tells the base class how many observable slots to reserve for this
        // layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.ivBackground = ivBackground;
        this.animationView = animationView;
        this.tabIndicator = tabIndicator;
        this.layoutTitle = layoutTitle;
        this.layoutContent = layoutContent;
        this.layoutFooter = layoutFooter;
        // The four tab icons are stored individually, so code that changes the tab count must also
        // change these fields and the constructor.
        this.ivTabIcon1 = ivTabIcon1;
        this.ivTabIcon2 = ivTabIcon2;
        this.ivTabIcon3 = ivTabIcon3;
        this.ivTabIcon4 = ivTabIcon4;
        this.tvTitle = tvTitle;
        this.viewDividerTop = viewDividerTop;
        this.viewDividerBottom = viewDividerBottom;
        this.viewPager = viewPager;
    }
}
