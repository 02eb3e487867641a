/*
 * Puts two tutorCore service entries into the provider map, keyed by qualified interface name:
 * IApplication maps to TutorApplication and CacheApi to this module's CacheApiImp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvifen.tutor.TutorApplication;
import com.lanvifen.tutor.apiimp.CacheApiImp;

import java.util.Map;

public class ARouter$$Providers$$tutor_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // These keys are put by other modules too, so in a shared map the value left is the one from
    // the last loadInto to run.
    providers.put("com.lanvifen.moduleapi.interfaces.IApplication", RouteMeta.build(RouteType.PROVIDER, TutorApplication.class, "/tutorCore/service_application", "tutorCore", null, -1, -2147483648));
    providers.put("com.lanvifen.moduleapi.interfaces.CacheApi", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/tutorCore/service_clearCache", "tutorCore", null, -1, -2147483648));
  }
}
