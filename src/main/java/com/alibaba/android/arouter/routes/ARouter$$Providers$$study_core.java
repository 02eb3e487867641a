/*
 * Puts four studyCore service entries into the provider map, keyed by qualified interface name.
 * The first two share their keys with other modules, and the last put into a shared map wins for
 * each.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.apiimp.CacheApiImp;
import com.lanvifen.study.apiimp.StudyExamRefreshServiceImpl;
import com.lanvifen.study.apiimp.StudyQuestionTypeApiImpl;

import java.util.Map;

public class ARouter$$Providers$$study_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.lanvifen.moduleapi.interfaces.IApplication", RouteMeta.build(RouteType.PROVIDER, StudyApplication.class, "/studyCore/service_application", "studyCore", null, -1, -2147483648));
    providers.put("com.lanvifen.moduleapi.interfaces.CacheApi", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/studyCore/service_clearCache", "studyCore", null, -1, -2147483648));
    // Interface, class and path names differ. The StudyExamRefreshApi key resolves to
    // StudyExamRefreshServiceImpl at /studyCore/service_examRefresh, and StudyHwQuestionTypeApi
    // below resolves to StudyQuestionTypeApiImpl at /studyCore/service_sorthwType.
    providers.put("com.lanvifen.study.api.interfaces.StudyExamRefreshApi", RouteMeta.build(RouteType.PROVIDER, StudyExamRefreshServiceImpl.class, "/studyCore/service_examRefresh", "studyCore", null, -1, -2147483648));
    providers.put("com.lanvifen.study.api.interfaces.StudyHwQuestionTypeApi", RouteMeta.build(RouteType.PROVIDER, StudyQuestionTypeApiImpl.class, "/studyCore/service_sorthwType", "studyCore", null, -1, -2147483648));
  }
}
