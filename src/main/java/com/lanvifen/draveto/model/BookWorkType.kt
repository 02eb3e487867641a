/*
 * Six kinds of book work, with OTHER declared last at ordinal 5.
 */
package com.lanvifen.draveto.model

enum class BookWorkType {
    START,
    WORD,
    READ,
    RECORD,
    PRACTICE,
    OTHER
}
