/*
 * Describes one reading question with its items, answer, orders list and analy text.
 */
package com.lanvifen.draveto.model

/**
 * userAnswer is the only var, so it alone can change after construction, and equality and hashCode
 * include it.
 */
data class BookReadingAskEntity(val id: String,
                                val ask: String,
                                val askType: String,
                                val answer: String,
                                var userAnswer: String,
                                val orders: List<String>,
                                val item: List<BookReadingAskItem>,
                                val analy: String)
