/*
 * Mutable pair of nullable entries; either may be null, so check each before use.
 */
package com.lanvifen.draveto.model

data class UserAnswerCacheItem(
    var lastAnswer:EngineRecordResult?,
    var highUserAnswerItem:UserAnswerItem?
)
