/*
 * Collects ARouter path strings for the study module, each prefixed with the group "/studyCore".
 * UI_ constants name screens. Ten of them carry a RouterMap annotation whose oldPath names an
 * activity class. Three of those also give a transfer path: two point to UI_STUDY_MAIN and one to
 * "/appCore/ui_mainActivity". StudyApiImp looks up four of the SERVICE_ paths with ARouter
 * navigation.
 */
package com.lanvifen.study.api;

import com.lanvifen.moduleapi.annotation.RouterMap;

public class StudyRouter {

    /**
     * ARouter takes a path's first segment as its group by default, so every constant here falls
     * in this group.
     */
    public static final String GROUP = "/studyCore";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.HwMainActivity", transfer = "/appCore/ui_mainActivity")
    public static final String UI_STUDY_MAIN = GROUP + "/ui_studyMain";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.HwDetailsListActivity", transfer = UI_STUDY_MAIN)
    public static final String UI_HW_DETAILS_LIST = GROUP + "/ui_hwDetailsList";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.HwAllTypeListActivity")
    public static final String UI_HW_ALL_TYPE_LIST = GROUP + "/ui_hwAllTypeList";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.HwHistoryActivity")
    public static final String UI_HW_HISTORY = GROUP + "/ui_studyHistory";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.HwHistorySearchActivity")
    public static final String UI_HW_HISTORY_SEARCH = GROUP + "/ui_studyHistorySearch";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.HwWebContentAct")
    public static final String UI_HW_JS_CONTENT = GROUP + "/ui_hwWebContent";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.ExamStartPage", transfer = UI_STUDY_MAIN)
    public static final String UI_EXAM_START = GROUP + "/ui_examStart";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.ExamAct")
    public static final String UI_EXAM = GROUP + "/ui_examTest";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.ExamAnswerReportAct")
    public static final String UI_EXAM_ANSWER_REPORT = GROUP + "/ui_examReport";

    @RouterMap(oldPath = "com.lanvifen.students.activity.studycenter.VacationListAct")
    public static final String UI_VACATION_LIST = GROUP + "/ui_vacationList";

    /**
     * Carries no RouterMap annotation, so no oldPath or transfer is tied to it.
     */
    public static final String UI_RACE = GROUP + "/ui_race";

    public static final String SERVICE_APPLICATION = GROUP + "/service_application";

    public static final String SERVICE_CLEAR_CACHE = GROUP + "/service_clearCache";

    public static final String SERVICE_INTENT_ORAL = GROUP + "/service_intentOral";

    /**
     * Lookups match the string value, so the path is "/studyCore/service_sorthwType" whatever the
     * constant is called.
     */
    public static final String SERVICE_GET_QUESTION_TYPE = GROUP + "/service_sorthwType";

    public static final String SERVICE_STUDY_EXAM_REFRESH = GROUP + "/service_examRefresh";
}
