/*
 * Carries two strings and a List<Any>, whose elements readers must cast before use.
 */
package com.lanvifen.draveto.model

data class JumpEntity(val targetAct: String, val dataUrl: String, val dataList: List<Any>)
