/*
 * Shows the user profile held by UserInfoManager in read-only form. onCreate inflates the view
 * binding and then runs initView, which sets up the title bar and subscribes to the user info
 * LiveData. Each emission refills the avatar and text fields and is also kept in a local variable.
 * The level, flag and environment rows read that variable to build their pop-up dialogs, so until
 * the first emission arrives, tapping those rows does nothing.
 */
package com.lanvifen.user.core.activity.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import app.user.privacy.UserInfoBinding
import com.lanvifen.data.user.UserInfoEntity
import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.dialog.OrdinaryDialogOne
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.user.core.R
import com.lanvifen.user.core.activity.base.UserBaseAct

class PrivacyUserInfoActivity : UserBaseAct() {
    companion object {}
    /**
     * Assigned in onCreate before initView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: UserInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserInfoBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initView()
    }

    fun initView() {
        binding.navigationBar.titleTvTitle.apply {
            text = "个人信息"
            visibility = View.VISIBLE
        }
        binding.navigationBar.rlTitle.setBackgroundColor(resources.getColor(R.color.white))
        binding.navigationBar.titleIvLeft.apply {
            setImageResource(R.drawable.selector_common_btn_back)
            visibility = View.VISIBLE
            setOnClickListener {
                finish()
            }
        }
        // Captured by the observer and all three click listeners; it stays null until the LiveData
        // emits, so the dialogs are skipped before any data loads.
        var info: UserInfoEntity? = null
        // The observer is bound to this activity's lifecycle, so updates arrive only while it is
        // active and stop when it is destroyed; each later emission overwrites the fields and
        // info.
        UserInfoManager.getInstance().liveData.observe(this, Observer {
            info = it
            ImageLoaderManager.getInstance().loadCircleImage(
                    binding.ivHeader,
                    it.avatar,
                    R.drawable.common_head_default
            )
            binding.tvName.text = it.nicename
            binding.tvUserName.text = it.username
            binding.tvSchool.text = it.school
            binding.tvClass.text = it.classes
            binding.tvSex.text = it.sex
            // A null or blank phone, email or parent phone shows 暂无 instead of an empty field.
            binding.tvPhone.text = if (it.userPhone.isNullOrBlank()) {
                "暂无"
            } else { it.userPhone }
            binding.tvEmail.text = if (it.userEmail.isNullOrBlank()) {
                "暂无"
            } else {
                it.userEmail
            }
            binding.tvParentPhone.text = if (it.parentPhone.isNullOrBlank()) {
                "暂无"
            } else {
                it.parentPhone
            }
        })
        binding.rlLevel.setOnClickListener {
            info?.let {
                val dialog = OrdinaryDialogOne(this)
                dialog.setTitle("等级")
                dialog.setRightBtnName("知道了")
                dialog.setMode(1)
                // Built from the latest emission, e.g. level 3 and experience 120 give the two
                // lines 等级：Lv3 and 经验：120.
                dialog.setDatas("等级：Lv${it.level}\n经验：${it.get_experience}")
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                // The button only dismisses; the cancelable and outside-touch settings also let a
                // back press or a tap outside close it.
                dialog.setClickListener {
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
        binding.rlFlag.setOnClickListener {
            info?.let {
                val dialog = OrdinaryDialogOne(this)
                dialog.setTitle("彩旗")
                dialog.setRightBtnName("知道了")
                dialog.setMode(1)
                // A null or blank flag count displays 0, so the dialog never shows an empty value;
                // the monthly line comes first, then the term line.
                dialog.setDatas(
                        "本月彩旗：${if (it.month_flag.isNullOrBlank()) {
                            "0"
                        } else { it.month_flag }}\n本学期彩旗：${if (it.term_flag.isNullOrBlank()) {
                            "0"
                        } else {
                            it.term_flag
                        }}"
                )
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setClickListener {
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
        binding.rlEnvironment.setOnClickListener {
            info?.let {
                val dialog = OrdinaryDialogOne(this)
                dialog.setTitle("环保值")
                dialog.setRightBtnName("知道了")
                dialog.setMode(1)
                // Uses the same fallback to 0 for the term and cumulative environment values.
                dialog.setDatas(
                        "本学期环保值：${if (it.environment_term.isNullOrBlank()) {
                            "0"
                        } else {
                            it.environment_term
                        }}\n累计环保值：${if (it.environment_all.isNullOrBlank()) {
                            "0"
                        } else {
                            it.environment_all
                        }}"
                )
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setClickListener {
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }
}
