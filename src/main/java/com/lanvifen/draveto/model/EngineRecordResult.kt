package com.lanvifen.draveto.model

/**
 * 记录录音引擎结果字段
 */

data class EngineRecordResult(
        val form: String, val id: String,
        val beginMs: Int,
        val endMs: Int,
        val scoreFluency: Int,//流利度
        val scoreIntegrity: Int,//完整度
        val scorePronunciation: Int,//准确度
        val score: Int,//得分
        val scoreStress: Int,//重音
        val scoreTone: Int,//声调
        val scoreSense: Int,//感知
        val refText: ArrayList<String>,//原文
        val words: ArrayList<OralWordResult>,//单词集合
        val sentences: ArrayList<OralSentenceResult>?,//句子得分集合
        var audioUrl: String?,//音频播放地址
        var offlineResultUrl: String?,//离线资源返回的音频地址
        var recordPath: String,//对应录音路径
        val errorChars: ArrayList<Slice>,//错误的slice集合
        val statics: ArrayList<OralStaticPh>?,//音素集合
        val rhythm: Int,//节奏
        var offline: Boolean = false//是否是离线下载的资源 默认不是
)
