/*
 * Fragment version of the SDK web page that answers events from the page's JavaScript bridge and
 * launches the native race screen. Events arrive in customizedLocalEvent, which handles going
 * back, app install checks, status bar colour, tab visibility and starting a race. Starting a race
 * stores the request JSON, downloads any listed videos missing from the sound folder and only then
 * opens RaceActivity; the permission dialog and the settings result replay the stored JSON. Pages
 * the web asks to open go to CommonWebActSDK, and the companion adds the shared query parameters
 * to entry links.
 */
package com.lanvifen.lanvifen_race

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.annotation.RequiresApi

import com.lanvifen.lanvifen_race.base.ActManager
import com.lanvifen.lanvifen_race.base.RECORD_ADDRESS
import com.lanvifen.lanvifen_race.base.SDKSoundEngineFragment
import com.lanvifen.lanvifen_race.base.SOUND_ADDRESS
import com.lanvifen.lanvifen_race.customview.SDKCustomDialog
import com.lanvifen.lanvifen_race.customview.SDKOraltrainingDownLoadDialog
import com.lanvifen.lanvifen_race.entity.AccountEntity
import com.lanvifen.lanvifen_race.entity.OssEntity
import com.lanvifen.lanvifen_race.fragment.VideoDialogFragment
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest
import com.lanvifen.lanvifen_race.okhttp.NetWorkUtil
import com.lanvifen.lanvifen_race.utils.BinaryFile
import com.lanvifen.lanvifen_race.utils.ColorUtils
import com.lanvifen.lanvifen_race.utils.DataUtils
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil
import com.lanvifen.lanvifen_race.utils.JsonBuilder
import com.lanvifen.lanvifen_race.utils.Logger
import com.lanvifen.lanvifen_race.utils.NetWorkFileReqVideoUtil
import com.lanvifen.lanvifen_race.utils.SPManager
import com.lanvifen.lanvifen_race.utils.StringUtils
import com.lanvifen.lanvifen_race.utils.ToastUtil
import com.lanvifen.ekwplugins.data.EkwColorData
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase

import com.gyf.immersionbar.ImmersionBar
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Request code for the app permission settings screen; onActivityResult matches it to retry the
 * stored race request.
 */
const val PERMISSION_CODE = 40001

class CommonWebFragmentSDK : SDKSoundEngineFragment() {
  /**
   * Read from the host activity's needRefresh extra in preCreate; defaults to true.
   */
  private var mIsRefresh = true
  /**
   * Created on first use by setStatusBarColor and reused for later colour changes.
   */
  private var immersionBar: ImmersionBar? = null
  private var isFirst = true

  private var mPermitDialog: SDKCustomDialog? = null

  private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)

  /**
   * Last sdkStartRace payload, kept so the permission callbacks and the settings result can start
   * the same race again.
   */
  private var mCurrentJson = ""

  private var mLoacllistener: onChangeLoaclListener? = null
  var mNetWorkReq: NetWorkRequest? = null

  /**
   * Finishes up to num activities directly below the newest one in ActManager's list. Each pass
   * takes the entry second from the end, finishes it if it is not already finishing and removes
   * it; passes stop when num is used up or fewer than two entries remain, and nothing happens
   * while only one is tracked.
   */
  private fun removeHistory(num: Int) {
    if (ActManager.get().getCount() == 1) return
    var number = num
    while (ActManager.get().getCount() >= 2 && number >= 1) {
      number--
      val pre = ActManager.get().getAct(ActManager.get().getCount() - 2)
      if (pre != null && !pre.isFinishing) {
        pre.finish()
      }
      ActManager.get().removeAct(pre)
    }
  }

  /**
   * Opens a page the web view asks for in a new CommonWebActSDK. The target url gets client=sdk
   * appended, and the activity is told to finish on leaving unless the JSON's retain is true or
   * absent.
   */
  private fun OpenView(json: String) {
    val mH5OpenViewData = JsonBuilder.toObject(json, EkwH5OpenViewData::class.java)
    val intent = Intent()
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.setClass(mActivity, CommonWebActSDK::class.java)
    intent.putExtra("url", addUrlParams(mH5OpenViewData.url, arrayOf("client"), arrayOf("sdk")))
    intent.putExtra("openViewJson", json)
    intent.putExtra("newJsType", true)
    intent.putExtra("newJsGobackKey", false)
    intent.putExtra("openViewFinish", !judgeIsRetain(json))
    // A plain text check: the parsed needRefresh is used only when that word appears anywhere in
    // the JSON; otherwise refresh is on.
    if (json.contains("needRefresh")) {
      intent.putExtra("needRefresh", mH5OpenViewData.needRefresh)
    } else {
      intent.putExtra("needRefresh", true)
    }
    // Stops the base class's load timer before this page is covered by the new activity.
    cancelLoadTimer()
    startActivity(intent)
  }

  /**
   * Returns the retain flag, treating a missing key or unparsable JSON as true.
   */
  private fun judgeIsRetain(json: String): Boolean {
    try {
      val jobj = JSONObject(json)
      return if (jobj.has("retain")) jobj.getBoolean("retain") else true
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return true
  }

  /**
   * Shows the video in a full-screen VideoDialogFragment, passing the raw JSON as its video
   * argument.
   */
  private fun localVideoPlay(json: String) {
    val df = VideoDialogFragment()
    val bundle = Bundle()
    bundle.putString("video", json)
    df.arguments = bundle
    df.show(mActivity.fragmentManager, "fullframent")
  }

  fun setOnChangeTabListener(listener: onChangeLoaclListener) {
    mLoacllistener = listener
  }

  private fun initExrtras() {
    mContext.intent?.let {
      mIsRefresh = it.getBooleanExtra("needRefresh", true)
    }
  }

  @Throws(JSONException::class)
  override fun customizedLocalEvent(type: String, json: String): Boolean {
    Log.e("customizedLocalEvent", "===base===type:$type===json:$json")
    when (type) {
      "sdkStartRace" -> {
        // Kept so the race can be started again after a permission prompt.
        mCurrentJson = json
        mActivity.runOnUiThread {
          startRace(json)
        }
      }

      "goback" -> {
        mDownLoadDialog?.downDialogIsShowing()
        // Leaving the last tracked page ends the SDK session: the host is told, the activity list
        // is cleared, the cached OssEntity and AccountEntity files are deleted and the exit
        // callback is dropped. With more pages open only the top one is removed.
        if (ActManager.get().getCount() == 1) {
          DataManager.returnListener?.onReturn()
          ActManager.get().clearActivityList()
          BinaryFile.removeFile(mContext, OssEntity::class.java)
          BinaryFile.removeFile(mContext, AccountEntity::class.java)
          DataManager.returnListener = null
        } else {
          ActManager.get().removeActivity()
        }
        return true
      }
      "login_failure" -> mLoacllistener?.run {
        this.logout()
      }
      "getRequestSign" -> {
        DataUtils.getHeadData(mContext)
      }
      "is_app_installed" -> {
        // The answer goes back to the page under appInstalled as the string true or false, always
        // from the UI thread.
        val value = getStringByKey(json, "pagename")
        if (DeviceInfoUtil.isAppInstalled(mContext, value)) {
          mActivity.runOnUiThread {
            mWebView.send("appInstalled", "true")
          }
        } else {
          mActivity.runOnUiThread {
            mWebView.send("appInstalled", "false")
          }
        }
      }
      "open_or_down_app" -> {
        val pagename = getStringByKey(json, "pagename")
        val schemeUri = getStringByKey(json, "schemeUri") ?: ""
        val downUrl = getStringByKey(json, "downUrl")
        // An installed app is opened through its scheme with the user's uid, code and token added;
        // otherwise downUrl is handed to DataUtils.jumpSystemWeb.
        if (DeviceInfoUtil.isAppInstalled(mContext, pagename)) {
          DeviceInfoUtil.openApp(mContext, addParam(schemeUri), pagename)
        } else {
          DataUtils.jumpSystemWeb(mContext, downUrl, pagename)
        }
      }
      "setNaviBar" -> {
        mActivity.runOnUiThread {
          val naviBarData = JsonBuilder.toObject(json, EkwColorData::class.java)
          if (naviBarData != null) {
            // Color.rgb packs the three components into one ARGB int; for example 255, 255, 255
            // gives -1.
            setStatusBarColor(Color.rgb(naviBarData.red, naviBarData.green, naviBarData.blue))
          }
        }
        return true
      }
      "localVideoPlay" -> localVideoPlay(json)
      "setTabBar" -> {
        // optString returns an empty string for a missing key, so only the exact text true hides
        // the tab bar; malformed JSON throws JSONException out of this method.
        val hidden = "true" == JSONObject(json).optString("hidden")
        mLoacllistener?.run {
          onChangeTab(hidden)
        }
      }
      "removeHistory" -> {
      }
      "customerService" -> mLoacllistener?.run {
        this.customerService()
      }
      "startRecord" -> {
        openRecord(json)
      }
      "endRecord" -> {
        endRecord(json)
      }
      else -> {
      }
    }
    return super.customizedLocalEvent(type, json)
  }

  fun openRecord(json: String) {}
  fun endRecord(json: String) {}

  private fun addParam(schemeUri: String): String {
    return ("$schemeUri?" +
            "uid=${SPManager.getInstance(mContext).getEKUid()}&code=${SPManager.getInstance(mContext).getCode()}" +
            "&token=${SPManager.getInstance(mContext).getToken()}").also {
              // the token and user parameters are kept out of the log
              Logger.e("BaseLanvifenWebViewNewAct", "uri    $schemeUri")
            }
  }

  /**
   * Host-side hooks for the bridge events customerService, setTabBar and login_failure.
   */
  interface onChangeLoaclListener {
    fun customerService()
    fun onChangeTab(hidden: Boolean)
    fun logout()
  }

  @SuppressLint("ResourceAsColor")
  private fun setImmerBar(barColor: EkwColorData?) {
    try {
      if (barColor == null) {
        ImmersionBar.with(this).run {
          fitsSystemWindows(true)
          statusBarDarkFont(true, 0.5f)
          statusBarColor(R.color.white)
          keyboardEnable(true)
          navigationBarEnable(false)
          init()
        }
      } else {
        val colorString = "#${ColorUtils.getColorHex(barColor.red)}${ColorUtils.getColorHex(barColor.green)}${ColorUtils.getColorHex(barColor.blue)}"
        ImmersionBar.with(this).run {
          fitsSystemWindows(true)
          statusBarDarkFont(!ColorUtils.isShenRGB(barColor), 0.5f)
          statusBarColor(colorString)
          navigationBarEnable(false)
          keyboardEnable(true)
          init()
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Applies a packed colour int to the status bar with the navigation bar excluded and keyboard
   * handling on; exceptions are only logged.
   */
  private fun setStatusBarColor(statusBarColor: Int) {
    try {
      if (immersionBar == null) immersionBar = ImmersionBar.with(this)
      immersionBar?.run {
        // Icon darkness follows the packed int: white (-1) is above the threshold and gets dark
        // icons, black (Color.rgb(0, 0, 0) = -16777216) is below it and gets light icons.
        if (statusBarColor > -700000){
          statusBarDarkFont(true, 0.3f)
        }else{
          statusBarDarkFont(false, 0.3f)
        }
        statusBarColorInt(statusBarColor)
        navigationBarEnable(false)
        keyboardEnable(true)
        init()
      }
    } catch (e: Exception) {
      Logger.e(TAG, "===setStatusBarColor=====e:" + e.toString())
    }
  }

  override fun onStart() {
    super.onStart()
    // Marks a return to this page, but only while isFirst is false.
    if (!isFirst) {
      mHasOpenNewActivity = true
    }
  }

  override fun preCreate() {
    super.preCreate()
    initExrtras()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Registers the host activity with ActManager so the goback event counts it.
    ActManager.get().addActivity(mContext)
    super.onCreate(savedInstanceState)
    mNetWorkReq = NetWorkRequest(mContext)
    // Shared global folders under the app's external files directory; isDubbingFileExists builds
    // local video paths from SOUND_ADDRESS, so this must run before a race starts.
    RECORD_ADDRESS = "${mContext.getExternalFilesDir(null)}/race/record/"
    SOUND_ADDRESS = "${mContext.getExternalFilesDir(null)}/race/sound/"
  }

  private var mDownLoadDialog: SDKOraltrainingDownLoadDialog? = null
  /**
   * Downloads the missing video files through one reused download dialog and starts the race only
   * after the batch succeeds and the network is still available; without network a toast is shown
   * instead.
   */
  private fun downAll(downPaths: ArrayList<String>, jumpurl: String, raceid: String, retrain: Boolean) {
    if (mDownLoadDialog == null) {
      mDownLoadDialog = SDKOraltrainingDownLoadDialog(mActivity)
    }
    val downLoad = object : NetWorkFileReqVideoUtil(mActivity, mDownLoadDialog) {
      override fun downSuccess() {
        if (NetWorkUtil.checkNetWork(mActivity)) {
          startRaceAct(jumpurl, raceid, retrain)
        } else {
          ToastUtil.getInstance().show(mContext, R.string.no_net_hint)
        }
      }
    }
    mDownLoadDialog?.downBatchForDubbing(downPaths, mNetWorkReq, false, downLoad)
  }

  @RequiresApi(23)
  private fun checkPermissions() {
    val request = AndPermission.with(mContext).runtime().permission(permissions)
    request.onGranted(object : Action<List<String>> {
      override fun onAction(permissions: List<String>) {
        startRace(mCurrentJson)
      }
    })
    request.onDenied(object : Action<List<String>> {
      override fun onAction(data: List<String>) {
        showPermissionDialog()
      }
    })
    request.start()
  }

  /**
   * Non-cancellable dialog saying recording and storage permission are needed to answer questions.
   * The left button only closes it; the right one closes it and opens the app's permission
   * settings.
   */
  private fun showPermissionDialog() {
    SDKCustomDialog(mActivity).apply {
      setModel(2)
      setMessage("你尚未开启录音、存储权限，无法进行题目作答")
      setEkCancelable(false)
      setEkCanceledOnTouchOutside(false)
      setLeftBtnListener("取消", object : SDKCustomDialog.DialogListener {
        override fun doClickButton(view: Button, dialog: SDKCustomDialog) {
          this@CommonWebFragmentSDK.mPermitDialog!!.dismiss()
        }
      })
      setRightBtnListener("去开启", object : SDKCustomDialog.DialogListener {
        override fun doClickButton(view: Button, dialog: SDKCustomDialog) {
          this@CommonWebFragmentSDK.mPermitDialog!!.dismiss()
          // opens the permission settings; the result comes back in onActivityResult
          AndPermission.with(this@CommonWebFragmentSDK.mContext).runtime().setting().start(PERMISSION_CODE)
        }
      })
    }.also {
      // Stored before show() so the button listeners can dismiss it through mPermitDialog.
      mPermitDialog = it
    }.show()
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  /**
   * Reads url, id and retain (default true) from the race JSON, then collects every non-empty
   * videoUrls entry whose local copy is missing. Example: three urls with one already in the sound
   * folder makes downAll fetch two; with none missing, no array or an empty one, the race starts
   * at once. Parse errors are printed and nothing is launched.
   */
  private fun startRace(json: String) {
    try {
      val jsonObject = JSONObject(json)
      val jumpurl = if (jsonObject.has("url")) jsonObject.getString("url") else ""
      val raceid = if (jsonObject.has("id")) jsonObject.getString("id") else ""
      val retrain = if (jsonObject.has("retain")) jsonObject.getBoolean("retain") else true
      if (jsonObject.has("videoUrls")) {
        val ja = jsonObject.getJSONArray("videoUrls")
        Logger.e(TAG, "ja——>" + ja.length())
        if (ja != null && ja.length() > 0) {
          val mVideoList = arrayListOf<String>()
          (0 until ja.length()).forEach {
            val url = ja[it].toString()
            if (!TextUtils.isEmpty(url)) {
              if (!isDubbingFileExists(url)) {
                mVideoList.add(url)
              }
            }
          }
          if (mVideoList.size > 0) {
            downAll(mVideoList, jumpurl, raceid, retrain)
          } else {
            startRaceAct(jumpurl, raceid, retrain)
          }
        } else {
          startRaceAct(jumpurl, raceid, retrain)
        }
      } else {
        startRaceAct(jumpurl, raceid, retrain)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Maps the remote url to a file name with StringUtils.convertAudioUrlToFileName and checks for
   * it under SOUND_ADDRESS.
   */
  fun isDubbingFileExists(path: String): Boolean {
    Logger.d(TAG, "——isDubbingFileExists——>path=" + path)
    Logger.d(TAG, "——isDubbingFileExists——>实际本地保存地址=" + SOUND_ADDRESS + StringUtils.convertAudioUrlToFileName(path))
    return isFileExists(SOUND_ADDRESS + StringUtils.convertAudioUrlToFileName(path))
  }

  /**
   * Null or empty paths and any exception while checking all count as not existing.
   */
  fun isFileExists(absFileName: String?): Boolean {
    var flag = false
    if (absFileName != null && !absFileName.isEmpty()) {
      try {
        val file = File(absFileName)
        if (file.exists()) {
          flag = true
        }
      } catch (e: Exception) {
      }

    }
    return flag
  }

  /**
   * Opens RaceActivity unless the url is empty; openViewFinish is the inverse of the retain flag.
   */
  fun startRaceAct(jumpurl: String, raceid: String, retrain: Boolean) {
    if (TextUtils.isEmpty(jumpurl)) {
      return
    }
    val intent = Intent(mActivity, RaceActivity::class.java)
    intent.putExtra("url", jumpurl)
    intent.putExtra("id", raceid)
    intent.putExtra("openViewFinish", !retrain)
    intent.putExtra("newJsGobackKey", false)
    startActivity(intent)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      // After returning from the settings screen the race is retried only if both permissions are
      // now granted.
      PERMISSION_CODE -> if (AndPermission.hasPermissions(mContext, permissions)) {
        startRace(mCurrentJson)
      }
    }
  }

  /**
   * Returns the value as a string, or an empty string when the key is missing or the JSON cannot
   * be parsed.
   */
  fun getStringByKey(json: String, key: String): String {
    try {
      val jsonObject = JSONObject(json)
      if (jsonObject.has(key)) {
        return jsonObject.getString(key)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return ""
  }

  override fun initViews() {
    super.initViews()
    // Clearing first makes setCommonData rebuild the bridge data each time the views are set up,
    // since it only builds while the field is null.
    mJsCommonData = null
    setCommonData(mContext)
    initView()
  }

  private fun initView() {
    // Views come from the fragment's root view using the activity layout's ids; the title bar is
    // hidden.
    mWebView = mRootView.findViewById<EkwWebViewBase>(R.id.act_common_wv)
    mLoadingView = mRootView.findViewById<View>(R.id.common_wv_loading_view)
    mLoadIv = mRootView.findViewById<ImageView>(R.id.loading_iv)
    mAgainLoadingView = mRootView.findViewById<View>(R.id.common_wv_again_loading_view)
    mTitleBarView = mRootView.findViewById<View>(R.id.common_wv_title_bg)
    mTitleBarView.visibility = View.GONE
  }

  override fun setContentXML(): Int {
    return R.layout.act_common_web
  }

  override fun jsOpenView(json: String) {
    OpenView(json)
  }

  /**
   * Builds the data the JavaScript bridge shares with the page: uid and token from SPManager plus
   * a fixed set of request parameters. It does nothing while mJsCommonData is already set.
   */
  fun setCommonData(ctx: Context) {
    if (mJsCommonData == null) {
      // The local name shadows the field; it is assigned to the field at once, so both refer to
      // the same object.
      val mJsCommonData = EkwJsBridge.CommonData()
      this.mJsCommonData = mJsCommonData
      mJsCommonData.uid = SPManager.getInstance(ctx)!!.uid
      mJsCommonData.token = SPManager.getInstance(ctx)!!.token
      if (mJsCommonData.httpParams == null) {
        mJsCommonData.httpParams = HashMap()
      }
      mJsCommonData.httpParams.clear()
      mJsCommonData.httpParams.put("v", SPManager.getInstance(mContext)!!.v)
      mJsCommonData.httpParams.put("model", Build.MODEL)
      mJsCommonData.httpParams.put("product", "sdk")
      mJsCommonData.httpParams.put("client", "sdk")
      mJsCommonData.httpParams.put("os", "Android")
      mJsCommonData.httpParams.put("driverCode", "1.3")
    }
  }

  /**
   * Appends key=value pairs, choosing ? or & from the text built so far. With client=sdk: a.html
   * gives a.html?client=sdk, a.html? gives a.html?client=sdk, a.html?x=1 gives
   * a.html?x=1&client=sdk. A null or empty url returns an empty string, and the pairs are skipped
   * unless both arrays are non-empty and equally long.
   */
  fun addUrlParams(url: String?, keys: Array<String>, params: Array<String>): String {
    if (null == url || "" == url) {
      return ""
    }
    val sb = StringBuilder()
    sb.append(url)
    if (keys.size > 0 && keys.size == params.size) {
      for (index in keys.indices) {
        if (sb.toString().contains("?")) {
          if (sb.toString().endsWith("?")) {
            sb.append(keys[index]).append("=").append(params[index])
          } else {
            sb.append("&").append(keys[index]).append("=").append(params[index])
          }
        } else {
          sb.append("?").append(keys[index]).append("=").append(params[index])
        }
      }
    }
    return sb.toString()
  }

  companion object {
    @JvmStatic
    fun addUrlCommonDefaultParam(context: Context, url: String, keys: Array<String>, params: Array<String>): String {
      if ("" == url) {
        return ""
      }
      val sb = StringBuilder()
      sb.append(url)
      if (!url.contains("?")) {
        sb.append("?client=ekrace&os=Android&driverCode=")
            .append("1.3")
      } else {
        sb.append("&client=ekrace&os=Android&driverCode=").append("1.3")
      }
      sb.append("&v=" + SPManager.getInstance(context)!!.v)
      sb.append("&token=" + SPManager.getInstance(context)!!.token)
      sb.append("&uid=" + SPManager.getInstance(context)!!.uid)
      sb.append("&author_id=" + SPManager.getInstance(context)!!.uid)
      sb.append("&model=" + Build.MODEL)
      if (keys.isNotEmpty() && keys.size == params.size) {
        for (index in keys.indices) {
          sb.append("&").append(keys[index]).append("=").append(params[index])
        }
      }
      return sb.toString()
    }
  }
}
