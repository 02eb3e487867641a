/*
 * Shows the dialogs for study and exam flows. The blocking dialog records which mode was shown in
 * static AnswerTimerState flags. Its button closes the named screens, opens the main study tab and
 * finishes the calling activity. A second helper shows a titled dialog, and another tells which
 * codes are exam error codes.
 */
package app.homework.parse;

import android.app.Activity;
import android.view.View;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.dialog.OrdinaryDialogThree;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.exam.ExamStartPage;

import app.activitystack.ActivityStack;
import app.core.study.state.AnswerTimerState;
import app.util2.StringUtils2;

public class StudyDialogs {
    public static void showDialog(final Activity activity, int error, String msg, final boolean isClass, final int mode) {
        showDialogWithAction(activity, "", error, msg, isClass, mode);
    }

    public static void showDialogWithAction(final Activity activity, final String ks, int error, String msg, final boolean isClass, final int mode) {
        // Nothing is recorded or shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) return;
        // Only modes 1001, 1002 and 1003 set a flag. Any other mode just shows the dialog.
        switch (mode) {
            case 1001:
                AnswerTimerState.mode1001Shown = true;
                // showDialog passes "", so only callers that pass a non-empty ks replace the
                // stored id.
                if (!StringUtils2.isEmpty(ks)) AnswerTimerState.mode1001Id = ks;
                break;
            case 1002:

                AnswerTimerState.mode1002Shown = true;
                break;
            case 1003:

                AnswerTimerState.mode1003Shown = true;
                break;
        }
        // The screens are finished before the main tab starts. The calling activity is finished
        // last, after the navigation request.
        View.OnClickListener btn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClass) {
                    ActivityStack.getInstance().finishClass(HwDetailsListActivity.class);
                }
                if (mode == 1003) {
                    ActivityStack.getInstance().finishClass(ExamStartPage.class);
                }
                new AppApiImp().startMain(R.id.fragment_study);
                activity.finish();
            }
        };
        OrdinaryDialogOne dialog = new OrdinaryDialogOne(activity, btn);
        dialog.setMode(1);
        dialog.setDatas(msg);
        dialog.setRightBtnName("知道了");
        dialog.show();
    }

    /**
     * Only 50001 and 50002 are exam error codes.
     */
    public static boolean isExamErrorCode(int code) {
        switch (code) {
            case 50001:
            case 50002:
                return true;
            default:
                return false;
        }
    }

    /**
     * 显示标题对话框
     */
    public static void showTitledDialog(Activity activity, String title, String content) {
        // The dialog is suppressed for a missing or finishing activity, and when the content
        // equals 无.
        if (activity != null && (activity == null || !activity.isFinishing()) && !"无".equals(content)) {
            OrdinaryDialogThree dialog = new OrdinaryDialogThree(activity);
            dialog.setTitle(title);
            dialog.setContent(content);
            dialog.show();
        }
    }
}
