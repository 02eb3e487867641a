// Stand-in for LinkedME's one-key sign-in (cc.lkme.linkaccount.LinkAccount), a sign-in service that is not
// rebuilt here. The phone has no number the carrier knows unless a test's own call gives it one (setNumber); until
// then the pre-login reports failure. With a number the pre-login succeeds, and getLoginToken opens a plain sign-in
// page (AuthActivity: the config's custom view and a login button); its login hands the listener a new token, which
// the carrier keeps with the number (numberOf: what the app's server asks of the carrier). Results come on the main
// thread.
package cc.lkme.linkaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cc.lkme.linkaccount.callback.AbilityType;
import cc.lkme.linkaccount.callback.TokenResult;
import cc.lkme.linkaccount.callback.TokenResultListener;

public class LinkAccount {
    private static LinkAccount instance;
    static String number;
    private static final Map<String, String> TOKENS = new HashMap<>();
    private Context context;
    private TokenResultListener listener;
    AuthUIConfig config;
    Activity authPage;

    private LinkAccount() {
    }

    public static synchronized LinkAccount getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new LinkAccount();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The instance made by getInstance(Context, String), or null before it. */
    public static LinkAccount getInstance() {
        return instance;
    }

    /** The number the carrier knows for this phone's SIM; null (none) unless a test gives one. */
    public static void setNumber(String simNumber) {
        number = simNumber;
    }

    /** The number a token was handed out for, or null: the carrier's answer to the app's server. */
    public static synchronized String numberOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** Closes the sign-in page when it is open. */
    public void quitAuthActivity() {
        if (authPage != null) {
            authPage.finish();
            authPage = null;
        }
    }

    public void setTokenResultListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.config = config;
    }

    /** Asks the carrier for the phone's number: failure without one, else success with the masked number. */
    public void preLogin(int timeout) {
        final String simNumber = number;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (simNumber == null) {
                    listener.onFailed(AbilityType.ABILITY_ACCESS_CODE, "{\"resultCode\":1,\"resultMsg\":\"本机号码获取失败\"}");
                } else {
                    listener.onSuccess(AbilityType.ABILITY_ACCESS_CODE, new TokenResult(null),
                            "{\"resultCode\":0,\"mobile\":\"" + masked(simNumber) + "\"}");
                }
            }
        });
    }

    /** Opens the sign-in page for the number the pre-login found. */
    public void getLoginToken(int timeout) {
        if (number == null) {
            preLogin(timeout);
            return;
        }
        context.startActivity(new Intent(context, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The page's login button: a new token for the number goes to the listener. */
    void login() {
        String token = UUID.randomUUID().toString();
        synchronized (LinkAccount.class) {
            TOKENS.put(token, number);
        }
        if (listener != null) {
            listener.onSuccess(AbilityType.ABILITY_TOKEN, new TokenResult(token),
                    "{\"resultCode\":0,\"accessToken\":\"" + token + "\"}");
        }
    }

    static String masked(String simNumber) {
        return simNumber.length() < 11 ? simNumber : simNumber.substring(0, 3) + "****" + simNumber.substring(7);
    }
}
