package com.lanvifen.draveto.model

/**
 * @ClassName BookReadingParagraphEntity
 * @Description 段落数据
 */
data class BookReadingParagraphEntity(
    val id: String,
    val article_id: String,
    val img: String,
    val img_ratio: String,
    val audio: String,
    val record_duration: Long,
    val start: Long,
    val duration: Long,
    val sentences: List<BookReadingSentenceEntity>,
    // 用户录音组装数据
    var recordResult: UserAnswerCacheItem?,
    val record_audio: String,
    var score: Int?,
    val play_audio: String
)
