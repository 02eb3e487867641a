/*
 * Defines the ARouter path strings for the college module. Every constant is built by prefixing
 * GROUP, so all routes share one first segment. The two service paths name providers that are
 * looked up at runtime. Each UI path carries a RouterMap annotation that records an older activity
 * class name against it, and for the main page also a transfer path.
 */
package com.lanvifen.college.api;

import com.lanvifen.moduleapi.annotation.RouterMap;

public class CollegeRouter {

    public static final String GROUP = "/collegeCore";

    /**
     * 业务底层服务
     */
    public static final String SERVICE_APPLICATION = GROUP + "/service_application";

    /**
     * CollegeApiImp resolves this path for both clearCache and getCacheSize, and casts the result
     * to CacheApi, so the provider registered here has to implement CacheApi.
     */
    public static final String SERVICE_CLEAR_CACHE = GROUP + "/service_clearCache";

    /**
     * 关联词
     */
    @RouterMap(oldPath = "com.lanvifen.students.activity.ekwingcollege.EkSelectConnectionBookActivity")
    public static final String UI_SELECT_CONNECTION_BOOK = GROUP + "/ui_conjunctionsHome";

    /**
     * Example of the prefixing: this resolves to "/collegeCore/ui_conjunctionsList".
     */
    @RouterMap(oldPath = "com.lanvifen.students.activity.ekwingcollege.PartConnectionActivity")
    public static final String UI_PART_CONNECTION = GROUP + "/ui_conjunctionsList";

    /**
     * 主页面
     */
    @RouterMap(oldPath = "com.lanvifen.students.activity.ekwingcollege.EkCollegeMainAct", transfer = "/appCore/ui_mainActivity")
    public static final String UI_COLLEGE_MAIN = GROUP + "/ui_collegeMain";

    /**
     * 课文选段与训练
     */
    @RouterMap(oldPath = "com.lanvifen.students.activity.ekwingcollege.EkSelectTopicAndReadingAct")
    public static final String UI_SELECT_TOPIC_READING = GROUP + "/ui_synreadingHome";

    @RouterMap(oldPath = "com.lanvifen.students.activity.ekwingcollege.PartReadUnderstandActivity")
    public static final String UI_PART_READ_UNDERSTAND = GROUP + "/ui_synreadingList";

    /**
     * 学院词库
     */
    @RouterMap(oldPath = "com.lanvifen.students.activity.ekwingcollege.PartWordsMapAct")
    public static final String UI_PART_WORDS_MAP = GROUP + "/ui_collegeVocabularyList";

    /**
     * 学院闯关
     */
    @RouterMap(oldPath = "com.lanvifen.students.activity.ekwingcollege.EkWordCheckPointWebAct")
    public static final String UI_WORD_CHECK_POINT = GROUP + "/ui_collegeWordGame";


}
