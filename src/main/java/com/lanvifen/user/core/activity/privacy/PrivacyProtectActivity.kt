/*
 * Shows the privacy protection screen: a title bar with a back button and five rows, each opening
 * a fixed web page in UserDefaultWebAct. onCreate inflates the view binding and sets it as content
 * before it calls initView. That order is needed because initView reads the lateinit binding,
 * which would throw if accessed earlier. Other screens open this one through the companion start
 * method.
 */
package com.lanvifen.user.core.activity.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanvifen.user.core.R
import com.lanvifen.user.core.activity.base.UserBaseAct
import com.lanvifen.user.core.activity.web.UserDefaultWebAct
import app.user.privacy.PrivacyProtectBinding

/**
 *@Description:隐私保护
 *@Name:  PrivacyProtectActivity
 */
class PrivacyProtectActivity :UserBaseAct(){
    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen needs no arguments.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacyProtectActivity::class.java))
        }
    }
    lateinit var binding: PrivacyProtectBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PrivacyProtectBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initView()
    }
    fun initView(){
        binding.navigationBar.titleTvTitle.text = "隐私保护"
        binding.navigationBar.titleTvTitle.visibility = View.VISIBLE
        binding.navigationBar.rlTitle.setBackgroundColor(resources.getColor(R.color.white))
        binding.navigationBar.titleIvLeft.setImageResource(R.drawable.selector_common_btn_back)
        binding.navigationBar.titleIvLeft.visibility = View.VISIBLE
        binding.navigationBar.titleIvLeft.setOnClickListener { finish() }
        binding.rlUserSecret.setOnClickListener {
            // Every row passes the same empty strings and true flag and differs only in the page
            // address, so a new row needs only a copy of this call with its own address.
            UserDefaultWebAct.start(mContext, "", "https://m.learning.example/student/user/privacypolicy?back=1", "", true)
        }
        binding.rlUserSecretChild.setOnClickListener {
            UserDefaultWebAct.start(mContext, "", "https://m.learning.example/student/user/childrenprivacy?back=1", "", true)
        }
        binding.rlUserInfo.setOnClickListener {
            UserDefaultWebAct.start(mContext, "", "https://m.learning.example/student/user/privacysendemail?back=1", "", true)
        }
        binding.rlThirdShared.setOnClickListener {
            UserDefaultWebAct.start(mContext, "", "https://m.learning.example/studentuser/sdkmessage?back=1", "", true)
        }
        binding.rlInfoCollect.setOnClickListener {
            UserDefaultWebAct.start(mContext, "", "https://m.learning.example/studentuser/personalmessage?back=1", "", true)
        }
    }
}
