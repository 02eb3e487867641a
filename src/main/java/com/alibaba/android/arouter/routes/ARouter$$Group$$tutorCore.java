/*
 * Registers the tutorCore group's eighteen routes in the map passed to loadInto: two PROVIDER
 * services, one FRAGMENT and fifteen ACTIVITY screens. Each entry pairs the camel-case path used
 * as the lookup key with a RouteMeta built from the type, the target class and the lowercased
 * path. It also gets the group tutorcore, no parameter types, priority -1 and extra
 * Integer.MIN_VALUE. The inserts are independent and the keys distinct, so each path ends up bound
 * to exactly one class. A null map would fail on the first put with a NullPointerException.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvifen.tutor.TutorApplication;
import com.lanvifen.tutor.apiimp.CacheApiImp;
import com.lanvifen.tutor.core.TutorCommonH5Act;
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity;
import com.lanvifen.tutor.core.seldador.album.list.DubbingAlbumListActivity;
import com.lanvifen.tutor.core.seldador.dubbinglist.SeldaDorAllListActivity;
import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity;
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity;
import com.lanvifen.tutor.core.main.TutorMainFragment;
import com.lanvifen.tutor.core.phonetic.phoneticTraining.TutorPhoneticTrainingNewAct;
import com.lanvifen.tutor.core.pkarena.TutorCommonPKAct;
import com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct;
import com.lanvifen.tutor.core.syncread.text.TutorSyncReadTextNewAct;
import com.lanvifen.tutor.core.syncread.word.TutorSyncReadWordNewAct;
import com.lanvifen.tutor.core.textbooks.unit.TutorUnitListActivity;
import com.lanvifen.tutor.core.web.TutorAchievementsWebAct;
import com.lanvifen.tutor.core.web.TutorClassWebAct;
import com.lanvifen.tutor.core.web.TutorOralStarWebAct;

import java.util.Map;

public class ARouter$$Group$$tutorCore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/tutorCore/service_application", RouteMeta.build(RouteType.PROVIDER, TutorApplication.class, "/tutorcore/service_application", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/service_clearCache", RouteMeta.build(RouteType.PROVIDER, CacheApiImp.class, "/tutorcore/service_clearcache", "tutorcore", null, -1, -2147483648));
    // ui_dubbingAlbum and ui_tutorFragAlbum lead to different classes, DubbingAlbumListActivity
    // and SeldaDorAllListActivity, so the path alone decides which list opens.
    atlas.put("/tutorCore/ui_dubbingAlbum", RouteMeta.build(RouteType.ACTIVITY, DubbingAlbumListActivity.class, "/tutorcore/ui_dubbingalbum", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorAchievements", RouteMeta.build(RouteType.ACTIVITY, TutorAchievementsWebAct.class, "/tutorcore/ui_tutorachievements", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorCommon", RouteMeta.build(RouteType.ACTIVITY, TutorCommonH5Act.class, "/tutorcore/ui_tutorcommon", "tutorcore", null, -1, -2147483648));
    // Like the other seldador classes, DubbingAlbumDetailActivity lives in its own subpackage yet
    // joins tutorcore, since the group value follows the path's first segment.
    atlas.put("/tutorCore/ui_tutorDubbingAlbumDetail", RouteMeta.build(RouteType.ACTIVITY, DubbingAlbumDetailActivity.class, "/tutorcore/ui_tutordubbingalbumdetail", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorDubbingHome", RouteMeta.build(RouteType.ACTIVITY, SeldaDorSelectListActivity.class, "/tutorcore/ui_tutordubbinghome", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorDubbingPreview", RouteMeta.build(RouteType.ACTIVITY, SeldaDorPreviewActivity.class, "/tutorcore/ui_tutordubbingpreview", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorFragAlbum", RouteMeta.build(RouteType.ACTIVITY, SeldaDorAllListActivity.class, "/tutorcore/ui_tutorfragalbum", "tutorcore", null, -1, -2147483648));
    // TutorMainFragment is the only FRAGMENT here, so navigating to this path yields a fragment
    // instead of starting an activity.
    atlas.put("/tutorCore/ui_tutorMain", RouteMeta.build(RouteType.FRAGMENT, TutorMainFragment.class, "/tutorcore/ui_tutormain", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorOralStar", RouteMeta.build(RouteType.ACTIVITY, TutorOralStarWebAct.class, "/tutorcore/ui_tutororalstar", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorPK", RouteMeta.build(RouteType.ACTIVITY, TutorCommonPKAct.class, "/tutorcore/ui_tutorpk", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorPhoneticTraining", RouteMeta.build(RouteType.ACTIVITY, TutorPhoneticTrainingNewAct.class, "/tutorcore/ui_tutorphonetictraining", "tutorcore", null, -1, -2147483648));
    // The key ends in tutorRank while the class is TutorClassWebAct, so code that navigates by
    // path must use ui_tutorRank, not a name taken from the class.
    atlas.put("/tutorCore/ui_tutorRank", RouteMeta.build(RouteType.ACTIVITY, TutorClassWebAct.class, "/tutorcore/ui_tutorrank", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorSyncReadChapter", RouteMeta.build(RouteType.ACTIVITY, TutorSyncReadChapterNewAct.class, "/tutorcore/ui_tutorsyncreadchapter", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorSyncReadText", RouteMeta.build(RouteType.ACTIVITY, TutorSyncReadTextNewAct.class, "/tutorcore/ui_tutorsyncreadtext", "tutorcore", null, -1, -2147483648));
    atlas.put("/tutorCore/ui_tutorSyncReadWord", RouteMeta.build(RouteType.ACTIVITY, TutorSyncReadWordNewAct.class, "/tutorcore/ui_tutorsyncreadword", "tutorcore", null, -1, -2147483648));
    // A new tutorCore route is added with another put here, using a key not already present,
    // because a repeated key would replace the existing entry.
    atlas.put("/tutorCore/ui_tutorUnitList", RouteMeta.build(RouteType.ACTIVITY, TutorUnitListActivity.class, "/tutorcore/ui_tutorunitlist", "tutorcore", null, -1, -2147483648));
  }
}
