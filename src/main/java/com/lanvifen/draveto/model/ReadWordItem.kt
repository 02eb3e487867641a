/*
 * One question, with stem text and stem_audio, ask text, ReadSentenceItem answers and OtherItem
 * extras.
 */
package com.lanvifen.draveto.model

data class ReadWordItem(
    val id: String,
    val pid: String,
    val stem: String,
    val stem_audio: String,
    val ask: String,
    val answer: ArrayList<ReadSentenceItem>,
    val other: ArrayList<OtherItem>
)
