/*
 * Flags for which container controls appear and whether submitting is allowed; every flag defaults
 * to true.
 */
package com.lanvifen.draveto.model.observe

data class WorkDataContainerView(
    val showProgress: Boolean = true, // 显示题目进度
    val showPause: Boolean = true, // 显示暂停按钮
    val showModeSelector: Boolean = true, // 显示选题选框
    val showBack: Boolean = true, // 显示返回弹窗
    val canSubmit: Boolean = true // 是否可以提交
)
