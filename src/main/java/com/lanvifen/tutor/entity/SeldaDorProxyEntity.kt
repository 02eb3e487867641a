package com.lanvifen.tutor.entity

/**
 *@Description:趣味配音实体类
 *@Name：  SeldaDorProxyEntity
 */
data class SeldaDorProxyEntity(var text:SeldaDorTextEntity?=null)
