/*
 * Holds two static helpers. One reports whether there is an active, connected network, giving
 * false for a null context or a missing service. The other passes a failed request's status code
 * and response to NetworkProbe.
 */
package com.lanvifen.ekwplugins.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.speech.download.NetworkProbe;

public class NetworkUtils {

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The message for a failed request (see NetworkProbe.handleErrorResponse). */
    public static void handleError(int statusCode, String response) {
        NetworkProbe.handleErrorResponse(statusCode, response);
    }
}
