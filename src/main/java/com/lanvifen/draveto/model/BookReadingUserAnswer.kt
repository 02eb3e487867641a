package com.lanvifen.draveto.model

/**
 * @ClassName BookReadingUserAnswer
 * @Description 用户最后数据
 */
data class BookReadingUserAnswer(
    var pic: String,
    var words_preview: ArrayList<WordsPreviewInfo>,
    var speaking_practice: ArrayList<RecordInfo>,
    var choice_practice: HashMap<String, PracticeInfo>,
    var duration: Int
)
