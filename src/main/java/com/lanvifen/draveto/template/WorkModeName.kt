package com.lanvifen.draveto.template

/**
 * Mode identifiers. WorkModeNameZH declares the same three modes in the same order.
 */
enum class WorkModeName {

    //纠错
    CORRECT,

    //领读
    FOLLOW,

    //速读
    SPEED
}
