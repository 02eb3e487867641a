/*
 * Groups a mutable list of cached user answers under one id.
 */
package com.lanvifen.draveto.model

data class ReadWordAnswerCache(val id: String,val answers: MutableList<UserAnswerCacheItem>)
