/*
 * All fields default to empty strings, except engine_type, which is an Int defaulting to 0.
 */
package com.lanvifen.lanvifen_race.entity

data class Record(
    val engine_type: Int = 0,
    val id: String = "",
    val model_id: String = "",
    val race_id: String = "",
    val stage_id: String = "",
    val text: String = "",
    val type: String = ""
) {
}
