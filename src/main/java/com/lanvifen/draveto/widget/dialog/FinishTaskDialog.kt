/*
 * Shows a full-width, non-cancelable dialog when one book-reading work type is finished, with a
 * four-step progress bar and a message for that type. Callers set the callback and practice
 * visibility, call updateWorkStatus to record the current type, then call show. show reads that
 * type, so updateWorkStatus must come first. When the finished step is the last one (PRACTICE, or
 * RECORD with practice hidden), show starts a three-second countdown on the continue button whose
 * end reports onFinished and closes the dialog; otherwise the button reports onContinue. Each show
 * also plays a completion sound chosen by the same type and practice flag.
 */
package com.lanvifen.draveto.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.work.lib.ui.bookreading.BookReadingViewModel
import work.launcher.WorkLauncher
import app.media.AudioPlayer
import lib.common.util.TextViewUtil
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.plugin.player.PlayType
import java.util.HashMap

/**
 * App 内 Dialog 形式的作答完成提示弹窗。
 * <p>
 * 根据传入的作答状态图 {@code BookWorkInfo} 更新对应的进度条;
 * 另外根据不能的作答类型更改对应的提示信息;
 */
class FinishTaskDialog(private var context: Context) : Dialog(context, R.style.CommonDialog) {
    /**
     * When this is null, the continue button only dismisses the dialog and the countdown's end
     * does nothing.
     */
    private var continueCallBack: ContinueCallback? = null
    lateinit var mCurrentWorkType: BookWorkType
    private var showPractice: Boolean = true
    /**
     * Holds the label to show on the next tick; show resets it to 3 before the timer can run.
     */
    private var countdownSeconds: Int = 3
    /**
     * Runs 3000 ms with a 1000 ms interval, so the button label steps through the countdown texts
     * before onFinish fires. It is only started from show and only cancelled from the continue
     * button.
     */
    private var countDownTimer: CountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            updateCountdownText()
        }

        override fun onFinish() {
            if (continueCallBack != null) {
                // Sets the final label before reporting completion and dismissing, so the button
                // never keeps showing a stale countdown value.
                findViewById<TextView>(R.id.finish_continue).text = context?.resources?.getString(R.string.bookreading_finish_progress_submit0)
                continueCallBack?.onFinished()
                this@FinishTaskDialog.dismiss()
            }
        }
    }

    /**
     * onContinue means more steps remain after the current one; onFinished means the last step is
     * done, whether it was reached by a click or by the countdown ending.
     */
    interface ContinueCallback {
        /**
         * 作答返回结果后调用
         */
        fun onContinue()

        /**
         * 全部作答完成后调用
         */
        fun onFinished()
    }

    fun setContinueCallBack(continueCallBack: ContinueCallback) {
        this.continueCallBack = continueCallBack
    }


    /**
     * Uses the shared player from WorkLauncher rather than one per dialog.
     */
    var audioPlayer: AudioPlayer = WorkLauncher.audioPlayer

    var playerCallback: AudioPlayer.PlaybackCallback = ProgressListener()
    /**
     * Its overrides are empty, so playback errors, progress and completion are all ignored here.
     */
    class ProgressListener : AudioPlayer.PlaybackCallback {
        override fun onError(errorMsg: String) {
        }

        override fun onProgress(progress: Float) {
        }

        override fun onFinish() {
        }
    }

    // 成功点击事件
    var continueClickListener: View.OnClickListener = View.OnClickListener {
        // The dialog is dismissed before the callback is called, so the callback runs with the
        // dialog already closing.
        if (it.id == R.id.finish_continue) {
            dismiss() //先取消本弹窗
            if (continueCallBack != null) {
                // && binds tighter than ||, so this reads PRACTICE or (RECORD and practice
                // hidden). These are the same last-step cases in which show starts the countdown.
                if (mCurrentWorkType == BookWorkType.PRACTICE || mCurrentWorkType == BookWorkType.RECORD && !showPractice) {
                    // Cancelling here stops onFinish from calling onFinished a second time after
                    // the click already did.
                    countDownTimer.cancel()
                    continueCallBack?.onFinished()
                } else {
                    continueCallBack?.onContinue()
                }
            }
        }
    }


    /**
     * Kotlin runs property initializers and this block in source order, so continueClickListener
     * and the timer above already exist here. Moving them below this block would hand an unset
     * listener to the button.
     */
    init {
        // setContentView must run before the helpers below, because they look up views that only
        // exist after the layout is attached.
        val controlView = LayoutInflater.from(context).inflate(R.layout.dialog_finish_task, null)
        setContentView(controlView)
        initTextFont()
        initContinueButton()
        initWindow()
    }

    /**
     * 更新完成情况
     *
     * @param bookWorkData    各作答类型的完成情况
     * @param currentWorkType 工作类型
     */
    fun updateWorkStatus(bookWorkData: HashMap<BookWorkType, BookWorkInfo>, currentWorkType: BookWorkType) {
        Log.e("bookreading", "changeStatus  = " + bookWorkData.toString())
        // show, the click listener and playFinishSound all read this lateinit field, so calling
        // them before this method throws.
        mCurrentWorkType = currentWorkType
        // 根据status更新进度条显示
        for (key in bookWorkData.keys) {
            // Only FINISH entries change anything; other entries leave the views as the layout or
            // an earlier call left them. Any view written in one call gets the same value from
            // every key that writes it, so HashMap iteration order does not change the result.
            when (key) {
                // WORD is step 1: when current it only changes the message, because step 1 needs
                // no earlier steps marked.
                BookWorkType.WORD ->
                    // 单词听读
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        if (key == currentWorkType) { //只显示当前作业类型的数据
                            findViewById<TextView>(R.id.finish_information).text = context?.resources?.getString(R.string.bookreading_finish_word)
                        }
                    }
                // READ is step 2. When current, step 1 is drawn done and step 2 highlighted. When
                // READ is finished but not current, only step 2 is drawn done.
                BookWorkType.READ ->
                    // 故事跟读
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        if (key == currentWorkType) { //只显示当前作业类型的数据
                            findViewById<TextView>(R.id.finish_information).text = context?.resources?.getString(R.string.bookreading_finish_story)
                            //               第一个进度条
                            findViewById<ImageView>(R.id.finish_progress_1).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text1).setTextColor(context?.resources?.getColor(R.color.color_8697A1)!!)
                            // The blue colour and the _current background mark the step just
                            // completed. Grey and the plain background mark an earlier finished
                            // step.
                            findViewById<TextView>(R.id.finish_progress_text2).setTextColor(context?.resources?.getColor(R.color.color_63A7FF)!!)
                            findViewById<ImageView>(R.id.finish_progress_2).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress_current)
                        } else {
                            //                    第2个进度条
                            findViewById<ImageView>(R.id.finish_progress_2).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text2).setTextColor(context?.resources?.getColor(R.color.color_8697A1)!!)
                        }
                    }
                // RECORD is step 3: when current, steps 1 and 2 are drawn done and step 3 is
                // highlighted.
                BookWorkType.RECORD ->
                    //    录音
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        if (key == currentWorkType) { //只显示当前作业类型的数据
                            // 02. 修改显示信息
                            findViewById<TextView>(R.id.finish_information).text = context?.resources?.getString(R.string.bookreading_finish_read)
                            //               第一个进度条
                            findViewById<ImageView>(R.id.finish_progress_1).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            //                    第2个进度条
                            findViewById<ImageView>(R.id.finish_progress_2).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text1).setTextColor(context?.resources?.getColor(R.color.color_8697A1)!!)
                            //          当前做的进度条
                            findViewById<ImageView>(R.id.finish_progress_3).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress_current)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text3).setTextColor(context?.resources?.getColor(R.color.color_63A7FF)!!)
                            // 切换按钮文字
                            if (!showPractice) {
                                // With practice hidden, RECORD is the last step, so the button
                                // starts on the first countdown text; show will then start the
                                // timer.
                                findViewById<TextView>(R.id.finish_continue).text = context?.resources?.getString(R.string.bookreading_finish_progress_submit3)
                            }
                        } else {
                            //                    第3个进度条
                            findViewById<ImageView>(R.id.finish_progress_3).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text3).setTextColor(context?.resources?.getColor(R.color.color_8697A1)!!)
                        }
                    }
                // PRACTICE is step 4 and always the last. When current, steps 1–3 are drawn done,
                // step 4 is highlighted and the button shows the first countdown text.
                BookWorkType.PRACTICE ->
                    //    练习题
                    if (bookWorkData[key]?.status == BookWorkStatus.FINISH) {
                        if (key == currentWorkType) { //只显示当前作业类型的数据
                            // 02. 修改显示信息
                            findViewById<TextView>(R.id.finish_information).text = context?.resources?.getString(R.string.bookreading_finish_practice)
                            //               第一个进度条
                            findViewById<ImageView>(R.id.finish_progress_1).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            //                   第2个进度条
                            findViewById<ImageView>(R.id.finish_progress_2).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            //                    第3个进度条
                            findViewById<ImageView>(R.id.finish_progress_3).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text1).setTextColor(context?.resources?.getColor(R.color.color_8697A1)!!)
                            //          当前做的进度条
                            findViewById<ImageView>(R.id.finish_progress_4).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress_current)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text4).setTextColor(context?.resources?.getColor(R.color.color_63A7FF)!!)
                            // 切换按钮文字
                            findViewById<TextView>(R.id.finish_continue).text = context?.resources?.getString(R.string.bookreading_finish_progress_submit3)
                        } else {
                            //                    第4个进度条
                            findViewById<ImageView>(R.id.finish_progress_4).background = context?.resources?.getDrawable(R.drawable.bg_finish_progress)
                            // 标题颜色
                            findViewById<TextView>(R.id.finish_progress_text4).setTextColor(context?.resources?.getColor(R.color.color_8697A1)!!)
                        }
                    }
                else -> {
                }
            }
        }
    }

    /**
     * 倒计时动态显示更新.
     * <p>
     * 3秒-> 2秒-> 1秒
     */
    fun updateCountdownText() {
        // Example: after show sets 3, the first tick shows submit3 and leaves 2, the next shows
        // submit2, and so on. Values below 1 match no branch, so the label is left as it was.
        when (countdownSeconds) {
            1 -> findViewById<TextView>(R.id.finish_continue).text = context?.resources?.getString(R.string.bookreading_finish_progress_submit1)
            2 -> findViewById<TextView>(R.id.finish_continue).text = context?.resources?.getString(R.string.bookreading_finish_progress_submit2)
            3 -> findViewById<TextView>(R.id.finish_continue).text = context?.resources?.getString(R.string.bookreading_finish_progress_submit3)
        }
        countdownSeconds--
    }

    /**
     * With both flags false, neither a back press nor a touch outside closes the dialog, so it
     * closes only through the continue button or the countdown.
     */
    fun initWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        // Sets the dialog to the full screen width in pixels, centred. The attributes are written
        // back below, because editing the copy alone does not update the window.
        layoutParams.width = context?.resources?.displayMetrics?.widthPixels!!

        window!!.setDimAmount(0.7f)
        window!!.attributes = layoutParams
        window!!.setWindowAnimations(R.style.AnimBottom)
    }

    /**
     * The listener decides between onContinue and onFinished from mCurrentWorkType, so clicks
     * before updateWorkStatus would fail.
     */
    fun initContinueButton() {
        findViewById<TextView>(R.id.finish_continue).setOnClickListener(continueClickListener)
    }

    /**
     * 修改文字字体
     */
    fun initTextFont() {
        TextViewUtil.applyFont(findViewById<TextView>(R.id.finish_continue))
    }

    /**
     * 播放完成提示音
     */
    fun playFinishSound() {
        // Each type plays its own clip, except that the last step plays the shared finish-all
        // clip.
        when (mCurrentWorkType) {
            BookWorkType.WORD -> audioPlayer.playResource(R.raw.bookreading_finish_word, PlayType.OTHER, playerCallback)
            BookWorkType.READ -> audioPlayer.playResource(R.raw.bookreading_finish_reading, PlayType.OTHER, playerCallback)
            // With practice hidden, RECORD ends the sequence, so it gets the same clip as
            // PRACTICE.
            BookWorkType.RECORD -> // 播放声音
                if (!showPractice) {
                    audioPlayer.playResource(R.raw.bookreading_finish_all, PlayType.OTHER, playerCallback)
                } else {
                    audioPlayer.playResource(R.raw.bookreading_finish_read, PlayType.OTHER, playerCallback)
                }
            BookWorkType.PRACTICE -> audioPlayer.playResource(R.raw.bookreading_finish_all, PlayType.OTHER, playerCallback)
            else -> {
            }
        }
    }

    /**
     * 配置显示
     *
     * @param showPractice boolean
     */
    fun setPracticeVisible(showPractice: Boolean) {
        //        2. 设置练习的显示与隐藏
        this.showPractice = showPractice
        // Call this before updateWorkStatus and show. Both read showPractice, and it also changes
        // the RECORD button text and sound.
        if (showPractice) {
            //            显示题目
            findViewById<ImageView>(R.id.finish_progress_4).visibility = View.VISIBLE
            // When step 4 is shown, line1 joins the steps and line2 is hidden; the else branch
            // swaps the two lines when step 4 is gone.
            findViewById<TextView>(R.id.finish_progress_text4).visibility = View.VISIBLE
            //            显示1色线
            findViewById<View>(R.id.br_v_progress_line1).visibility = View.VISIBLE
            //            隐藏蓝色线
            findViewById<View>(R.id.br_v_progress_line2).visibility = View.GONE
        } else {
            //            隐藏题目
            findViewById<ImageView>(R.id.finish_progress_4).visibility = View.GONE
            findViewById<TextView>(R.id.finish_progress_text4).visibility = View.GONE
            //            隐藏1色线
            findViewById<View>(R.id.br_v_progress_line1).visibility = View.GONE
            //            显示蓝色线
            findViewById<View>(R.id.br_v_progress_line2).visibility = View.VISIBLE
        }
    }

    /**
     * Because the dialog is not cancelable, the base handler does not close it. The back press
     * only forwards onReset to the shared listener.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        backPressListener?.onReset()
    }

    override fun show() {
        super.show()
        // Resetting here lets a reused dialog count down from 3 again.
        countdownSeconds = 3
        // The countdown starts only for the last-step cases, matching the condition in the click
        // listener.
        if (mCurrentWorkType == BookWorkType.PRACTICE) {
            countDownTimer.start()
        } else if (mCurrentWorkType == BookWorkType.RECORD && !showPractice) {
            countDownTimer.start()
        }
        // The sound plays on every show, whether or not a countdown runs.
        playFinishSound()
    }

    companion object {
        /**
         * Kept in the companion object, so one listener is shared by every instance of this dialog
         * and stays set until some other code clears it.
         */
        var backPressListener: BookReadingViewModel? = null
    }
}
