/*
 * Puts three service entries of the appCore group into the provider map. Each is keyed by a fully
 * qualified interface name rather than a path, with the path and the group appCore kept inside the
 * RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvifen.students.apiimp.AppMainClassApiImp;
import com.lanvifen.students.apiimp.CacheApiImp;
import com.lanvifen.students.apiimp.PrivacyBackApiImpl;

import java.util.Map;

public class ARouter$$Providers$$app_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The CacheApi key is also put by the other modules' provider groups with their own classes,
    // so in one shared map only the last put survives.
    providers.put("com.lanvifen.moduleapi.interfaces.CacheApi", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/appCore/service_clearCache", "appCore", null, -1, -2147483648));
    providers.put("com.lanvifen.app.api.interfaces.AppMainClassApi", RouteMeta.build(RouteType.PROVIDER, AppMainClassApiImp.class, "/appCore/service_mainActivity", "appCore", null, -1, -2147483648));
    providers.put("com.lanvifen.app.api.interfaces.PrivacyBackApi", RouteMeta.build(RouteType.PROVIDER, PrivacyBackApiImpl.class, "/appCore/service_privacyBack", "appCore", null, -1, -2147483648));
  }
}
