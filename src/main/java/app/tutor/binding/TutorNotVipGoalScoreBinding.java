/*
 * Checks that a LinearLayout root contains a seek bar with id not_vip_seekbar and returns a holder
 * object, throwing when that view is absent.
 */
package app.tutor.binding;

import androidx.annotation.NonNull;

public final class TutorNotVipGoalScoreBinding {

    // The bound views are not kept by this binding.
    public TutorNotVipGoalScoreBinding(
          @NonNull android.widget.LinearLayout rootView
        , @NonNull android.widget.LinearLayout notVipGoalScoreLl
        , @NonNull android.widget.SeekBar notVipSeekbar
    ) {
    }

    @NonNull
    public static app.tutor.binding.TutorNotVipGoalScoreBinding bind(@NonNull android.view.View rootView) {
        int id;
        missingId: {
            // The root itself is the goal-score layout, so rootView must be a LinearLayout or this
            // cast throws ClassCastException.
            android.widget.LinearLayout notVipGoalScoreLl = (android.widget.LinearLayout) rootView;

            id = com.lanvifen.tutor.core.R.id.not_vip_seekbar;
            android.widget.SeekBar notVipSeekbar = (android.widget.SeekBar) rootView.findViewById(id);
            if (notVipSeekbar == null) {
                // Leaving the labeled block skips the return and reaches the error path, with id
                // still holding the missing view's id.
                break missingId;
            }

            return new app.tutor.binding.TutorNotVipGoalScoreBinding(notVipGoalScoreLl, notVipGoalScoreLl
                    , notVipSeekbar);
        }
        // getResourceName turns the id into its resource name for the NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
