/*
 * Abstract binding for the PK result screen. It keeps eighteen final view references, set once in
 * the constructor, and two @Bindable variables, a result view model and a click handler. It
 * declares no setter or getter for either variable.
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

public abstract class TutorSubmitResultPkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leanEnvirFailure;
  @NonNull
  public final ImageView leanExpFailure;
  @NonNull
  public final ImageView imageDecor;
  @NonNull
  public final TextView loseAgain;
  @NonNull
  public final TextView loseBack;
  @NonNull
  public final ImageView loseBig;
  @NonNull
  public final ImageView loseSmall;
  @NonNull
  public final ImageView imageStar2;
  @NonNull
  public final FontTextView myScore;
  @NonNull
  public final RelativeLayout pkPlusEnvirFailure;
  @NonNull
  public final RelativeLayout pkPlusExpFailure;
  @NonNull
  public final ImageView imageBadge;
  @NonNull
  public final ImageView plusEnvirFailure;
  @NonNull
  public final ImageView plusExpFailure;
  @NonNull
  public final FontTextView textName;
  @NonNull
  public final StrokeTextview tvEnvirFailure;
  @NonNull
  public final StrokeTextview tvExpFailure;
  @NonNull
  public final ImageView imageBack;
  // variables
  @Bindable
  public ResultViewModel mViewModel;
  @Bindable
  public TutorSubmitResultPkActivity.ResultClickHandler mCallback;

  /**
   * Each parameter fills the field of the same name, in the same order; _localFieldCount goes
   * straight to ViewDataBinding.
   */
  public TutorSubmitResultPkBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView leanEnvirFailure
      , ImageView leanExpFailure
      , ImageView imageDecor
      , TextView loseAgain
      , TextView loseBack
      , ImageView loseBig
      , ImageView loseSmall
      , ImageView imageStar2
      , FontTextView myScore
      , RelativeLayout pkPlusEnvirFailure
      , RelativeLayout pkPlusExpFailure
      , ImageView imageBadge
      , ImageView plusEnvirFailure
      , ImageView plusExpFailure
      , FontTextView textName
      , StrokeTextview tvEnvirFailure
      , StrokeTextview tvExpFailure
      , ImageView imageBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leanEnvirFailure = leanEnvirFailure;
    this.leanExpFailure = leanExpFailure;
    this.imageDecor = imageDecor;
    this.loseAgain = loseAgain;
    this.loseBack = loseBack;
    this.loseBig = loseBig;
    this.loseSmall = loseSmall;
    this.imageStar2 = imageStar2;
    this.myScore = myScore;
    this.pkPlusEnvirFailure = pkPlusEnvirFailure;
    this.pkPlusExpFailure = pkPlusExpFailure;
    this.imageBadge = imageBadge;
    this.plusEnvirFailure = plusEnvirFailure;
    this.plusExpFailure = plusExpFailure;
    this.textName = textName;
    this.tvEnvirFailure = tvEnvirFailure;
    this.tvExpFailure = tvExpFailure;
    this.imageBack = imageBack;
  }
}
