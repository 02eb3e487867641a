/*
 * Style options for a confirm view, with a default color parsed from a hex string unless another
 * one is given.
 */
package com.lanvifen.draveto.model.observe

import android.graphics.Color

data class WorkDataConfirmStyle(
    val useDefaultColor: Boolean = true,
    val displayScore: Boolean = false,
    val defaultColor: Int = Color.parseColor("#59cff0")
) {
    override fun equals(other: Any?): Boolean {
        if (other is WorkDataConfirmStyle) {
            return other.displayScore == displayScore && other.useDefaultColor == useDefaultColor
                    && other.defaultColor == defaultColor
        }
        // Any object of another type falls back to identity comparison, so it never compares
        // equal.
        return super.equals(other)
    }
}
