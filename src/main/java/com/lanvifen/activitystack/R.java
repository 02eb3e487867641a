package com.lanvifen.activitystack;

/**
 * @Name：R
 */
public final class R {
    private R() {
    }
}
