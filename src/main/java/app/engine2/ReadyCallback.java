/*
 * Callback with a single no-argument readiness notification.
 */
package app.engine2;

public interface ReadyCallback {
    void onReady();
}
