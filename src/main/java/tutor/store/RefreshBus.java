/*
 * Wraps one event-bus channel of String values that announces a refresh by id: postRefresh sends
 * an id to every observer of the channel that observeRefresh returns.
 */
package tutor.store;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

import org.jetbrains.annotations.NotNull;

public final class RefreshBus {
    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final Observable<String> observeRefresh() {
            return LiveEventBus.get("event_funny_dubbing_refresh", String.class);
        }

        public final void postRefresh(@NotNull String id) {
            observeRefresh().post(id);
        }
    }

    @NotNull
    public static final Companion shared = new Companion();
}
