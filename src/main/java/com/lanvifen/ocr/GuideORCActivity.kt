package com.lanvifen.ocr

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * How to photograph text for recognition. Opened on the first scan and from the help buttons;
 * "got it" closes it.
 */
class GuideORCActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_ocr)
        findViewById<View>(R.id.tv_guide_ocr_ok)!!.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
