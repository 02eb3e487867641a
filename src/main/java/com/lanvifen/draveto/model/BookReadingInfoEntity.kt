package com.lanvifen.draveto.model

/**
 * 分级绘本阅读习题总集
 */
data class BookReadingInfoEntity(
    val id: String,                                         //当前绘本的id
    val title: String,                                      //当前绘本的标题
    val pic: String,                                        //封面图片
    val audio: String,                                      //整篇音频
    val pages: Int,                                         //页数
    val wordsNum: Int,                                      //总字数
    val topic: String,                                      //主题
    val words: List<BookReadingWordEntity>,                 //重点单词
    val paragraphs: List<BookReadingParagraphEntity>,       //段落数据
    val asks: List<BookReadingAskEntity>,                   //问题数据
    val bookWorkData: HashMap<BookWorkType, BookWorkInfo>,  //绘本其他关联数据
    val userAnswer: BookReadingUserAnswer,                  //用户记录
    var isFirst: Boolean,                                   //是否首次
    var firstInitWordCard: Boolean = true,                  //是否首次初始化单词卡片
    var firstInStory: Boolean = false,                      //标记用户是否为初次进入页面
    var isPractice: Boolean = false,                        //记录用户是否正在跟读过程中手动点击返回按钮
    var isDoAgain: Boolean = false,                         //用户是否是重新做题模式
    var hasNotch: Boolean = false                           //绘本是否有刘海
)
