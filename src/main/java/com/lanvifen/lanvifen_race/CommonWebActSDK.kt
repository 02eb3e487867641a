/*
 * Hosts the SDK's web page in an activity: it binds the shared web view layout, reads the
 * needRefresh extra, registers itself with ActManager and sets the global record and sound
 * folders. When refresh is on, every return to the activity after its first start reloads the
 * page.
 */
package com.lanvifen.lanvifen_race

import android.os.Bundle
import android.view.View
import com.lanvifen.lanvifen_race.base.ActManager
import com.lanvifen.lanvifen_race.base.BaseLanvifenWebViewNewActSDK
import com.lanvifen.lanvifen_race.base.RECORD_ADDRESS
import com.lanvifen.lanvifen_race.base.SOUND_ADDRESS

class CommonWebActSDK : BaseLanvifenWebViewNewActSDK() {
    //是否需要刷新
    private var mIsRefresh = true
    /**
     * Stays true until the first onResume with refresh on; onStart uses it to tell the first start
     * from a return.
     */
    private var isFirst = true

    override fun preCreate() {
        super.preCreate()
        initExrtras()
    }

    private fun initExrtras() {
        intent?.run {
            mIsRefresh = getBooleanExtra("needRefresh", true)
        }
    }

    override fun initViews() {
        super.initViews()
        initView()
    }

    private fun initView() {
        mWebView = findViewById(R.id.act_common_wv)
        mLoadingView = findViewById(R.id.common_wv_loading_view)
        mLoadIv = findViewById(R.id.loading_iv)
        mAgainLoadingView = findViewById(R.id.common_wv_again_loading_view)
        mTitleBarView = findViewById(R.id.common_wv_title_bg)
        mTitleBarView.visibility = View.GONE
    }

    override fun setContentXML() {
        setContentView(R.layout.act_common_web)
    }

    override fun onStart() {
        super.onStart()
        if (!isFirst) {
            mHasOpenNewActivity = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (mIsRefresh) {
            // Example: at launch onStart sets nothing and onResume clears isFirst; after another
            // page opens and closes, onStart sets the flag and this reload runs once.
            if (mHasOpenNewActivity && !isFirst) {
                mWebView.reload()
                mHasOpenNewActivity = false
            }
            if (isFirst) {
                isFirst = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActManager.get().addActivity(this)
        super.onCreate(savedInstanceState)
        RECORD_ADDRESS = getExternalFilesDir(null).toString() + "/race/record/"
        SOUND_ADDRESS = getExternalFilesDir(null).toString() + "/race/sound/"
    }

}
