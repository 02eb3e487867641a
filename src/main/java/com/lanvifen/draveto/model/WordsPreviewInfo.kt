package com.lanvifen.draveto.model

/**
 * watch_text and listen_audio hold yes/no flags as Int, not Boolean.
 */
data class WordsPreviewInfo(
    var id: String, // 单词预览：单词id
    var watch_text: Int,// 是否看词
    var listen_audio: Int// 是否听音频
)
