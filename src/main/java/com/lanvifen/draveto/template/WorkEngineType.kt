package com.lanvifen.draveto.template

/**
 * Subject types of work, ranging from single letters to whole passages and oral answers.
 */
enum class WorkEngineType {

    //字母科
    ALPHA,

    //单词科
    WORD,

    //句子科
    SENTENCE,

    //短文科
    PARAGRAPH,

    //口头默写
    ORAL_ANSWER,
}
