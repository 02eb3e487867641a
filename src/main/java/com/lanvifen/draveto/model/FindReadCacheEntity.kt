/*
 * Data class grouping a CacheEntity, a nested list of option lists, and the count of correctly
 * answered questions.
 */
package com.lanvifen.draveto.model

import com.lanvifen.draveto.model.observe.WorkDataFindSencenceChoice

data class FindReadCacheEntity (
    val cacheEntity: CacheEntity,//使用CacheEntity做缓存
    val optionsList: ArrayList<ArrayList<WorkDataFindSencenceChoice>>, //选项的缓存
    val findCorrectNum: Int //正确的题目数
)
