package app.speech.callback;

/**
 * Asked by the scoring engine when its warrant is about to run out, so that the owner fetches a new one.
 */
public interface CDataUtils {
    void onWarrantIdNeedUpdate();
}
