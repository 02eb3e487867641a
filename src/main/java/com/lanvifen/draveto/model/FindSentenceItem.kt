/*
 * Immutable value for one sentence: two text forms, three timing integers and a choice detail.
 */
package com.lanvifen.draveto.model

import com.lanvifen.draveto.model.observe.WorkDataFindSencenceChoice

data class FindSentenceItem(
    val id: String,
    val text: String,
    val realText: String,
    val start: Int,
    val duration: Int,
    val recordDuration: Int,
    val optionDetail: WorkDataFindSencenceChoice
)
