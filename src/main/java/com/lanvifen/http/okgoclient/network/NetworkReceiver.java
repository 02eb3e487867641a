/*
 * Singleton broadcast receiver for connectivity changes. The first getInstance registers it on the
 * application context. Each broadcast then re-checks availability through its NetworkChecker and
 * notifies every registered listener with the result and the checker. Listeners are kept in a
 * copy-on-write list, so adding or removing one during delivery does not disturb the loop in
 * progress.
 */
package com.lanvifen.http.okgoclient.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.AppContextHolder;

/**
 * 网络变化广播：第一次 getInstance 时注册到 Application，之后把每次变化告诉监听者
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static volatile NetworkReceiver instance;

    private final NetworkChecker networkChecker;
    private final List<OnNetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    private NetworkReceiver(Context context) {
        networkChecker = new NetworkChecker(context);
    }

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            synchronized (NetworkReceiver.class) {
                if (instance == null) {
                    // Needs AppContextHolder to hold a context before the first call. The receiver
                    // is registered before it is published, so any caller that sees the instance
                    // sees it registered.
                    Context context = AppContextHolder.getContext().getApplicationContext();
                    NetworkReceiver receiver = new NetworkReceiver(context);
                    context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    instance = receiver;
                }
            }
        }
        return instance;
    }

    public NetworkChecker getNetworkChecker() {
        return networkChecker;
    }

    public boolean isAvailable() {
        return networkChecker.isAvailable();
    }

    public void addNetworkChangeListener(OnNetworkChangeListener listener) {
        // Null and already-registered listeners are ignored, so adding the same listener twice
        // still yields one notification per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkChangeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Availability is computed once per broadcast, so all listeners see the same value even if
        // the network changes mid-loop.
        boolean available = networkChecker.isAvailable();
        for (OnNetworkChangeListener listener : listeners) {
            listener.onChange(available, networkChecker);
        }
    }

    public interface OnNetworkChangeListener {
        void onChange(boolean available, NetworkChecker checker);
    }
}
