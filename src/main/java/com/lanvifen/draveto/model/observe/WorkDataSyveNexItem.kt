/*
 * Holds an item's display text and whether it is visible.
 */
package com.lanvifen.draveto.model.observe

data class WorkDataSyveNexItem(
    val text : String,
    val visible : Boolean // 是否可见
)
