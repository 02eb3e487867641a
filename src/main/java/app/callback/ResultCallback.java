/*
 * Callback pair that delivers a string result or reports that the operation was cancelled.
 */
package app.callback;

public interface ResultCallback {
    void onResult(String result);
    void onCancel();
}
