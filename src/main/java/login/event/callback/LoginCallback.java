/*
 * Reports the outcome of a login attempt: success, or failure with a message.
 */
package login.event.callback;

public interface LoginCallback {

    void onSuccess();

    void onFailed(String errMsg);
}
