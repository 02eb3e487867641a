/*
 * Declares the typed view references and the three bindable variables for the dubbing-result
 * screen. The constructor receives every view found in the layout, in a fixed order, but stores
 * only sixteen of them as fields. The share-platform include arrives as its own nested binding.
 * The setters are abstract, so a concrete subclass decides how assigning `sharePlatform`,
 * `presenter` or `result` marks views for refresh and triggers a rebind.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.seldador.result.SeldaDorSubmitResultActivity;

import tutor.dubbing.result.DubbingResultViewModel;
import app.share2.SharePlatformViewModel;

public abstract class SeldaDorSubmitResultBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar fluencyProgress;

    @NonNull
    public final ProgressBar integrityProgress;
    @NonNull
    public final ProgressBar accuracyProgress;
    @NonNull
    public final com.lanvifen.tutor.customview.VideoView playerVideo;

    @NonNull
    public final RecyclerView resultList;
    @NonNull
    public final TextView btnShare;
    @NonNull
    public final TextView tvEnvScore;
    @NonNull
    public final TextView tvEnvScoreAdd;
    @NonNull
    public final TextView tvExpScore;
    @NonNull
    public final TextView tvExpScoreAdd;
    @NonNull
    public final TextView btnSubmit;
    @NonNull
    public final TextView tvGuess;
    @NonNull
    public final TextView btnNext;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutScoreBar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutVipHint;
    /**
     * Nested binding for the included share-platform layout; the subclass forwards lifecycle,
     * invalidation and pending-binding checks to it.
     */
    @NonNull
    public final TutorLayoutSharePlatformBinding sharePlatformBinding;


    /**
     * Bindable variables hold whatever the setters last assigned and may be null; each is read on
     * the next binding pass, not at assignment time.
     */
    @Bindable
    public SharePlatformViewModel sharePlatform;

    @Bindable
    public SeldaDorSubmitResultActivity.ShareActionListener presenter;
    @Bindable
    public DubbingResultViewModel result;

    /**
     * A null argument is accepted; the bound views then fall back to empty or zero values on the
     * next pass.
     */
    public abstract void setSharePlatform(@Nullable SharePlatformViewModel model);

    public abstract void setPresenter(@Nullable SeldaDorSubmitResultActivity.ShareActionListener presenter);

    public abstract void setResult(@Nullable DubbingResultViewModel result);

    /**
     * Argument order is fixed and must match the order the subclass passes its views in; views
     * such as `llNum`, `tvAccuracy` and the dividers are received here without being stored.
     */
    public SeldaDorSubmitResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              LinearLayout llNum,
                                              ProgressBar fluencyProgress,
                                              ProgressBar integrityProgress,
                                              ProgressBar accuracyProgress,
                                              com.lanvifen.tutor.customview.VideoView playerVideo,
                                              RecyclerView resultList,
                                              TutorLayoutSharePlatformBinding sharePlatform,
                                              TextView tvAccuracy,
                                              TextView btnShare, TextView tvEnvScore,
                                              TextView tvEnvScoreAdd, TextView tvExpScore, TextView tvExpScoreAdd, TextView tvFluency,
                                              TextView tvGuessLabel, TextView tvIntegrity, TextView btnSubmit, TextView tvGuess,
                                              TextView btnNext, TextView tvVipHint, androidx.constraintlayout.widget.ConstraintLayout layoutScoreBar,
                                              androidx.constraintlayout.widget.ConstraintLayout layoutVipHint, View viewDividing, View view_dividing2, View view_look_score) {
        // `_localFieldCount` sets how many observable slots the base class reserves; the subclass
        // passes 8.
        super(_bindingComponent, _root, _localFieldCount);
        this.fluencyProgress = fluencyProgress;
        this.integrityProgress = integrityProgress;
        this.accuracyProgress = accuracyProgress;
        this.playerVideo = playerVideo;
        this.resultList = resultList;
        // The parameter named `sharePlatform` is the include's binding, stored as
        // `sharePlatformBinding`, and is separate from the bindable `sharePlatform` view model
        // field.
        this.sharePlatformBinding = sharePlatform;
        this.btnShare = btnShare;
        this.tvEnvScore = tvEnvScore;
        this.tvEnvScoreAdd = tvEnvScoreAdd;
        this.tvExpScore = tvExpScore;
        this.tvExpScoreAdd = tvExpScoreAdd;
        this.btnSubmit = btnSubmit;
        this.tvGuess = tvGuess;
        this.btnNext = btnNext;
        this.layoutScoreBar = layoutScoreBar;
        this.layoutVipHint = layoutVipHint;
    }
}
