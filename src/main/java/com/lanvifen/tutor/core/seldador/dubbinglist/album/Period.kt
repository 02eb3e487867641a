/*
 * Holds the three school-period codes as string constants, plus a source-only annotation that
 * limits String values to those three.
 */
package com.lanvifen.tutor.core.seldador.dubbinglist.album

import androidx.annotation.StringDef

/**
 * 配音汇总页面-按专辑法（入学年级类型，常量专用）
 */
class Period {
  companion object {
    const val primary: String = "1" //小学
    const val middle: String = "2" //初中
    const val high: String = "3" //高中
  }

  @StringDef(Period.primary, Period.middle, Period.high)
  @Retention(AnnotationRetention.SOURCE)
  annotation class PeriodType
}
