/*
 * Holds one user's answers for a book-reading exercise: preview, vocabulary preview, follow-along
 * speaking and choice practice, plus time used.
 */
package com.lanvifen.study.entity

import com.lanvifen.draveto.model.PracticeInfo
import com.lanvifen.draveto.model.RecordInfo
import com.lanvifen.draveto.model.WordsPreviewInfo

import java.util.ArrayList
import java.util.HashMap

/**
 * Choice answers are keyed by question stem id, so a second answer for one stem replaces the
 * first.
 */
data class BookReadUserAnswer(
    var pic: String, //预览
    var words_preview: ArrayList<WordsPreviewInfo>, //生词预习答案
    var speaking_practice: ArrayList<RecordInfo>, //跟读练习,答案
    var choice_practice: HashMap<String, PracticeInfo>, //选择题练习答案，key为题干id
    var duration: Int, //回答用时
)
