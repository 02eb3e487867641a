package com.lanvifen.draveto.plugin.imageloader

/**
 * 图片缓存策略.
 */
enum class CacheType {
    //只缓存到内存
    MEMORY_CACHE,
    //只缓存到硬盘
    DISK_CACHE,
    //全部缓存
    ALL_CACHE
}
