/*
 * Describes one question: its prompt, answer lists, optional keyword and excluded-keyword lists,
 * and a recording duration.
 */
package com.lanvifen.draveto.model

data class DorveTorQuestionItem(
        val id: String,
        //问题提示
        val ask: String,
        val answers: List<String>,
        val answersForEngine: List<String>,
        val keyWords: List<String>?,
        val unKeyWords: List<String> ?,

        val recordDuration: Int
)
