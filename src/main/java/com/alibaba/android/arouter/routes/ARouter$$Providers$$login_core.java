/*
 * Puts three loginCore service entries into the provider map, keyed by qualified interface name,
 * with each RouteMeta carrying its loginCore path and group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvifen.login.core.LoginApplication;
import com.lanvifen.login.core.apiimp.CacheApiImp;
import com.lanvifen.login.core.apiimp.LoginSingleApiImp;

import java.util.Map;

public class ARouter$$Providers$$login_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The IApplication and CacheApi keys are shared with other modules' provider groups, so in one
    // map the last put wins.
    providers.put("com.lanvifen.moduleapi.interfaces.IApplication", RouteMeta.build(RouteType.PROVIDER, LoginApplication.class, "/loginCore/service_application", "loginCore", null, -1, -2147483648));
    providers.put("com.lanvifen.moduleapi.interfaces.CacheApi", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/loginCore/service_clearCache", "loginCore", null, -1, -2147483648));
    // No other provider group here puts the LoginSingleApi key, so this entry alone answers it.
    providers.put("com.lanvifen.login.api.interfaces.LoginSingleApi", RouteMeta.build(RouteType.PROVIDER, LoginSingleApiImp.class, "/loginCore/service_loginSingle", "loginCore", null, -1, -2147483648));
  }
}
