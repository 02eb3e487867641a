/*
 * Bundles one ReadSentenceItem with its sid and hint text.
 */
package com.lanvifen.draveto.model

data class ReadSentenceTwoItem (
    val sid: String,
    val hint: String,
    val item: ReadSentenceItem
)
