/*
 * Holds typed references to the user-information screen's views: a header image, a title bar
 * wrapped in its own binding, three row containers and eight text fields. inflate creates the
 * layout and passes its root to bind. bind looks up the thirteen views in a fixed order and either
 * builds a complete binding or throws naming the first id not found. All fields are final and set
 * once by the constructor.
 */
package app.user.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.user.core.R;

import app.ui.binding.TitleBarBinding;

public final class UserInfoBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final TitleBarBinding navigationBar;

  @NonNull
  public final RelativeLayout rlEnvironment;

  @NonNull
  public final RelativeLayout rlFlag;

  @NonNull
  public final RelativeLayout rlLevel;

  @NonNull
  public final TextView tvClass;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvParentPhone;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvSchool;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TextView tvUserName;

  /**
   * Arguments are positional and eight share the TextView type, so bind must pass them in exactly
   * this order; a swap would still compile.
   */
  public UserInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeader,
      @NonNull TitleBarBinding navigationBar, @NonNull RelativeLayout rlEnvironment,
      @NonNull RelativeLayout rlFlag, @NonNull RelativeLayout rlLevel, @NonNull TextView tvClass,
      @NonNull TextView tvEmail, @NonNull TextView tvName, @NonNull TextView tvParentPhone,
      @NonNull TextView tvPhone, @NonNull TextView tvSchool, @NonNull TextView tvSex,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.navigationBar = navigationBar;
    this.rlEnvironment = rlEnvironment;
    this.rlFlag = rlFlag;
    this.rlLevel = rlLevel;
    this.tvClass = tvClass;
    this.tvEmail = tvEmail;
    this.tvName = tvName;
    this.tvParentPhone = tvParentPhone;
    this.tvPhone = tvPhone;
    this.tvSchool = tvSchool;
    this.tvSex = tvSex;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the view is added by hand below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.user_activity_privacy_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow the constructor's parameter order; if two views are missing, only the earlier
    // one is reported, for example iv_header before tv_email.
    missingId: {
      id = R.id.iv_header;
      ImageView ivHeader = rootView.findViewById(id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      View navigationBar = rootView.findViewById(id);
      if (navigationBar == null) {
        break missingId;
      }
      // Only the title bar's root is checked here; it is then handed to its own binding type.
      TitleBarBinding binding_navigationBar = TitleBarBinding.bind(navigationBar);

      id = R.id.rl_environment;
      RelativeLayout rlEnvironment = rootView.findViewById(id);
      if (rlEnvironment == null) {
        break missingId;
      }

      id = R.id.rl_flag;
      RelativeLayout rlFlag = rootView.findViewById(id);
      if (rlFlag == null) {
        break missingId;
      }

      id = R.id.rl_level;
      RelativeLayout rlLevel = rootView.findViewById(id);
      if (rlLevel == null) {
        break missingId;
      }

      id = R.id.tv_class;
      TextView tvClass = rootView.findViewById(id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = rootView.findViewById(id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_parent_phone;
      TextView tvParentPhone = rootView.findViewById(id);
      if (tvParentPhone == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_school;
      TextView tvSchool = rootView.findViewById(id);
      if (tvSchool == null) {
        break missingId;
      }

      id = R.id.tv_sex;
      TextView tvSex = rootView.findViewById(id);
      if (tvSex == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reaching this return means all thirteen lookups succeeded; the cast requires the layout's
      // root to be a LinearLayout.
      return new UserInfoBinding((LinearLayout) rootView, ivHeader, binding_navigationBar,
          rlEnvironment, rlFlag, rlLevel, tvClass, tvEmail, tvName, tvParentPhone, tvPhone,
          tvSchool, tvSex, tvUserName);
    }
    // For a missing tv_sex the message ends with that id's full resource name; the exception type
    // is NullPointerException although nothing null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
