package com.lanvifen.draveto.template

/**
 * Chinese-named counterparts of WorkModeName. The declaration order matches, so the ordinals
 * correspond.
 */
enum class WorkModeNameZH {

    //纠错
    纠错,

    //领读
    领读,

    //速读
    速读
}
