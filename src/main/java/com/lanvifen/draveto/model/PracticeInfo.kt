package com.lanvifen.draveto.model

/**
 * 练习数据实体
 * @param ans 答案
 * @param order 当前选择的选项
 * @param index 当前是哪一道题（默认 -1）
 */
data class PracticeInfo(var ans: String, var order: List<String>, var index: Int = -1)
