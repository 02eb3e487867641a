/*
 * Static pass-throughs to NetworkProbe: isNetworkAvailable forwards the context and returns its
 * answer, and isAvailable and isConnected are aliases of it; showError hands the status code and
 * response text to NetworkProbe.handleErrorResponse, and showErrorToast and showRequestError are
 * aliases of showError.
 */
package lib.shared.base.net;

import android.content.Context;

import app.speech.download.NetworkProbe;

/**
 * Whether the network is there, and the message for a failed request (see NetworkProbe).
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkProbe.isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showError(int statusCode, String response) {
        NetworkProbe.handleErrorResponse(statusCode, response);
    }

    public static void showErrorToast(int statusCode, String response) {
        showError(statusCode, response);
    }

    public static void showRequestError(int statusCode, String response) {
        showError(statusCode, response);
    }
}
