/*
 * Carries a reading part's scores as strings, with a practice flag.
 */
package com.lanvifen.study.entity

import java.io.Serializable

/**
 * Every field is a String or Boolean, so Java serialization works.
 */
data class BookReadResultEntity(val partId: String, val title: String, val pic: String, val score: String, val followScore: String, val hasPractice: Boolean, val practiceScore: String, val announce_answer: String) : Serializable
