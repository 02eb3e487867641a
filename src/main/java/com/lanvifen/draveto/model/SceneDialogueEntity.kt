/*
 * Bundles one scene dialogue's state: full content, finished answers, and progress position and
 * step.
 */
package com.lanvifen.draveto.model

import java.util.ArrayList

/**
 * Fields are val, yet content is an ArrayList whose entries can still change.
 */
data class SceneDialogueEntity(
        // 作业id itemwordid
        val workId: String,
        // 作业信息
        val workInfo: WorkInfo,
        // 音频存储文件
        val audioPath: String,
        // 当前作业的全部内容
        val content: ArrayList<ReadSentenceItem>,
        // 当前完成的item
        val finish: List<UserAnswerCacheItem>,
        // 进度下标
        val progressIndex: Int,
        // 当前句子的文本信息
        val sceneText: String,
        // 处于第几步骤
        val currentStep: Int
)
