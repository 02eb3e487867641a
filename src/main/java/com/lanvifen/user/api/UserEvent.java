/*
 * Gives the user module two global event channels, clear-data and click-logout, over LiveEventBus,
 * each looked up by its string key with Object as payload type. Senders call the post methods,
 * which publish null. Receivers subscribe through the observer methods. When a receiver subscribes
 * without a lifecycle owner, it must unsubscribe through the matching remove method.
 */
package com.lanvifen.user.api;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

/**
 * 用户发出的全局事件工具类
 * <p>
 */
public class UserEvent {

    /**
     * The channel is fetched by this key on every call, so senders and receivers meet only while
     * they use the same key string.
     */
    public static String sEventKeyClearData = "event_clear_data";
    public static String sEventKeyClickLogout = "event_click_logout";
    public static Class sEventClassDefault = Object.class;

    /**
     * Throws, so even a reflective instantiation fails; every member is static.
     */
    private UserEvent() {
        throw new UnsupportedOperationException("UserEvent cannot be initialized");
    }

    //清理数据
    @SuppressWarnings("unchecked")
    public static Observable<Object> clearDataObservable() {
        return LiveEventBus.get(sEventKeyClearData, sEventClassDefault);
    }

    //点击退出登录
    @SuppressWarnings("unchecked")
    public static Observable<Object> clickLogoutObservable() {
        return LiveEventBus.get(sEventKeyClickLogout, sEventClassDefault);
    }

    public static void observerClearData(Observer observer) {
        observerClearData(null, observer);
    }

    public static void observerClickLogout(Observer observer) {
        observerClickLogout(null, observer);
    }

    public static void postClearData() {
        clearDataObservable().post(null);
    }

    public static void postClickLogout() {
        clickLogoutObservable().post(null);
    }

    public static void removeObserverClearData(Observer observer) {
        clearDataObservable().removeObserver(observer);
    }

    public static void removeObserverClickLogout(Observer observer) {
        clickLogoutObservable().removeObserver(observer);
    }

    public static void observerClearData(LifecycleOwner owner, Observer observer) {
        Observable<Object> liveData = clearDataObservable();
        // A null owner registers the observer forever, so it keeps firing until
        // removeObserverClearData is called with the same instance. With an owner, delivery
        // follows that owner's lifecycle.
        if (owner == null) {
            liveData.observeForever(observer);
        } else {
            liveData.observe(owner, observer);
        }
    }

    public static void observerClickLogout(LifecycleOwner owner, Observer observer) {
        Observable<Object> liveData = clickLogoutObservable();
        if (owner == null) {
            liveData.observeForever(observer);
        } else {
            liveData.observe(owner, observer);
        }
    }
}
