/*
 * Route path strings for this module's ARouter screens and services, each built by prefixing
 * GROUP. Five UI paths carry a @RouterMap annotation that records an older activity class path,
 * and the main-screen path also names a transfer target.
 */
package com.lanvifen.intelligent.api;

import com.lanvifen.moduleapi.annotation.RouterMap;

public class IntelligentRouter {
    public static final String GROUP = "/intelligentCore";
    public static final String SERVICE_APPLICATION = GROUP + "/service_application";
    /**
     * IntelligentApiImp resolves its CacheApi delegate from this path for both clearCache and
     * getCacheSize.
     */
    public static final String SERVICE_CLEAR_CACHE = GROUP + "/service_clearCache";
    @RouterMap(oldPath = "com.lanvifen.students.activity.wrongtopicbook.WrongTopicBookAct")
    public static final String UI_WRONG_TOPIC_BOOK = GROUP + "/ui_questionBook";
    @RouterMap(oldPath = "com.lanvifen.students.activity.wrongtopicbook.WrongTopicListWebAct")
    public static final String UI_WRONG_TOPIC_WEB = GROUP + "/ui_questionListWeb";
    @RouterMap(oldPath = "com.lanvifen.students.activity.wrongtopicbook.WrongTopicDetailWebAct")
    public static final String UI_WRONG_TOPIC_WEB_DETAIL = GROUP + "/ui_questionDetailWeb";

    @RouterMap(oldPath = "com.lanvifen.students.activity.intellexercise.IntellSimpleWebAct")
    public static final String UI_INTELLIGENT_DEFAULT_WEB = GROUP + "/ui_intelligentDefaultWeb";
    @RouterMap(oldPath = "com.lanvifen.students.activity.intellexercise.IntelligentExerciseAct", transfer = "/appCore/ui_mainActivity")
    public static final String UI_INTELLIGENT_MAIN = GROUP + "/ui_intelligentMain";

    /*推荐练习*/
    public static final String UI_INTELLIGENT_RECOMMEND_WEB = GROUP + "/ui_intelligentRecommendWeb";
    /*专项训练*/
    public static final String UI_LISTENING_SPEAKING_TRAINING_WEB = GROUP + "/ui_listeningSpeakingTrainingWeb";
    /*训练排行*/
    public static final String UI_TRAINING_TOP_WEB = GROUP + "/ui_trainingTopWeb";
    /*练习历史*/
    public static final String UI_TRAINING_HISTORY_WEB = GROUP + "/ui_trainingHistoryWeb";
}
