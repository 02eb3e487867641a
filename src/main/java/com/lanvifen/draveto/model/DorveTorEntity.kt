/*
 * Bundles work info, one content item, the cached finished answers and an integer progress index.
 */
package com.lanvifen.draveto.model

data class DorveTorEntity(val workInfo: WorkInfo,
                           val content: DorveTorContentItem,
                           val finish: ArrayList<DorveTorAnswerCacheItem>,
                           val progressIndex: Int
)
