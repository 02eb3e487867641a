/*
 * Immutable record of a named task's back-navigation flag, progress counts and answer time.
 */
package com.lanvifen.draveto.model

data class WorkInfo(val name:String, val canBack:Boolean, val doCount:Int, val allCount:Int, val answerTime:Int)
