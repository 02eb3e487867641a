/*
 * Runs a QR-login scanner screen. It asks for camera permission, then drives a CaptureManager on
 * the layout's barcode view, and it also lets the user pick a gallery image that ZXing's
 * QRCodeReader decodes. Both paths end in handleScanResult, which accepts only strings containing
 * "ncetqrcode", extracts a uuid and a sys code, opens AgainLoginActivity and finishes. The view
 * model's two flags are written from here and bound to the layout: firstFlag tracks a lost network
 * and secondFlag tracks a missing camera grant. The scanner exists only after the camera is
 * granted, so every lifecycle hook reaches it through a null-safe call.
 */
package com.lanvifen.login.core.activity.scan

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.KeyEvent
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.http.okgoclient.network.NetworkChecker
import com.lanvifen.http.okgoclient.network.NetworkReceiver
import com.lanvifen.login.core.R
import com.lanvifen.login.core.activity.AgainLoginActivity
import com.lanvifen.login.core.base.BaseRxVMActivity
import com.lanvifen.permission.PermissionSettingDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.qrcode.QRCodeReader
import login.databinding.ActivityScanBinding
import app.ui.flag.FlagViewModel as ScanViewModel
import com.app.login.core.widget.scan.CaptureManager
import app.permission.PermissionDialogs
import app.util2.Logger3
import app.util2.ToastUtils

/**
 * The route path lets ARouter navigation open this screen, while start() opens it with an explicit
 * Intent instead.
 */
@Route(path = "/loginCore/ui_scanLogin")
class ScanActivity : BaseRxVMActivity<ActivityScanBinding>(),
    NetworkReceiver.OnNetworkChangeListener {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ScanActivity::class.java))
        }
    }

    /**
     * Created lazily on first access, which happens in initBinding during onCreate, and scoped to
     * this activity.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(ScanViewModel::class.java)
    }

    /**
     * The three request codes differ so that onRequestPermissionsResult and onActivityResult can
     * tell camera (0), storage (1) and album (2) results apart.
     */
    val storageRequestCode = 1
    val albumRequestCode = 2
    /**
     * Stays null until initScanner runs after the camera grant.
     */
    var scanner: CaptureManager? = null
    var cameraRequestCode = 0

    override fun getLayoutId(): Int {
        return R.layout.login_activity_scan
    }

    /**
     * Order matters here: the binding must receive the view model before the network and
     * permission steps write its flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        initNetworkState()
        checkCameraPermission()
    }

    /**
     * onGranted only leads on to the system request, while onAlreadyGranted skips that request and
     * starts the scanner at once. A denial leaves the screen without a scanner.
     */
    fun checkCameraPermission() {
        PermissionDialogs.showPermissionRequest(
            this, false, Manifest.permission.CAMERA,
            getString(R.string.common_intro_camera),
            object : PermissionDialogs.PermissionCallback {
                override fun onGranted() {
                    // Marks the camera as not yet usable until the system grant result arrives.
                    viewModel.secondFlag.set(true)
                    requestCameraPermission()
                }

                override fun onAlreadyGranted() {
                    initScanner()
                }

                override fun onDenied() {
                }
            })
    }

    /**
     * Seeds firstFlag from the current state, because onChange only reports later changes.
     */
    fun initNetworkState() {
        NetworkReceiver.getInstance().addNetworkChangeListener(this)
        viewModel.firstFlag.set(!NetworkReceiver.getInstance().isAvailable)
    }

    fun initBinding() {
        binding.viewModel = viewModel
        binding.listener = ScanActionHandler()
    }

    fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, albumRequestCode)
    }

    /**
     * The barcode view gets the first chance at each key, and only keys it does not consume reach
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return binding.barcodeView.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraRequestCode) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // ignored and leaves the flags as they are.
            if (grantResults.size == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewModel.secondFlag.set(false)
                    initScanner()
                } else {
                    viewModel.secondFlag.set(true)
                    ToastUtils.showToastById(R.string.common_camera_no_permission)
                }
            }
        } else if (requestCode == storageRequestCode) {
            // A storage grant goes straight to the picker, and a denial does nothing here.
            if (grantResults.size == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // resultCode is not checked, so a cancelled pick arrives with no data and takes the else
        // branch below.
        if (requestCode == albumRequestCode) {
            val originalUri = intent?.data
            if (originalUri != null) {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                // The query passes no projection, so the DATA column is looked up by name and may
                // be missing, which gives an index of -1.
                val cursor: Cursor? = contentResolver.query(originalUri, null, null, null, null)
                val columnIndex: Int = cursor?.getColumnIndex(proj[0]) ?: -1
                // imagePath stays null when the cursor is null, lacks the column or has no rows.
                val imagePath: String? = if (cursor != null && columnIndex >= 0 && cursor.moveToFirst()) cursor.getString(columnIndex) else null
                cursor?.close()
                //set the bitmap factory option
                val boundOptions = BitmapFactory.Options()
                // The first pass reads only the size into outWidth and outHeight, without
                // allocating pixels.
                boundOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, boundOptions)
                boundOptions.inPreferredConfig = Bitmap.Config.RGB_565
                boundOptions.inJustDecodeBounds = false
                // Scales the image toward roughly 400 px wide. A 1000 px image gives 2.5,
                // truncated to 2, so the second decode keeps every 2nd pixel. A 300 px image gives
                // 0, which BitmapFactory treats like 1.
                val wRatio = (boundOptions.outWidth / 400.0f).toInt()
                boundOptions.inSampleSize = if (wRatio < 0) 1 else wRatio
                val resultBitmap = BitmapFactory.decodeFile(imagePath, boundOptions)
                // A failed decode ends here with the failure toast.
                if (resultBitmap == null) {
                    ToastUtils.showToastAt("未识别到有效的二维码信息", true)
                    return
                }
                val hints: MutableMap<DecodeHintType, Any> = mutableMapOf()
                // TRY_HARDER makes the reader spend more time looking for a code in a still image.
                hints[DecodeHintType.TRY_HARDER] = true
                val width: Int = resultBitmap.width
                val height: Int = resultBitmap.height
                val data = IntArray(width * height)
                // Copies the ARGB pixels row by row into data, which RGBLuminanceSource converts
                // to greyscale.
                resultBitmap.getPixels(data, 0, width, 0, 0, width, height)
                val source: LuminanceSource = RGBLuminanceSource(width, height, data)
                val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
                val reader = QRCodeReader()
                try {
                    // decode throws when no QR code is found, which lands in the catch below.
                    val rawResult: Result = reader.decode(binaryBitmap, hints)
                    val result: String = rawResult.text
                    handleScanResult(result)
                } catch (e: Exception) {
                    ToastUtils.showToastAt("未识别到有效的二维码信息", true)
                    e.printStackTrace()
                }
            } else {
                ToastUtils.showToastAt("未识别到有效的二维码信息", true)
            }
        }
    }

    fun initScanner() {
        scanner = CaptureManager(this, binding.barcodeView)
        // Each live-camera result goes through IntentIntegrator to extract its text and is then
        // handled the same way as an album result.
        scanner?.setResultCallback { requestCode, resultCode, intent ->
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
            Logger3.error(TAG, "扫描结果-->${result.contents}")
            handleScanResult(result.contents)
        }
        // Starts capture right away, and onResume repeats the same two calls on later resumes.
        scanner?.also {
            it.start()
            it.resume()
        }
    }

    /**
     * Example: with "?" at index 10 and "&sysCode=" at 25, the uuid is characters 18 to 24 and the
     * sys code is everything from index 34. A missing "&sysCode" gives -1 and fails the second
     * check. If another "&" appears earlier, the sys code is taken after that earlier one instead.
     */
    fun handleScanResult(result: String) {
        if (result.contains("ncetqrcode")
            && result.indexOf("&sysCode") >= result.indexOf("?") + 8
            && result.indexOf("&") + 9 <= result.length
        ) {
            // The uuid starts 8 chars after "?" and ends at "&sysCode"; the sys code starts 9 chars after the first "&"
            val uuid = result.substring(result.indexOf("?") + 8, result.indexOf("&sysCode"))
            val sysCode = result.substring(result.indexOf("&") + 9)
            AgainLoginActivity.startIntent(
                this,
                uuid, sysCode
            )
            // Finishing means back navigation from the login screen does not return to the
            // scanner.
            finish()
        } else {
            ToastUtils.showToastAt("请扫描授权登录二维码", true)
            // Restarts capture so the user can scan again after a rejected code.
            scanner?.also {
                it.start()//开始
                it.resume()//开启
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Hands the saved state to the scanner only if it has already been created; otherwise
        // nothing happens.
        scanner?.restoreState(null, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        scanner?.pause()//暂停扫码
    }

    override fun onResume() {
        super.onResume()
        // Restarts capture on every return to the foreground, once the scanner exists.
        scanner?.also {
            it.start()//开始
            it.resume()//开启
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scanner?.destroy()
        // Removing the listener stops the shared NetworkReceiver instance from calling back into a
        // destroyed activity.
        NetworkReceiver.getInstance().removeNetworkChangeListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        scanner?.saveState(outState)
    }

    override fun onChange(available: Boolean, networkChecker: NetworkChecker?) {
        // Keeps firstFlag true exactly while the network is unavailable.
        viewModel.firstFlag.set(!available)
    }

    /**
     * Set as the binding's listener, so the layout invokes its methods.
     */
    inner class ScanActionHandler {
        fun closeActivity() {
            finish()
        }

        fun pickFromAlbum() {
            // Follows the same two-step flow as the camera: onGranted goes on to
            // requestStoragePermission, while onAlreadyGranted opens the picker at once.
            PermissionDialogs.showPermissionRequest(
                this@ScanActivity, false, Manifest.permission.READ_EXTERNAL_STORAGE,
                getString(R.string.common_intro_sd),
                object : PermissionDialogs.PermissionCallback {
                    override fun onGranted() {
                        requestStoragePermission()
                    }

                    override fun onAlreadyGranted() {
                        openAlbum()
                    }

                    override fun onDenied() {
                    }
                })
        }

        fun openAppSettings() {
            // Opens this app's system details page, where the user can grant a permanently denied
            // permission by hand.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }

    fun requestStoragePermission() {
        // shouldShowRequestPermissionRationale is true after an earlier denial made without "don't
        // ask again". In that case the dialog explains first: its confirm button requests again
        // and its cancel button shows the no-permission toast. Otherwise the system request is
        // made directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this@ScanActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            val settingDialog = PermissionSettingDialog(this@ScanActivity)
            settingDialog.setContentText(
                getString(
                    R.string.common_message_permission_rationale,
                    "存储空间"
                )
            )
            settingDialog.setConfirmText("恢复")
            settingDialog.setClickListeners(
                {
                    settingDialog.dismiss()
                    ActivityCompat.requestPermissions(
                        this@ScanActivity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        storageRequestCode
                    )
                },
                {
                    settingDialog.dismiss()
                    ToastUtils.showToastById(R.string.common_storage_no_permission)
                })
            settingDialog.show()
        } else {
            ActivityCompat.requestPermissions(
                this@ScanActivity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                storageRequestCode
            )
        }
    }

    /**
     * Mirrors requestStoragePermission for the camera, and its result comes back in
     * onRequestPermissionsResult under cameraRequestCode.
     */
    fun requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this@ScanActivity, Manifest.permission.CAMERA)) {
            val settingDialog = PermissionSettingDialog(this@ScanActivity)
            settingDialog.setContentText(
                getString(
                    R.string.common_message_permission_rationale,
                    "相机"
                )
            )
            settingDialog.setConfirmText("恢复")
            settingDialog.setClickListeners(
                {
                    settingDialog.dismiss()
                    ActivityCompat.requestPermissions(
                        this@ScanActivity,
                        arrayOf(Manifest.permission.CAMERA),
                        cameraRequestCode
                    )
                },
                {
                    settingDialog.dismiss()
                    ToastUtils.showToastById(R.string.common_camera_no_permission)
                })
            settingDialog.show()
        } else {
            ActivityCompat.requestPermissions(
                this@ScanActivity,
                arrayOf(Manifest.permission.CAMERA),
                cameraRequestCode
            )
        }
    }

}
