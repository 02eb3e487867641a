/*
 * Holds one sentence's start and duration as strings, with text and real_txt.
 */
package com.lanvifen.study.entity

class Sentences (
    val start: String,
    val duration: String,
    val text: String,
    val real_txt: String
)
