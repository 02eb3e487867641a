/*
 * Pairs a work id and its info with word items, a flat list of finished answers and a progress
 * index.
 */
package com.lanvifen.draveto.model

data class ReadRememberWordEntity(
    val workId: String,
    val workInfo: WorkInfo,
    val content: List<WordItem>,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
