/*
 * Immutable state of one grid choice: its text, visibility, clickability and an isTrue flag that
 * defaults to false.
 */
package com.lanvifen.draveto.model.observe

data class WorkDataChoiceGridItem(
    val text : String,
    val visible : Boolean,
    val clickable : Boolean,
    val isTrue : Boolean = false
)
