/*
 * Callback contract notified through onCancel when an operation is cancelled.
 */
package app.callback2;

/**
 * 取消监听器
 *
 */
public interface CancelListener {

    void onCancel();

}
