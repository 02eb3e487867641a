/*
 * Provides a shared click listener that asks OcrSdk to open the USAGE H5 page, whichever view was
 * tapped.
 */
package com.lanvifen.ocr.ui

import android.view.View
import app.ocr.OcrSdk
import com.lanvifen.ocr.RecognizeRequest

/**
 * 帮助按钮点击事件处理单例
 */
class HelpClickListener : View.OnClickListener {

    companion object {
        val instance = HelpClickListener()
    }

    override fun onClick(v: View?) {
        OcrSdk.instance.openH5Page(RecognizeRequest.H5PageType.USAGE)
    }
}
