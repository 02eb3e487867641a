/*
 * Holds one vocabulary word's text, type, translation, phonogram, image, audio and duration
 * string.
 */
package com.lanvifen.study.entity

class Words(
    val id: String,
    val text: String,
    val word_type: String,
    val duration: String,
    val translation: String,
    val phonogram: String,
    val img: String,
    val word_audio: String
    )
