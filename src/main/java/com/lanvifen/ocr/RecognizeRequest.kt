/*
 * Builds and launches a camera-based recognition request: each setter stores one value (callback,
 * H5 page handler, endpoint, API version or image path) and returns the same instance for
 * chaining. start() checks camera permission and then readiness before handing the context and
 * image path to CameraLauncher. Errors are reported only through the registered callback, so
 * setCallback and setH5Interface must be called before start().
 */
package com.lanvifen.ocr

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.ocr.camera.CameraLauncher

/**
 * 识别参数类型
 */

class RecognizeRequest(private val context: Context) {

    private var _callback: RecognizeCallback? = null
    val callback: RecognizeCallback? get() = _callback

    private var _h5Interface: H5Callback? = null
    val h5Interface: H5Callback? get() = _h5Interface

    private var _url: String = "https://mapi.lanvifen.com/student/hwr/hwr"
    val url: String get() = _url

    private var _apiVersion: String = "2.8"
    val apiVersion: String get() = _apiVersion

    private var imagePath = ""
    private var timeoutMs = 3000
    private var maxLongSide = 1800
    private var borderPadding = 300

    /**
     * Ready only when both the callback and the H5 handler are set; the URL and API version always
     * have defaults.
     */
    fun isReady(): Boolean = if (callback == null) false else h5Interface != null

    /**
     * Below Android 6.0 (API 23) camera permission is granted at install time, so it is treated as
     * held.
     */
    fun hasCameraPermission(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    else
        true


    fun setH5Interface(h5Interface: H5Callback): RecognizeRequest {
        _h5Interface = h5Interface
        return this
    }

    fun setImagePath(path: String): RecognizeRequest {
        // The check is case-sensitive: "scan" becomes "scan.jpg" and "scan.jpg" is kept, but
        // "scan.JPG" becomes "scan.JPG.jpg".
        val suffix = if (path.endsWith(".jpg")) "" else ".jpg"
        imagePath = path + suffix
        return this
    }

    fun setCallback(callback: RecognizeCallback): RecognizeRequest {
        _callback = callback
        return this
    }

    fun setUrl(url: String): RecognizeRequest {
        _url = url
        return this
    }

    fun setApiVersion(version: String): RecognizeRequest {
        _apiVersion = version
        return this
    }

    fun start() {
        // Permission is checked before readiness, so a request that fails both checks reports code
        // 2000; with no callback set, neither error is delivered anywhere.
        if (!hasCameraPermission()) {
            callback?.onError(2000, "请开启相机权限")
            return
        }

        if (!isReady()) {
            callback?.onError(3000, "参数错误")
            return
        }
        CameraLauncher.openCamera(context, imagePath)
    }

    override fun toString(): String = "{--\n$imagePath\n$timeoutMs\n$maxLongSide\n$borderPadding--}"

    interface RecognizeCallback {
        /**
         * 识别错误
         */
        fun onError(code: Int, message: String)

        /**
         * 识别成功
         */
        fun onSuccess(result: RecognizeResult)
    }


    interface H5Callback {
        fun onH5PageRequested(type: H5PageType)
    }

    enum class H5PageType {
        USAGE,// 使用帮助
        ERROR_HINT//错误提示
    }
}
