/*
 * Puts three userCore service entries into the provider map, keyed by qualified interface name.
 * Their classes and mixed-case paths match the first three entries of ARouter$$Group$$userCore,
 * which stores the same paths lowercased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvifen.user.core.UserApplication;
import com.lanvifen.user.core.apiimp.CacheApiImp;
import com.lanvifen.user.core.apiimp.UserClassDynamicTimeApiImp;

import java.util.Map;

public class ARouter$$Providers$$user_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // IApplication and CacheApi are keys shared across modules, so a shared map keeps the last
    // put, while UserClassDynamicTimeApi is put only here.
    providers.put("com.lanvifen.moduleapi.interfaces.IApplication", RouteMeta.build(RouteType.PROVIDER, UserApplication.class, "/userCore/service_application", "userCore", null, -1, -2147483648));
    providers.put("com.lanvifen.user.api.interfaces.UserClassDynamicTimeApi", RouteMeta.build(RouteType.PROVIDER, UserClassDynamicTimeApiImp.class, "/userCore/service_classLastTime", "userCore", null, -1, -2147483648));
    providers.put("com.lanvifen.moduleapi.interfaces.CacheApi", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/userCore/service_clearCache", "userCore", null, -1, -2147483648));
  }
}
