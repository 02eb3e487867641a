/*
 * One sentence choice: its text and fixed answer correctness, with mutable isSelected and
 * isCorrect state.
 */
package com.lanvifen.draveto.model.observe

data class WorkDataFindSencenceChoice(
    val text : String,
    val answerCorrect : Boolean, // 答案是否正确
    var isSelected : Boolean, // 是否被选择
    var isCorrect : Boolean // 是否正确
)
