/*
 * A TextView that always reports itself focused, which lets an ellipsize marquee keep scrolling
 * without real focus.
 */
package com.lanvifen.draveto.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import kotlin.jvm.JvmOverloads

/**
 * @ describe：跑马灯 TextView
 */
class FocusTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun isFocused(): Boolean {
        return true
    }
}
