package com.lanvifen.draveto.model

/**
 * 发音规则里的辨音
 */
data class OtherItem(
    val id: String,
    val text: String,
    val r_text: String,
    var isTrue: Boolean
)
