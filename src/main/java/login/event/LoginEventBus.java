/*
 * Wraps two LiveEventBus channels, one for login and one for logout, and both carry a null
 * payload. Observers attach either to a lifecycle owner or, when the owner is null, forever.
 * Senders call postLogin or postLogout.
 */
package login.event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

public class LoginEventBus {
    /**
     * These names and payload classes are public and not final, and every observe and post reads
     * them at call time, so changing one moves both sides to another channel.
     */
    public static String loginEventName = "event_login";
    public static String logoutEventName = "event_logout";
    public static Class anyPayloadClass = Object.class;
    public static Class loginPayloadClass = Object.class;
    public static Class logoutPayloadClass = Object.class;

    public static Observable<Object> loginObservable() {
        return LiveEventBus.get(loginEventName, loginPayloadClass);
    }

    public static Observable<Object> logoutObservable() {
        return LiveEventBus.get(logoutEventName, logoutPayloadClass);
    }

    public static void observeLogin(LifecycleOwner owner, Observer observer) {
        Observable<Object> liveEvent = loginObservable();
        // A null owner means the observer is never removed with a lifecycle, so the caller has to
        // remove it.
        if (owner == null) {
            liveEvent.observeForever(observer);
        } else {
            liveEvent.observe(owner, observer);
        }
    }

    public static void observeLoginForever(Observer observer) {
        observeLogin(null, observer);
    }

    public static void observeLogout(LifecycleOwner owner, Observer observer) {
        Observable<Object> liveEvent = logoutObservable();
        if (owner == null) {
            liveEvent.observeForever(observer);
        } else {
            liveEvent.observe(owner, observer);
        }
    }

    public static void observeLogoutForever(Observer observer) {
        observeLogout(null, observer);
    }

    public static void postLogin() {
        // No payload is sent, so observers receive null and must react to the event alone.
        loginObservable().post(null);
    }

    public static void postLogout() {
        logoutObservable().post(null);
    }
}
