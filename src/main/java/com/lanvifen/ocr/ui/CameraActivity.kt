/*
 * Runs the capture screen: it shows a CameraView in picture mode and takes a photo when the
 * capture button is tapped. The photo is decoded, turned from portrait to landscape if needed and
 * written to the file named by the "path" intent extra, and that same path is then handed to
 * CropActivity before this screen closes. The camera opens in onResume and closes in onPause, and
 * it also closes once a picture arrives, reopening only if decoding fails. It is destroyed on
 * close-button taps and in onDestroy.
 */
package com.lanvifen.ocr.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ocr.util.BitmapUtils
import com.lanvifen.ocr.R
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import android.view.View
import android.widget.CheckBox
import com.otaliastudios.cameraview.CameraView

class CameraActivity : AppCompatActivity() {

    /**
     * Views are looked up lazily on first use, so they must not be touched before setContentView
     * runs in onCreate.
     */
    private val view_camera by lazy { findViewById<CameraView>(R.id.view_camera)!! }
    private val iv_camera_close by lazy { findViewById<View>(R.id.iv_camera_close)!! }
    private val iv_camera_help by lazy { findViewById<View>(R.id.iv_camera_help)!! }
    private val iv_camera_capture by lazy { findViewById<View>(R.id.iv_camera_capture)!! }
    private val cb_camera_flash by lazy { findViewById<CheckBox>(R.id.cb_camera_flash)!! }

    private fun setupCamera() {
        view_camera.mode = Mode.PICTURE
        view_camera.setPictureSize(PictureSizeSelector())
        view_camera.addCameraListener(object : CameraListener() {

            override fun onCameraError(exception: CameraException) {
                super.onCameraError(exception)
                Log.e("ocr camera", "camera error->${exception.message}")
            }

            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)

                // Closing here stops the preview while decoding and saving run; only the
                // decode-failure branch below reopens it.
                view_camera.close()
                // Decoding caps both sides at 3000 pixels. A null bitmap from a failed decode shows
                // a message and reopens the camera so another picture can be taken.
                CameraUtils.decodeBitmap(result.data, 3000, 3000) { bitmap ->
                    bitmap?.run {
                        saveCapturedPhoto(this)
                    } ?: run {
                        Toast.makeText(this@CameraActivity, "图片解码失败", Toast.LENGTH_SHORT).show()
                        view_camera.open()
                    }
                }
            }
        })
    }

    private fun setupButtons() {
        iv_camera_close.setOnClickListener {
            view_camera.destroy()
            finish()
        }

        iv_camera_help.setOnClickListener(HelpClickListener.instance)
        iv_camera_capture.setOnClickListener {
            view_camera.takePicture()
        }

        // TORCH keeps the light on continuously while the box is checked, rather than firing only
        // at capture.
        cb_camera_flash.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view_camera.flash = Flash.TORCH
            } else {
                view_camera.flash = Flash.OFF
            }
        }
    }

    private fun saveCapturedPhoto(bitmap: Bitmap) {
        // The caller must supply the "path" extra; the path!! below throws if it is missing.
        val path = intent.getStringExtra("path")
        var target = bitmap
        // Only portrait bitmaps are rotated: 1080x3000 becomes 3000x1080, while square or
        // landscape images are saved as decoded.
        if (bitmap.width < bitmap.height) {
            // 自动旋转90度
            val matrix = Matrix().apply { this.postRotate(-90f) }
            target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        // On success CropActivity gets the same path so it can read the saved file, and this
        // screen finishes; on failure the camera stays closed and only a message is shown.
        if (BitmapUtils.saveToFile(target, path!!, true)) {
            val intent = Intent(this, CropActivity::class.java)
            intent.putExtra("path", path)
            startActivity(intent)
            finish()
        } else {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera)

        // The camera listener and size selector are attached here, before onResume first opens the
        // camera.
        setupCamera()

        setupButtons()
    }

    override fun onDestroy() {
        super.onDestroy()

        view_camera.destroy()
    }

    override fun onPause() {
        super.onPause()
        view_camera.close()
    }

    override fun onResume() {
        super.onResume()
        view_camera.open()
    }
}
