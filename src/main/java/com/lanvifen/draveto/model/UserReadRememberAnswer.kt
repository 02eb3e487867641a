package com.lanvifen.draveto.model

/**
 * 数据结构是多层索引
 */
data class UserReadRememberAnswer(
    val title: String,
    val duration: Int,
    val content: ArrayList<ArrayList<UserAnswerItem>>
)
