/*
 * Wraps two LiveEventBus channels for the main tab screen. One carries a tab index to switch to,
 * and the other carries a badge visibility update encoded as text. Callers post through the static
 * helpers, and observers subscribe through the matching observable getters, both keyed by the same
 * event name constants.
 */
package com.lanvifen.app.api;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

/**
 * @Name：AppEvent
 * @Desc：消息总线
 */
public class AppEvent {
    public static final String EVENT_CHECK_FRAGMENT = "CheckFragment";
    public static final String EVENT_CHECK_FRAGMENT_BADGE_VISIBILITY = "CheckFragmentBadgeVisibility";

    /**
     * Throws so that this static-only holder cannot be instantiated, even through reflection.
     */
    private AppEvent() {
        throw new UnsupportedOperationException("LoginEvent cannot be initialized");
    }

    /**
     * 检查主页tab跳转的消息
     */
    public static Observable<Integer> checkFragmentObservable() {
        return LiveEventBus.get(EVENT_CHECK_FRAGMENT, Integer.class);
    }

    public static Observable<String> checkFragmentBadgeVisibilityObservable() {
        return LiveEventBus.get(EVENT_CHECK_FRAGMENT_BADGE_VISIBILITY, String.class);
    }

    public static void postCheckFragment(int position) {
        checkFragmentObservable().post(position);
    }

    /**
     * Encodes the position and the flag as "position:visibility", so 2 and true become "2:true";
     * observers have to split the text on the colon.
     */
    public static void postCheckFragmentBadgeVisibility(int position, boolean visibility) {
        //noinspection StringBuilderReplaceableByString
        checkFragmentBadgeVisibilityObservable().post(new StringBuilder(String.valueOf(position)).append(":").append(visibility).toString());
    }
}
