/*
 * Describes a race video that nests a Record and a Text, each defaulting to a new default
 * instance.
 */
package com.lanvifen.lanvifen_race.entity

data class RaceVideoEntity(
    val title: String = "",
    val id: String = "",
    val timestamp: String = "",
    val record: Record = Record(),
    val text: Text = Text(),
    val url: String = ""
) {
}
