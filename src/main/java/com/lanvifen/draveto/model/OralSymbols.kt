/*
 * Records a symbol's id, texts and score; start and end default to zero when not given.
 */
package com.lanvifen.draveto.model

data class OralSymbols (
        var phId: String,
        var start: Int = 0,
        var end: Int = 0,
        var text: String,
        var originalStr: String,
        var originalText: String,
        var score: Int
)
