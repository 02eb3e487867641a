/*
 * Callback pair that reports an operation either completed or failed with an error message.
 */
package app.callback;

public interface EngineCallback {
    void onComplete();
    void onError(String error);
}
