/*
 * Holds a progress index, an answer time, a path string and cached answers alongside a result.
 */
package com.lanvifen.draveto.model

import java.util.ArrayList

data class CachePhoneticEntity(
    val progressIndex: Int,
    val answerTime: Int,
    val recordPath: String,
    var alphaResult: EngineRecordResult?,
    val currentStep: Int = -1,
    val userAnswerList: ArrayList<UserAnswerCacheItem>
)
