package com.lanvifen.draveto.model

import java.util.ArrayList

/**
 * Phonetic具体内容实体
 * @param topTitle 单元名称
 * @param videoTitle 关卡名称
 * @param video 视频地址
 * @param phoneticRules 规则发音描述
 * @param phonetic 适用范围
 * @param recordDuration 录音时长
 * @param recordPath 总录音存放地址
 * @param words 单词列表
 * @param sentence 句子列表
 */
data class PhoneticContentEntity(
    val id: String,
    val topTitle: String,
    val videoTitle: String,
    val video: String,
    val phoneticRules: String,
    val phonetic: String,
    val recordDuration: Int,
    var recordPath: String?,
    var words: ArrayList<ItemReadEntity>?,
    var sentence: ArrayList<ItemReadEntity>?
)
