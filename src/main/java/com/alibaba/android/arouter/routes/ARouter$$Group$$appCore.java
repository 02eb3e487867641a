/*
 * Registers the appCore group's five routes by putting one RouteMeta per path into the map given
 * to loadInto: three PROVIDER service entries and two ACTIVITY screens. The method keeps no state
 * and only writes to the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.students.activity.DrainageActivity;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.students.apiimp.AppMainClassApiImp;
import com.lanvifen.students.apiimp.CacheApiImp;
import com.lanvifen.students.apiimp.PrivacyBackApiImpl;

import java.util.Map;

public class ARouter$$Group$$appCore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the path's mixed case, while the RouteMeta stores the path and group
    // lowercased. String keys compare case-sensitively, so a lookup for the lowercase path would
    // not match this key.
    atlas.put("/appCore/service_clearCache", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/appcore/service_clearcache", "appcore", null, -1, -2147483648));
    atlas.put("/appCore/service_mainActivity", RouteMeta.build(RouteType.PROVIDER, AppMainClassApiImp.class, "/appcore/service_mainactivity", "appcore", null, -1, -2147483648));
    atlas.put("/appCore/service_privacyBack", RouteMeta.build(RouteType.PROVIDER, PrivacyBackApiImpl.class, "/appcore/service_privacyback", "appcore", null, -1, -2147483648));
    atlas.put("/appCore/ui_drainageActivity", RouteMeta.build(RouteType.ACTIVITY, DrainageActivity.class, "/appcore/ui_drainageactivity", "appcore", null, -1, -2147483648));
    atlas.put("/appCore/ui_mainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/appcore/ui_mainactivity", "appcore", null, -1, -2147483648));
  }
}
