/*
 * Three reading modes, each described below; no fields or logic.
 */
package com.lanvifen.draveto.template.bookreading

enum class ReadModeName {
    /**
     * 跟读模式。
     */
    AUTOREAD,

    /**
     * 播放模式。
     */
    AUTOPLAY,

    /**
     * 无人模式。
     */
    UNAUTO
}
