package app.base.study.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lanvifen.study.core.R;

import app.util2.AppContextHolder;

/**
 * The hints a homework screen shows between rounds: a text, or how many rounds are left.
 */
public class HintToast {

    /** center: in the middle of the screen; isLong: for the long duration. */
    public static void show(String text, boolean center, boolean isLong) {
        Toast toast = Toast.makeText(AppContextHolder.getContext(), text,
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /** "N more rounds", in the middle of the screen. */
    public static void showRemainRound(int left) {
        Context context = AppContextHolder.getContext();
        show(context.getString(R.string.study_hint_rounds_left, left), true, false);
    }

    public static void showRemainTimes(int left) {
        showRemainRound(left);
    }

    public static void showRemaining(int left) {
        showRemainRound(left);
    }

    public static void showRoundsLeft(int left) {
        showRemainRound(left);
    }
}
