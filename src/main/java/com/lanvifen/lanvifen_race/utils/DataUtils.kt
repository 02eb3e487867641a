/*
 * Groups stateless helpers in a companion object, exposed to Java as statics, plus one instance
 * method. The helpers read a JSON array of sentences, test punctuation, convert loosely typed
 * values to numbers with a fallback, build signed headers and request parameter maps, look up an
 * engine name and open a URL. Both parameter builders share one key/value pairing step;
 * addDefaultParams then adds login state from SPManager and fixed client fields.
 */
package com.lanvifen.lanvifen_race.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import app.util2.SpokenText

import com.lanvifen.lanvifen_race.okhttp.utils.MD5
import com.lanvifen.engine.RecordEngineFactory

import org.json.JSONArray

import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap

import kotlin.math.abs

class DataUtils {

    companion object {
        /**
         * 判断是否是跟读题
         *
         */
        @JvmStatic
        fun judgeIsRaceSpeech(text: String?): ArrayList<String> {
            // Only text containing both brackets is parsed as a JSON array, each element read as a
            // string; a parse failure leaves the list empty and a failure partway keeps the
            // elements already added, so plain text yields an empty list.
            val res = ArrayList<String>()
            if (text != null && "" != text) {
                if (text.contains("[") && text.contains("]")) {
                    try {
                        val jRes = JSONArray(text)
                        val len = jRes.length()
                        for (i in 0 until len) {
                            res.add(jRes.getString(i))
                        }
                    } catch (e: Exception) {
                    }

                }
            }
            return res
        }

        @JvmStatic
        fun judgeManySentence(temp: String?): Boolean {
            try {
                if (temp != null && "" != temp) {
                    // Only the first occurrence of each mark is checked: "Hi. Bye." has its first
                    // dot at index 2 of length 8, so it counts as several sentences, while
                    // "Hello?" ends at its only mark and gives false.
                    if (temp.contains("?") && temp.indexOf("?") != temp.length - 1) {
                        return true
                    }
                    if (temp.contains("!") && temp.indexOf("!") != temp.length - 1) {
                        return true
                    }
                    return temp.contains(".") && temp.indexOf(".") != temp.length - 1
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        @JvmStatic
        fun convertToInt(value: Any?, defaultValue: Int): Int {
            if (value != null) {
                val temp = value.toString()
                // The trim predicate drops spaces and every control character, so whitespace-only
                // input returns defaultValue without parsing.
                if ("" == temp.trim { it <= ' ' }) {
                    return defaultValue
                } else {
                    try {
                        // Parsing as a double first accepts decimal text and truncates toward
                        // zero, so "3.9" gives 3 and "-2.5" gives -2; unparsable text falls back
                        // to defaultValue.
                        return value.toString().trim { it <= ' ' }.toDouble().toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return defaultValue
                }
            }
            return defaultValue
        }

        /**
         * 设置默认的headers：
         */
        @JvmStatic
        fun getHeadData(context: Context): Map<String, String>? {
            val curTime = System.currentTimeMillis().toString()
            // A fresh nonce and timestamp on each call make the sign differ per request even for
            // the same device.
            val nonce = abs(SecureRandom().nextLong()).toString()
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val SEC = "YOUR_SIGN_SALT"
            // The sign hashes device id, time, nonce and the fixed salt, then hashes that digest
            // again with the salt appended; the same id, time and nonce are sent as headers beside
            // it.
            val sign = MD5.getMD5Encode(MD5.getMD5Encode(deviceId + curTime + nonce + SEC).toString() + SEC)

            val headerTemp = HashMap<String, String>()
            headerTemp["Device-Id"] = deviceId
            headerTemp["Device-Nonce"] = nonce
            headerTemp["Device-Request-Time"] = curTime
            headerTemp["Device-Sign"] = sign
            return headerTemp
        }

        @JvmStatic
        fun addParams(context: Context, url: String?, argsKeys: Array<String>?, argsValues: Array<String>?): Map<String, String>? {
            var keys: Array<String>? = argsKeys
            var values: Array<String>? = argsValues
            var i: Int
            val temps = HashMap<String, String>()

            if (keys == null) {
                keys = emptyArray()
            }
            if (values == null) {
                values = emptyArray()
            }
            // Keys and values pair by index; null arrays count as empty, unequal lengths throw,
            // and a repeated key keeps its last value.
            if (keys.size != values.size) {
                throw IllegalArgumentException("check your Params key or value length!")
            }
            i = 0
            val len = keys.size
            while (i < len) {
                temps[keys[i]] = values[i]
                i++
            }

            return temps
        }

        /**
         * 设置基础参数
         */
        @JvmStatic
        fun addDefaultParams(context: Context, url: String?, argsKeys: Array<String>?, argsValues: Array<String>?): Map<String, String>? {
            var keys: Array<String>? = argsKeys
            var values: Array<String>? = argsValues
            var i: Int
            val temps = HashMap<String, String>()

            if (keys == null) {
                keys = emptyArray()
            }
            if (values == null) {
                values = emptyArray()
            }
            if (keys.size != values.size) {
                throw IllegalArgumentException("check your Params key or value length!")
            }
            i = 0
            val len = keys.size
            while (i < len) {
                temps[keys[i]] = values[i]
                i++
            }
            /*
             * 判断非登录状态
             */
            val uId = SPManager.getInstance(context).uid
            val token = SPManager.getInstance(context).token
            // Caller entries are written first, so the session and client fields set here
            // overwrite any caller value under the same key. A blank uid or token marks the user
            // as logged out, sending uid -1 with an empty token.
            if (uId.isBlank() || token.isBlank()) {
                temps["uid"] = "-1"
                temps["token"] = ""
            } else {
                if (!TextUtils.isEmpty(uId)) {
                    temps["uid"] = uId
                }
                if (!TextUtils.isEmpty(token)) {
                    temps["token"] = token
                }
            }
            // The stored v is added only when the url lacks the substring v=, so a url already
            // carrying it is not given a second one.
            if (url == null || "" == url || !url.contains("v=")) {
                temps["v"] = SPManager.getInstance(context).v
            }
            temps["driverCode"] = "1.3"
            temps["os"] = "android"
            temps["product"] = "sdk"
            temps["client"] = "sdk"
            temps["osv"] = DeviceInfoUtil.getDeviceVersion()
            temps["model"] = Build.MODEL

            return temps
        }

        /**
         * 获取评测引擎名称
         */
        @JvmStatic
        fun getEngineName(type: RecordEngineFactory.RecordEngineType?): String? {
            return SpokenText.getEngineName(type)
        }

        /**
         * 调用系统浏览器打开链接
         */
        @JvmStatic
        fun jumpSystemWeb(ctx: Context, url: String?, packagename: String?) {
            // ACTION_VIEW lets the system choose the app that handles the parsed url.
            val mIntent = Intent(Intent.ACTION_VIEW)
            mIntent.data = Uri.parse(url)
            ctx.startActivity(mIntent)
        }
    }

    /**
     * 当转换失败时，返回参数
     */
    fun convertToFloat(value: Any?, defaultValue: Float): Float {
        // Unlike the companion helpers this one needs a DataUtils instance; it follows
        // convertToInt's rules but keeps the fraction, so " 2.5 " gives 2.5f.
        if (value != null) {
            val temp = value.toString()
            if ("" == temp.trim { it <= ' ' }) {
                return defaultValue
            } else {
                try {
                    return value.toString().trim { it <= ' ' }.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return defaultValue
            }
        }
        return defaultValue
    }
}
