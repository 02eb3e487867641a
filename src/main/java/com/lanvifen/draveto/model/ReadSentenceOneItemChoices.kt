/*
 * Describes one choice offered by a ReadSentenceOneItem, as a key paired with its text.
 */
package com.lanvifen.draveto.model

data class ReadSentenceOneItemChoices(
        val key: String,
        val text: String

)
