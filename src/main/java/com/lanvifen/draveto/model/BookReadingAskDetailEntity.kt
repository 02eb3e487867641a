/*
 * Wraps a list of BookReadingAskEntity; equality compares that whole list.
 */
package com.lanvifen.draveto.model

data class BookReadingAskDetailEntity(val asks: List<BookReadingAskEntity>)
