/*
 * Persisted upload state; the defaults let it be built without arguments, with workTime starting
 * at 0.
 */
package com.lanvifen.lanvifen_race.entity

data class OssEntity(
        var workTime: Long = 0,
        var saveStage: String = "",    //指定阶段
        var saveUid: String = "",    //保存用户id
        var ossKey: String = "",    //保存oss路径key
        var shk: String = ""    //保存shk
)
