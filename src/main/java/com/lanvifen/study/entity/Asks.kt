/*
 * Holds one question record: its text, type, correct answer and user answer.
 */
package com.lanvifen.study.entity

data class Asks(val id: String, val ask: String, val askType: String, val answer: String, val userAnswer: String, val orders: List<String>, val item: List<Item>, val analy: String)
