package com.lanvifen.moduleapi.enums;

/**
 * What a CacheApi measures or clears: the saved answers, or the rest of the cached files.
 */
public enum CacheType {
    ANSWER,
    CACHE
}
