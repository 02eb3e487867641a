/*
 * Holds the fixed view references of the read start screen. These are a prompt SeekBar and a speed
 * SeekBar, each with its label and line views, the start and goal text, a title bar include and
 * two nested score bindings. Every reference is final and set once by the constructor, which hands
 * the component, root and observable-slot count to ViewDataBinding. The event handler is kept in
 * mActivityListener; subclasses supply its setter, and getActivityListener() returns whatever was
 * last stored.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.TitleBarBinding;

import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;

/**
 * Abstract base for the read start screen. Subclasses supply the event handler through
 * setActivityListener, and it is exposed for binding as activityListener.
 */
public abstract class ReadCommonStartBinding extends ViewDataBinding {
    @Bindable
    protected TutorReadCommonStartNewActivity.EventHandler mActivityListener;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Nullable public final TutorNotVipGoalScoreBinding notVipGoalScoreLl;
    @NonNull public final View promptCantoneseLineTv;
    @NonNull public final TextView promptCantoneseTv;
    @NonNull public final View promptEndearingLineTv;
    @NonNull public final TextView promptEndearingTv;
    @NonNull public final TextView promptGoalTv;
    @NonNull public final View promptNormalLineTv;
    @NonNull public final TextView promptNormalTv;
    /**
     * Paired with promptSpeedTv and the three prompt style labels and their line views.
     * speedSeekbar below follows the same pattern with the slow, normal and fast labels.
     */
    @NonNull public final SeekBar promptSeekbar;
    @NonNull public final TextView promptSpeedTv;
    @NonNull public final TextView promptStyleTv;
    @NonNull public final View speedFastLineTv;
    @NonNull public final TextView speedFastTv;
    @NonNull public final View speedNormalLineTv;
    @NonNull public final TextView speedNormalTv;
    @NonNull public final SeekBar speedSeekbar;
    @NonNull public final View speedSlowLineTv;
    @NonNull public final TextView speedSlowTv;
    @NonNull public final TextView startTv;
    @Nullable public final TitleBarBinding titleBg;
    @NonNull public final ReadScoreBindingBase scoreBinding;

    /**
     * Arguments are positional and many share a type (View, TextView). Swapping two of them still
     * compiles but puts a view in the wrong field.
     */
    public ReadCommonStartBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout rootLayout, TutorNotVipGoalScoreBinding notVipGoalScoreLl, View promptCantoneseLineTv
            , TextView promptCantoneseTv, View promptEndearingLineTv, TextView promptEndearingTv, TextView promptGoalTv
            , View promptNormalLineTv, TextView promptNormalTv, SeekBar promptSeekbar, TextView promptSpeedTv
            , TextView promptStyleTv, View speedFastLineTv, TextView speedFastTv, View speedNormalLineTv
            , TextView speedNormalTv, SeekBar speedSeekbar, View speedSlowLineTv, TextView speedSlowTv
            , TextView startTv, TitleBarBinding titleBg, ReadScoreBindingBase scoreBinding
    ) {
        // localFieldCount is the number of observable slots the base class tracks for this
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.notVipGoalScoreLl = notVipGoalScoreLl;
        this.promptCantoneseLineTv = promptCantoneseLineTv;
        this.promptCantoneseTv = promptCantoneseTv;
        this.promptEndearingLineTv = promptEndearingLineTv;
        this.promptEndearingTv = promptEndearingTv;
        this.promptGoalTv = promptGoalTv;
        this.promptNormalLineTv = promptNormalLineTv;
        this.promptNormalTv = promptNormalTv;
        this.promptSeekbar = promptSeekbar;
        this.promptSpeedTv = promptSpeedTv;
        this.promptStyleTv = promptStyleTv;
        this.speedFastLineTv = speedFastLineTv;
        this.speedFastTv = speedFastTv;
        this.speedNormalLineTv = speedNormalLineTv;
        this.speedNormalTv = speedNormalTv;
        this.speedSeekbar = speedSeekbar;
        this.speedSlowLineTv = speedSlowLineTv;
        this.speedSlowTv = speedSlowTv;
        this.startTv = startTv;
        this.titleBg = titleBg;
        this.scoreBinding = scoreBinding;
    }

    /**
     * Abstract, so each subclass decides how the handler is stored and whether a rebind follows.
     */
    public abstract void setActivityListener(@Nullable TutorReadCommonStartNewActivity.EventHandler activity);

    @Nullable
    public TutorReadCommonStartNewActivity.EventHandler getActivityListener() {
        // Null until a subclass has stored a handler.
        return mActivityListener;
    }
}
