/*
 * Values for one item: timing integers, texts, nullable type and phonetic, and an optional user
 * result.
 */
package com.lanvifen.draveto.model

/**
 * userResult is the only var, and generated equals and hashCode include it, so reassigning it
 * changes both.
 */
data class ItemReadEntity(
    val audioStart: Int,
    val audioDuration: Int,
    val recordDuration: Int,
    val word_type: String?,
    val text: String,
    val textForEngine: String,
    val translation: String,
    val phonetic: String?,
    val id: String,
    val audioUrl: String,
    var userResult: UserAnswerCacheItem?
)
