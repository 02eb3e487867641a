/*
 * Immutable holder pairing item text fields and an audio string with a sentence list.
 */
package com.lanvifen.draveto.model

import java.util.ArrayList

data class ReadWordThreeItem(
    val stem: String,
    val id: String,
    val ask: String,
    val r_ask: String,
    val audio: String,
    val text: ArrayList<ReadSentenceItem>
)
