/*
 * Gathers device facts through static methods that share no state: the network type, a local IPv4
 * address, screen pixels, total memory from /proc/meminfo and the primary ABI. Most methods return
 * a fixed fallback ("none", "", zeros or 0) when their source is missing or fails.
 */
package com.lanvifen.ekwplugins.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts a page asks for (getSysInfo).
 */
public class DeviceInfoUtils {

    /**
     * @return "wifi", "mobile", another connection's type name, or "none"
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkString(Context context) {
        if (context == null) return "none";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Any other connection type returns the platform's own type name in lower case.
                return info.getTypeName().toLowerCase();
        }
    }

    /**
     * @return this device's first non-loopback IPv4 address, or "" when there is none
     */
    public static String getIPAddress() {
        try {
            // Interfaces and addresses are walked in the order the platform lists them, so the
            // first non-loopback IPv4 address wins, whichever interface it is on.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged and ends in the empty result.
            LogUtils.w("DeviceInfoUtils", "getIPAddress--->> " + e.getMessage());
        }
        return "";
    }

    /**
     * @return width and height in pixels
     */
    public static int[] getScreenSize(Context context) {
        if (context == null) return new int[]{0, 0};
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * @return total memory in KB (MemTotal of /proc/meminfo), 0 when unknown
     */
    public static long getMemSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null) {
                // Every run of non-digits is removed and the digits are joined, so "MemTotal:
                // 3852344 kB" gives 3852344; a line with no digits makes parseLong throw, and the
                // catch returns 0.
                return Long.parseLong(line.replaceAll("\\D+", ""));
            }
        } catch (Exception e) {
            LogUtils.w("DeviceInfoUtils", "getMemSize--->> " + e.getMessage());
        }
        return 0;
    }

    public static String getCpuType() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
