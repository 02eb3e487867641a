/*
 * Gathers one book's reading data in an immutable value: text metadata, word, paragraph and
 * question lists, and work info.
 */
package com.lanvifen.study.entity

import com.lanvifen.draveto.model.BookReadingUserAnswer
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkType

/**
 * Although workData is a val, its HashMap, keyed by BookWorkType, stays mutable.
 */
data class BookReadInfoEntity(val id: String, val title: String, val pic: String, val audio: String, val pages: String, val wordsNum: String, val topic: String, val words: List<Words>, val paragraphs: List<Paragraphs>, val asks: List<Asks>, val workData: HashMap<BookWorkType, BookWorkInfo>, val userAnswer: BookReadingUserAnswer)
