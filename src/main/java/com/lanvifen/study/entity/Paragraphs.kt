/*
 * Describes one article paragraph with its image, audio, timing and sentences, plus the user's
 * recording and score.
 */
package com.lanvifen.study.entity

import com.lanvifen.draveto.model.UserAnswerCacheItem

/**
 * Only recordResult is var, so only it can change after construction.
 */
class Paragraphs(
    val id: String,
    val article_id: String,
    val img: String,
    val img_ratio: String,
    val audio: String,
    val record_duration: String,
    val start: Long,
    val duration: Long,
    val sentences: List<Sentences>,
    val record_audio: String,
    val score: Int?,
    var recordResult: UserAnswerCacheItem?
)
