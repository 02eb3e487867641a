/*
 * Looks up the views of a title bar layout by id and keeps three of them for callers. bind checks
 * each required id in turn inside a labelled block and breaks out at the first view it cannot
 * find; the id of that view is then turned into its resource name for the exception message. Only
 * rlTitle, titleIvLeft and titleTvTitle are stored, while the other views found are passed to the
 * constructor and then dropped.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.business.R;
import com.lanvifen.widget.FocusedTextView;

public final class TitleBarBinding {
  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final ImageView titleIvLeft;

  @NonNull
  public final FocusedTextView titleTvTitle;

  /**
   * Accepts every bound view so bind can pass them all, but stores only three; rootView is not
   * kept.
   */
  public TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout centerLayout,
      @NonNull ImageView editParent, @NonNull LinearLayout leftLayout,
      @NonNull ImageView showDialogBandingParent, @NonNull RelativeLayout rlTitle,
      @NonNull ImageView titleIvCenter, @NonNull ImageView titleIvLeft,
      @NonNull ImageView titleIvRigth, @NonNull TextView titleTvLeft,
      @NonNull TextView titleTvRigth, @NonNull FocusedTextView titleTvTitle) {
    this.rlTitle = rlTitle;
    this.titleIvLeft = titleIvLeft;
    this.titleTvTitle = titleTvTitle;
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it still names the view that was absent;
    // if title_iv_left is missing, the message carries that id's resource name.
    missingId: {
      id = R.id.center_layout;
      LinearLayout centerLayout = rootView.findViewById(id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.edit_parent;
      ImageView editParent = rootView.findViewById(id);
      if (editParent == null) {
        break missingId;
      }

      id = R.id.leftLayout;
      LinearLayout leftLayout = rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.show_dialog_banding_parent;
      ImageView showDialogBandingParent = rootView.findViewById(id);
      if (showDialogBandingParent == null) {
        break missingId;
      }

      // The root itself serves as rlTitle with no lookup, so it is never null; a root that is not
      // a RelativeLayout fails the cast with ClassCastException.
      RelativeLayout rlTitle = (RelativeLayout) rootView;

      id = R.id.title_iv_center;
      ImageView titleIvCenter = rootView.findViewById(id);
      if (titleIvCenter == null) {
        break missingId;
      }

      id = R.id.title_iv_left;
      ImageView titleIvLeft = rootView.findViewById(id);
      if (titleIvLeft == null) {
        break missingId;
      }

      id = R.id.title_iv_rigth;
      ImageView titleIvRigth = rootView.findViewById(id);
      if (titleIvRigth == null) {
        break missingId;
      }

      id = R.id.title_tv_left;
      TextView titleTvLeft = rootView.findViewById(id);
      if (titleTvLeft == null) {
        break missingId;
      }

      id = R.id.title_tv_rigth;
      TextView titleTvRigth = rootView.findViewById(id);
      if (titleTvRigth == null) {
        break missingId;
      }

      id = R.id.title_tv_title;
      FocusedTextView titleTvTitle = rootView.findViewById(id);
      if (titleTvTitle == null) {
        break missingId;
      }

      return new TitleBarBinding((RelativeLayout) rootView, centerLayout, editParent, leftLayout,
          showDialogBandingParent, rlTitle, titleIvCenter, titleIvLeft, titleIvRigth, titleTvLeft,
          titleTvRigth, titleTvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
