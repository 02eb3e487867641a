/*
 * Carries one work's id, info, audio path, sentence items, finished answers and progress index;
 * data class equality compares all six.
 */
package com.lanvifen.draveto.model

data class ReadSentenceEntity(
    val workId: String,
    val workInfo: WorkInfo,
    val audioPath: String,
    val content: List<ReadSentenceItem>,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
