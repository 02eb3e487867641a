/*
 * Holds the current and total counts as text, both empty by default.
 */
package com.lanvifen.lanvifen_race.entity

data class Process(
    val cur: String = "",
    val total: String = ""
)
