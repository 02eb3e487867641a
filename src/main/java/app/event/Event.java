/*
 * Pairs an EventType with an arbitrary non-null payload, both fixed at construction. Events
 * compare by value, as a Kotlin data class would, so two events with equal type and data are equal
 * and hash alike.
 */
package app.event;

import com.lanvifen.draveto.event.EventType;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Event {

    /** 事件类型 */
    @NotNull
    public final EventType type;

    @NotNull
    public final Object data;

    public Event(@NotNull EventType type, @NotNull Object data) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(data, "data");
        this.type = type;
        this.data = data;
    }

    @NotNull
    public final Object getData() {
        return this.data;
    }

    @NotNull
    public final EventType getType() {
        return this.type;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity returns true at once. Otherwise only another Event whose type and data both
        // compare equal matches.
        if (this != other) {
            if (other instanceof Event) {
                Event event = (Event) other;
                if (Intrinsics.areEqual(this.type, event.type) && Intrinsics.areEqual(this.data, event.data)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        EventType eventType = this.type;
        int dataHash = 0;
        // The hash is the type hash times 31 plus the data hash. For example, a type hash of 2 and
        // a data hash of 5 give 67.
        int result = (eventType != null ? eventType.hashCode() : 0) * 31;
        Object eventData = this.data;
        if (eventData != null) {
            dataHash = eventData.hashCode();
        }

        return result + dataHash;
    }

    @Override
    @NotNull
    public String toString() {
        return "Event(type=" + this.type + ", data=" + this.data + ")";
    }
}
