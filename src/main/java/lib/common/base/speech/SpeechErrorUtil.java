package lib.common.base.speech;

import android.content.Context;

import com.lanvifen.business.dialog.NoDataDialog;

import app.base.RecordErrorHelper;

/**
 * A failed speech evaluation (see RecordErrorHelper): whether the engine's message is a scoring
 * failure, for which the screen keeps the recording and goes on, and the message or dialog for
 * the rest.
 */
public class SpeechErrorUtil {

    public static boolean isLocalResult(String errMsg) {
        return RecordErrorHelper.isKnownScoreError(errMsg);
    }

    public static boolean isLocalScoreError(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean isInterruptError(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean canUseLocalResult(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean canUseLocalScore(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean hasCachedResult(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean isRecoverable(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean isNetError(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean shouldSkipScore(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean isSkipError(String errMsg) {
        return isLocalResult(errMsg);
    }

    public static boolean isEvaluateError(String errMsg) {
        return isLocalResult(errMsg);
    }

    /** errCode 0 with a device error opens the permission dialog; other errors show a toast. */
    public static void handleError(Context context, String errMsg, int errCode, NoDataDialog dialog) {
        RecordErrorHelper.showRecordError(context, errMsg, errCode, dialog);
    }

    public static void showError(Context context, String errMsg, int errCode, NoDataDialog dialog) {
        handleError(context, errMsg, errCode, dialog);
    }

    public static void showRecordError(Context context, String errMsg, int errCode, NoDataDialog dialog) {
        handleError(context, errMsg, errCode, dialog);
    }

    public static void report(Context context, String errMsg, int errCode, NoDataDialog dialog) {
        handleError(context, errMsg, errCode, dialog);
    }
}
