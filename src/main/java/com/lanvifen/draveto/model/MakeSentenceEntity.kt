package com.lanvifen.draveto.model

/**
 * 说明: 造句实体
 */
data class MakeSentenceEntity(
    val workId: String,
    val content: List<MakeSentenceItem>,
    val audio: String,
    val workInfo: WorkInfo,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
