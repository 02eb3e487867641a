/*
 * Groups a list of sentence items under one string id.
 */
package com.lanvifen.draveto.model

data class ReadRememberItem(
    val items: ArrayList<ReadSentenceItem>,
    val id: String
)
