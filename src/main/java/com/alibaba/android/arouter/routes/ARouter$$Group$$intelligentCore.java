/*
 * Fills the map given to loadInto with the intelligentCore group's eleven routes: two PROVIDER
 * services, one FRAGMENT and eight ACTIVITY screens. Each entry maps the camel-case path a caller
 * asks for to a RouteMeta. That RouteMeta holds the target class, the lowercased path, the group
 * intelligentcore, no parameter types, priority -1 and extra Integer.MIN_VALUE. The method only
 * inserts, and a later put with an equal key into the same map would replace the earlier entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.intelligent.core.IntelligentApplication;
import com.lanvifen.intelligent.core.IntelligentMainFragment;
import com.lanvifen.intelligent.core.activity.IntelligentDefaultWebAct;
import com.lanvifen.intelligent.core.activity.IntelligentRecommendWebAct;
import com.lanvifen.intelligent.core.activity.ListeningSpeakingTrainingWebAct;
import com.lanvifen.intelligent.core.activity.TrainingHistoryWebActivity;
import com.lanvifen.intelligent.core.activity.TrainingTopWebActivity;
import com.lanvifen.intelligent.core.activity.WrongTopicBookAct;
import com.lanvifen.intelligent.core.activity.WrongTopicDetailWebAct;
import com.lanvifen.intelligent.core.activity.WrongTopicListWebAct;
import com.lanvifen.intelligent.core.apiimp.CacheApiImp;

import java.util.Map;

public class ARouter$$Group$$intelligentCore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // IntelligentApplication is looked up under service_application, the same suffix that
    // collegeCore, loginCore, studyCore and tutorCore use in their own groups. The group prefix
    // keeps these keys distinct.
    atlas.put("/intelligentCore/service_application", RouteMeta.build(RouteType.PROVIDER, IntelligentApplication.class, "/intelligentcore/service_application", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/service_clearCache", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/intelligentcore/service_clearcache", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/ui_intelligentDefaultWeb", RouteMeta.build(RouteType.ACTIVITY, IntelligentDefaultWebAct.class, "/intelligentcore/ui_intelligentdefaultweb", "intelligentcore", null, -1, -2147483648));
    // This is the only FRAGMENT in this group. The ui_ prefix is shared with the activities, so
    // the RouteType, not the path, tells whether the target is a fragment or an activity.
    atlas.put("/intelligentCore/ui_intelligentMain", RouteMeta.build(RouteType.FRAGMENT, IntelligentMainFragment.class, "/intelligentcore/ui_intelligentmain", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/ui_intelligentRecommendWeb", RouteMeta.build(RouteType.ACTIVITY, IntelligentRecommendWebAct.class, "/intelligentcore/ui_intelligentrecommendweb", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/ui_listeningSpeakingTrainingWeb", RouteMeta.build(RouteType.ACTIVITY, ListeningSpeakingTrainingWebAct.class, "/intelligentcore/ui_listeningspeakingtrainingweb", "intelligentcore", null, -1, -2147483648));
    // The key says questionBook while the class is WrongTopicBookAct. Lookup depends only on the
    // key, so code that opens this screen uses the path and never needs the class name.
    atlas.put("/intelligentCore/ui_questionBook", RouteMeta.build(RouteType.ACTIVITY, WrongTopicBookAct.class, "/intelligentcore/ui_questionbook", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/ui_questionDetailWeb", RouteMeta.build(RouteType.ACTIVITY, WrongTopicDetailWebAct.class, "/intelligentcore/ui_questiondetailweb", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/ui_questionListWeb", RouteMeta.build(RouteType.ACTIVITY, WrongTopicListWebAct.class, "/intelligentcore/ui_questionlistweb", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/ui_trainingHistoryWeb", RouteMeta.build(RouteType.ACTIVITY, TrainingHistoryWebActivity.class, "/intelligentcore/ui_traininghistoryweb", "intelligentcore", null, -1, -2147483648));
    atlas.put("/intelligentCore/ui_trainingTopWeb", RouteMeta.build(RouteType.ACTIVITY, TrainingTopWebActivity.class, "/intelligentcore/ui_trainingtopweb", "intelligentcore", null, -1, -2147483648));
  }
}
