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

/**
 * Base for the PK result screen. It holds the score, rank, name, star and decoration views, with a
 * ResultViewModel and a click handler as bindable variables.
 */
public abstract class TutorSubmitResultPkBinding extends ViewDataBinding {
  // variables
  @Bindable
  public ResultViewModel mViewModel;
  @Bindable
  public TutorSubmitResultPkActivity.ResultClickHandler mHandler;

  // views

  @NonNull
  public final ImageView imageStar2;

  @NonNull
  public final TextView textScore;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ImageView imageStar1;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final ImageView imageDecor;

  @NonNull
  public final FontTextView textRank;

  @NonNull
  public final RelativeLayout layoutResult;

  @NonNull
  public final RelativeLayout layoutSubmit;

  @NonNull
  public final ImageView imageStar3;

  @NonNull
  public final FontTextView textName;

  @NonNull
  public final StrokeTextview textScoreStroke;

  @NonNull
  public final StrokeTextview textSubStroke;

  @NonNull
  public final ImageView imageDecor2;

  /**
   * Views are passed by position. Many neighbours are ImageView or FontTextView, so a subclass
   * call with swapped arguments still compiles and assigns the wrong views.
   */
  public TutorSubmitResultPkBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView imageBack
      , ImageView imageBadge
      , ImageView imageStar2
      , TextView textScore
      , TextView textTitle
      , ImageView imageStar1
      , ImageView imageAvatar
      , ImageView imageDecor
      , FontTextView textRank
      , RelativeLayout layoutResult
      , RelativeLayout layoutSubmit
      , ImageView imageStar3
      , ImageView imageDecor3
      , ImageView imageDecor4
      , FontTextView textName
      , StrokeTextview textScoreStroke
      , StrokeTextview textSubStroke
      , ImageView imageDecor2
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageStar2 = imageStar2;
    this.textScore = textScore;
    this.textTitle = textTitle;
    this.imageStar1 = imageStar1;
    this.imageAvatar = imageAvatar;
    this.imageDecor = imageDecor;
    this.textRank = textRank;
    this.layoutResult = layoutResult;
    this.layoutSubmit = layoutSubmit;
    this.imageStar3 = imageStar3;
    this.textName = textName;
    this.textScoreStroke = textScoreStroke;
    this.textSubStroke = textSubStroke;
    this.imageDecor2 = imageDecor2;
  }
}
