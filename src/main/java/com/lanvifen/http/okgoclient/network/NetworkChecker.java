/*
 * Answers connectivity questions from the active network that ConnectivityManager reports: whether
 * there is any connection, or a connection of a given type such as Wi-Fi, mobile or Ethernet. Each
 * call queries afresh, so results reflect the moment of the call.
 */
package com.lanvifen.http.okgoclient.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态
 */
public class NetworkChecker {

    private final ConnectivityManager connectivityManager;

    public NetworkChecker(Context context) {
        // The application context is used so that holding this object does not keep an Activity
        // alive. A null service makes every check return false.
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private NetworkInfo activeInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public boolean isAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    private boolean isConnected(int type) {
        NetworkInfo info = activeInfo();
        // The type must match the active network, so with Wi-Fi active, isMobileConnected returns
        // false.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public boolean isWifi() {
        return isWifiConnected();
    }

    public boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public boolean isWiredConnected() {
        return isConnected(ConnectivityManager.TYPE_ETHERNET);
    }
}
