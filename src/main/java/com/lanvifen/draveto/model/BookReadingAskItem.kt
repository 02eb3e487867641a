/*
 * Holds one item of a reading question as three strings: key, img, text.
 */
package com.lanvifen.draveto.model

data class BookReadingAskItem(val key: String, val img: String, val text: String)
