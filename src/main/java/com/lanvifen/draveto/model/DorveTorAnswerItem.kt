package com.lanvifen.draveto.model

/**
 * 说明: 口头答复答案item
 */
data class DorveTorAnswerItem(
    var answer: EngineRecordResult,
    val text: List<String>,
    val textForEngine: List<String>,
    val id: String,
    val recordDuration: Int
)
