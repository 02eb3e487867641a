package com.lanvifen.draveto.model

/**
 * @param workInfo 作业信息
 * @param workStep 作业进度步骤
 * @param progress 当前完成进度
 * @param phoneticContent 练习数据
 */
data class PhoneticStudyEntity(
    val workInfo: WorkInfo,
    val workStep: Int,
    var progress: Int,
    val phoneticContent: PhoneticContentEntity//Phonetic具体内容实体
)
