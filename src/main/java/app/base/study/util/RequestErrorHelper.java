package app.base.study.util;

import android.app.Activity;

import app.homework.parse.StudyDialogs;

/**
 * A homework request that the server refuses with an exam error code: the dialog that ends the
 * homework (see StudyDialogs). isClass: the homework list closes too; mode 1001 homework, 1002
 * practice, 1003 exam.
 */
public class RequestErrorHelper {

    /** The exam error codes that get the dialog; other codes are plain request errors. */
    public static boolean isHwError(int code) {
        return StudyDialogs.isExamErrorCode(code);
    }

    public static boolean isHandledError(int code) {
        return isHwError(code);
    }

    public static boolean isHandledCode(int code) {
        return isHwError(code);
    }

    public static boolean isResubmitCode(int code) {
        return isHwError(code);
    }

    public static boolean isSpecialCode(int code) {
        return isHwError(code);
    }

    public static boolean isSpecialError(int code) {
        return isHwError(code);
    }

    public static boolean isSubmitError(int code) {
        return isHwError(code);
    }

    public static boolean needHandle(int code) {
        return isHwError(code);
    }

    public static boolean needRelogin(int code) {
        return isHwError(code);
    }

    /** The dialog for the homework hid. */
    public static void handle(Activity activity, String hid, int code, String msg, boolean isClass, int mode) {
        StudyDialogs.showDialogWithAction(activity, hid, code, msg, isClass, mode);
    }

    public static void handleError(Activity activity, String hid, int code, String msg, boolean isClass, int mode) {
        handle(activity, hid, code, msg, isClass, mode);
    }

    public static void handleHwError(Activity activity, String hid, int code, String msg, boolean isClass, int mode) {
        handle(activity, hid, code, msg, isClass, mode);
    }

    public static void handleSubmitError(Activity activity, String hid, int code, String msg, boolean isClass, int mode) {
        handle(activity, hid, code, msg, isClass, mode);
    }

    public static void handleFailure(Activity activity, String hid, int code, String msg, boolean isClass, int mode) {
        handle(activity, hid, code, msg, isClass, mode);
    }

    /** The dialog without a homework id. */
    public static void handleError(Activity activity, int code, String msg, boolean isClass, int mode) {
        StudyDialogs.showDialog(activity, code, msg, isClass, mode);
    }

    public static void handleTrainError(Activity activity, int code, String msg, boolean isClass, int mode) {
        handleError(activity, code, msg, isClass, mode);
    }

    public static void showResubmit(Activity activity, int code, String msg, boolean isClass, int mode) {
        handleError(activity, code, msg, isClass, mode);
    }
}
