package com.lanvifen.draveto.model

/**
 * 说明: 造句item
 */
data class MakeSentenceItem(
    val hint: String,
    val sample: String,
    val text: String,
    val textForEngine: String,
    val words: List<String>,
    val chooseFinish: Boolean,
    val start: Int,
    val duration: Int,
    val recordDuration: Int,
    val id: String
)
