/*
 * Abstract holder for the PK result screen's view references, plus two bindable variables: a
 * ResultViewModel and a ResultClickHandler. The constructor receives nineteen views, stores each
 * in a final public field, and passes the observable slot count to ViewDataBinding. It declares no
 * setters and no binding logic of its own.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.pk.ResultViewModel;

import com.lanvifen.business.customview.FontTextView;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;
import com.lanvifen.tutor.customview.StrokeTextview;
import com.lanvifen.tutor.customview.WaterWave;

public abstract class PkResultBinding extends ViewDataBinding {
    @NonNull
    public final TextView bAgain;
    @NonNull
    public final TextView bBack;
    @NonNull
    public final ImageView leanEnvir;
    @NonNull
    public final ImageView leanExp;
    @NonNull
    public final RelativeLayout pkPlusEnvir;
    @NonNull
    public final RelativeLayout pkPlusExp;
    @NonNull
    public final ImageView plusEnvir;
    @NonNull
    public final ImageView plusExp;
    @NonNull
    public final StrokeTextview tvEnvir;
    @NonNull
    public final StrokeTextview tvExp;
    @NonNull
    public final WaterWave waterWaveOne;
    @NonNull
    public final WaterWave waterWaveTwo;
    @NonNull
    public final WaterWave waterWaveThree;
    @NonNull
    public final ImageView lightImage;
    @NonNull
    public final FontTextView winMyScore;
    @NonNull
    public final ImageView loseSmallImage;
    @NonNull
    public final FontTextView loseBigText;
    @NonNull
    public final ImageView loseWindImage;
    @NonNull
    public final ImageView loseCardImage;
    @Bindable
    public ResultViewModel mViewModel;
    /**
     * Target for the result buttons' taps. Like mViewModel, it is only declared here.
     */
    @Bindable
    public TutorSubmitResultPkActivity.ResultClickHandler mCallback;

    /**
     * Each argument goes into the field of the same name, one to one and in order, with no null
     * checks. A caller that passes views in the wrong order gets them under the wrong names.
     */
    public PkResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView bAgain
        , TextView bBack
        , ImageView leanEnvir
        , ImageView leanExp
        , RelativeLayout pkPlusEnvir
        , RelativeLayout pkPlusExp
        , ImageView plusEnvir
        , ImageView plusExp
        , StrokeTextview tvEnvir
        , StrokeTextview tvExp
        , WaterWave waterWaveOne
        , WaterWave waterWaveTwo
        , WaterWave waterWaveThree
        , ImageView lightImage
        , FontTextView winMyScore
        , ImageView loseSmallImage
        , FontTextView loseBigText
        , ImageView loseWindImage
        , ImageView loseCardImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bAgain = bAgain;
        this.bBack = bBack;
        this.leanEnvir = leanEnvir;
        this.leanExp = leanExp;
        this.pkPlusEnvir = pkPlusEnvir;
        this.pkPlusExp = pkPlusExp;
        this.plusEnvir = plusEnvir;
        this.plusExp = plusExp;
        this.tvEnvir = tvEnvir;
        this.tvExp = tvExp;
        this.waterWaveOne = waterWaveOne;
        this.waterWaveTwo = waterWaveTwo;
        this.waterWaveThree = waterWaveThree;
        this.lightImage = lightImage;
        this.winMyScore = winMyScore;
        this.loseSmallImage = loseSmallImage;
        this.loseBigText = loseBigText;
        this.loseWindImage = loseWindImage;
        this.loseCardImage = loseCardImage;
    }

}
