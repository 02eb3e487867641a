/*
 * Holds storage directory strings built under the app's external files directory. setAddress must
 * run before the getters, which otherwise return empty strings.
 */
package com.lanvifen.lanvifen_race.base

import android.app.Application
import com.lanvifen.lanvifen_race.utils.Logger

/**
 * 文件存储路径
 */
class Address {
    companion object {
        private var BASE_PATH: String = ""
        private var RECORD_PATH: String = ""
        private var SOUND_PATH: String = ""

        @JvmStatic
        fun getBASEAddress(): String {
            return BASE_PATH
        }

        @JvmStatic
        fun getRecordAddress(): String {
            return RECORD_PATH
        }

        @JvmStatic
        fun getSoundAddress(): String {
            return SOUND_PATH
        }

        @JvmStatic
        fun setAddress(context: Application) {
            BASE_PATH = "${context.getExternalFilesDir(null)}/learnapp/race"
            // The record and sound paths end with a slash, so a file name can be appended
            // directly.
            RECORD_PATH = "${BASE_PATH}/record/"
            SOUND_PATH = "${BASE_PATH}/sound/"
            Logger.e("Address", "record:$RECORD_PATH   sound:$SOUND_PATH")
        }
    }
}
