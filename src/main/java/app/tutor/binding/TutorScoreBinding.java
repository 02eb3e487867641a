/*
 * Builds a binding for a score layout. It finds the included number layout and binds it through
 * LayoutNumsBinding.bind, then finds the score FontTextView. If an ID is not found, it throws a
 * NullPointerException naming the first one.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lanvifen.business.customview.FontTextView;
import com.lanvifen.tutor.core.R;

public final class TutorScoreBinding {

    public TutorScoreBinding(@NonNull LinearLayout rootView, @NonNull LayoutNumsBinding layoutNums
            , @NonNull FontTextView tutorScoreTv, @NonNull LinearLayout layoutScore) {
    }

    @NonNull
    public static TutorScoreBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.layout_nums;
            View layoutNums = rootView.findViewById(id);
            // A missing layout_nums skips the rest of the block without a break and reaches the
            // throw with id still set to it.
            if (layoutNums != null) {
                LayoutNumsBinding binding_layoutNums = LayoutNumsBinding.bind(layoutNums);
                id = R.id.tutor_score_tv;
                FontTextView tutorScoreTv = (FontTextView) rootView.findViewById(id);
                if (tutorScoreTv == null) {
                    break missingId;
                }

                // The root serves as both the root view and layoutScore, so it must be a
                // LinearLayout or this cast throws.
                LinearLayout layoutScore = (LinearLayout) rootView;

                return new TutorScoreBinding(layoutScore, binding_layoutNums
                        , tutorScoreTv, layoutScore);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
