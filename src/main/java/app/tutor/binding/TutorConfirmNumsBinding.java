/*
 * Looks up six TextViews by resource ID under the given root and wraps them in a new binding
 * object. If one is absent, it throws a NullPointerException that names the first missing view.
 * The labeled block gives every lookup one shared exit: each failed check breaks out while id
 * still holds the ID just searched. The code after the block turns that ID into its resource name
 * for the message.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.tutor.core.R;

public final class TutorConfirmNumsBinding {

    public TutorConfirmNumsBinding(@NonNull LinearLayout rootView, @NonNull TextView commitBadTv
            , @NonNull TextView commitGoodTv, @NonNull TextView confirmWordsNumTv
            , @NonNull TextView confirmFailureNumTv, @NonNull TextView confirmSuccessNumTv
            , @NonNull TextView wordsConfirmNums) {
    }

    @NonNull
    public static TutorConfirmNumsBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup so that, after a break, it holds the failing ID. With
        // several views absent, only the first in this fixed order is reported.
        int id;
        missingId: {
            id = R.id.commit_bad_tv;
            TextView commitBadTv = (TextView) rootView.findViewById(id);
            if (commitBadTv == null) {
                break missingId;
            }

            id = R.id.commit_good_tv;
            TextView commitGoodTv = (TextView) rootView.findViewById(id);
            if (commitGoodTv == null) {
                break missingId;
            }

            id = R.id.confirm_tv_words_num;
            TextView confirmWordsNumTv = (TextView) rootView.findViewById(id);
            if (confirmWordsNumTv == null) {
                break missingId;
            }

            id = R.id.confrim_tv_failure_num;
            TextView confrimTvFailureNum = (TextView) rootView.findViewById(id);
            if (confrimTvFailureNum == null) {
                break missingId;
            }

            id = R.id.confrim_tv_success_num;
            TextView confrimTvSuccessNum = (TextView) rootView.findViewById(id);
            if (confrimTvSuccessNum == null) {
                break missingId;
            }

            id = R.id.words_confirm_nums;
            TextView wordsConfirmNums = (TextView) rootView.findViewById(id);
            if (wordsConfirmNums == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a root of another type fails here with a
            // ClassCastException instead of the missing-view message.
            return new TutorConfirmNumsBinding((LinearLayout) rootView, commitBadTv, commitGoodTv
                    , confirmWordsNumTv, confrimTvFailureNum, confrimTvSuccessNum
                    , wordsConfirmNums);
        }
        // Reached only through a break, since full success returns inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
