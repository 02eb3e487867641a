/*
 * Gives the start screen typed access to the goal-score seek bar, the four labelled steps beside
 * it, and the event handler that the layout's expressions use. The concrete subclass finds the
 * views and passes them to the constructor. It also implements setEventHandler; getEventHandler
 * reads mEventHandler, which only subclasses can write.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;

/**
 * View references and the event handler for the goal-score bar
 * (tutor_activity_common_start_vip_goal_score_ll): ReadScoreBindingImpl does the binding work.
 * Each goal score (60, 70, 80, 90) has a text and a line under it.
 */
public abstract class ReadScoreBindingBase extends ViewDataBinding {
    /**
     * Declared as a plain View, so code can change its visibility or background but not set text
     * on it.
     */
    @NonNull
    public final View goalScore60LineTv;
    @NonNull
    public final TextView goalScore60Text;
    @NonNull
    public final View goalScore70LineTv;
    @NonNull
    public final TextView goalScore70Text;
    @NonNull
    public final View goalScore80LineTv;
    @NonNull
    public final TextView goalScore80Text;
    @NonNull
    public final View goalScore90LineTv;
    @NonNull
    public final TextView goalScore90Text;
    @NonNull
    public final SeekBar goalScoreSeekbar;
    /**
     * Null until a handler has been set.
     */
    @Bindable
    protected TutorReadCommonStartNewActivity.EventHandler mEventHandler;

    /**
     * Views come in pairs, line then text, for 60, 70, 80 and 90, then the seek bar. Same-typed
     * arguments can be swapped without a compile error, so the order must match the subclass's
     * call.
     */
    protected ReadScoreBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            View goalScore60LineTv, TextView goalScore60Text, View goalScore70LineTv,
            TextView goalScore70Text, View goalScore80LineTv, TextView goalScore80Text,
            View goalScore90LineTv, TextView goalScore90Text, SeekBar goalScoreSeekbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.goalScore60LineTv = goalScore60LineTv;
        this.goalScore60Text = goalScore60Text;
        this.goalScore70LineTv = goalScore70LineTv;
        this.goalScore70Text = goalScore70Text;
        this.goalScore80LineTv = goalScore80LineTv;
        this.goalScore80Text = goalScore80Text;
        this.goalScore90LineTv = goalScore90LineTv;
        this.goalScore90Text = goalScore90Text;
        this.goalScoreSeekbar = goalScoreSeekbar;
    }

    public abstract void setEventHandler(@Nullable TutorReadCommonStartNewActivity.EventHandler eventHandler);

    @Nullable
    public TutorReadCommonStartNewActivity.EventHandler getEventHandler() {
        return mEventHandler;
    }
}
