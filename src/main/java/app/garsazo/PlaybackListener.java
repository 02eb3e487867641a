/*
 * Callback whose onFinished is called by ModifyErrorPlayer.onIdleTimeout.
 */
package app.garsazo;

public interface PlaybackListener extends GarsaZoCallback {
    void onFinished();
}
