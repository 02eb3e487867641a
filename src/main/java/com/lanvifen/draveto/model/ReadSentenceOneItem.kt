/*
 * Describes a single sentence question with its hint, ask, choices and standard answer. The
 * selected and right fields are declared var, so they can change after the item is built.
 */
package com.lanvifen.draveto.model

data class ReadSentenceOneItem(
        val sid: String,
        val pid: String,
        val hint: String,
        val ask: String,
        val choices: ArrayList<ReadSentenceOneItemChoices>,
        val standardAnswer: String,
        var selected: Boolean,
        var right: Boolean,
        val item: ReadSentenceItem
)
