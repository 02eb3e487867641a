/*
 * Exposes app-wide create, destroy, start and stop signals as LiveEventBus channels, each looked
 * up by its own string key with Object as the payload type. The post helpers send null, so
 * receivers can only react to the event arriving and never read a value from it. Start and stop
 * also have observe helpers that either bind the observer to a lifecycle or, with no owner,
 * observe forever.
 */
package app.event2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

/**
 * app提供的公共事件总线,不要乱发事件
 */
public class AppEventBus {

    // 由于不同事件，使用同一个Object.class 作为载体，需要特别小心使用：
    // 要给唯一性；
    public static final Class payloadType = Object.class;

    public static Observable<Object> createAppEvent() {
        return LiveEventBus.get("event_create_app", payloadType);
    }

    public static Observable<Object> destroyAppEvent() {
        return LiveEventBus.get("event_destroy_app", payloadType);
    }

    public static void postCreateApp() {
        createAppEvent().post(null);
    }

    public static void postDestroyApp() {
        destroyAppEvent().post(null);
    }

    public static void postStartApp() {
        startAppEvent().post(null);
    }

    public static void postStopApp() {
        stopAppEvent().post(null);
    }

    public static Observable<Object> startAppEvent(){
        return LiveEventBus.get("event_start_app", payloadType);
    }

    public static void observeStartApp(LifecycleOwner owner,Observer observer){
        Observable<Object> observable = startAppEvent();
        // A null owner means no lifecycle ends the subscription, so an observer added with
        // observeForever stays registered until the caller removes it.
        if (owner == null){
            observable.observeForever(observer);
        }else {
            observable.observe(owner,observer);
        }
    }

    public static void observeStartAppForever(Observer observer){
        observeStartApp(null,observer);
    }

    public static Observable<Object> stopAppEvent(){
        return LiveEventBus.get("event_stop_app", payloadType);
    }

    public static void observeStopApp(LifecycleOwner owner,Observer observer){
        Observable<Object> observable = stopAppEvent();
        if (owner == null){
            observable.observeForever(observer);
        }else {
            observable.observe(owner,observer);
        }
    }

    public static void observeStopAppForever(Observer observer){
        observeStopApp(null,observer);
    }
}
