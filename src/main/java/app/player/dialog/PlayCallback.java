/*
 * Receives the outcome of one play request: start, pause, result, finish or expiry.
 */
package app.player.dialog;

public interface PlayCallback {
    void onResult(boolean isExpired);

    /**
     * 进度条计时完成
     */
    void onFinish();

    void onExpired();

    /**
     * 开始
     */
    void onStart();

    /**
     * 暂停
     */
    void onPause();
}
