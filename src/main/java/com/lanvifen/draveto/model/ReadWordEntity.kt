/*
 * A work's content and info, with cached answers in finish and the two indexes to resume from.
 */
package com.lanvifen.draveto.model

data class ReadWordEntity(
    val workId: String,
    val content: List<ReadWordItem>,
    val workInfo: WorkInfo,
    val finish: List<ReadWordAnswerCache>,//答案本地缓存
    val progressIndex: Int,//proList当前进度
    val wordIndex: Int//当前做到第几个小题型
)
