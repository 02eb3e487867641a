/*
 * Immutable record pairing an index and a use time with a BookWorkStatus.
 */
package com.lanvifen.draveto.model

data class BookWorkInfo(
    val index: Int,
    val useTime: Int,
    val status: BookWorkStatus
)
