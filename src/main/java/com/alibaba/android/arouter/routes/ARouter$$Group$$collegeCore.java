/*
 * Adds the collegeCore group's nine routes to the map passed to loadInto: two PROVIDER services,
 * one FRAGMENT and six ACTIVITY screens. Every key is the mixed-case path, and every RouteMeta
 * carries that path lowercased along with the group name collegecore. Paths starting with service_
 * map to PROVIDER entries and ui_ paths map to screens. Each insert is independent and the keys
 * are distinct, so the order of the puts does not matter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.college.core.CollegeApplication;
import com.lanvifen.college.core.CollegeMainFragment;
import com.lanvifen.college.core.activity.EkSelectConnectionBookActivity;
import com.lanvifen.college.core.activity.EkSelectTopicAndReadingAct;
import com.lanvifen.college.core.activity.EkWordCheckPointWebAct;
import com.lanvifen.college.core.activity.PartConnectionActivity;
import com.lanvifen.college.core.activity.PartReadUnderstandActivity;
import com.lanvifen.college.core.activity.PartWordsMapAct;
import com.lanvifen.college.core.apiimp.CacheApiImp;

import java.util.Map;

public class ARouter$$Group$$collegeCore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // CollegeApplication is registered as a PROVIDER, so this path resolves to a service object
    // rather than a screen to start.
    atlas.put("/collegeCore/service_application", RouteMeta.build(RouteType.PROVIDER, CollegeApplication.class, "/collegecore/service_application", "collegecore", null, -1, -2147483648));
    // This CacheApiImp is the one in the college package. Other groups register their own
    // CacheApiImp classes under their own service_clearCache paths, so each group's key names a
    // different class.
    atlas.put("/collegeCore/service_clearCache", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/collegecore/service_clearcache", "collegecore", null, -1, -2147483648));
    atlas.put("/collegeCore/ui_collegeMain", RouteMeta.build(RouteType.FRAGMENT, CollegeMainFragment.class, "/collegecore/ui_collegemain", "collegecore", null, -1, -2147483648));
    atlas.put("/collegeCore/ui_collegeVocabularyList", RouteMeta.build(RouteType.ACTIVITY, PartWordsMapAct.class, "/collegecore/ui_collegevocabularylist", "collegecore", null, -1, -2147483648));
    atlas.put("/collegeCore/ui_collegeWordGame", RouteMeta.build(RouteType.ACTIVITY, EkWordCheckPointWebAct.class, "/collegecore/ui_collegewordgame", "collegecore", null, -1, -2147483648));
    atlas.put("/collegeCore/ui_conjunctionsHome", RouteMeta.build(RouteType.ACTIVITY, EkSelectConnectionBookActivity.class, "/collegecore/ui_conjunctionshome", "collegecore", null, -1, -2147483648));
    atlas.put("/collegeCore/ui_conjunctionsList", RouteMeta.build(RouteType.ACTIVITY, PartConnectionActivity.class, "/collegecore/ui_conjunctionslist", "collegecore", null, -1, -2147483648));
    atlas.put("/collegeCore/ui_synreadingHome", RouteMeta.build(RouteType.ACTIVITY, EkSelectTopicAndReadingAct.class, "/collegecore/ui_synreadinghome", "collegecore", null, -1, -2147483648));
    atlas.put("/collegeCore/ui_synreadingList", RouteMeta.build(RouteType.ACTIVITY, PartReadUnderstandActivity.class, "/collegecore/ui_synreadinglist", "collegecore", null, -1, -2147483648));
  }
}
