/*
 * Navigation entry points that open the main screen or the drainage screen, optionally at a given
 * position.
 */
package com.lanvifen.app.api.interfaces;

/**
 * @Name：AppApi
 */
public interface AppApi {
    void startMain();

    void startMain(int position);

    void startDrainage();
}
