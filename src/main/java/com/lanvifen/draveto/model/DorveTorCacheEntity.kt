package com.lanvifen.draveto.model

/**
 * 说明: 口头答复cache实体类
 */
data class DorveTorCacheEntity(
    val progressIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val userAnswerList: ArrayList<DorveTorAnswerCacheItem>
)
