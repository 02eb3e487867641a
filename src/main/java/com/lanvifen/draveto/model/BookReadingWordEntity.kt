package com.lanvifen.draveto.model

/**
 * @ClassName BookReadingWordEntity
 * @Description 单词
 */
data class BookReadingWordEntity(
    val id: String,
    val text: String,
    val word_type: String,
    val duration: Int,
    val translation: String,
    val phonogram: String,
    val img: String,
    val word_audio: String,
    var isChecked: Boolean = false
)
