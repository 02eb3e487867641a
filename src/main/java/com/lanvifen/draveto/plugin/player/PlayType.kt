/*
 * Three play kinds; the enum holds no fields or behavior.
 */
package com.lanvifen.draveto.plugin.player

enum class PlayType {
    ORIGINAL, RECORD, OTHER
}
