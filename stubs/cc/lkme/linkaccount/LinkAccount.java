// Stand-in for LinkedME's one-key sign-in (cc.lkme.linkaccount.LinkAccount), a sign-in service that is not
// rebuilt here: it is created with the app key, never opens its sign-in page, and its pre-login (getting the
// phone's number from the carrier) reports failure on the main thread.
package cc.lkme.linkaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.lkme.linkaccount.callback.TokenResultListener;

public class LinkAccount {
    private static LinkAccount instance;
    private TokenResultListener listener;

    private LinkAccount() {
    }

    public static synchronized LinkAccount getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new LinkAccount();
        }
        return instance;
    }

    /** The instance made by getInstance(Context, String), or null before it. */
    public static LinkAccount getInstance() {
        return instance;
    }

    /** Closes the sign-in page, which is never open here. */
    public void quitAuthActivity() {
    }

    public void setTokenResultListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** The carrier's number cannot be had here: the listener hears a failure. */
    public void preLogin(int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(1, "{\"resultCode\":1,\"resultMsg\":\"本机号码获取失败\"}");
                }
            }
        });
    }
}
