/*
 * Snapshot of progress and word indexes, answer time and current number, with cached answer
 * groups.
 */
package com.lanvifen.draveto.model

data class ReadWordCacheEntity(
    val progressIndex: Int,
    val wordIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val userAnswerList: ArrayList<ReadWordAnswerCache>
)
