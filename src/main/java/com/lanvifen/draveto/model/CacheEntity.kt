/*
 * Holds four integer positions and counters plus a list of cached answers; the list reference is
 * fixed, but its contents stay mutable.
 */
package com.lanvifen.draveto.model

import java.util.ArrayList

data class CacheEntity(
    val progressIndex: Int,
    val detailIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val userAnswerList: ArrayList<UserAnswerCacheItem>
)
