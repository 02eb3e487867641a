/*
 * Four states in declaration order, so ordinals run from LOCK at 0 to FINISH at 3.
 */
package com.lanvifen.draveto.model

enum class BookWorkStatus {
    LOCK,
    UNSTUDY,
    STUDYING,
    FINISH
}
