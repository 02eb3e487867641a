/*
 * Immutable pair of integers, start and end, with data-class equality and copy.
 */
package com.lanvifen.draveto.model

data class Slice(
    val start:Int,
    val end:Int
)
