/*
 * Puts two collegeCore service entries into the provider map, keyed by qualified interface name:
 * IApplication maps to CollegeApplication and CacheApi to this module's CacheApiImp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvifen.college.core.CollegeApplication;
import com.lanvifen.college.core.apiimp.CacheApiImp;

import java.util.Map;

public class ARouter$$Providers$$college_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Both keys are also put by other modules with their own classes, so a shared map keeps only
    // the last value written for each.
    providers.put("com.lanvifen.moduleapi.interfaces.IApplication", RouteMeta.build(RouteType.PROVIDER, CollegeApplication.class, "/collegeCore/service_application", "collegeCore", null, -1, -2147483648));
    providers.put("com.lanvifen.moduleapi.interfaces.CacheApi", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/collegeCore/service_clearCache", "collegeCore", null, -1, -2147483648));
  }
}
