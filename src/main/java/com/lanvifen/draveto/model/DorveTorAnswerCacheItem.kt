package com.lanvifen.draveto.model

/**
 * 说明: 口头答复cache item
 */
data class DorveTorAnswerCacheItem(
    var lastAnswer: EngineRecordResult?,
    var highUserAnswerItem: DorveTorAnswerItem?
)
