/*
 * Bundles content items, nested lists of finished answers, a progress index and work info.
 */
package com.lanvifen.draveto.model

data class ReadRememberEntity(
    val content: ArrayList<ReadRememberItem>,
    val finish: ArrayList<ArrayList<UserAnswerCacheItem>>,
    val progressIndex: Int,
    val workInfo: WorkInfo
)
