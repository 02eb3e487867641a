package com.lanvifen.draveto.model

/**
 * 复读/跟读部分数据详情
 */
data class BookReadingParagraphDetailEntity (
    val title: String,
    //绘本： 跟读/复读  单词：单词标记
    val paragraphs: List<BookReadingParagraphEntity>,
    //页面是否含有刘海
    var hasNotch: Boolean = false
)
