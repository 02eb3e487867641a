/*
 * Reports whether the device has an active, connected network through the platform connectivity
 * service. The connectivity check builds on the network-info lookup.
 */
package com.lanvifen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.RequiresPermission;

public class CNetUtils {

	public enum NetworkType {
		NETWORK_ETHERNET,
		NETWORK_WIFI,
		NETWORK_4G,
		NETWORK_3G,
		NETWORK_2G,
		NETWORK_UNKNOWN,
		NETWORK_NO
	}


	/**
	 * 获取网路信息
	 */
	@RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
	public static NetworkInfo getNetworkInfo(Context ctx) {
		// Looks up the service through the application context rather than the one passed in.
		ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service gives null, the same result as having no active network.
		if (cm == null) return null;
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 判断网络是否存在并保持连接
	 */
	@RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = getNetworkInfo(ctx);
		// Null info means no active network. A network that is still connecting also gives false,
		// because isConnected must report true.
		return (info != null && info.isConnected());
	}
}
