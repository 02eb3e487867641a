/*
 * Data class pairing a find-sentence task's question, work info and units with saved answers,
 * progress index and correct-selection count.
 */
package com.lanvifen.draveto.model

data class FindSentenceEntity(
        val id: String,
        val question: String,
        val workInfo: WorkInfo,
        val list: List<FindSentenceUnit>,
        val finished: List<UserAnswerCacheItem>,
        val progressIndex: Int,//进度
        val finishSelectCorrectNum: Int //已选择的正确题数
)
