package com.lanvifen.ocr

import androidx.annotation.Keep

/**
 * 识别结果类
 */

@Keep
data class RecognizeResult(val id: String, val ossUrl: String, val photoPath: String, val text: String)
