/*
 * Holds the five score TextViews and the two bindable models, scoreModel and resultModel, of a
 * score layout. The concrete subclass implements both setters, and this type declares no getters,
 * so the models cannot be read back through it.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PkScoreBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvWin;
    @NonNull
    public final TextView tvLose;
    @NonNull
    public final TextView tvMyScore;
    @NonNull
    public final TextView tvOpponentScore;
    @NonNull
    public final TextView tvTotalScore;
    // bindings
    @Bindable
    public app.share2.ShareHelper2 mScoreModel;
    @Bindable
    public app.share2.SharePlatformViewModel mResultModel;

    /**
     * A subclass must pass the five views in exactly this order, because all of them share the
     * TextView type and a swap would still compile.
     */
    public PkScoreBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvWin
        , TextView tvLose
        , TextView tvMyScore
        , TextView tvOpponentScore
        , TextView tvTotalScore
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvWin = tvWin;
        this.tvLose = tvLose;
        this.tvMyScore = tvMyScore;
        this.tvOpponentScore = tvOpponentScore;
        this.tvTotalScore = tvTotalScore;
    }
    public abstract void setScoreModel(@Nullable app.share2.ShareHelper2 ScoreModel);
    public abstract void setResultModel(@Nullable app.share2.SharePlatformViewModel ResultModel);
}
