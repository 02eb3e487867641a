package com.lanvifen.draveto.model

/**
 * @param duration  时长
 */
data class UserAnswer(
    val title: String,
    val duration:Int,
    val content:List<UserAnswerItem>
)
