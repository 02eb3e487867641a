/*
 * Dialog that invites the user to upgrade to VIP. Its layout depends on screen orientation and its
 * message on the current VIP type. The upgrade button sends an analytics event, then either shows
 * the visitor login dialog or opens the VIP center, and closes in both cases. The detail link
 * sends its own event and opens a page described by a JSON payload. The InfoDialog show and
 * isShowing methods pass straight through to Dialog.
 */
package app.study.vip

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.analytics.speech.ZhugeEventTracker
import app.base.DialogHelper
import app.dialog.InfoDialog
import app.util2.TouchAnimator
import com.lanvifen.business.push.OpenViewManager
import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.data.vip.VipDataManager.VIPType.mCloudNonVIP
import com.lanvifen.data.vip.VipDataManager.VIPType.mCloudVIP
import com.lanvifen.study.core.R
import com.lanvifen.user.api.imp.UserApiImp

class VipDialog(context: Context, activity: Activity) : Dialog(context, R.style.study_VipDialog),
    InfoDialog {
    override fun setOnConfirm(listener: (View, InfoDialog) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun setTitle(title: String) {
        TODO("Not yet implemented")
    }

    override fun setContent(content: String) {
        TODO("Not yet implemented")
    }

    override fun setOnCancel(listener: (View, InfoDialog) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun isShowing2(): Boolean {
        return isShowing
    }

    override fun show2() {
        show()
    }

    init {
        // A layout is set only for landscape and portrait, and the view lookups below depend on
        // one of them.
        when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                setContentView(R.layout.study_land_dialog_vip_layout)
                // Landscape runs fullscreen, which hides the status bar behind the dialog.
                window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            Configuration.ORIENTATION_PORTRAIT -> setContentView(R.layout.study_oral_dialog_vip_layout)
        }
        val tvVipAction = findViewById<TextView>(R.id.tv_kaitongtequan)
        val tvVipContent = findViewById<TextView>(R.id.tv_vip_content)
        val ivCloseVIPDialog = findViewById<ImageView>(R.id.iv_vip_close)
        TouchAnimator.attachPressAnimation(ivCloseVIPDialog)
        TouchAnimator.attachPressAnimation(tvVipAction)


        // The dialog is centred, the content behind it is dimmed by 75%, and it uses its own enter
        // and exit animation style.
        window!!.run {
            attributes.gravity = Gravity.CENTER
            setDimAmount(0.75f)
            setWindowAnimations(R.style.Dialogstyle_3)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // The VIP live data must already hold a value, because the !! operator throws on null.
        // Every type except the two cloud types gets the homework hint.
        val res = when (VipDataManager.getInstance().liveData.value!!.type) {
            mCloudVIP -> R.string.common_cloud_vip_content
            mCloudNonVIP -> R.string.common_cloud_non_vip_content
            else -> R.string.study_hw_dohw_vip_hint
        }
        tvVipContent.setText(res)
        tvVipAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The module name is sent as the tracker's empty text, and the grade comes from
                // getGradeName, so it is blank when no user is loaded.
                ZhugeEventTracker.trackFilteredEvent(
                    "student_vipPopup_upgradeVip",
                    arrayOf("modlenameName", "deviceType", "gradeType"),
                    arrayOf(ZhugeEventTracker.emptyText, "app",
                        this@VipDialog.getGradeName()))

                if (activity != null && activity is Activity) {
                    // When the visitor login dialog is shown, this dialog closes without opening
                    // the VIP center.
                    if (DialogHelper.showVisitorLoginDialog(activity)) {
                        dismiss()
                        return
                    }
                } else {
                    dismiss()
                    return
                }
                if (context != null) {
                    // A logged-in user is sent to the VIP center, and then the dialog closes.
                    UserApiImp().toVipCenter()
                }

                dismiss()
            }


        })

        ivCloseVIPDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })

        val vipDetalTv = findViewById<TextView>(R.id.tv_look_vip_detail)
        vipDetalTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ZhugeEventTracker.trackFilteredEvent(
                    "student_vipPopup_vipDetail",
                    arrayOf("modlenameName", "deviceType", "gradeType"),
                    arrayOf(ZhugeEventTracker.emptyText, "app",
                        this@VipDialog.getGradeName()))

                // The payload gives the page address, an index of 0, an opaque light-grey
                // navigation bar (245, 245, 245), a title bar height of 42, and the Android
                // activity class to open.
                val json =
                    "{\"url\":\"https://mapi.app.example/student/Crm/getUserMeal?goto=1\",\"data\":{\"index\":0},\"naviBarColor\":{\"red\":245,\"green\":245,\"blue\":245,\"alpha\":255},\"titleBarHeight\":42,\"intentData\":{\"className_android\":\"com.ekwing.students.activity.usercenter.UserVipCenterAct\"}}"
                OpenViewManager.openView(context, json)
            }
        })
    }


    /**
     * Returns an empty string while the user info live data holds no value.
     */
    fun getGradeName(): String {
        val entity = UserInfoManager.getInstance().liveData.value
        return if (entity != null) entity.grade_name else ""
    }

    /**
     * The InfoDialog dismiss callback simply closes this Dialog.
     */
    override fun onDismiss() {
        dismiss()
    }

}
