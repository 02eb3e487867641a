/*
 * Bundles a CacheEntity with the selected/right flags that are kept for completed sentences.
 */
package com.lanvifen.draveto.model

data class ReadSentenceOneCacheEntity(
        val cacheEntity: CacheEntity,
        val sentenceOneOtherList:ArrayList<ReadSentenceOneOrherCacheEntity>
)
