/*
 * Shows the image file named by the "path" extra in a crop view, then crops, shrinks, recompresses
 * and uploads it and posts the returned URL for recognition. Control moves through callbacks:
 * startCrop fires the crop listener set in onCreate, which calls compressAndSave, then
 * uploadImage, then requestRecognition, which ends in returnResult or showErrorDialog. The shared
 * loadingDialog is shown when cropping starts and dismissed on failure paths or before the
 * recognition reply is parsed. The network callbacks return early when the activity is finishing,
 * so a closing screen gets no dialog or result.
 */
package com.lanvifen.ocr.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.ocr.camera.CameraLauncher
import app.ocr.util.SpUtils2
import app.ocr.util.BitmapUtils.compressByQuality
import app.ocr.util.BitmapUtils.fixBelowSize
import app.ocr.util.BitmapUtils.saveToFile
import app.ocr.util.OcrNetworkKt.postPhotoForRecognize
import app.ocr.util.OcrNetworkKt.uploadPhoto
import app.ocr.util.UriPathUtilsKt.getFilePath
import com.lanvifen.http.common.interfaces.CallBack
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback
import com.lanvifen.ocr.R
import com.lanvifen.ocr.RecognizeRequest
import com.lanvifen.ocr.RecognizeResult
import app.ocr.OcrSdk
import android.view.View
import com.theartofdev.edmodo.cropper.CropImageView
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Flow: show the image from the "path" extra, crop it, downscale and compress it to a file beside
 * the original, upload it, request recognition, then hand the result to OcrSdk and close.
 */
class CropActivity : AppCompatActivity() {

    /**
     * Set once the user drags the crop overlay and never reset; while true, the crop button skips
     * the uncrop hint.
     */
    private var overlayMoved = false
    /**
     * Lazy lookups run on first access, which must come after setContentView in onCreate; the !!
     * throws if the layout lacks the id.
     */
    private val view_crop by lazy { findViewById<CropImageView>(R.id.view_crop)!! }
    private val iv_crop by lazy { findViewById<View>(R.id.iv_crop)!! }
    private val iv_crop_close by lazy { findViewById<View>(R.id.iv_crop_close)!! }
    private val iv_crop_recapture by lazy { findViewById<View>(R.id.iv_crop_recapture)!! }
    private val iv_crop_help by lazy { findViewById<View>(R.id.iv_crop_help)!! }
    /**
     * Created by the first showLoading and reused on later crops.
     */
    private var loadingDialog: LoadingDialog? = null


    /**
     * Only onFailure and onSuccess act; the progress, order and start callbacks are left empty.
     */
    private fun uploadImage(savedPath: String) {
        uploadPhoto(savedPath, object : OSSFileUploadCallback{
            override fun onFailure(
                key: String?,
                errorCode: Int,
                msg: String?,
                code: Int,
                totalSize: Long
            ) {
                if (this@CropActivity.isFinishing) {
                    return
                }
                loadingDialog?.dismiss()
                // An empty url is passed because no upload URL exists yet, so confirming the error
                // dialog delivers a result with an empty url.
                showErrorDialog("", savedPath)
            }

            override fun onLoading(
                progress: Float,
                code: Int
            ) {

            }

            override fun onOssOrder(
                orderId: String?,
                code: Int
            ) {

            }

            override fun onStart(code: Int) {

            }

            override fun onSuccess(
                key: String?,
                url: String?,
                code: Int,
                totalSize: Long
            ) {
                if (this@CropActivity.isFinishing) {
                    return
                }
                // A null url counts as an upload failure rather than being sent for recognition.
                if (url == null) {
                    loadingDialog?.dismiss()
                    showErrorDialog("", savedPath)
                    return
                }
                requestRecognition(url, savedPath)
            }

        })
    }

    /**
     * Success needs status 0 and a non-empty data.data string. A missing status defaults to 1,
     * which is a failure. Example: {"status":0,"data":{"data":"abc","id":"7"}} leads to
     * returnResult("abc", url, photoPath, "7"). A missing data object or key throws JSONException
     * and shows the error dialog.
     */
    private fun requestRecognition(url: String, photoPath: String) {
        postPhotoForRecognize(url, object : CallBack{
            override fun onFinish() {

            }

            override fun onSuccess(result: String) {
                if (this@CropActivity.isFinishing) {
                    return
                }
                loadingDialog?.dismiss()
                // Shadows the parameter so it can be replaced by the extracted text.
                var result = result
                try {
                    val json = JSONObject(result)
                    val status = json.optInt("status", 1)
                    if (status == 0) {
                        result = json.getJSONObject("data").getString("data")
                        val id = json.getJSONObject("data").getString("id")
                        if (result.isNullOrEmpty()) {
                            loadingDialog?.dismiss()
                            showErrorDialog(url, photoPath)
                        } else {
                            returnResult(result, url, photoPath, id)
                        }
                    } else {
                        loadingDialog?.dismiss()
                        showErrorDialog(url, photoPath)
                    }

                } catch (e: JSONException) {
                    loadingDialog?.dismiss()
                    showErrorDialog(url, photoPath)
                }
            }

            override fun onStart() {

            }

            override fun onCacheSuccess(result: String) {

            }

            override fun onError(code: Int, exception: Throwable) {
                if (this@CropActivity.isFinishing) {
                    return
                }
                loadingDialog?.dismiss()
                showErrorDialog(url, photoPath)
            }

        })
    }

    /**
     * Both success and the error dialog's confirm end here; the error path passes an empty result
     * and id.
     */
    private fun returnResult(result: String, url: String, photoPath: String, id: String) {
        OcrSdk.instance.deliverResult(RecognizeResult(id,url, photoPath, result))
        finish()
    }

    /**
     * The button opens the error hint page and keeps this screen open; confirm delivers an empty
     * result and closes the activity.
     */
    private fun showErrorDialog(url: String, photoPath: String) {
        val dialog = ToastDialog(this)
        dialog.setButtonListener {
            OcrSdk.instance.openH5Page(RecognizeRequest.H5PageType.ERROR_HINT)
            dialog.dismiss()
        }
        dialog.setConfirmListener {
            returnResult("", url, photoPath, "")
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Not cancelable, so back presses and outside touches cannot hide it while crop, upload and
     * recognition run.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
                .setHint("识别中…")
                .apply {
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
        }
        loadingDialog?.show()
    }

    /**
     * The library writes the crop to fullUri, which is the file that was loaded, and reports the
     * outcome to the completion listener registered in onCreate.
     */
    private fun startCrop(fullUri: Uri) {
        val cropView = view_crop
        cropView.saveCroppedImageAsync(fullUri)
        showLoading()
    }

    /**
     * super finishes this activity, then the camera reopens with the same path; the recapture
     * button also goes through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val path = this@CropActivity.intent.getStringExtra("path")
        CameraLauncher.openCamera(this, path!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)

        supportActionBar?.hide()

        val path = intent.getStringExtra("path")
        val fullUri = Uri.fromFile(File(path))

        view_crop.setImageUriAsync(fullUri)

        view_crop.setOnSetCropOverlayMovedListener { overlayMoved = true }


        view_crop.setOnCropImageCompleteListener { _, result ->
            if (result.isSuccessful) {
                // Example: path "/a/img.jpg" gives "/a/img.jpg-c.jpg", written beside the
                // original.
                val savedPath = "$path-c.jpg"
                var bitmap = result.bitmap
                // The result may carry only a uri and no bitmap; then the file is decoded, and if
                // decoding yields null the loading dialog is only dismissed.
                if (bitmap != null) {
                    compressAndSave(bitmap, savedPath)
                } else
                    BitmapFactory.decodeFile(getFilePath(result.uri, this@CropActivity))
                        ?.let {
                            bitmap = it
                            compressAndSave(it, savedPath)
                        } ?: loadingDialog?.dismiss()
            }else {
                loadingDialog?.dismiss()
                Log.e("ocr crop", result.error.toString())
            }
        }

        iv_crop.setOnClickListener {
            // The hint appears only when the overlay was never moved and the don't-ask-again flag
            // is not stored.
            if (overlayMoved || SpUtils2.readBoolean(this, SpUtils2.dontAskAgainKey)) {
                startCrop(fullUri)
            } else
                UncropHintDialog(this).apply {
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    // Keep stores the flag if checked and then crops; back only stores the flag,
                    // leaving the user on this screen to adjust the crop.
                    keepListener = { checked, _ ->
                        if (checked)
                            SpUtils2.writeBoolean(this@CropActivity, SpUtils2.dontAskAgainKey, true)
                        startCrop(fullUri)
                    }
                    backListener = { checked,_ ->
                        if (checked)
                            SpUtils2.writeBoolean(this@CropActivity, SpUtils2.dontAskAgainKey, true)
                    }
                }.show()
        }
        iv_crop_close.setOnClickListener {
            finish()
        }
        iv_crop_recapture.setOnClickListener {
            onBackPressed()
        }
        iv_crop_help.setOnClickListener {
            OcrSdk.instance.openH5Page(RecognizeRequest.H5PageType.USAGE)
        }
    }


    /**
     * Fits the bitmap within targetMaxWidth by targetMaxHeight (default 3000 by 1800), compresses
     * toward 300 * 1024 = 307200 bytes, writes it to savedPath and then starts the upload.
     */
    private fun compressAndSave(bitmap: Bitmap, savedPath: String) {
        saveToFile(compressByQuality(fixBelowSize(bitmap, intent.getIntExtra("targetMaxWidth", 3000), intent.getIntExtra("targetMaxHeight", 1800)),
            (300 * 1024).toLong(), false), savedPath, false)
        uploadImage(savedPath)
    }
}
