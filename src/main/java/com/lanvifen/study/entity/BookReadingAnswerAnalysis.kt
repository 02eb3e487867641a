/*
 * Groups a titled reading's paragraphs and questions under one askType string, all read-only.
 */
package com.lanvifen.study.entity

import com.lanvifen.draveto.model.BookReadingAskEntity
import com.lanvifen.draveto.model.BookReadingParagraphEntity

data class BookReadingAnswerAnalysis(
    val askType: String,
    val title: String,
    val paragraphs: List<BookReadingParagraphEntity>,
    val asks: List<BookReadingAskEntity>
)
