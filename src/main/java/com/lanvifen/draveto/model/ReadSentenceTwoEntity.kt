/*
 * Has the same shape as ReadSentenceOneEntity, except that content holds ReadSentenceTwoItem
 * entries and the finished-answer list is named finish.
 */
package com.lanvifen.draveto.model

data class ReadSentenceTwoEntity(
        val workId: String,
        val content: List<ReadSentenceTwoItem>,
        val audioPath: String,
        val workInfo: WorkInfo,
        val finish: List<UserAnswerCacheItem>,
        val progressIndex: Int
)
