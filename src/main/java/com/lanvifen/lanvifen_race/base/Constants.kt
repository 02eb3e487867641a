/*
 * Gathers top-level settings for the race module: mutable audio directory fields, service
 * endpoints, integer request codes, and string action names. It also holds a converter that copies
 * an engine RecordResult into a SubmitRecordEntity for submission.
 */
package com.lanvifen.lanvifen_race.base

import com.lanvifen.lanvifen_race.entity.SubmitRecordEntity
import com.lanvifen.lanvifen_race.utils.StringUtils
import com.lanvifen.engine.RecordResult

@JvmField
var RECORD_ADDRESS: String = ""

@JvmField
var SOUND_ADDRESS: String = ""

/**
 * Joins SOUND_ADDRESS with a file name derived from the url; while SOUND_ADDRESS is still empty,
 * the result is only that file name.
 */
fun getDubbingPath(url: String) = "$SOUND_ADDRESS${StringUtils.convertAudioUrlToFileName(url)}"

/**
 * Several endpoints below append a path to this base, so it must keep its trailing slash.
 */
const val LANVIFEN_BASE_PATH = "https://mapi.contest.example/"

const val LANVIFEN_ONLINE_SERVICES =
    "${LANVIFEN_BASE_PATH}page/app/competition/service/question"

const val LANVIFEN_TRACE = "${LANVIFEN_BASE_PATH}public/tracereport"
const val GET_RACE_INFO = "https://www.contest.example/pc/user/getTokenByEk"

const val UPLOAD_RECORD = 100

/**
 * 请求码
 */
const val GET_RACE_INFO_CODE = 101         //个人信息

const val LANVIFEN_UPLOAD_RACE_COMPOSE_AUDIO = 144

const val LANVIFEN_REGISTER_CODE_INT = 106

const val LANVIFEN_FORGETPSW_CODE_INT = 105
const val LANVIFEN_FORGETPSW_SETTING_INT = 107
const val LANVIFEN_OSS_UPLOAD_RACE_RECORD_INT = 154

/**
 * error_code=10
 */
const val ERROR_CODE_COMMON = 10

/**
 * 最大错误条数
 */
const val MAX_SPEECH_ERROR_NUM = 5

//--------------------------------------ossupload---------------------------------------

const val OSS_GET_INFO_URL = "https://common.learning.example/getPass?"

const val OSS_UPLOADING = "oss_uploading"

/**
 * Holds the same string as H5_LOGIN_FAILED_CODE, so comparing against either matches the same
 * value.
 */
const val LOGIN_FAILURE = "login_failure"

const val OSS_UPLOAD_SUCCESS = "oss_upload_success"

const val GET_ENGINER_INFO = "https://mapi.contest.example/comm/getsdkconf"
const val TYPE_IMITATE_READING = "type_imitate_reading"        //模仿朗读
const val TYPE_OTHERS = "type_others"                       //其他题型

//录制/上传 失败
const val BROADCAST_RECORD_OR_UPLOAD_FAILURE = "broadcast_record_or_upload_failure"

const val OSS_UPLOAD_DISMISS = "oss_upload_dismiss"

//录制/上传 失败
const val OSS_UPLOAD_FAILURE = "oss_upload_failure"


/**
 * 开始录音
 */
const val START_RECORD = "startRecord"

/**
 * 结束录音
 */
const val END_RECORD = "endRecord"

/**
 * goBack
 */
const val GO_BACK = "goback"

const val REMOVE_HISTORY = "removeHistory"

/**
 * 获取签名
 */
const val GET_SIGN = "getRequestSign"

const val LOCAL_VIDEO_PLAY = "localVideoPlay"

/**
 * 开始评测
 */
const val START_RACE = "sdkStartRace"


const val PLAY_RECORD_DURATION = 600

/**
 * Same number as PLAY_RECORD_DURATION but typed Long, so it can be passed where a Long is
 * required.
 */
const val DING_DURATION: Long = 600

//播放完成
const val PLSYFINISH = 601

const val HW_PROGRESS_PLAY_R_FINISH = 135

const val HW_HEAD_PROGRESS_PLAY_FINISH = 136

const val HW_PROGRESS_PLAY_O_FINISH = 137

const val HW_PROGRESS_R_FINISH = 138

/********************************* web *********************************/
const val RACE_LOGIN_FAIL = "login_fail"

const val SET_NAVIBAR = "setNaviBar"

const val SETTABBAR = "setTabBar"

const val OPEN_VIEW = "openView"

const val IS_APP_INSTALLED = "is_app_installed"

const val OPEN_OR_DOWN_APP = "open_or_down_app"

const val CUSTOMERSERVICE = "customerService"

const val RACE_RECORD = "Record"

const val RACE_OSS_UPLOAD = "oss_upload"

const val RACE_OTHER = "Other"

const val H5_LOGIN_FAILED_CODE = "login_failure"

const val MASTLOGIN = 10000

/********************************* web *********************************/

fun getSubmitSingle(
    model_id: String,
    result: RecordResult?,
    engine_type: Int
): SubmitRecordEntity? {
    // A null result yields null rather than an empty entity.
    if (result == null) {
        return null
    }
    val entity = SubmitRecordEntity()
    // Any exception while copying is printed and swallowed. The caller still gets the entity, with
    // the fields that were set before the failure.
    try {
        entity.engine_type = engine_type
        entity.model_id = model_id
        entity.recordId = result.id
        // Each metric is converted with toInt(), while score is stored as text by concatenating it
        // with an empty string.
        entity.begin = result.begin.toInt()
        entity.end = result.end.toInt()
        entity.fluency = result.fluency.toInt()
        entity.sence = result.sense.toInt()
        entity.integrity = result.integrity.toInt()
        entity.pronunciation = result.pronunciation.toInt()
        entity.score = "" + result.score
        entity.stress = result.stress.toInt()
        entity.tone = result.tone.toInt()
        entity.set_from(result._from)
        entity.refText = result.refText
        entity.details = result.words
        entity.audioUrl = result.audioUrl
        entity.setStatics(result.statics)
        entity.rhythm = result.rhythm
        entity.sentences = result.sentences
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return entity
}
