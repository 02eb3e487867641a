/*
 * Keeps process-wide network state in static fields: whether the last ping to the API host
 * succeeded and whether a ping is running. setProbingEnabled either turns probing off, forcing
 * pingSucceeded to true and dropping the handler, or turns it on, clearing that flag and posting
 * probeRunnable at most once a minute. probeRunnable checks connectivity and the handler's
 * context, then pings once on a new thread. It also turns server error responses into toasts and
 * resets the login for one status code.
 */
package app.speech.download;

import android.content.Context;
import android.os.Handler;

import app.util2.StringUtils2;
import app.util2.ToastUtils;

import com.lanvifen.business.R;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.network.NetworkChecker;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.login.api.imp.LoginApiImp;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 网络探测封装类
 */

public class NetworkProbe {

    /**
     * 是否正在执行ping探测
     */
    public static volatile boolean probing;

    /**
     * 上次探测timestamp
     */
    public static long lastProbeTime;

    /**
     * Application context captured on the first setProbingEnabled call and kept for the process.
     * It is also the lock that probeRunnable synchronizes on.
     */
    public static Context appContext;
    /**
     * Handler holding a weak reference to the caller's context. It is null while probing is off,
     * which stops a failed ping from queuing its retry.
     */
    public static ContextHandler probeHandler;

    /**
     * ping是否成功
     */
    public static volatile boolean pingSucceeded = true;

    /**
     * noPing为true时停止探测，否则至少间隔一分钟发起一次ping探测
     */
    public static void setProbingEnabled(Context context, boolean noPing) {
        // Only the first context is kept, as its application context; later calls reuse it.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (noPing) {
            // Turning probing off also reports the network as reachable, so isPingSucceeded
            // returns true.
            pingSucceeded = true;
            if (probeHandler != null) {
                probeHandler.removeCallbacks(probeRunnable);
                probeHandler = null;
            }
        } else {
            // Turning probing on marks the ping as failed until a probe succeeds, even when the
            // 60-second gate below skips this probe.
            pingSucceeded = false;
            // A handler whose context has been collected is replaced, because probeRunnable
            // returns early while isContextAlive is false.
            if (null == probeHandler || !probeHandler.isContextAlive()) {
                probeHandler = new ContextHandler(context);
            }
            long timestamp = System.currentTimeMillis();
            // lastProbeTime starts at 0, so the first call always posts. A call 30 seconds after a
            // post only refreshes the handler. A call 61 seconds later removes any queued retry
            // and posts a new probe.
            if (timestamp - lastProbeTime >= 60 * 1000) {
                lastProbeTime = timestamp;
                probeHandler.removeCallbacks(probeRunnable);
                probeHandler.post(probeRunnable);
            }
        }
    }

    /**
     * The context argument is not used; the answer comes from the shared network receiver.
     */
    public static boolean isNetworkAvailable(Context context) {

        return NetworkReceiver.getInstance().isAvailable();

    }

    public static Runnable probeRunnable = new Runnable() {
        @Override
        public void run() {
            // 正在探测、网络不可用或Context已回收时不执行
            if (isProbing() || !isNetworkAvailable(getAppContext()) || !getProbeHandler()
                    .isContextAlive()) {
                return;
            }
            // The ping runs on a new thread so the handler's thread is not blocked while the
            // process runs. The lock is held only while that thread is started.
            synchronized (getAppContext()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setProbing(true);
                        Runtime runtime = Runtime.getRuntime();
                        Process process = null;
                        try {
                            // Sends one ping and blocks in waitFor until the process ends. Exit
                            // code 0 counts as success; any other code or an exception counts as
                            // failure.
                            process = runtime.exec("/system/bin/ping -c 1 api.example");
                            setPingSucceeded(process.waitFor() == 0);
                        } catch (Exception e1) {
                            setPingSucceeded(false);
                        } finally {
                            if (process != null) {
                                // destroy ends the process on both the normal and the exception
                                // path.
                                process.destroy();
                            }
                        }
                        // On failure probeRunnable is posted again after 60 s, so the retry passes
                        // the network, probing and context checks at its top and pings on a new
                        // thread.
                        ContextHandler handler = getProbeHandler();
                        if (!isPingSucceeded() && handler != null) {
                            //ping 未成功，一分钟后再次尝试
                            handler.postDelayed(probeRunnable, 60 * 1000);
                        }
                        // probing is cleared only after the retry is queued, so a run posted while
                        // the ping is in progress returns early.
                        setProbing(false);
                    }
                }).start();
            }
        }
    };

    /**
     * 处理请求过程中发生的错误
     *
     * @param statusCode 错误码
     * @param response 错误信息
     */
    public static void handleErrorResponse(final int statusCode, String response) {
        // Delegates with isServerBusy set to false.
        showServerError(statusCode, response, false);
    }

    /**
     * 展示服务器给出的错误信息
     */
    public static void showServerError(int statusCode, String response, boolean isServerBusy) {
        try {
            // The body must be JSON. A data field is itself read as a JSON string, parsed, and
            // used in place of the outer object.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                jsonObject = new JSONObject(jsonObject.getString("data"));
            }
            // Status 10000 resets the login only if parsing got this far. A body that fails to
            // parse goes to the catch and skips the reset.
            if (statusCode == 10000 && UserInfoManager.getInstance().isLogin()) {
                new LoginApiImp().resetLogin();
            }
            // errlog takes priority over error_msg, and either one is shown with the code
            // appended. For example, errlog "busy" with code 500 gives "busy(500)". When neither
            // key is present, no toast appears.
            if (jsonObject.has("errlog")) {
                ToastUtils
                        .showToastAt(
                                jsonObject.getString("errlog") + "(" + statusCode + ")",
                                isServerBusy);
            } else if (jsonObject.has("error_msg")) {
                ToastUtils.showToastAt(
                        jsonObject.getString("error_msg") + "(" + statusCode + ")", isServerBusy);
            }
        } catch (Exception e) {
            // A body that cannot be parsed is shown raw, and an empty one falls back to the
            // generic network error string.
            if (!StringUtils2.isEmpty(response)) {
                ToastUtils.showToastAt(response, isServerBusy);
            } else {
                ToastUtils.showToastById(R.string.common_net_error, isServerBusy);
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取 appContext
     */
    public static Context getAppContext() {
      return appContext;
    }

    /**
     * 获取 probing
     */
    public static boolean isProbing() {
      return probing;
    }

    /**
     * 获取 pingSucceeded
     */
    public static boolean isPingSucceeded() {
      return pingSucceeded;
    }

    /**
     * 获取 probeHandler
     */
    public static NetworkProbe.ContextHandler getProbeHandler() {
      return probeHandler;
    }

    /**
     * 设置 pingSucceeded
     */
    public static boolean setPingSucceeded(boolean pingSucceeded) {
      NetworkProbe.pingSucceeded = pingSucceeded;
      // Returns the value just stored, not the previous one.
      return pingSucceeded;
    }

    /**
     * 设置 probing
     */
    public static boolean setProbing(boolean probing) {
      NetworkProbe.probing = probing;
      return probing;
    }


    /**
     * 标记了Context的Handler
     */
    public static class ContextHandler extends Handler {

        /**
         * A weak reference, so the handler does not keep the context alive. isContextAlive reports
         * whether the context has been collected.
         */
        public final WeakReference<Context> contextRef;

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so
         * setProbingEnabled must run on a Looper thread whenever it creates a handler.
         */
        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        public boolean isContextAlive() {
            return contextRef.get() != null;
        }

    }

    /**
     * 判断当前是否为WiFi或有线网络环境
     */
    public static boolean isWifiOrWiredConnected(Context context) {
        // False when the receiver has no checker yet. Otherwise it is true only for Wi-Fi or a
        // wired link.
        NetworkChecker networkChecker = NetworkReceiver.getInstance().getNetworkChecker();
        return networkChecker != null && (networkChecker.isWifiConnected()
                || networkChecker.isWiredConnected());
    }


}
