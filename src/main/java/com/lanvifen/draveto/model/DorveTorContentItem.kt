/*
 * Groups an id, hint and content text with an ArrayList of questions that callers can mutate.
 */
package com.lanvifen.draveto.model

data class DorveTorContentItem(
        val id: String,
        val hint: String,
        val content: String,
        val questions: ArrayList<DorveTorQuestionItem>
)
