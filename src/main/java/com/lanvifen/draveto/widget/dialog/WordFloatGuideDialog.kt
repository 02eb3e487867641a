/*
 * Shows a centered, undimmed guide with its own window animation. Each time it is shown it plays a
 * guide clip and dismisses itself when playback finishes. Back closes it and outside taps do not.
 * The companion holds one instance that other code sets and reads.
 */
package com.lanvifen.draveto.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.lanvifen.draveto.R
import com.lanvifen.draveto.plugin.player.PlayType
import app.media.AudioPlayer
import work.launcher.WorkLauncher

/**
 * 单词学习 浮窗引导弹窗
 */
class WordFloatGuideDialog(context: Context) : Dialog(context, R.style.CommonDialog){

    init {
        setContentView(R.layout.dialog_word_float_guide)

        window?.attributes?.also {
            it.dimAmount = 0F
            it.gravity = Gravity.CENTER
        }?.let {
            window?.attributes = it
        }

        setCancelable(true)
        setCanceledOnTouchOutside(false)
        window?.setWindowAnimations(R.style.AnimWordGuide)
    }

    private fun playGuideAudio(){
        // Errors and progress are ignored. Only a finished playback dismisses the dialog, so after
        // an error it stays until back is pressed.
        WorkLauncher.audioPlayer.playResource(R.raw.bookreading_word_guide, PlayType.OTHER, object : AudioPlayer.PlaybackCallback{
            override fun onProgress(second: Float) {}
            override fun onError(errorMsg: String) {}
            override fun onFinish() {
                dismiss()
            }
        })
    }

    override fun show() {
        // Playback begins only after the window is shown, and every call to show starts the clip
        // again.
        super.show()
        playGuideAudio()
    }

    companion object{
        /**
         * setInstance replaces this value and nothing here resets it to null.
         */
        private var instance : WordFloatGuideDialog?= null

        fun getInstance(): WordFloatGuideDialog? {
            return instance
        }

        fun setInstance(wordFloatGuideDialog: WordFloatGuideDialog){
            instance = wordFloatGuideDialog
        }
    }

}
