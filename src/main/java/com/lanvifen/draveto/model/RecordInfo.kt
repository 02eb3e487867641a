/*
 * Record of one recording's scores, paths and timing; every field is var, so instances can be
 * updated in place.
 */
package com.lanvifen.draveto.model

/**
 * Only audio and the two path fields accept null; offline defaults to false when omitted.
 */
data class RecordInfo(
    var accuracy: String,
    var audio: String?,
    var offline_result_path: String?,
    var local_record_path: String?,
    var fluency: String,
    var id: String,
    var img: String,
    var integrity: String,
    var play_audio: String,
    var start: Int,
    var duration: Int,
    var realText: String,
    var record_duration: String,
    var record_id: String,
    var score: String,
    var stress: Int,
    var text: String,
    var tone: Int,
    var _form: String,
    var offline: Boolean = false
)
