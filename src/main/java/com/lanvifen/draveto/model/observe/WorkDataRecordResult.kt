/*
 * Carries an engine record result with its score, but no position.
 */
package com.lanvifen.draveto.model.observe

import com.lanvifen.draveto.model.EngineRecordResult

data class WorkDataRecordResult(
    val score: Int,
    val resultResult: EngineRecordResult
)
