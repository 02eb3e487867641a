/*
 * Adds the studyCore group's fourteen routes to the map passed to loadInto: four PROVIDER
 * services, one FRAGMENT and nine ACTIVITY screens. Keys are the camel-case paths callers use, and
 * each RouteMeta holds the target class, the same path lowercased and the group studycore. Nothing
 * is read from the map, and every key here starts with /studyCore/. The method can therefore run
 * on a map that already holds the other groups' routes shown here without overwriting them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.apiimp.CacheApiImp;
import com.lanvifen.study.apiimp.StudyExamRefreshServiceImpl;
import com.lanvifen.study.apiimp.StudyQuestionTypeApiImpl;
import com.lanvifen.study.core.HwAllTypeListActivity;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.HwHistoryActivity;
import com.lanvifen.study.core.HwHistorySearchActivity;
import com.lanvifen.study.core.StudyMainFragment;
import com.lanvifen.study.core.exam.ExamAct;
import com.lanvifen.study.core.exam.ExamAnswerReportAct;
import com.lanvifen.study.core.exam.ExamStartPage;
import com.lanvifen.study.core.studyweb.HwWebContentAct;
import com.lanvifen.study.core.vacation.VacationListAct;

import java.util.Map;

public class ARouter$$Group$$studyCore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Entries are listed in alphabetical key order, which only aids reading, since a map lookup
    // does not depend on insertion order.
    atlas.put("/studyCore/service_application", RouteMeta.build(RouteType.PROVIDER, StudyApplication.class, "/studycore/service_application", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/service_clearCache", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/studycore/service_clearcache", "studycore", null, -1, -2147483648));
    // This entry and the next are providers beyond the service_application and service_clearCache
    // pair that most groups here register.
    atlas.put("/studyCore/service_examRefresh", RouteMeta.build(RouteType.PROVIDER, StudyExamRefreshServiceImpl.class, "/studycore/service_examrefresh", "studycore", null, -1, -2147483648));
    // The key segment sorthwType does not follow the class name StudyQuestionTypeApiImpl, so a
    // caller must use service_sorthwType exactly as written.
    atlas.put("/studyCore/service_sorthwType", RouteMeta.build(RouteType.PROVIDER, StudyQuestionTypeApiImpl.class, "/studycore/service_sorthwtype", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_examReport", RouteMeta.build(RouteType.ACTIVITY, ExamAnswerReportAct.class, "/studycore/ui_examreport", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_examStart", RouteMeta.build(RouteType.ACTIVITY, ExamStartPage.class, "/studycore/ui_examstart", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_examTest", RouteMeta.build(RouteType.ACTIVITY, ExamAct.class, "/studycore/ui_examtest", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_hwAllTypeList", RouteMeta.build(RouteType.ACTIVITY, HwAllTypeListActivity.class, "/studycore/ui_hwalltypelist", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_hwDetailsList", RouteMeta.build(RouteType.ACTIVITY, HwDetailsListActivity.class, "/studycore/ui_hwdetailslist", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_hwWebContent", RouteMeta.build(RouteType.ACTIVITY, HwWebContentAct.class, "/studycore/ui_hwwebcontent", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_studyHistory", RouteMeta.build(RouteType.ACTIVITY, HwHistoryActivity.class, "/studycore/ui_studyhistory", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_studyHistorySearch", RouteMeta.build(RouteType.ACTIVITY, HwHistorySearchActivity.class, "/studycore/ui_studyhistorysearch", "studycore", null, -1, -2147483648));
    // StudyMainFragment is the group's single FRAGMENT route and sits among the activities only
    // because of key order.
    atlas.put("/studyCore/ui_studyMain", RouteMeta.build(RouteType.FRAGMENT, StudyMainFragment.class, "/studycore/ui_studymain", "studycore", null, -1, -2147483648));
    atlas.put("/studyCore/ui_vacationList", RouteMeta.build(RouteType.ACTIVITY, VacationListAct.class, "/studycore/ui_vacationlist", "studycore", null, -1, -2147483648));
  }
}
