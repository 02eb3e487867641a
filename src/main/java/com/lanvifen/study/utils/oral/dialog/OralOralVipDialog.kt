/*
 * Shows a centered, dimmed VIP upsell dialog whose layout follows the screen orientation and whose
 * body text follows the current VIP type in VipDataManager. All wiring happens in the init block:
 * three views are looked up, click effects are added, and listeners are attached. The confirm
 * button and the detail link record a tracking event before acting. Confirm opens the VIP center
 * through UserApiImp and closes, the close icon only dismisses, and the detail link passes a JSON
 * page description to OpenViewManager. As a VipPopupView it is opened through showView and closed
 * through onDismiss.
 */
package com.lanvifen.study.utils.oral.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics.speech.ZhugeEventTracker
import com.lanvifen.business.push.OpenViewManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.study.core.R
import com.lanvifen.user.api.imp.UserApiImp
import common.core.base.util.ActivityUtil
import lib.common.util.TextViewUtil
import common.core.vip.popup.view.VipPopupView

class OralOralVipDialog(var activity: Context) : Dialog(activity, R.style.study_VipDialog),
    VipPopupView {

    init {
        // Only landscape and portrait choose a layout, so both layouts must contain the ids cast
        // to non-null views below.
        val rotation = context.resources.configuration.orientation
        when (rotation) {
            Configuration.ORIENTATION_LANDSCAPE -> setContentView(R.layout.study_land_dialog_vip_layout)
            Configuration.ORIENTATION_PORTRAIT -> setContentView(R.layout.study_oral_dialog_vip_layout)
        }
        val mConfirmBtn = findViewById<View>(R.id.tv_kaitongtequan) as TextView
        val mTvVipContent = findViewById<View>(R.id.tv_vip_content) as TextView
        val mIvClose = findViewById<View>(R.id.iv_vip_close) as ImageView
        TextViewUtil.setClickEffect(mIvClose)
        TextViewUtil.setClickEffect(mConfirmBtn)
        window!!.attributes.gravity = Gravity.CENTER//控制显示位置
        window!!.setDimAmount(0.75f)//设置窗口透明度
        window!!.setWindowAnimations(R.style.Dialogstyle_3)//动画效果
        setCancelable(true)//后退按键有效
        setCanceledOnTouchOutside(true) // 设置屏幕点击
        // The default hint stays for every VIP type except the two cloud types. liveData must
        // already hold a value when the dialog is built, since the !! throws otherwise.
        var multiline = R.string.study_hw_dohw_vip_hint
        when (VipDataManager.getInstance().liveData.value!!.type) {
            VipDataManager.VIPType.mCloudVIP -> {
                multiline = R.string.common_cloud_vip_content
            }
            VipDataManager.VIPType.mCloudNonVIP -> {
                multiline = R.string.common_cloud_non_vip_content
            }
            else -> {}
        }
        mTvVipContent.setText(multiline)
        mConfirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ZhugeEventTracker.trackFilteredEvent(
                    "student_vipPopup_upgradeVip",
                    arrayOf("modlenameName", "deviceType"),
                    arrayOf(ZhugeEventTracker.emptyText, "app")
                )
                // A finishing Activity only gets dismissed and the VIP center is not opened. A
                // context that is not an Activity makes the safe cast yield null, and null == true
                // is false, so the else branch runs.
                if ((activity as? Activity)?.let { ActivityUtil.isActivityFinishing(it) } == true) dismiss()
                else {
                    context?.let {
                        val userApiImp = UserApiImp()
                        userApiImp.toVipCenter()
                    }
                    dismiss()
                }
            }
        })
        mIvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        val seeVipDetail = findViewById<View>(R.id.tv_look_vip_detail) as TextView
        seeVipDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ZhugeEventTracker.trackFilteredEvent(
                    "student_vipPopup_vipDetail",
                    arrayOf("modlenameName", "deviceType"),
                    arrayOf(ZhugeEventTracker.emptyText, "app")
                )
                // The JSON gives OpenViewManager the page url, a light grey bar colour (RGBA
                // 245/245/245/255), a title bar height of 42 and the Android class name. This
                // listener does not dismiss, so the dialog stays open behind the opened page.
                val json =
                    "{\"url\":\"https://api.service.example/student/Crm/getUserMeal?goto=1\",\"data\":{\"index\":0}," +
                            "\"naviBarColor\":{\"red\":245,\"green\":245,\"blue\":245,\"alpha\":255},\"titleBarHeight\":42," +
                            "\"intentData\":{\"className_android\":\"com.lanvifen.students.activity.usercenter.UserVipCenterAct\"}}"
                OpenViewManager.openView(context, json)
            }
        })
    }

    override fun setOnConfirmClick(listener: (View, VipPopupView) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun setTitle(text: String) {
        TODO("Not yet implemented")
    }

    override fun setContent(text: String) {
        TODO("Not yet implemented")
    }

    override fun setOnCloseClick(listener: (View, VipPopupView) -> Unit) {
        TODO("Not yet implemented")
    }

    /**
     * Dismisses only when the context is an Activity that is still running and the dialog is
     * showing; with any other context nothing happens.
     */
    override fun onDismiss() {
        if (activity is Activity && !(activity as Activity).isFinishing && isShowing) {
            dismiss()
        }
    }

    override fun showView() {
        show()
    }
}
