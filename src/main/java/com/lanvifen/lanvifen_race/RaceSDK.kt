/*
 * Entry point the host app calls to start the race pages, kept as a lazily created singleton.
 * goToRace trades the host's uid and token for an SDK account by a POST request, stores the
 * account in SPManager and a binary file, loads the sound engine config, builds the recorder
 * wrapper and opens CommonWebActSDK. gotoRaceWithFragment skips the request, stores the given
 * credentials and, after the config loads, hands a configured CommonWebFragmentSDK to the caller.
 * Failures show a toast or log and call the exit listener, which is also kept in DataManager for
 * the goback event.
 */
package com.lanvifen.lanvifen_race

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.lanvifen.lanvifen_race.base.Address
import com.lanvifen.lanvifen_race.entity.AccountEntity
import com.lanvifen.lanvifen_race.entity.ConfigDataManager
import com.lanvifen.lanvifen_race.entity.SDKRecorderWrapper
import com.lanvifen.lanvifen_race.entity.SoundEngineCfgEntity
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest
import com.lanvifen.lanvifen_race.utils.BinaryFile
import com.lanvifen.lanvifen_race.utils.DataUtils
import com.lanvifen.lanvifen_race.utils.JsonBuilder
import com.lanvifen.lanvifen_race.utils.Logger
import com.lanvifen.lanvifen_race.utils.SPManager
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser
import org.json.JSONException

class RaceSDK private constructor() {

    /**
     * Replaced on every entry call and exposed through getConfigManager.
     */
    private var mConfigManager: ConfigDataManager? = null
    /**
     * Stays null until the config callback runs, so getWrapper returns null before that.
     */
    private var mRecordWrapperSDK: SDKRecorderWrapper? = null

    fun getConfigManager(): ConfigDataManager? {
        return mConfigManager
    }

    fun getWrapper(): SDKRecorderWrapper? {
        return mRecordWrapperSDK
    }



    companion object {
        @Synchronized
        @JvmStatic
        public fun init(): RaceSDK {
            // The instance getter creates the object on first access, so the non-null assertion
            // holds.
            return instance!!
        }
        @JvmStatic
        val TAG = "raceSDK"

        // 懒加载单例
        @JvmStatic
        private var instance: RaceSDK? = null
            get() : RaceSDK? {
                if (field == null) {
                    field = RaceSDK()
                }
                return field
            }
            set(value) {
                field = value
            }
    }

    /**
     * Same as the four-argument form with no exit listener.
     */
    fun goToRace(context: Application, uid: String, token: String) {
        goToRace(context, uid, token, null)
    }

    fun goToRace(context: Application, uid: String, token: String, listener : ReturnListener?){
        var url = "https://www.race-platform.example/pc/user/getTokenByEk"
        Address.setAddress(context)
        val net = com.lanvifen.lanvifen_race.okhttp.NetWorkRequest(context)
        // Host credentials plus fixed client parameters, added to the url by DataUtils.addParams
        // and sent with the POST.
        val keys = arrayOf("ek_uid", "ek_token", "driverCode", "os", "client", "product")
        val values = arrayOf(uid, token, "1.3", "android", "sdk", "sdk")
        val fullUrl = DataUtils.addParams(context, url, keys, values)
        // 101 is passed as the request code; the callbacks here ignore their where argument.
        net.reqPostParams(
            "https://www.race-platform.example/pc/user/getTokenByEk",
            fullUrl,
            101,
            object : NetWorkRequest.NetWorkCallBack {
                override fun onFailure(reqUrl: String?, result: String?, where: Int) {
                    Toast.makeText(context, "网络链接失败，请刷新网络～", Toast.LENGTH_SHORT).show()
                    listener?.onReturn()
                }

                override fun onStart(where: Int) {
                }

                // A null body counts as a failed start. Otherwise EkwCommonJsonParser extracts the
                // payload, throwing StatusOneException with a reason to show, or JSONException for
                // bad data; both end with a toast and the exit listener.
                override fun onSuccess(reqUrl: String?, result: String?, where: Int) {
                    if (result == null) {
                        Toast.makeText(context, "SDK 初始化失败", Toast.LENGTH_SHORT).show()
                        listener?.onReturn()
                        return
                    }
                    try {
                        EkwCommonJsonParser.parse(result).run {
                            val entity = JsonBuilder.toObject(this, AccountEntity::class.java)
                            val spLogin: SPManager = SPManager.getInstance(context)
                            // The host uid is kept separately as the EK uid, while uid, token and
                            // code come from the returned account; the fragment's addParam reads
                            // these back.
                            spLogin.putEKUid(uid)
                            spLogin.putV(entity.v)
                            spLogin.putUid(entity.uid)
                            spLogin.putToken(entity.token)
                            spLogin.putCode(entity.code)
                            // This saved account file is deleted again by the goback event on the
                            // last page.
                            BinaryFile.saveObject(context, entity)
                            mConfigManager = ConfigDataManager(context, object : ConfigDataManager.ConfigCallback {
                                override fun onConfigSuccess(configEntity: SoundEngineCfgEntity){
                                    mRecordWrapperSDK = SDKRecorderWrapper(
                                        context,
                                        configEntity,
                                        entity.uid,
                                        SDKRecorderWrapper.adjust
                                    )
                                    if (mRecordWrapperSDK != null) {
                                        // The entry link gets the common parameters plus
                                        // token_time from the account.
                                        var link = CommonWebFragmentSDK.addUrlCommonDefaultParam(
                                            context, entity.link, arrayOf("token_time"), arrayOf(entity.token_time))
                                        val intent = Intent(
                                            context.applicationContext,
                                            CommonWebActSDK::class.java
                                        )
                                        // NEW_TASK is required because the start comes from an
                                        // application context, not an activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.putExtra("newJsType",true)
                                        intent.putExtra("url", link)
                                        intent.putExtra("newJsGobackKey",false)
                                        context.startActivity(intent)
                                    }else{
                                        Logger.e(TAG,"初始化失败!")
                                        listener?.onReturn()
                                    }
                                }
                            })
                        }
                    } catch (e: EkwCommonJsonParser.StatusOneException) {
                        val reason = e.reason
                        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show()
                        listener?.onReturn()
                    } catch (e: JSONException) {
                        Toast.makeText(context, "网络链接失败，请刷新网络～", Toast.LENGTH_SHORT).show()
                        listener?.onReturn()
                    }
                }

                override fun onReqFinish(where: Int) {
                }
            })
        // Registered so the goback event on the last page can report the exit; a null listener
        // leaves any earlier one in place.
        if (listener != null) {
            DataManager.returnListener = listener
        }
    }

    /**
     * Variant for embedding, with no token request. The given credentials are stored with an empty
     * code, and once the config loads a fragment is created with the same arguments the activity
     * would get and passed to resultCb; the caller must attach it.
     */
    fun gotoRaceWithFragment(act:Activity, context: Application, url: String, uid: String, token: String, v: String,
                             listener: ReturnListener?= null, resultCb : (CommonWebFragmentSDK) -> Unit) {
        if (listener != null) {
            DataManager.returnListener = listener
        }
        val link = url
        Address.setAddress(context)
        val spLogin: SPManager = SPManager.getInstance(context)
        spLogin.putEKUid(uid)
        spLogin.putV(v)
        spLogin.putUid(uid)
        spLogin.putToken(token)
        spLogin.putCode("")
        BinaryFile.saveObject(context, AccountEntity(uid, token, "", v,link,""))
        mConfigManager = ConfigDataManager(context, object : ConfigDataManager.ConfigCallback {
            override fun onConfigSuccess(configEntity: SoundEngineCfgEntity){
                mRecordWrapperSDK = SDKRecorderWrapper(
                    context,
                    configEntity,
                    uid,
                    SDKRecorderWrapper.adjust
                )
                if (mRecordWrapperSDK != null) {
                    // No extra pairs, so only the common parameters are added to the caller's url.
                    var newLink = CommonWebFragmentSDK.addUrlCommonDefaultParam(
                        context, link, arrayOf(), arrayOf())
                    val fragment = CommonWebFragmentSDK()
                    var bundle = Bundle()
                    bundle.putBoolean("newJsType", true)
                    bundle.putString("url", newLink)
                    bundle.putBoolean("newJsGobackKey", false)
                    fragment.arguments = bundle
                    resultCb.invoke(fragment)
                }else{
                    Logger.e(TAG,"初始化失败!")
                    listener?.onReturn()
                }
            }
        })
    }



}
