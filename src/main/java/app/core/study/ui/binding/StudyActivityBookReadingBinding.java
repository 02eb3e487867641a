/*
 * Holds typed references to the root and twenty child views of the picture book report layout, so
 * a screen can reach them without its own lookups. inflate builds the layout from an inflater and
 * hands the root to bind. bind looks up each required child by id in a fixed order and calls the
 * private constructor only once all of them are found. When one is missing, bind stops at that id
 * and throws with its resource name, so a layout edit that drops or renames an id fails on the
 * first bind.
 */
package app.core.study.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvifen.study.core.R;

/**
 * View binding of the picture book report (BookReadingResultActivity). Its layout stands as
 * study_activity_book_reading_result, because study_activity_book_reading is the picture book pages
 * layout of the older screens (BookReadingPreviewAct, BookReadingActivity).
 */
public final class StudyActivityBookReadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is set once by the constructor and is never null, because bind builds
   * a binding only after every lookup has found its view.
   */
  @NonNull
  public final ConstraintLayout bookreadingClDoAgain;

  @NonNull
  public final ConstraintLayout bookreadingClResultBtn;

  @NonNull
  public final ConstraintLayout bookreadingClScore;

  @NonNull
  public final ConstraintLayout bookreadingClScoreDetail;

  @NonNull
  public final ImageView bookreadingIvResult1;

  @NonNull
  public final ImageView bookreadingIvResult2;

  /**
   * Typed as plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View bookreadingTopMargin;

  @NonNull
  public final TextView bookreadingTvDoAgain;

  @NonNull
  public final TextView bookreadingTvDoNot;

  @NonNull
  public final TextView bookreadingTvFollowScore;

  @NonNull
  public final TextView bookreadingTvFollowread;

  @NonNull
  public final TextView bookreadingTvLookScore;

  @NonNull
  public final TextView bookreadingTvPractice;

  @NonNull
  public final TextView bookreadingTvPracticeScore;

  @NonNull
  public final TextView bookreadingTvResultHint;

  @NonNull
  public final TextView bookreadingTvScore;

  @NonNull
  public final TextView bookreadingTvTitle;

  @NonNull
  public final TextView bookreadingTvVip;

  @NonNull
  public final View bookreadingVPracticeMargin;

  @NonNull
  public final ImageView brIvBack;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * parameter order must match the call that ends bind.
   */
  private StudyActivityBookReadingBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bookreadingClDoAgain,
      @NonNull ConstraintLayout bookreadingClResultBtn,
      @NonNull ConstraintLayout bookreadingClScore,
      @NonNull ConstraintLayout bookreadingClScoreDetail,
      @NonNull ImageView bookreadingIvResult1,
      @NonNull ImageView bookreadingIvResult2,
      @NonNull View bookreadingTopMargin,
      @NonNull TextView bookreadingTvDoAgain,
      @NonNull TextView bookreadingTvDoNot,
      @NonNull TextView bookreadingTvFollowScore,
      @NonNull TextView bookreadingTvFollowread,
      @NonNull TextView bookreadingTvLookScore,
      @NonNull TextView bookreadingTvPractice,
      @NonNull TextView bookreadingTvPracticeScore,
      @NonNull TextView bookreadingTvResultHint,
      @NonNull TextView bookreadingTvScore,
      @NonNull TextView bookreadingTvTitle,
      @NonNull TextView bookreadingTvVip,
      @NonNull View bookreadingVPracticeMargin,
      @NonNull ImageView brIvBack) {
    // Plain assignments in declaration order; the constructor does no checks of its own.
    this.rootView = rootView;
    this.bookreadingClDoAgain = bookreadingClDoAgain;
    this.bookreadingClResultBtn = bookreadingClResultBtn;
    this.bookreadingClScore = bookreadingClScore;
    this.bookreadingClScoreDetail = bookreadingClScoreDetail;
    this.bookreadingIvResult1 = bookreadingIvResult1;
    this.bookreadingIvResult2 = bookreadingIvResult2;
    this.bookreadingTopMargin = bookreadingTopMargin;
    this.bookreadingTvDoAgain = bookreadingTvDoAgain;
    this.bookreadingTvDoNot = bookreadingTvDoNot;
    this.bookreadingTvFollowScore = bookreadingTvFollowScore;
    this.bookreadingTvFollowread = bookreadingTvFollowread;
    this.bookreadingTvLookScore = bookreadingTvLookScore;
    this.bookreadingTvPractice = bookreadingTvPractice;
    this.bookreadingTvPracticeScore = bookreadingTvPracticeScore;
    this.bookreadingTvResultHint = bookreadingTvResultHint;
    this.bookreadingTvScore = bookreadingTvScore;
    this.bookreadingTvTitle = bookreadingTvTitle;
    this.bookreadingTvVip = bookreadingTvVip;
    this.bookreadingVPracticeMargin = bookreadingVPracticeMargin;
    this.brIvBack = brIvBack;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, the type bind casts the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudyActivityBookReadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, for a root that the caller places itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudyActivityBookReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attaching off, so the returned view is the layout root rather than the
    // parent; the parent is still passed so the root's layout parameters are built for that
    // container.
    View root = inflater.inflate(R.layout.study_activity_book_reading_result, parent, false);
    // Attaching by hand needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups and checks live in bind, which also serves callers that already hold an inflated
    // root.
    return bind(root);
  }

  @NonNull
  public static StudyActivityBookReadingBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up, so after a failed lookup it still names the missing view for
    // the error message.
    int id;
    // A labelled block: any break missingId jumps past the return to the throw below and skips the
    // remaining lookups.
    missingId: {
      // The lookups run in alphabetical order of id name, and the first absent one decides the
      // error, so a layout missing several views reports only the first of them.
      id = R.id.bookreading_cl_do_again;
      // findChildViewById searches below the root and returns null when no view has the id; if the
      // view found is of another class, the assignment's cast throws ClassCastException instead of
      // taking the missing-id path.
      ConstraintLayout bookreadingClDoAgain = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingClDoAgain == null) {
        break missingId;
    }

      id = R.id.bookreading_cl_result_btn;
      ConstraintLayout bookreadingClResultBtn = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingClResultBtn == null) {
        break missingId;
    }

      id = R.id.bookreading_cl_score;
      ConstraintLayout bookreadingClScore = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingClScore == null) {
        break missingId;
    }

      id = R.id.bookreading_cl_score_detail;
      ConstraintLayout bookreadingClScoreDetail = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingClScoreDetail == null) {
        break missingId;
    }

      id = R.id.bookreading_iv_result1;
      ImageView bookreadingIvResult1 = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingIvResult1 == null) {
        break missingId;
    }

      id = R.id.bookreading_iv_result2;
      ImageView bookreadingIvResult2 = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingIvResult2 == null) {
        break missingId;
    }

      id = R.id.bookreading_top_margin;
      // Declared as View, so this lookup accepts whatever view class the layout puts under the id.
      View bookreadingTopMargin = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTopMargin == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_do_again;
      TextView bookreadingTvDoAgain = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvDoAgain == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_do_not;
      TextView bookreadingTvDoNot = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvDoNot == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_follow_score;
      TextView bookreadingTvFollowScore = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvFollowScore == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_followread;
      TextView bookreadingTvFollowread = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvFollowread == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_look_score;
      TextView bookreadingTvLookScore = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvLookScore == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_practice;
      TextView bookreadingTvPractice = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvPractice == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_practice_score;
      TextView bookreadingTvPracticeScore = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvPracticeScore == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_result_hint;
      TextView bookreadingTvResultHint = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvResultHint == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_score;
      TextView bookreadingTvScore = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvScore == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_title;
      TextView bookreadingTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvTitle == null) {
        break missingId;
    }

      id = R.id.bookreading_tv_vip;
      TextView bookreadingTvVip = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingTvVip == null) {
        break missingId;
    }

      id = R.id.bookreading_v_practice_margin;
      // Also declared as plain View, like the top margin lookup.
      View bookreadingVPracticeMargin = ViewBindings.findChildViewById(rootView, id);
      if (bookreadingVPracticeMargin == null) {
        break missingId;
    }

      id = R.id.br_iv_back;
      ImageView brIvBack = ViewBindings.findChildViewById(rootView, id);
      if (brIvBack == null) {
        break missingId;
    }

      // Reached only when all twenty lookups succeeded; the cast assumes the layout's top element
      // is a LinearLayout and throws ClassCastException otherwise.
      return new StudyActivityBookReadingBinding((LinearLayout) rootView, bookreadingClDoAgain, bookreadingClResultBtn, bookreadingClScore, bookreadingClScoreDetail, bookreadingIvResult1, bookreadingIvResult2, bookreadingTopMargin, bookreadingTvDoAgain, bookreadingTvDoNot, bookreadingTvFollowScore, bookreadingTvFollowread, bookreadingTvLookScore, bookreadingTvPractice, bookreadingTvPracticeScore, bookreadingTvResultHint, bookreadingTvScore, bookreadingTvTitle, bookreadingTvVip, bookreadingVPracticeMargin, brIvBack);
    }
    // Reached only through a break; getResourceName turns the numeric id into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time with its id named, instead of surfacing later as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
