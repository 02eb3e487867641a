/*
 * Groups FindSentenceItem entries with one audio string and an integer count.
 */
package com.lanvifen.draveto.model

data class FindSentenceUnit(
    val sentences: List<FindSentenceItem>,
    val audio: String,
    val correctNum: Int
)
