/*
 * Holds typed references to the privacy-protection screen's views: a title bar wrapped in its own
 * binding and five row containers. inflate creates the layout and hands its root to bind. bind
 * looks up each view by id and either returns a complete binding or throws naming the first id not
 * found. All fields are final and set once by the constructor.
 */
package app.user.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.user.core.R;

import app.ui.binding.TitleBarBinding;

public final class PrivacyProtectBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding navigationBar;

  @NonNull
  public final RelativeLayout rlInfoCollect;

  @NonNull
  public final RelativeLayout rlThirdShared;

  @NonNull
  public final RelativeLayout rlUserInfo;

  @NonNull
  public final RelativeLayout rlUserSecret;

  @NonNull
  public final RelativeLayout rlUserSecretChild;

  public PrivacyProtectBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding navigationBar, @NonNull RelativeLayout rlInfoCollect,
      @NonNull RelativeLayout rlThirdShared, @NonNull RelativeLayout rlUserInfo,
      @NonNull RelativeLayout rlUserSecret, @NonNull RelativeLayout rlUserSecretChild) {
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.rlInfoCollect = rlInfoCollect;
    this.rlThirdShared = rlThirdShared;
    this.rlUserInfo = rlUserInfo;
    this.rlUserSecret = rlUserSecret;
    this.rlUserSecretChild = rlUserSecretChild;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root receives no layout params from a parent.
   */
  @NonNull
  public static PrivacyProtectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyProtectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the view is added by hand below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.user_activity_privacy_protect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyProtectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step assigns id before its lookup, and the return sits inside the block, so the code
    // after the block runs only when a lookup fails.
    missingId: {
      id = R.id.navigation_bar;
      View navigationBar = rootView.findViewById(id);
      if (navigationBar == null) {
        break missingId;
      }
      // The title bar is kept as its own binding type rather than as a plain view.
      TitleBarBinding binding_navigationBar = TitleBarBinding.bind(navigationBar);

      id = R.id.rl_info_collect;
      RelativeLayout rlInfoCollect = rootView.findViewById(id);
      if (rlInfoCollect == null) {
        break missingId;
      }

      id = R.id.rl_third_shared;
      RelativeLayout rlThirdShared = rootView.findViewById(id);
      if (rlThirdShared == null) {
        break missingId;
      }

      id = R.id.rl_user_info;
      RelativeLayout rlUserInfo = rootView.findViewById(id);
      if (rlUserInfo == null) {
        break missingId;
      }

      id = R.id.rl_user_secret;
      RelativeLayout rlUserSecret = rootView.findViewById(id);
      if (rlUserSecret == null) {
        break missingId;
      }

      id = R.id.rl_user_secret_child;
      RelativeLayout rlUserSecretChild = rootView.findViewById(id);
      if (rlUserSecretChild == null) {
        break missingId;
      }

      // All six lookups succeeded to get here; the cast still requires the layout's root to be a
      // LinearLayout.
      return new PrivacyProtectBinding((LinearLayout) rootView, binding_navigationBar, rlInfoCollect,
          rlThirdShared, rlUserInfo, rlUserSecret, rlUserSecretChild);
    }
    // getResourceName turns the numeric id into its full resource name, for example one ending in
    // id/rl_user_info when that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
