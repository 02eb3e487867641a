/*
 * Data class whose answer can be reassigned, while its text, audio, span and duration fields stay
 * fixed.
 */
package com.lanvifen.draveto.model

data class UserAnswerItem(
    var answer: EngineRecordResult,
    val text: String,
    val textForEngine: String,
    val translation: String,
    val id: String,
    val oriAudioUrl: String,
    val start: Int,
    val end: Int,
    val recordDuration: Int
)
