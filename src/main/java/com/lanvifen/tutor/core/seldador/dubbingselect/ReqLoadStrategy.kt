/*
 * Holds ReLoadStrategyType, a source-retention annotation that lists no allowed values.
 */
package com.lanvifen.tutor.core.seldador.dubbingselect

/**
 * 配音选配页面，下拉刷新或者加载更多策略Type常量
 */
class ReqLoadStrategy {

  @Retention(AnnotationRetention.SOURCE)
  annotation class ReLoadStrategyType
}
