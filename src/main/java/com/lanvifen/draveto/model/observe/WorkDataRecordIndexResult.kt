/*
 * Carries an engine record result and its score together with a position.
 */
package com.lanvifen.draveto.model.observe

import com.lanvifen.draveto.model.EngineRecordResult

data class WorkDataRecordIndexResult(
    val position : Int,
    val score: Int,
    val resultResult: EngineRecordResult
)
