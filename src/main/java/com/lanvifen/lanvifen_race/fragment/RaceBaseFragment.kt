/*
 * Runs the shared exam logic for race fragments: a per-second answer countdown, an exit
 * confirmation dialog and a microphone-permission intro dialog. The host Activity must implement
 * RaceLocalListener, and results flow back to it through mListener. initAnswerTimer starts a
 * daemon Timer whose task reports the remaining seconds, and cancelTimer tears it down. Lifecycle
 * callbacks call cancelTimer when the fragment is being removed or destroyed.
 */
package com.lanvifen.lanvifen_race.fragment

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Button
import androidx.core.content.ContextCompat
import com.lanvifen.lanvifen_race.base.BaseLanvifenWebViewNewActSDK
import com.lanvifen.lanvifen_race.customview.SDKCommonDialog
import com.lanvifen.lanvifen_race.customview.SDKCustomDialog
import com.lanvifen.lanvifen_race.utils.Logger
import com.lanvifen.lanvifen_race.utils.SwitchRaceDialog
import java.util.Timer
import java.util.TimerTask

abstract class RaceBaseFragment : BaseFragment() {

    /**
     * Callbacks that the hosting Activity implements so the fragment can send events and ask to
     * exit.
     */
    interface RaceLocalListener {
        fun onRemoveFragment()
        fun onSendMsg(event: String)
        fun onSendMsg(event: String, msg: String)

        fun exit()
    }

    internal var mTimer: Timer? = null
    /**
     * Seconds counted so far; cancelTimer does not reset it, so a restarted countdown continues
     * from the elapsed total.
     */
    private var mLastTime: Long = 0
    private var mExitDialogSDK: SDKCommonDialog? = null
    private var mTask: TimerTask? = null

    private var mPermitIntroDialog: SDKCustomDialog? = null

    var mListener: RaceLocalListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the Activity does not implement RaceLocalListener;
        // non-Activity contexts leave mListener null.
        if (context is Activity) {
            mListener = context as RaceLocalListener
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    /**
     * isSave only picks the message text; confirming dismisses the dialog, sends "UPDATE_DO_TIME"
     * before exit(), and cancelling just dismisses it. Any exception while building or showing the
     * dialog is printed and otherwise ignored.
     */
    open fun backMethodExam(isSave: Boolean) {
        try {
            val title = "提醒"
            var content = ""
            if (!isSave) {
                content = "退出后，将不保存答题记录，是否退出？"
            } else {
                content = "退出后，将保存已完成题型的答题记录，确认退出吗？"
            }
            val left: String? = "确定"
            val right: String? = "取消"
            mExitDialogSDK = SDKCommonDialog(mActivity, title, content, left,
                right, object : SDKCommonDialog.DialogClickListener {
                    override fun onDialogClick() {
                        if (mExitDialogSDK != null) {
                            mExitDialogSDK!!.dismiss()
                        }
                        mListener?.onSendMsg("UPDATE_DO_TIME")
                        mListener?.exit()
                    }
                }, object : SDKCommonDialog.DialogClickListener {
                    override fun onDialogClick() {
                        if (mExitDialogSDK != null) {
                            mExitDialogSDK!!.dismiss()
                        }
                    }
                })
            if (mExitDialogSDK != null) {
                mExitDialogSDK!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Dropping mTask lets the next initAnswerTimer build a fresh task, because java.util.Timer
     * rejects a task that was already scheduled.
     */
    fun cancelTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        if (mTask != null) {
            mTask = null
        }
    }

    /**
     * 设置答题闹钟
     */
    fun initAnswerTimer(timestamp: Long, callbacks: (Long) -> Unit) {
        if (mTask == null) {
            mTask = object : TimerTask() {
                override fun run() {
                    mLastTime++
                    //剩余秒数
                    var countDown = timestamp - mLastTime
                    callbacks.invoke(countDown)
                    if (countDown < 0) {
                        // Dialogs must be built on the UI thread, so the timeout dialog is posted
                        // there from the timer thread.
                        mActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                var hintDialog: SwitchRaceDialog? = null
                                hintDialog = SwitchRaceDialog(mActivity, "答题时间已过", "知道了", object : SwitchRaceDialog.SwitchOnclicker {
                                    override fun onClick() {
                                        hintDialog?.dismiss()
                                        mActivity.finish()
                                    }
                                })
                                hintDialog?.setCanceledOnTouchOutside(false)
                                hintDialog?.setCancelable(false)
                                // This skips showing the dialog on a finishing Activity, where
                                // show() could fail.
                                if (!mActivity.isFinishing)
                                    hintDialog?.show()
                            }
                        })
                        if (mTimer != null) {
                            mTimer!!.cancel()
                            mTimer = null
                        }
                    }
                }
            }
        }
        if (mTimer == null) {
            // A daemon timer thread does not keep the process alive.
            mTimer = Timer(true)
        }
        mTimer?.schedule(mTask, 0, 1000)
    }

    /**
     * If RECORD_AUDIO is already granted it calls hasPer() directly; otherwise it shows the intro
     * dialog. The permission request itself is left to the listener's agree().
     */
    fun checkPermissions(
        permissionIntroListener: BaseLanvifenWebViewNewActSDK.PermissionIntroListener,
        context: Context
    ) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            permissionIntroListener.hasPer()
        } else {
            showPermissionIntroDialog(permissionIntroListener, context)
        }
    }


    private fun showPermissionIntroDialog(
        permissionIntroListener: BaseLanvifenWebViewNewActSDK.PermissionIntroListener,
        context: Context
    ) {
        // The dialog cannot be dismissed by back or outside touches, so the user must pick refuse
        // or agree.
        mPermitIntroDialog = SDKCustomDialog(context)
        mPermitIntroDialog!!.model = 2
        mPermitIntroDialog!!.setMessage("您需要开启录音权限，保障题目作答流程正常")
        mPermitIntroDialog!!.ekCancelable = false
        mPermitIntroDialog!!.setEkCanceledOnTouchOutside(false)
        mPermitIntroDialog!!.setLeftBtnListener(
            "拒绝",
            object : SDKCustomDialog.DialogListener {
                override fun doClickButton(button: Button, dialog: SDKCustomDialog) {
                    mPermitIntroDialog!!.dismiss()
                    permissionIntroListener.refuse()
                }
            })
        mPermitIntroDialog!!.setRightBtnListener("同意", object : SDKCustomDialog.DialogListener {
            override fun doClickButton(
                button: Button,
                dialog: SDKCustomDialog
            ) {
                permissionIntroListener.agree()
                mPermitIntroDialog!!.dismiss()
            }
        })
        mPermitIntroDialog!!.show()
    }

    override fun onStop() {
        super.onStop()
        Logger.e("TTTAG","isRemoving=${isRemoving}")
        // The timer is stopped early only when the fragment is being removed. A merely stopped
        // fragment keeps counting until onDestroy.
        if (isRemoving) {
            cancelTimer()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
