/*
 * Callback that receives the output file path when audio composition succeeds, or a bare failure
 * signal.
 */
package com.lanvifen.audiocompose.utils;

/**
 * @Name：ComposeListener
 * @Desc：语音合成监听
 */
public interface ComposeListener {
    void composeFinish(String composeName);

    void composeFailure();
}
