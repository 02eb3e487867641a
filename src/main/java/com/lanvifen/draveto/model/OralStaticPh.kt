/*
 * Pairs a character text with a count and score, all reassignable after construction.
 */
package com.lanvifen.draveto.model

data class OralStaticPh(var charText: String,
                        var count: Int,
                        var score: Int)
