/*
 * Matches ReadWordEntity field for field, except that content holds ReadWordThreeItem entries.
 */
package com.lanvifen.draveto.model

data class ReadWordThreeEntity(
    val workId: String,
    val content: List<ReadWordThreeItem>,
    val workInfo: WorkInfo,
    val finish: List<ReadWordAnswerCache>,//答案本地缓存
    val progressIndex: Int,//proList当前进度
    val wordIndex: Int//当前做到第几个小题型
)
