/*
 * Static helpers for network state on Android: connection type checks, a label for the active
 * network, a test for network failure messages, and a duration bucket for reporting. A shared
 * internet-available flag is also kept. Callers report each request result through
 * handleNetworkResult: a failure sets the flag false and, at most once per PING_INTERVAL, posts a
 * runnable on a PingHandler that pings a fixed host from a background thread. A success sets the
 * flag true and drops the handler, which stops further pings, and isInternetConnected reads the
 * flag. PingHandler uses Handler's no-argument constructor, so the thread calling
 * handleNetworkResult needs a Looper.
 */
package com.lanvifen.lanvifen_race.okhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;

public class NetWorkUtil {

    public static final long HALF_SECONDS = 500;
    public static final long ONE_SECONDS = 1000;
    public static final long ALMOST_FIFTEEN_SECONDS = 14000;

    /**
     * 判断网络是否连接
     *
     * @return
     */
    public static boolean checkNetWork(Context context) {
        // True only when the active network is Wi-Fi or mobile and connected; other types such as
        // Ethernet give false.
        return isWifi(context) || isMobile(context);
    }

    /**
     * 判断wifi网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which falls through to
        // false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return activeNetInfo.isConnected();
        }
        return false;
    }

    /**
     * 判断MOBILE网路是否连接
     *
     * @param context
     * @return
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return activeNetInfo.isConnected();
        }
        return false;
    }

    /**
     * 判断网络中是否是网络问题
     *
     * @param msg 失败的msg
     * @return true 为网络失败
     */
    public static boolean isNetworkError(String msg) {
        // Matches exception class names inside the text, as produced by Exception.toString in the
        // request callbacks; msg must not be null.
        return msg.contains("SocketTimeoutException") || msg.contains("SocketException")
                || msg.contains("UnknownHostException");
    }

    /**
     * 描述： 为上报进行耗时的计算 -duration
     *
     * @param duration 传入以毫秒为单位的时间
     * @return 如 0-0.5、0.5-1、1-2打点全为秒为单位
     */
    public static String CaluDuration(int duration) {
        // Buckets a duration in milliseconds: up to 500 gives "0-0.5s", up to 1000 gives "0.5-1s",
        // over 14000 gives "15s+", and anything else gives whole seconds, e.g. 2300 gives "2-3s"
        // and 14000 gives "14-15s".
        if (duration <= HALF_SECONDS) {
            return "0-0.5s";
        } else if (duration <= ONE_SECONDS) {
            return "0.5-1s";
        } else if (duration > ALMOST_FIFTEEN_SECONDS) {//将其他如 122333修正为15s+
            return "15s+";
        }
        int timebet = duration / 1000;
        return Integer.toString(timebet) + "-" + Integer.toString(timebet + 1) + "s";
    }

    /**
     * 获取网络类型字符串
     *
     * @param context Context
     * @return NetWork String
     */
    public static String getNetworkString(Context context) {
        String strNetworkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Disconnected or unavailable networks are handled first, so a null info never reaches the
        // type checks.
        if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
            strNetworkType = "No network";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networkType = networkInfo.getSubtype();

            // Mobile subtypes map to carrier and generation labels with the numeric subtype
            // appended; subtypes not listed get the generic label.
            switch (networkType) {
                //联通的3G
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    strNetworkType = "联通3G " + networkType;
                    break;
                //电信的2G
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    strNetworkType = "电信2G " + networkType;
                    break;
                //移动和联通的2G
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    strNetworkType = "联通/移动2G " + networkType;
                    break;
                //电信的3G
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    strNetworkType = "电信3G " + networkType;
                    break;
                //移动和联通的4G
                case TelephonyManager.NETWORK_TYPE_LTE:
                    strNetworkType = "联通/移动4G " + networkType;
                    break;
                default:
                    strNetworkType = "Mobile Network: " + networkType;
            }
        } else {
            strNetworkType = "network " + networkInfo.getType();
        }
        return strNetworkType;
    }

    /**
     * Set by the ping thread while a ping runs, so the runnable does not start a second ping at
     * the same time.
     */
    private static volatile boolean mIsPinging;
    /**
     * Starts true; handleNetworkResult and the ping thread write it, and isInternetConnected reads
     * it.
     */
    private static volatile boolean mIsInternetAvailable = true;
    /**
     * Created on a failure when absent or when its context is gone, and set to null on success,
     * which ends the ping loop.
     */
    private static PingHandler mHandler;

    private static Context mAppContext;
    /**
     * Time of the last ping scheduled by handleNetworkResult; failures within PING_INTERVAL of it
     * schedule nothing.
     */
    private static long mLastPingTime;
    private static final int PING_INTERVAL = 60000;
    private static final String PING_ADDRESS = "api.race.example";
    private static final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Pings only when none is running, a Wi-Fi or mobile link is up, and the handler's
            // context is still reachable.
            if (!mIsPinging && checkNetWork(mAppContext) && mHandler.isContextExist()) {
                synchronized (mAppContext) {
                    //在子线程中执行ping
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mIsPinging = true;
                            Runtime runtime = Runtime.getRuntime();
                            Process process = null;
                            try {
                                // Sends one ping; exit code 0 marks the internet available, and
                                // any exception marks it unavailable.
                                process = runtime.exec("/system/bin/ping -c 1 " + PING_ADDRESS);
                                mIsInternetAvailable = process.waitFor() == 0;
                            } catch (Exception e) {
                                mIsInternetAvailable = false;
                            } finally {
                                if (process != null) {
                                    // destroy releases the child process even when waitFor was
                                    // interrupted.
                                    process.destroy();
                                }
                            }

                            // After a failed ping the runnable posts itself again after
                            // PING_INTERVAL, so pinging repeats every 60 seconds until a ping or a
                            // request succeeds.
                            if (!mIsInternetAvailable && mHandler != null) {
                                //维持ping状态
                                mHandler.postDelayed(mRunnable, PING_INTERVAL);
                            }
                            mIsPinging = false;
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * The application context is kept on the first call and serves as the lock and the context for
     * connectivity checks in the runnable.
     */
    public static void handleNetworkResult(Context context, boolean isSuccess) {
        if (mAppContext == null) {
            mAppContext = context.getApplicationContext();
        }
        if (isSuccess) {//请求成功就取消ping
            mIsInternetAvailable = true;
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                mHandler = null;
            }
        } else {
            mIsInternetAvailable = false;
            // A handler whose weak context was collected is replaced, so the runnable can reach a
            // context again.
            if (mHandler == null || !mHandler.isContextExist()) {
                mHandler = new PingHandler(context);
            }
            long currentTime = System.currentTimeMillis();
            // Throttle: with PING_INTERVAL 60000, a failure 30 s after the last scheduled ping
            // posts nothing, while one 61 s after posts the runnable at once.
            if ((currentTime - mLastPingTime) >= PING_INTERVAL) {
                mLastPingTime = currentTime;
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);
            }
        }
    }

    public static boolean isInternetConnected(Context context) {
        if (mAppContext == null) {
            mAppContext = context.getApplicationContext();
        }
        synchronized (mAppContext) {
            return mIsInternetAvailable;
        }
    }

    public static class PingHandler extends Handler {
        /**
         * Weak reference, so the handler does not keep the caller's context alive; isContextExist
         * gates each ping.
         */
        private final WeakReference<Context> mContext;

        public PingHandler(Context context) {
            mContext = new WeakReference<>(context);
        }

        public boolean isContextExist() {
            return mContext.get() != null;
        }
    }

}
