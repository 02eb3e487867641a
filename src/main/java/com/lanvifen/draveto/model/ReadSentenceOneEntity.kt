/*
 * Holds one work's sentence items, audio path, work info, finished answers and a progress index.
 */
package com.lanvifen.draveto.model

data class ReadSentenceOneEntity(
        val workId: String,
        val content: List<ReadSentenceOneItem>,
        val audioPath: String,
        val workInfo: WorkInfo,
        val finsih: List<UserAnswerCacheItem>,
        val progressIndex: Int
)
