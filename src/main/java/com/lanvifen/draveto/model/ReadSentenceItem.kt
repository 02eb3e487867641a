/*
 * Describes one sentence: audio start and duration, record duration, role, text, engine text,
 * translation and id; audioUrl may be left out when constructing it.
 */
package com.lanvifen.draveto.model

data class ReadSentenceItem(
    val audioStart: Int,
    val audioDuration: Int,
    val recordDuration: Int,
    val role: String,
    val text: String,
    val textForEngine: String,
    val translation: String,
    val id: String,
    val audioUrl: String = ""
)
