/*
 * Holds a progress index, an answer time, a current number and nested lists of cached user
 * answers.
 */
package com.lanvifen.draveto.model

data class ReadRememberCacheEntity(
    val progressIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val userAnswerList: ArrayList<ArrayList<UserAnswerCacheItem>>
)
