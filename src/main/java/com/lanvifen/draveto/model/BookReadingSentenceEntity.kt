package com.lanvifen.draveto.model

/**
 * @ClassName BookReadingSentenceEntity
 * @Description 具体句子
 */
data class BookReadingSentenceEntity(
    val start: Int,
    val duration: Int,
    val text: String,
    val real_txt: String
)
