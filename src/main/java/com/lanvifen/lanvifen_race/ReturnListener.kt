/*
 * Callback fired when the SDK flow ends or fails to start.
 */
package com.lanvifen.lanvifen_race

interface ReturnListener {
    fun onReturn()
}
