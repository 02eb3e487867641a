/*
 * Snapshot of four progress integers, a done flag and a list of cached answers.
 */
package com.lanvifen.draveto.model

import java.util.ArrayList

/**
 * The val fixes the list reference only; the ArrayList contents can still be changed in place.
 */
data class MakeSenCacheEntity(
    val progressIndex:Int,
    val detailIndex:Int,
    val answerTime:Int,
    val currentNum:Int,
    val currentChooseDone:Boolean,
    val userAnswerList:ArrayList<UserAnswerCacheItem>
)
