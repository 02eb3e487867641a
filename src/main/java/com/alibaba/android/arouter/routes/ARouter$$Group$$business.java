/*
 * Adds the business group's two ACTIVITY routes to the given map, each pairing a lookup path with
 * its screen class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.business.activity.BaseAndroidWebViewAct;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;

import java.util.Map;

public class ARouter$$Group$$business implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no parameter types are registered for the route and -1 is the priority.
    // -2147483648 equals Integer.MIN_VALUE and is the extra value, the same in both entries.
    atlas.put("/business/ui_defaultWeb", RouteMeta.build(RouteType.ACTIVITY, BaseLanvifenWebViewAct.class, "/business/ui_defaultweb", "business", null, -1, -2147483648));
    atlas.put("/business/ui_privacyDefaultWeb", RouteMeta.build(RouteType.ACTIVITY, BaseAndroidWebViewAct.class, "/business/ui_privacydefaultweb", "business", null, -1, -2147483648));
  }
}
