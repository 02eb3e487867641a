/*
 * Holds the source and target item indexes for a move animation.
 */
package com.lanvifen.draveto.model.observe

data class WorkDataMoveAnim(
    val fromItemIndex : Int,
    val toItemIndex : Int
)
