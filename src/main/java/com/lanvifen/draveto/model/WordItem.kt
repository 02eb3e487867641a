/*
 * Holds one vocabulary word as an immutable value: display text, a separate engine text,
 * translation, example sentence, picture, audio timing and id, with audioUrl optional.
 */
package com.lanvifen.draveto.model

data class WordItem(
        val audioStart: Int,
        val audioDuration: Int,
        val recordDuration: Int,
        val phonetic: String?,
        val text: String,
        val textForEngine: String,
        val wordType: String?,
        val translation: String,
        val sentenceExam: String,
        val sentenceExamTrans: String,
        val wordPic: String,
        val id: String,
        val audioUrl: String = ""
)
