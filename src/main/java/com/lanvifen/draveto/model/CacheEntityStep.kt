/*
 * Carries the same fields as CacheEntity plus currentStep.
 */
package com.lanvifen.draveto.model

import java.util.ArrayList

data class CacheEntityStep(
    val progressIndex: Int,
    val detailIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val currentStep: Int = -1,
    val userAnswerList: ArrayList<UserAnswerCacheItem>
)
