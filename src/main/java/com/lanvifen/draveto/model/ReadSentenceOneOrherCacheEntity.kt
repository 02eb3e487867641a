package com.lanvifen.draveto.model

/**
 * 已完成的句子需要保存正误和是否选择
 */
data class ReadSentenceOneOrherCacheEntity(

    var selected : Boolean,
    var right : Boolean
)
