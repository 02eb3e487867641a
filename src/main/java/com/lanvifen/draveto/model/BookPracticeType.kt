/*
 * Enumerates exactly two book practice kinds, PIC and TEXT, carrying no data.
 */
package com.lanvifen.draveto.model

enum class BookPracticeType {
    PIC,TEXT
}
