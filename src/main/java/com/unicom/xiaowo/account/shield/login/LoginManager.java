/*
 * Lazily created singleton that keeps one result listener and a process-wide login flag, and posts
 * failure or result tasks to the main thread. sendLoginFail reports a failure to a listener as a
 * JSON string.
 */
package com.unicom.xiaowo.account.shield.login;

import android.os.Handler;
import android.os.Looper;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.util.LogUtil;

import org.json.JSONObject;

public class LoginManager {
    private static volatile LoginManager instance;

    private Handler mainHandler;
    private ResultListener listener;

    /**
     * Static and volatile, so every thread sees the latest value, no matter which instance set it.
     */
    private volatile static boolean loggedIn = false;

    private LoginManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        listener = null;
    }

    public static boolean getLoggedIn() {
        return loggedIn;
    }

    /**
     * Double-checked locking: the volatile field plus the second check inside the lock ensure only
     * one instance is created.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public static boolean setLoggedIn(boolean loggedIn) {
        return (LoginManager.loggedIn = loggedIn);
    }

    public static ResultListener getListener(LoginManager manager) {
        return manager.listener;
    }

    public void setListener(ResultListener listener) {
        // Setting a new listener clears the login flag for every caller, since the flag is static.
        this.loggedIn = false;
        if (this.listener != null) {
            this.listener = null;
        }

        this.listener = listener;
    }

    /**
     * Both post methods queue a task holding this manager and the string on the main looper, so
     * they run on the main thread.
     */
    public void postFailure(final String ex) {
        mainHandler.post(new FailureTask(this, ex));
    }

    public void postResult(final String result) {
        mainHandler.post(new ResultTask(this, result));
    }

    /**
     * The JSON carries resultCode 1, the message, empty resultData and traceId, and operatorType
     * "CU"; any exception while building or delivering it is only logged.
     */
    public static void sendLoginFail(ResultListener listener, String exceptionString) {
        try {
            JSONObject exception = new JSONObject();
            exception.put("resultCode", 1);
            exception.put("resultMsg", exceptionString);
            exception.put("resultData", "");
            exception.put("traceId", "");
            exception.put("operatorType", "CU");

            listener.onResult(exception.toString());
        } catch (Exception e) {
            LogUtil.error("sendLoginFail error:" + e.getMessage());
        }
    }
}
