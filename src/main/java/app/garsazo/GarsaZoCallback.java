package app.garsazo;

/**
 * Generic callback used by hw play/record controller.
 */
public interface GarsaZoCallback {

    /**
     * Gets the text from getScoreText, so at most "10000".
     */
    void onScore(String score);

    void onFinishPlay(boolean isFinish);

    void onBackExit();

    void onStart();

    void onCancel();

    void onPause();

    void onStopped(boolean isFinish);
}
