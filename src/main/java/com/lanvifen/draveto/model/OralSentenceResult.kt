/*
 * Holds one sentence's text, its overall and fluency scores, and its per-word results.
 */
package com.lanvifen.draveto.model

data class OralSentenceResult(
        val text: String,
        val score: Int,
        val scoreFluency: Int,
        val words: ArrayList<OralWordResult>
)
