/*
 * Looks up the share hint text view inside a given root LinearLayout and fails fast when the view
 * is absent.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.tutor.core.R;

public final class ViewShareHintBinding {
  public ViewShareHintBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRootHint,
      @NonNull TextView tvShareHint) {
  }

  @NonNull
  public static ViewShareHintBinding inflate(@NonNull View rootView) {
    // The root itself serves as the hint container, so a root that is not a LinearLayout fails
    // here with ClassCastException.
    LinearLayout llRootHint = (LinearLayout) rootView;

      int id = R.id.tv_share_hint;
      TextView tvShareHint = (TextView)rootView.findViewById(id);
      // A missing view raises NullPointerException, and the message appends the id's full resource
      // name from getResourceName.
      if (tvShareHint == null) {
        String resourceName = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }

    return new ViewShareHintBinding((LinearLayout) rootView, llRootHint, tvShareHint);
  }

}
