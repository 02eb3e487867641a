package com.lanvifen.draveto.model

import java.util.ArrayList

/**
 * 机评每个单词评测结果
 * @param slice 切片
 * @param score 分数结果
 * @param stressRef 重音参考
 * @param toneRef 升降调参考
 * @param stress 重音等级
 * @param text 评测文本
 * @param phonetics 音标
 */
data class OralWordResult(
    val slice: Slice,
    val score: Int,
    val stressRef: Int,
    val toneRef: Int,
    val stress: Int,
    val tone: Int,
    val text: String,
    val phonetics: ArrayList<OralSymbols>? = null
)
