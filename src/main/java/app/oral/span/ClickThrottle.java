/*
 * Rejects clicks that come less than 500 ms after the last accepted one. It uses one static
 * timestamp shared by every caller in the process, so a click on one control can block a click on
 * another.
 */
package app.oral.span;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ClickThrottle {
    @NotNull
    public static final CompanionImpl Companion = new CompanionImpl(null);
    /**
     * Milliseconds since the epoch of the last accepted click; the starting 0 lets the first check
     * pass.
     */
    public static long lastClickTime = 0;

    public static final long access$getLastClickTime$cp() {
        return lastClickTime;
    }

    public static final void access$setLastClickTime$cp(long time) {
        lastClickTime = time;
    }

    public static final class CompanionImpl {
        public CompanionImpl() {
        }

        public final long getLastClickTime() {
            return ClickThrottle.access$getLastClickTime$cp();
        }

        public final boolean isClickAllowed() {
            long currentTimeMillis = System.currentTimeMillis();
            // A rejected click leaves the timestamp unchanged, so the window runs from the last
            // accepted click: accepted at 1000, rejected at 1300 (300 < 500), accepted at 1600.
            if (currentTimeMillis - getLastClickTime() < 500) {
                return false;
            }
            setLastClickTime(currentTimeMillis);
            return true;
        }

        public final void setLastClickTime(long time) {
            ClickThrottle.access$setLastClickTime$cp(time);
        }

        public CompanionImpl(DefaultConstructorMarker marker) {
            this();
        }
    }
}
