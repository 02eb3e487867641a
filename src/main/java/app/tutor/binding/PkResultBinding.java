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

/**
 * Base binding for the PK result layout. It holds view fields plus the view model and click
 * callback variables.
 */
public abstract class PkResultBinding extends ViewDataBinding {
    @NonNull
    public final TextView myScoreText;
    @NonNull
    public final TextView vsText;
    @NonNull
    public final RelativeLayout loseSmallLayout;
    @NonNull
    public final RelativeLayout loseBigLayout;
    @NonNull
    public final StrokeTextview myScoreStroke;
    @NonNull
    public final StrokeTextview opponentScoreStroke;
    @NonNull
    public final WaterWave waterWaveOne;
    @NonNull
    public final WaterWave waterWaveTwo;
    @NonNull
    public final WaterWave waterWaveThree;
    @NonNull
    public final ImageView lightImage;
    @NonNull
    public final FontTextView loseTitleText;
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
    @Bindable
    public TutorSubmitResultPkActivity.ResultClickHandler mCallback;

    /**
     * Arguments are matched by position, so the caller's order must follow this list exactly.
     */
    public PkResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView myScoreText
        , TextView vsText
        , ImageView firstImage
        , ImageView secondImage
        , RelativeLayout loseSmallLayout
        , RelativeLayout loseBigLayout
        , ImageView thirdImage
        , ImageView fourthImage
        , StrokeTextview myScoreStroke
        , StrokeTextview opponentScoreStroke
        , WaterWave waterWaveOne
        , WaterWave waterWaveTwo
        , WaterWave waterWaveThree
        , ImageView lightImage
        , FontTextView loseTitleText
        , ImageView loseSmallImage
        , FontTextView loseBigText
        , ImageView loseWindImage
        , ImageView loseCardImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.myScoreText = myScoreText;
        this.vsText = vsText;
        this.loseSmallLayout = loseSmallLayout;
        this.loseBigLayout = loseBigLayout;
        this.myScoreStroke = myScoreStroke;
        this.opponentScoreStroke = opponentScoreStroke;
        this.waterWaveOne = waterWaveOne;
        this.waterWaveTwo = waterWaveTwo;
        this.waterWaveThree = waterWaveThree;
        this.lightImage = lightImage;
        this.loseTitleText = loseTitleText;
        this.loseSmallImage = loseSmallImage;
        this.loseBigText = loseBigText;
        this.loseWindImage = loseWindImage;
        this.loseCardImage = loseCardImage;
    }

}
