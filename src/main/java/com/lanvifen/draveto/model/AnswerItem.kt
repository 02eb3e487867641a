/*
 * Immutable record of one answer item: id, audio, integer timings, two texts and a role.
 */
package com.lanvifen.draveto.model

data class AnswerItem(
    val id: String,
    val record_duration: Int,
    val duration: Int,
    val audio: String,
    val start: Int,
    val real_text:String,
    val text:String,
    val role:String
)
