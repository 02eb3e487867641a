package com.lanvifen.draveto.model.observe

/**
 * Toast数据。
 */
data class WorkDataToast(val type: Int, val text: String)
