/*
 * Holds a key, image and text; equality is by identity, not field values.
 */
package com.lanvifen.study.entity

class Item (
    val key: String,
    val img: String,
    val text: String
)
