/*
 * Holds text content that nests a Process, built with its no-argument constructor when none is
 * passed.
 */
package com.lanvifen.lanvifen_race.entity

data class Text(
    val intro_audio: String = "",
    val intro_text: String = "",
    val process: Process = Process(),
    val title: String = "",
    val txt: String = ""
) {
}
