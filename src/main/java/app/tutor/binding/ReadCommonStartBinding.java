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
 * setActivityListener, and it is exposed for binding as activityState.
 */
public abstract class ReadCommonStartBinding extends ViewDataBinding {
    @Bindable
    public TutorReadCommonStartNewActivity.EventHandler activityState;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull public final View firstStartMark;
    @NonNull public final TextView firstStartLabel;
    @NonNull public final View firstMiddleMark;
    @NonNull public final TextView firstMiddleLabel;
    @NonNull public final View firstEndMark;
    @NonNull public final TextView firstEndLabel;
    @NonNull public final SeekBar firstSeekBar;
    @NonNull public final View secondStartMark;
    @NonNull public final TextView secondStartLabel;
    @NonNull public final View secondEndMark;
    @NonNull public final TextView secondEndLabel;
    @NonNull public final SeekBar secondSeekBar;
    @NonNull public final View bottomMark;
    @NonNull public final TextView bottomLabel;
    @NonNull public final TextView bottomText;
    @NonNull public final ReadScoreBindingBase scoreBinding;

    /**
     * Arguments are positional and many share a type (View, TextView). Swapping two of them still
     * compiles but puts a view in the wrong field. Only the fields declared above are stored.
     */
    public ReadCommonStartBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout rootLayout, TutorNotVipGoalScoreBinding notVipGoalScoreInclude, View firstStartMark
            , TextView firstStartLabel, View firstMiddleMark, TextView firstMiddleLabel, TextView firstSpareLabel
            , View firstEndMark, TextView firstEndLabel, SeekBar firstSeekBar, TextView firstTrailingLabel
            , TextView secondLeadingLabel, View secondStartMark, TextView secondStartLabel, View secondEndMark
            , TextView secondEndLabel, SeekBar secondSeekBar, View bottomMark, TextView bottomLabel
            , TextView bottomText, TitleBarBinding titleInclude, ReadScoreBindingBase scoreBinding
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.firstStartMark = firstStartMark;
        this.firstStartLabel = firstStartLabel;
        this.firstMiddleMark = firstMiddleMark;
        this.firstMiddleLabel = firstMiddleLabel;
        this.firstEndMark = firstEndMark;
        this.firstEndLabel = firstEndLabel;
        this.firstSeekBar = firstSeekBar;
        this.secondStartMark = secondStartMark;
        this.secondStartLabel = secondStartLabel;
        this.secondEndMark = secondEndMark;
        this.secondEndLabel = secondEndLabel;
        this.secondSeekBar = secondSeekBar;
        this.bottomMark = bottomMark;
        this.bottomLabel = bottomLabel;
        this.bottomText = bottomText;
        this.scoreBinding = scoreBinding;
    }

    /**
     * The parameter is nullable, so implementations must accept a null handler.
     */
    public abstract void setActivityListener(@Nullable TutorReadCommonStartNewActivity.EventHandler activity);
}
