/*
 * Implemented by anything that receives dispatched Event objects and returns a boolean for each
 * one.
 */
package app.event;

import org.jetbrains.annotations.NotNull;

public interface EventListener {

    /** 事件分发 */
    boolean onEvent(@NotNull Event event);

}
