/*
 * Puts two intelligentCore service entries into the provider map, keyed by qualified interface
 * name: IApplication maps to IntelligentApplication and CacheApi to this module's CacheApiImp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvifen.intelligent.core.IntelligentApplication;
import com.lanvifen.intelligent.core.apiimp.CacheApiImp;

import java.util.Map;

public class ARouter$$Providers$$intelligent_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Other modules' provider groups put these same two keys with their own classes, so in a
    // shared map whichever loadInto runs last decides both values.
    providers.put("com.lanvifen.moduleapi.interfaces.IApplication", RouteMeta.build(RouteType.PROVIDER, IntelligentApplication.class, "/intelligentCore/service_application", "intelligentCore", null, -1, -2147483648));
    providers.put("com.lanvifen.moduleapi.interfaces.CacheApi", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/intelligentCore/service_clearCache", "intelligentCore", null, -1, -2147483648));
  }
}
