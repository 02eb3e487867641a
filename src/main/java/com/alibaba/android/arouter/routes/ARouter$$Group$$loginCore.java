/*
 * Registers the loginCore group's five routes in the given map: three PROVIDER services and two
 * ACTIVITY screens. Each is keyed by its mixed-case path, with the lowercased path and the group
 * logincore stored in the RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.login.core.LoginApplication;
import com.lanvifen.login.core.activity.LoginMainActivity;
import com.lanvifen.login.core.activity.scan.ScanActivity;
import com.lanvifen.login.core.apiimp.CacheApiImp;
import com.lanvifen.login.core.apiimp.LoginSingleApiImp;

import java.util.Map;

public class ARouter$$Group$$loginCore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/loginCore/service_application", RouteMeta.build(RouteType.PROVIDER, LoginApplication.class, "/logincore/service_application", "logincore", null, -1, -2147483648));
    atlas.put("/loginCore/service_clearCache", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/logincore/service_clearcache", "logincore", null, -1, -2147483648));
    atlas.put("/loginCore/service_loginSingle", RouteMeta.build(RouteType.PROVIDER, LoginSingleApiImp.class, "/logincore/service_loginsingle", "logincore", null, -1, -2147483648));
    atlas.put("/loginCore/ui_loginMain", RouteMeta.build(RouteType.ACTIVITY, LoginMainActivity.class, "/logincore/ui_loginmain", "logincore", null, -1, -2147483648));
    // ScanActivity sits in a scan subpackage, but its route stays in the logincore group, because
    // the group value matches the path's first segment, not the class's package.
    atlas.put("/loginCore/ui_scanLogin", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/logincore/ui_scanlogin", "logincore", null, -1, -2147483648));
  }
}
