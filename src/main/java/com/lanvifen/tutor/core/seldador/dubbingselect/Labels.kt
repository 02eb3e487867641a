/*
 * Holds LabelsType, a source-retention annotation that lists no allowed values.
 */
package com.lanvifen.tutor.core.seldador.dubbingselect

/**
 * 趣味配音量身定制
 * 标簽类型
 */
class Labels {

  @Retention(AnnotationRetention.SOURCE)
  annotation class LabelsType
}
