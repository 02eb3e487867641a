package com.lanvifen.draveto.model

/**
 * 说明: 口头答复答案
 */
data class DorveTorAnswer(
    val title: String,
    val duration: Int,
    val content: List<DorveTorAnswerItem>
)
